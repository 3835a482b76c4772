package com.SelteRa.prengine;

/**
 * One vertex while GL buffers are built: position, normal, colour, up to 8 texture coordinate
 * sets, and the number of the source vertex it came from.
 */
public class PR_BUILDVERTEX
{
	public int Number;
	public float x, y, z;
	public float nx, ny, nz;
	public byte r, g, b, a;
	public float[] u = new float[8];
	public float[] v = new float[8];
}
