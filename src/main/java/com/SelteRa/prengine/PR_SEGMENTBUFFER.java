package com.SelteRa.prengine;

public class PR_SEGMENTBUFFER
{
	public int			NumMaterials;		// How many materials total can be buffered at any given time
	public int			TotalFaces;			// Total faces to draw
	public int			TotalVertices;		// Total vertices to draw

	public PR_MATERIALBUFFER[] mbuf;			// Pointers to every material


	/**
	 * Frees the first NumMaterials entries, so mbuf must hold at least that many non-null buffers.
	 */
	void free()
	{
		for (int i=0; i<NumMaterials; i++)
		{
			mbuf[i].free();
			mbuf[i] = null;
		}

		mbuf = null;
	}


}
