package com.SelteRa.prengine;

/**
 * A triangle: its three vertices (and their numbers), front and back material, texture
 * coordinates and colours per corner, and face normal.
 */
public class PR_FACE
{
	public static class FaceData
	{
		public float[] u = new float[3];
		public float[] v = new float[3];
		public int[] col = new int[3];
	}

	public PRMaterial material;
	public PRMaterial backmaterial;
	public int vn1, vn2, vn3;
	public PR_VERTEX vertex1, vertex2, vertex3;
	public FaceData face_data = new FaceData();
	public PRPoint3 normal = new PRPoint3();
	public byte flags;
	public short dotprod;
}
