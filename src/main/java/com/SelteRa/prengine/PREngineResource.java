package com.SelteRa.prengine;

/**
 * Base for engine resources; free and the device hooks do nothing here, so subclasses supply any
 * behaviour.
 */
public class PREngineResource
{
	public String				Name;    // Name of the resource
	public PR.PR_RESOURCE_TYPE  ResourceType;    // Type of the resource
	public int RefCount;     // Number of references to this object

	
	PREngineResource()
	{
		ResourceType = PR.PR_RESOURCE_TYPE.PR_RESOURCE_MATERIAL;
		RefCount = 0;		
	}
	
	void AddRef()
	{
		RefCount++;
	}	
	
	void DecRef()
	{
		RefCount--;
	}
	
	void free()
	{
		
	}
	void OnLostDevice()
	{
		
	}
	void OnResetDevice()
	{
		
	}
}
