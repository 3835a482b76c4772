package com.SelteRa.prengine;

import android.opengl.GLES20;

/**
 * A rectangle of the surface that is drawn to and cleared.
 */
public class PRViewport
{
	int X, Y, Width, Height;

	public void Open(int x, int y, int width, int height)
	{
		X = x;
		Y = y;
		Width = width;
		Height = height;
	}

	public void SetActive()
	{
		PR.get().CurrentViewport = this;
		GLES20.glViewport(X, Y, Width, Height);
	}

	/**
	 * Clears colour and depth to black and the far plane.
	 */
	public void Clear()
	{
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}
}
