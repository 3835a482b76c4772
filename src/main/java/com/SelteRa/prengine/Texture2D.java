package com.SelteRa.prengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Texture2D 
{
	protected BufferObject buffer;
	public int numTilesX;
	public int numTilesY;
	/**
	 * Tile size in pixels, before scaling.
	 */
	public int tilewidth;
	public int tileheight;
	/**
	 * Tile size in texture coordinates, added straight to the texcoords in drawCharacter.
	 */
	public float tileW;
	public float tileH;
	public float tilescale;
	public float MaxAnimation;
	/**
	 * z value given to every quad vertex.
	 */
	public float Depth = 0.0f;
	
	/**
	 * Fraction of the padded texture the image covers in s and t.
	 */
	public float _maxS;
	public float _maxT;
	/**
	 * Image size in pixels, scaled back up by any decode sample size.
	 */
	public int _width;
	public int _height;
	int textureWidth;
	int textureHeight;
	
	// GL texture name
	int _name[] = new int[1];
	
	 public static boolean isPowerOfTwo(int x)
	    {
	        // x & (x-1) clears the lowest set bit, so it is zero only when a single bit is set:
	        // 8&7=0 but 6&5=4. Zero is excluded explicitly.
	        return x != 0 && (x & (x - 1)) == 0;
	    }
	 
	/**
	 * Returns x unchanged if it is already a power of two. Otherwise it returns the smallest 2^i
	 * >= x with i >= 1, so 300 gives 512, and 0 or a negative value gives 2.
	 */
	public static int nextPowerOfTwo(int x)
    {
        if (!isPowerOfTwo(x))
        {
            int i = 0;

            do
            {
                ++i;
            }
            while (Math.pow(2.0, i) < x);

            x = (int)Math.pow(2.0, i);
        }

        return x;
    }
      
    public static Bitmap rotateBitmap270(Bitmap bmp) {
        final int width = bmp.getWidth(); 
        final int height = bmp.getHeight(); 
        final float degrees = 270f; 
        // Width and height swap. Rotating 270 degrees about the origin maps the bitmap drawn at
        // (-width, 0) onto x in [0,height) and y in (0,width].
        final Bitmap rotatedBitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888); 
        final Canvas canvas = new Canvas(rotatedBitmap); 
        canvas.rotate(degrees, 0, 0); 
        canvas.drawBitmap(bmp, -width, 0 , null); 

        return rotatedBitmap; 
    } 

    public static Bitmap rotateBitmap90(Bitmap bmp) {
        final int width = bmp.getWidth(); 
        final int height = bmp.getHeight();         
        final float degrees = 90f;         
        // Rotating 90 degrees about the origin maps the bitmap drawn at (0, -height) onto x in
        // (0,height] and y in [0,width).
        final Bitmap rotatedBitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);         
        final Canvas canvas = new Canvas(rotatedBitmap); 
        canvas.rotate(degrees, 0, 0);         
        canvas.drawBitmap(bmp, 0, -height, null);         
        return rotatedBitmap; 
    } 
	
    /**
     * Shared scratch arrays that every draw call overwrites before uploading. Corners go in
     * triangle-strip order (BL, BR, TL, TR), so four vertices make two triangles.
     */
    private float vertices[] = {
            -1.0f, -1.0f, 0.0f,  // 0, Bottom Left
             1.0f, -1.0f, 0.0f,  // 1, Bottom Right
            -1.0f,  1.0f, 0.0f,  // 2, Top Left
             1.0f,  1.0f, 0.0f,  // 3, Top Right
    };

    private float texture[] = {    
            // Mapping coordinates for the vertices
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };
    
    /**
     * Defaults to opaque white. drawCharacter and drawSheet never set colours, so they reuse
     * whatever the last drawAtPointColor or drawInRectColor left here.
     */
    private float color[] = {
            1.0f, 1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f            
    };

    private FastFloatBuffer vertexBuffer;
    private FastFloatBuffer textureBuffer;
    private FastFloatBuffer colorBuffer;
    

	public Texture2D() 
	{
		vertexBuffer = new FastFloatBuffer(vertices.length);
		vertexBuffer.put(vertices);
		// Rewind so the buffer is read from its first element.
		vertexBuffer.position(0);
		
		// same as vertexBuffer
		textureBuffer = new FastFloatBuffer(texture.length);
		textureBuffer.put(texture);
		textureBuffer.position(0);	
		
		colorBuffer = new FastFloatBuffer(color.length);
		colorBuffer.put(color);
		colorBuffer.position(0);		
		
		// Zero until an image loads, so drawing before then gives a zero-width quad.
		_width = 0;		
	}
	
    public void loadDiskTexture(Context context, String selectedImage) 
	{
		// Grab the bitmap of the texture from disk
		InputStream is = null;
		try
		{
			is = new FileInputStream(selectedImage);
		}
		catch (IOException e)
		{
			Log.e("Texture2D", "cannot open " + selectedImage);
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
	
		//First we do a decode without loading the image but just reading the sizes
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		options.inJustDecodeBounds = false;
		try
		{
			is.close();
		}
		catch (IOException e)
		{
		}
		
		// Calculate inSampleSize
    	int scale = 1;
    		
    	int width_tmp = options.outWidth;
    	int height_tmp = options.outHeight;
    		
    	// Halve both sides while both halves stay at least 256, or while a side is over 1024. For
    	// 2048x1536 this gives 1024x768, then 512x384, so scale=4; 384/2 is under 256, so it stops.
    	while((width_tmp/2 >= 256  &&  height_tmp/2 >= 256) || width_tmp > 1024 || height_tmp > 1024)
    	{	
    		width_tmp /= 2;
    		height_tmp /= 2;
    		scale *= 2;    		
    	};
    		
    	options.inSampleSize = scale;
		
		// Now load the right image
  	    try
  	    {
			is = new FileInputStream(selectedImage);
		}
  	    catch (IOException e)
  	    {
		}
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = null;
		
		try
		{
			bitmap = BitmapFactory.decodeStream(is, null, options);	        
	    } 
		finally 
		{
	        try 
	        {
	            if (is != null)
	            {
	                is.close();
	            }
	        } 
	        catch(IOException e) 
	        {
	        }
	    }
		
   		if(bitmap != null)  // Then the image load was successful
   		{
   			_width = bitmap.getWidth();
			_height = bitmap.getHeight();
			
			_width = bitmap.getWidth();
			_height = bitmap.getHeight();
			
			textureWidth = nextPowerOfTwo(_width);
			textureHeight = nextPowerOfTwo(_height);
			
			// Make the texture square using the bigger dimension
			if(textureWidth > textureHeight)
			{
				textureHeight = textureWidth;
			}
			else
			{
				textureWidth = textureHeight;
			}
			
			// Each side is capped at 1024.
			if(textureWidth > 1024 ) textureWidth = 1024;
			if(textureHeight > 1024 ) textureHeight = 1024;
			
			_maxS = (float) _width / (float) textureWidth;
			_maxT = (float)_height / (float) textureHeight;
			
			// The image is drawn into the top-left corner of a blank bitmap of texture size. Only
			// the _maxS x _maxT corner holds the image.
			if (_width != textureWidth || _height != textureHeight)
			{
				Bitmap paddedBitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(paddedBitmap);
				c.drawBitmap(bitmap, 0, 0, null);
				bitmap.recycle();
				bitmap = paddedBitmap;
			}
			
			// Create an array for one texture name
			_name = new int[1];
			// Bind before setting parameters; glTexParameterf applies to the bound texture.
			GLES20.glGenTextures(1, _name, 0); //generates unique texture name
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			
			// GL_TEXTURE_2D -> Two-dimensional texture object
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _name[0]);
			
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			// A non-mipmap minifying filter is needed because only level 0 is uploaded.
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			
			// Clamping stops linear filtering at the edges from sampling the opposite side of the
			// texture.
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
		
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			// After the upload the GL texture holds its own copy of the pixels, so the bitmap can
			// be freed.
			bitmap.recycle();
			
			// Scale the size back up by the sample size used when decoding
			_width *= options.inSampleSize;
			_height *= options.inSampleSize;
		}
	}
		
	public void loadGLTexture(Context context, int textureres) 
	{
			
		// Grab the bitmap of the texture from the resources
		InputStream is = context.getResources().openRawResource(textureres);

		BitmapFactory.Options options = new BitmapFactory.Options();
	
		//First we do a decode without loading the image but just reading the sizes
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		options.inJustDecodeBounds = false;
		try
		{
			is.close();
		}
		catch (IOException e)
		{
		}
		
		// Now load the right image
		BitmapFactory.Options optionsnew = new BitmapFactory.Options();
		
		optionsnew.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = null;
				
		//load the image
		is = context.getResources().openRawResource(textureres);
		try
		{
			bitmap = BitmapFactory.decodeStream(is, null, options);	        
	    } 
		finally 
		{
	        try 
	        {
	            is.close();
	        } 
	        catch(IOException e) 
	        {
	        }
	    }
		
			_width = bitmap.getWidth();
			_height = bitmap.getHeight();
			
			textureWidth = nextPowerOfTwo(_width);
			textureHeight = nextPowerOfTwo(_height);
			
			// Make the texture square using the bigger dimension
			if(textureWidth > textureHeight)
			{
				textureHeight = textureWidth;
			}
			else
			{
				textureWidth = textureHeight;
			}
			
			_maxS = (float) _width / (float) textureWidth;
			_maxT = (float)_height / (float) textureHeight;
			
			if (_width != textureWidth || _height != textureHeight)
			{
				Bitmap paddedBitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(paddedBitmap);
				c.drawBitmap(bitmap, 0, 0, null);
				bitmap.recycle();
				bitmap = paddedBitmap;
			}
			
			// Create an array for one texture name
			_name = new int[1];
			GLES20.glGenTextures(1, _name, 0); //generates unique texture name
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			
			// GL_TEXTURE_2D -> Two-dimensional texture object
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _name[0]);
			
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
		
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();	
			
			// Scale the size back up if the image was sampled down
			if(options.inSampleSize == 2)
			{
				_width *= 2;
				_height *= 2;
			}		
	}
		
    public void drawAtPointColor(int ptx, int pty, int r, int g, int b, int a, float scaling)
	{
    	// Use the whole texture
    	texture[0] = 0;
		// Sample only the image corner, never the padding. The corner at pty+yhigh gets t=_maxT,
		// the last image row; the one at pty-yhigh gets row 0.
		texture[1] = _maxT;
		texture[2] = _maxS;
		texture[3] = _maxT;
		texture[4] = 0;
		texture[5] = 0;
		texture[6] = _maxS;
		texture[7] = 0;
		textureBuffer.put(texture);
		textureBuffer.position(0);
		
		// Channels are given as 0-255 and scaled to 0-1; a=128 gives about 0.502. All four corners
		// get the same colour.
		float fr = r / 255.0f;
		float fg = g / 255.0f;
		float fb = b / 255.0f;
		float fa = a / 255.0f;
				
		color[0] = fr;
		color[1] = fg;
		color[2] = fb;
		color[3] = fa;
		
		color[4] = fr;
		color[5] = fg;
		color[6] = fb;
		color[7] =fa;
		
		color[8] = fr;
		color[9] = fg;
		color[10] = fb;
		color[11] = fa;
		
		color[12] = fr;
		color[13] = fg;
		color[14] = fb;
		color[15] = fa;
		
		colorBuffer.put(color);
		colorBuffer.position(0);
		
		// How big the quad is
		
		float xwide = 0.5f * _width * scaling;		
		// The quad is centred on the point. With _width=300 and scaling=2 it spans ptx-300 to
		// ptx+300.
		float yhigh = 0.5f * _height * scaling;
				
		vertices[0] = -xwide + ptx;
		vertices[1] = yhigh + pty;
		vertices[2] = Depth;   	
     	vertices[3] = xwide + ptx;
     	vertices[4] =  yhigh + pty;
     	vertices[5] = Depth;
     	vertices[6] = -xwide + ptx;
     	vertices[7] = -yhigh + pty;
     	vertices[8] = Depth;
     	vertices[9] = xwide + ptx;
     	vertices[10] = -yhigh + pty;
     	vertices[11] = Depth;
     	
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
			
		// Now we grab the shader and draw it 
		PR pr = PR.get();
			
		// Enable the HUD shader state
		pr.HUDShader.Enable(vertexBuffer,textureBuffer,colorBuffer);
			
		// bind the current texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _name[0]);
			
		// Send the Vertices and Texture Mapping along to draw the quad
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			
		// Disable the HUD shader state
		pr.HUDShader.Disable();	
	}

    public void drawCharacter(int x, int y, int current_tile_index, float scaling)
	{
		// Find the tile's column and row in the sheet
		int tile_x = current_tile_index % numTilesX;
		int tile_y = current_tile_index / numTilesX;
	  
		float tw = tileW;
		float th = tileH;
	   
		// Inset the tile edges by a twelfth of a tile
		float amtX = tw / 12.0f;
		float amtY = th / 12.0f;
	   
		float L = tw * tile_x + amtX;
		float B = th * tile_y + amtY;
		float R = L + tw - 2 * amtX;
		float T = B + th - 2 * amtY;
	   
		texture[0] = L;
		texture[1] = T;
		texture[2] = R;
		texture[3] = T;
		texture[4] = L;
		texture[5] = B;
		texture[6] = R;
		texture[7] = B;
		textureBuffer.put(texture);
		textureBuffer.position(0);
	   
		// How big the quad is
	
		float xwide = 0.5f * tilewidth * scaling;
		float yhigh = 0.5f * tileheight * scaling;
	
		vertices[0] = -xwide + x;
		vertices[1] = yhigh + y;
		vertices[2] = Depth;
		vertices[3] = xwide + x;
		vertices[4] =  yhigh + y;
		vertices[5] = Depth;
		vertices[6] = -xwide + x;
		vertices[7] = -yhigh + y;
		vertices[8] = Depth;
		vertices[9] = xwide + x;
		vertices[10] = -yhigh + y;
		vertices[11] = Depth;
	
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
	
		// Now we grab the shader and draw it
		PR pr = PR.get();
	
		// Enable the HUD shader state
		pr.HUDShader.Enable(vertexBuffer,textureBuffer,colorBuffer);
	
		// bind the current texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _name[0]);
	
		// Send the Vertices and Texture Mapping along to draw the quad
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	
		// Disable the HUD shader state
		pr.HUDShader.Disable();
	}


	void drawSheet(float ptx, float pty, int morphIndex, float scaling)
	{
		// Use the whole texture
		texture[0] = 0;
		texture[1] = _maxT;
		texture[2] = _maxS;
		texture[3] = _maxT;
		texture[4] = 0;
		texture[5] = 0;
		texture[6] = _maxS;
		texture[7] = 0;
	
		textureBuffer.put(texture);
		textureBuffer.position(0);
		
		// How big the quad is; it hangs below the given point
		
		float xwide = 0.5f * _width * scaling;
		// The quad's top edge sits at pty and it extends the full scaled height toward negative y.
		// Image row 0 is at pty.
		float yhigh = _height * scaling;
			
		vertices[0] = -xwide + ptx;
		vertices[1] = -yhigh + pty;
		vertices[2] = Depth;   	
     	vertices[3] = xwide + ptx;
     	vertices[4] =  -yhigh + pty;
     	vertices[5] = Depth;
     	vertices[6] = -xwide + ptx;
     	vertices[7] = 0 + pty;
     	vertices[8] = Depth;
     	vertices[9] = xwide + ptx;
     	vertices[10] = 0 + pty;
     	vertices[11] = Depth;
     	
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
			
		// Now we grab the shader and draw it 
		PR pr = PR.get();
			
		// Enable the HUD shader state
		pr.HUDShader.Enable(vertexBuffer,textureBuffer,colorBuffer);
			
		// bind the current texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _name[0]);
			
		// Send the Vertices and Texture Mapping along to draw the quad
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			
		// Disable the HUD shader state
		pr.HUDShader.Disable();	
		
	}	
	
	public void drawInRectColor(int x, int y, int w, int h, int r, int g, int b, int a)
	{
		// Use the whole texture
		texture[0] = 0;
		texture[1] = _maxT;
		texture[2] = _maxS;
		texture[3] = _maxT;
		texture[4] = 0;
		texture[5] = 0;
		texture[6] = _maxS;
		texture[7] = 0;
		textureBuffer.put(texture);
		textureBuffer.position(0);
		
		float fr = r / 255.0f;
		float fg = g / 255.0f;
		float fb = b / 255.0f;
		float fa = a / 255.0f;
				
		color[0] = fr;
		color[1] = fg;
		color[2] = fb;
		color[3] = fa;
		
		color[4] = fr;
		color[5] = fg;
		color[6] = fb;
		color[7] =fa;
		
		color[8] = fr;
		color[9] = fg;
		color[10] = fb;
		color[11] = fa;
		
		color[12] = fr;
		color[13] = fg;
		color[14] = fb;
		color[15] = fa;
		
		colorBuffer.put(color);
		colorBuffer.position(0);
		
		// grab items info the vertexbuffer for rendering
		vertices[0] = x;
		vertices[1] = y+h;
		vertices[2] = Depth;	
	 	vertices[3] = x+w;
	 	vertices[4] = y+h;
	 	vertices[5] = Depth;
	 	vertices[6] = x;
	 	vertices[7] = y;
	 	vertices[8] = Depth;
	 	vertices[9] = x+w;
	 	vertices[10] = y;
	 	vertices[11] = Depth;
	 	
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
			
		// Now we grab the shader and draw it 
		PR pr = PR.get();
			
		// Enable the HUD shader state
		pr.HUDShader.Enable(vertexBuffer,textureBuffer,colorBuffer);
			
		// bind the current texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _name[0]);
			
		// Send the Vertices and Texture Mapping along to draw the quad
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			
		// Disable the HUD shader state
		pr.HUDShader.Disable();			
	}
	
	public void drawAtPoint(int ptx, int pty)
	{
		drawAtPointColor(ptx,pty,255, 255, 255, 255, 1.0f);
	}
	
	public void drawInRect(int x, int y, int w, int h)
	{
		drawInRectColor(x,y,w,h,255,255,255,255);
	}
	
	public void FadeRect(float a)
	{
		// a is expected in 0..1, where 0.5 gives alpha 127. It covers a fixed 640x960 rectangle
		// from the origin in black.
		drawInRectColor(0,0,640,960,0,0,0,(int)(255.0f * a));
	}
}
