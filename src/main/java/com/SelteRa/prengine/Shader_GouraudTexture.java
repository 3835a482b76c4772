/*
 * Builds a textured shader lit per vertex by one point light, and binds it for drawing. Initialize
 * compiles the program and caches attribute and uniform locations. Enable and Disable rely on
 * those locations, so Initialize must run first. Enable selects the program, points the position,
 * normal and texture attributes at the bound vertex buffer, and uploads the view matrix, world
 * matrix and light position from the engine. Disable turns those attributes off again.
 */
package com.SelteRa.prengine;

import android.opengl.GLES20;

public class Shader_GouraudTexture extends PRShader
{

	int Shader_positionLoc;
	int Shader_normalLoc;
	int Shader_texCoordLoc;
	int Shader_colorLoc;
	int Shader_mvpLoc;
	int Shader_samplerLoc;
	int Shader_worldmatrixLoc;
	int Shader_lightposLoc;
	int Shader_matalphaLoc;
	
 
	@Override
	public void Initialize()
	{
        // Diffuse term: the normal is turned by the world matrix's upper 3x3 and compared with the
        // direction from the world-space vertex to the light. A normal facing the light gives 1,
        // which is full texture colour; one at 90 degrees or facing away clamps to 0, which is
        // black.
        String vShaderStr =
        	"precision highp float;        \n" +
        	"uniform mat4 u_mvpmatrix;    \n" +
        	"uniform mat4 u_worldmatrix;  \n" +
        	"uniform vec3 u_lightpos;     \n" +
        	"uniform float u_matalpha;    \n" +

           	"attribute vec4 a_position;   \n" + 
           	"attribute vec3 a_normal;     \n" + 
           	"attribute vec4 a_color;      \n" + 
           	"attribute vec2 a_texcoord;   \n" + 

        	"varying vec2 v_texcoord;     \n" + 
        	"varying vec4 v_color;        \n" + 

        	"void main()                  \n" +
           	"{                            \n" +
        	"   vec4 posit = u_worldmatrix * a_position;             \n" +
        	"   mat3 normmat = mat3(u_worldmatrix);\n" + 
        	"   vec3 EyespaceNormal = vec3(normmat * a_normal);     \n" +   // Translate the normal
			"   vec3 lightDir = u_lightpos.xyz - posit.xyz; \n" +
			"   vec3 L = normalize(lightDir);        \n" +
			"   vec3 N = normalize(EyespaceNormal); \n" +
			"   float dotlight = max(dot (N, L), 0.0); \n" +
			"   v_color = vec4(dotlight, dotlight, dotlight, 1.0); \n" +
           	"   v_texcoord = a_texcoord;  \n" +
        	"   gl_Position = u_mvpmatrix * a_position;  \n" +
           	"}                            \n";

        // Multiplies the texture sample by the grey light level from the vertex stage.
        String fShaderStr =
        	"precision mediump float;                            \n" +
        	"varying vec2 v_texcoord;                            \n" +
        	"varying vec4 v_color;                               \n" +
           	"uniform sampler2D s_texture;                        \n" +
        	"void main()                                         \n" +
           	"{                                                   \n" +
           	"  gl_FragColor = v_color * texture2D( s_texture, v_texcoord );\n" +
           	"}                                                   \n";


    	Shader = new GLShader(vShaderStr, fShaderStr, false, 0);
		int programObject = Shader.get_program();
         	
    	// TEXTURE 
    	Shader_positionLoc = GLES20.glGetAttribLocation ( programObject, "a_position" );
    	Shader_normalLoc = GLES20.glGetAttribLocation ( programObject, "a_normal" );
    	Shader_colorLoc = GLES20.glGetAttribLocation ( programObject, "a_color" );
    	Shader_texCoordLoc = GLES20.glGetAttribLocation ( programObject, "a_texcoord" );
		Shader_mvpLoc = GLES20.glGetUniformLocation ( programObject, "u_mvpmatrix" );
		Shader_worldmatrixLoc = GLES20.glGetUniformLocation ( programObject, "u_worldmatrix" );
		Shader_lightposLoc = GLES20.glGetUniformLocation ( programObject, "u_lightpos" );
		Shader_samplerLoc = GLES20.glGetUniformLocation ( programObject, "s_texture" );
	}
    
    @Override
    public void Enable()
    {
		PR pr = PR.get();

		pr.UseShaderProgram(Shader.get_program());
		
		// Enable proper arrays
		GLES20.glEnableVertexAttribArray(Shader_positionLoc);
		GLES20.glEnableVertexAttribArray(Shader_normalLoc);
		GLES20.glEnableVertexAttribArray(Shader_texCoordLoc);

		// Interleaved layout of 11 floats (44 bytes) per vertex: position at byte 0, normal at
		// byte 12, texture coordinates at byte 24; the last three floats are not bound here.
		// Integer offsets address the array buffer bound at this call.
		GLES20.glVertexAttribPointer (Shader_positionLoc, 3, GLES20.GL_FLOAT, false, 11 * 4, 0);
		GLES20.glVertexAttribPointer (Shader_normalLoc, 3, GLES20.GL_FLOAT, false, 11 * 4, 3 * 4);
		GLES20.glVertexAttribPointer (Shader_texCoordLoc, 2, GLES20.GL_FLOAT, false, 11 * 4, 6 * 4);

		// The MVP uniform takes the engine's view matrix as it is, while lighting uses the world
		// transform.
		GLES20.glUniformMatrix4fv(Shader_mvpLoc, 1, false, pr.ViewMatrix.m, 0);
		GLES20.glUniformMatrix4fv(Shader_worldmatrixLoc, 1, false, pr.WorldTransform.m, 0);
		GLES20.glUniform3fv(Shader_lightposLoc, 1, pr.LightSource, 0);
		// The sampler reads texture unit 0.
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
