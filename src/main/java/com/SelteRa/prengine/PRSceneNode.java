package com.SelteRa.prengine;

/**
 * An engine resource that can stand in a scene; a hidden node is neither transformed nor drawn.
 */
public class PRSceneNode extends PREngineResource
{
	public boolean Hidden;
}
