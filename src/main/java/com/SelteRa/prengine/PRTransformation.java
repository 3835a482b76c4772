package com.SelteRa.prengine;

/**
 * Placement of an entity or of one of its segments, and the key indices its animation last used.
 */
public class PRTransformation
{
	public PRPoint3 Position = new PRPoint3();
	public PRPoint3 Rotation = new PRPoint3();
	public PRPoint3 Scale = new PRPoint3(1, 1, 1);
	public PRMatrix RotationMatrix = new PRMatrix();
	public PRMatrix TransformationMatrix = new PRMatrix();
	public int LastRotationKeyIndex;
	public int LastPositionKeyIndex;
	public int LastScaleKeyIndex;

	public PRTransformation()
	{
		PR.get().MatrixIdentity(RotationMatrix);
	}
}
