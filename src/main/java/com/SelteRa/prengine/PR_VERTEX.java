package com.SelteRa.prengine;

public class PR_VERTEX
{
	public PR_VERTEX_DATA VertexData;	// Pointer to transformed vertex data
 	public	PRPoint3					Position;			// (x, y, z) Position in space
 	public PRPoint3					Normal;				// (x, y, z)
 									
	/**
	 * Position and Normal start allocated; VertexData stays null until assigned.
	 */
	PR_VERTEX() { Position = new PRPoint3(); Normal = new PRPoint3(); };
};
