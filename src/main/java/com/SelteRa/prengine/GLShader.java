package com.SelteRa.prengine;

import android.opengl.GLES20;
import android.util.Log;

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
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0)
		{
			Log.e("GLShader", "link: " + GLES20.glGetProgramInfoLog(program));
		}
	}

	private static int compile(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0)
		{
			Log.e("GLShader", "compile: " + GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	public int get_program()
	{
		return program;
	}
}
