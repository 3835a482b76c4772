/*
 * Data common to every key: its frame number plus its ease and spline settings.
 */
package com.SelteRa.prengine;

public class PRKeyframe
{
	public int FrameNumber;
	public float EaseTo;
	public float EaseFrom;
	public float SplineTension;
	public float SplineBias;
	public float SplineContinuity;
	public short SplineFlags;
};
