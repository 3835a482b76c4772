/*
 * Draws textured quads tinted by a per-vertex colour, with positions, texture coordinates and
 * colours held in three separate buffers. Initialize compiles the program and caches its
 * locations, and it must run before Enable. Enable takes the three buffers, enables their
 * attributes, points them at client memory and uploads the engine's view matrix. Disable turns the
 * same three attributes off.
 */
package com.SelteRa.prengine;

import android.opengl.GLES20;

public class Shader_HUD extends PRShader
{

	int Shader_positionLoc;
	int Shader_texCoordLoc;
	int Shader_colorLoc;
	int Shader_mvpLoc;
	int Shader_samplerLoc;
	int Shader_matalphaLoc;
	
 
	@Override
	public void Initialize()
	{
        // The vertex shader passes colour and texture coordinates through unchanged and transforms
        // the position by the single matrix.
        String vShaderStr =
        	"uniform mat4 u_mvpMatrix;                   \n" +
        	"precision highp float;\n" +
        	"uniform float u_MatAlpha;                    \n" +
           	"attribute vec4 a_position;   \n" + 
           	"attribute vec4 a_color;      \n" + 
           	"attribute vec2 a_texCoord;   \n" + 
        	"varying vec2 v_texCoord;     \n" + 
        	"varying vec4 v_color;     \n" + 
        	"void main()                  \n" +
           	"{                            \n" +
        	"   gl_Position = u_mvpMatrix * a_position;  \n" +
           	"   v_texCoord = a_texCoord;  \n" +
           	"   v_color = a_color;        \n" +
           	"}                            \n";

        // Each fragment is the texture sample multiplied by the interpolated vertex colour, so a
        // colour alpha of 0.5 halves the texel's alpha.
        String fShaderStr =
        	"precision mediump float;                            \n" +
        	"varying vec2 v_texCoord;                            \n" +
        	"varying vec4 v_color;                               \n" +
           	"uniform sampler2D s_texture;                        \n" +
        	"void main()                                         \n" +
           	"{                                                   \n" +
           	"  gl_FragColor = v_color * texture2D( s_texture, v_texCoord );\n" +
           	"}                                                   \n";

        Shader = new GLShader(vShaderStr, fShaderStr, false, 0);
		int programObject = Shader.get_program();
         	
    	// TEXTURE 
    	Shader_positionLoc = GLES20.glGetAttribLocation ( programObject, "a_position" );
    	Shader_colorLoc = GLES20.glGetAttribLocation ( programObject, "a_color" );
    	Shader_texCoordLoc = GLES20.glGetAttribLocation ( programObject, "a_texCoord" );
		Shader_mvpLoc = GLES20.glGetUniformLocation ( programObject, "u_mvpMatrix" );
		Shader_samplerLoc = GLES20.glGetUniformLocation ( programObject, "s_texture" );
	}
    
    public void Enable(FastFloatBuffer VertexBuffer, FastFloatBuffer TexCoordsBuffer, FastFloatBuffer ColorBuffer)
    {
		PR pr = PR.get();
		
		pr.UseShaderProgram(Shader.get_program());

		GLES20.glEnableVertexAttribArray(Shader_positionLoc);
		GLES20.glEnableVertexAttribArray(Shader_colorLoc);
		GLES20.glEnableVertexAttribArray(Shader_texCoordLoc);



		// Each buffer is tightly packed (stride 0): 3 floats per position, 2 per texture
		// coordinate and 4 per colour. Each must hold at least as many vertices as are drawn.
		GLES20.glVertexAttribPointer ( Shader_positionLoc, 3, GLES20.GL_FLOAT, false, 0, VertexBuffer.mByteBuffer);
		GLES20.glVertexAttribPointer ( Shader_texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, TexCoordsBuffer.mByteBuffer);
		GLES20.glVertexAttribPointer ( Shader_colorLoc, 4, GLES20.GL_FLOAT, false, 0, ColorBuffer.mByteBuffer);

		GLES20.glUniformMatrix4fv(Shader_mvpLoc, 1, false, pr.ViewMatrix.m, 0);
		// Texture unit 0 feeds the sampler.
		GLES20.glUniform1i(Shader_samplerLoc, 0);
    }
    
    @Override
    public void Disable()
    {
		PR.get();
		// Disable the vertex arrays
		GLES20.glDisableVertexAttribArray(Shader_positionLoc);
		GLES20.glDisableVertexAttribArray(Shader_colorLoc);
		GLES20.glDisableVertexAttribArray(Shader_texCoordLoc);
    }
}
