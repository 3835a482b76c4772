/*
 * Groups one segment's rotation, position and scale tracks; the constructor creates all three, so
 * none starts null.
 */
package com.SelteRa.prengine;

public class PRKeyframeSet 
{
	public PRRotationKeyframeList RotationKeys;
	public PRPositionKeyframeList PositionKeys;
	public PRScaleKeyframeList ScaleKeys;
	
	PRKeyframeSet()
	{
		RotationKeys=new PRRotationKeyframeList();
		PositionKeys=new PRPositionKeyframeList();
		ScaleKeys=new PRScaleKeyframeList();
	}
}
