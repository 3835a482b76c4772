/*
 * Four Hermite basis weights for one t, filled by PRKeyframeList.Hermite.
 */
package com.SelteRa.prengine;

public class PRHermiteResult
{
	public float h1;
	public float h2;
	public float h3;
	public float h4;
}
