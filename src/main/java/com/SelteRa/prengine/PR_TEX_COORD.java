package com.SelteRa.prengine;

public class PR_TEX_COORD
{
	/**
	 * u[i] and v[i] form one pair, for i from 0 to 2.
	 */
	float[] u = new float[3];			// Normalized texture coordinates (u,v)
	float[] v = new float[3];			// These are Normalized (0.0 ... 1.0)

	PR_TEX_COORD() { }
}
