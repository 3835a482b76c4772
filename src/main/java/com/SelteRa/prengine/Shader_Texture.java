/*
 * Draws meshes with their texture colour only, without lighting or vertex colour. Initialize
 * compiles the program and caches locations, and it must come before Enable. Enable selects the
 * program, points the position, normal and texture attributes at the bound vertex buffer in the
 * same 11-float layout as the lit shader, and uploads the engine's view matrix. Disable switches
 * the three attributes off.
 */
package com.SelteRa.prengine;

import android.opengl.GLES20;

public class Shader_Texture extends PRShader
{

	int Shader_positionLoc;
	int Shader_normalLoc;
	int Shader_texCoordLoc;
	int Shader_colorLoc;
	int Shader_mvpLoc;
	int Shader_samplerLoc;
	int Shader_matalphaLoc;
	
	@Override
	public void Initialize()
	{
        // Positions go through the single MVP matrix; the normal is packed into v_color with alpha
        // 1.
        String vShaderStr =
        	"uniform mat4 u_mvpMatrix;                   \n" +
        	"precision highp float;\n" +
        	"uniform float u_MatAlpha;                    \n" +
           	"attribute vec4 a_position;   \n" +
           	"attribute vec4 a_normal;   \n" +
           	"attribute vec4 a_color;      \n" + 
           	"attribute vec2 a_texCoord;   \n" + 
        	"varying vec2 v_texCoord;     \n" + 
        	"varying vec4 v_color;     \n" + 
        	"void main()                  \n" +
           	"{                            \n" +
        	"   gl_Position = u_mvpMatrix * a_position;  \n" +
           	"   v_texCoord = a_texCoord;  \n" +
           	"   v_color = vec4(a_normal.x, a_normal.y, a_normal.z, 1.0);        \n" +
           	"}                            \n";

        // Output is the raw texel, so texture alpha passes through to blending.
        String fShaderStr =
        	"precision mediump float;                            \n" +
        	"varying vec2 v_texCoord;                            \n" +
        	"varying vec4 v_color;                               \n" +
           	"uniform sampler2D s_texture;                        \n" +
        	"void main()                                         \n" +
           	"{                                                   \n" +
           	"  gl_FragColor = texture2D( s_texture, v_texCoord );\n" +
           	"}                                                   \n";


    	Shader = new GLShader(vShaderStr, fShaderStr, false, 0);
		int programObject = Shader.get_program();
         	
    	// TEXTURE 
    	Shader_positionLoc = GLES20.glGetAttribLocation ( programObject, "a_position" );
    	// a_normal is a vec4 fed three floats; GL supplies 1 for the missing w.
    	Shader_normalLoc = GLES20.glGetAttribLocation ( programObject, "a_normal" );
    	Shader_colorLoc = GLES20.glGetAttribLocation ( programObject, "a_color" );
    	Shader_texCoordLoc = GLES20.glGetAttribLocation ( programObject, "a_texCoord" );
		Shader_mvpLoc = GLES20.glGetUniformLocation ( programObject, "u_mvpMatrix" );
		Shader_samplerLoc = GLES20.glGetUniformLocation ( programObject, "s_texture" );
	}
    
    @Override
    public void Enable()
    {
		PR pr = PR.get();
		
		pr.UseShaderProgram(Shader.get_program());

		GLES20.glEnableVertexAttribArray(Shader_positionLoc);
		GLES20.glEnableVertexAttribArray(Shader_normalLoc);
		GLES20.glEnableVertexAttribArray(Shader_texCoordLoc);

		// 11 floats (44 bytes) per vertex: position at byte 0, normal at byte 12, texture
		// coordinates at byte 24. The integer offsets refer to the array buffer bound at this
		// call.
		GLES20.glVertexAttribPointer (Shader_positionLoc, 3, GLES20.GL_FLOAT, false, 11 * 4, 0);
		GLES20.glVertexAttribPointer (Shader_normalLoc, 3, GLES20.GL_FLOAT, false, 11 * 4, 3 * 4);
		GLES20.glVertexAttribPointer (Shader_texCoordLoc, 2, GLES20.GL_FLOAT, false, 11 * 4, 6 * 4);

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
		GLES20.glDisableVertexAttribArray(Shader_normalLoc);
		GLES20.glDisableVertexAttribArray(Shader_texCoordLoc);
    }
}
