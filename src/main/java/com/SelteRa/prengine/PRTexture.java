package com.SelteRa.prengine;

/**
 * A texture resource, named after the asset image it is loaded from. After the GL context is
 * lost it is loaded again when it is next bound.
 */
public class PRTexture extends PREngineResource
{
	public int TextureID;
	boolean Loaded;

	PRTexture()
	{
	}

	@Override
	void OnLostDevice()
	{
		Loaded = false;
	}
}
