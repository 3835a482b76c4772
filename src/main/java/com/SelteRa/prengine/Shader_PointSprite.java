/*
 * Renders point sprites that shrink with distance and whose pixels come from a texture tinted by
 * the vertex colour. Initialize compiles the program and caches locations. Enable then binds one
 * interleaved client-side buffer to the position, size and colour attributes and uploads the view
 * matrix. Disable switches those attributes off.
 */
package com.SelteRa.prengine;

import android.opengl.GLES20;

public class Shader_PointSprite extends PRShader
{

	int Shader_positionLoc;
	int Shader_sizeLoc;
	int Shader_colorLoc;
	int Shader_mvpLoc;
	int Shader_samplerLoc;
	int Shader_matalphaLoc;
 
	@Override
	public void Initialize()
	{
        // Point size is divided by clip-space w, so a size of 64 at w = 4 draws a 16-pixel point.
        String vShaderStr =
        	"uniform mat4 u_mvpMatrix;                   \n" +
           	"attribute vec4 a_position;   \n" + 
           	"attribute float a_size;      \n" + 
           	"attribute vec4 a_color;      \n" + 
        	"varying vec4 v_color;        \n" +
        	"void main()                  \n" +
           	"{                            \n" +
           	"   gl_Position = u_mvpMatrix * a_position;  \n" +
           	"   v_color = a_color;        \n" +
           	"   gl_PointSize = a_size / gl_Position.w;    \n" +
           	"}\n";

        // gl_PointCoord runs from 0 to 1 across the point, so the whole texture is stretched over
        // each sprite.
        String fShaderStr =
        	"precision mediump float;                            \n" +
        	"varying vec4 v_color;                               \n" +
           	"uniform sampler2D s_texture;                        \n" +
        	"void main()                                         \n" +
           	"{                                                   \n" +
            "  lowp vec4 basecolor = texture2D( s_texture, gl_PointCoord );\n" +
           	"  gl_FragColor = basecolor * v_color; \n" +
           	"} \n";

        Shader = new GLShader(vShaderStr, fShaderStr, false, 0);
		int programObject = Shader.get_program();
         	
    	// TEXTURE 
    	Shader_positionLoc = GLES20.glGetAttribLocation ( programObject, "a_position" );
    	Shader_colorLoc = GLES20.glGetAttribLocation ( programObject, "a_color" );
    	Shader_sizeLoc = GLES20.glGetAttribLocation ( programObject, "a_size" );
		Shader_mvpLoc = GLES20.glGetUniformLocation ( programObject, "u_mvpMatrix" );
		Shader_samplerLoc = GLES20.glGetUniformLocation ( programObject, "s_texture" );
	}
    
    public void Enable(FastFloatBuffer VertexBuffer)
    {
		PR pr = PR.get();
		
		pr.UseShaderProgram(Shader.get_program());

		GLES20.glEnableVertexAttribArray(Shader_positionLoc);
		GLES20.glEnableVertexAttribArray(Shader_colorLoc);
		GLES20.glEnableVertexAttribArray(Shader_sizeLoc);

		// Interleaved vertex: position (3), size (1), color (4)
		VertexBuffer.position(0);
		// Stride is 8 floats (32 bytes) per vertex. Before each pointer the buffer is moved to
		// that attribute's first float (0, 3 or 4), so the size reads float 3 and the colour reads
		// floats 4 to 7.
		GLES20.glVertexAttribPointer ( Shader_positionLoc, 3, GLES20.GL_FLOAT, false, 8 * 4, VertexBuffer.mByteBuffer);
		
		VertexBuffer.position(3);
		GLES20.glVertexAttribPointer (Shader_sizeLoc, 1, GLES20.GL_FLOAT, false, 8 * 4, VertexBuffer.mByteBuffer);
		
		VertexBuffer.position(4);
		GLES20.glVertexAttribPointer ( Shader_colorLoc, 4, GLES20.GL_FLOAT, false, 8 * 4, VertexBuffer.mByteBuffer);

		GLES20.glUniformMatrix4fv(Shader_mvpLoc, 1, false, pr.ViewMatrix.m, 0);
		// Sampler reads texture unit 0.
		GLES20.glUniform1i(Shader_samplerLoc, 0);
    }
    
    @Override
    public void Disable()
    {
		PR.get();
		// Disable the vertex arrays
		GLES20.glDisableVertexAttribArray(Shader_positionLoc);
		GLES20.glDisableVertexAttribArray(Shader_colorLoc);
		GLES20.glDisableVertexAttribArray(Shader_sizeLoc);
    }
}
