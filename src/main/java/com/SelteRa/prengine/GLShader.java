package com.SelteRa.prengine;

import android.opengl.GLES20;

/**
 * Compiles a vertex and a fragment shader and links them into a program.
 */
public class GLShader
{
	private int program;

	/**
	 * The last two arguments are kept for callers that pass them; they change nothing here.
	 */
	public GLShader(String vertexSource, String fragmentSource, boolean unused, int unusedFlags)
	{
		int vs = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vs);
		GLES20.glAttachShader(program, fs);
		GLES20.glLinkProgram(program);
	}

	private static int compile(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	public int get_program()
	{
		return program;
	}
}
