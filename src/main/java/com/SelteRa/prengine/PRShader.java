package com.SelteRa.prengine;

/**
 * Base of the engine's shaders: Initialize builds the GL program into Shader. Enable sets up the
 * state for drawing; shaders that draw from client arrays have their own Enable with the arrays
 * instead.
 */
public abstract class PRShader
{
	GLShader Shader;

	public abstract void Initialize();

	public void Enable()
	{
	}

	public abstract void Disable();
}
