package com.SelteRa.prengine;

public class PR_MATERIALBUFFER
{
	public PRMaterial		MaterialPtr;		// Pointer to the material info currently being used

	public
	PRVertexBuffer	vbuf;				// VERTICES

	/**
	 * Releases the vertex buffer; vbuf must be set before this is called.
	 */
	void free()
	{
		vbuf .free();
	}

}
