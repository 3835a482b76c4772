package com.SelteRa.prengine;

/**
 * A texture resource, named after the asset image it is loaded from. After the GL context is
 * lost it is loaded again when it is next bound.
 */
public class PRTexture extends PREngineResource
{
	/**
	 * The GL texture name, 0 while the texture is not loaded.
	 */
	public int TextureID;

	PRTexture()
	{
	}

	@Override
	void OnLostDevice()
	{
		TextureID = 0;
	}
}
