package com.SelteRa.prengine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One part of an object: its vertices and faces, bounds, pivot and keyframes, and its place in
 * the segment tree (Children, Next, Parent).
 */
public class PRSegment
{
	public String Name;
	public int SegmentNumber;
	public int Flags;

	public int NumVertices;
	public PR_VERTEX[] VertexList;
	public PR_VERTEX_DATA[] VertexData;
	public int NumFaces;
	public PR_FACE[] FaceList;
	public int NumTexCoords;
	public PR_TEX_COORD[][] TexCoords = new PR_TEX_COORD[15][];

	public PRBoundingBox BoundingBox = new PRBoundingBox();
	public PRBoundingSphere ObjectSpaceBoundingSphere = new PRBoundingSphere();
	public PRBoundingSphere WorldSpaceBoundingSphere = new PRBoundingSphere();

	public PRPoint3 Pivot = new PRPoint3();
	public PRMatrix LocalToWorld = new PRMatrix();
	public PRKeyframeSet Keyframes = new PRKeyframeSet();

	public PRSegment Children;
	public PRSegment Next;
	public PRSegment Parent;

	/**
	 * Sets the box (corners 0 to 7 as PRObject lays them out, centre in 8) and the object space
	 * bounding sphere from the vertices. A segment without vertices keeps its box.
	 */
	public void CalculateBoundingBox()
	{
		if (NumVertices == 0)
			return;

		PRPoint3 min = new PRPoint3(), max = new PRPoint3();
		min.copy(VertexList[0].Position);
		max.copy(VertexList[0].Position);
		for (int i = 1; i < NumVertices; i++)
		{
			PRPoint3 p = VertexList[i].Position;
			min.x = Math.min(min.x, p.x);
			min.y = Math.min(min.y, p.y);
			min.z = Math.min(min.z, p.z);
			max.x = Math.max(max.x, p.x);
			max.y = Math.max(max.y, p.y);
			max.z = Math.max(max.z, p.z);
		}

		BoundingBox.MinVal = min;
		BoundingBox.MaxVal = max;
		for (int i = 0; i < 8; i++)
		{
			// Corners in the order PRObject.CalculateBoundingBox gives them.
			boolean bx = (i == 1 || i == 2 || i == 5 || i == 6);
			boolean by = (i == 2 || i == 3 || i == 6 || i == 7);
			BoundingBox.Box[i] = new PRPoint3(bx ? max.x : min.x, by ? max.y : min.y, i >= 4 ? max.z : min.z);
		}
		BoundingBox.Box[8] = new PRPoint3((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2);

		ObjectSpaceBoundingSphere.Radius = BoundingBox.CalculateRadius();
		ObjectSpaceBoundingSphere.Center = new PRPoint4(BoundingBox.Box[8].x, BoundingBox.Box[8].y, BoundingBox.Box[8].z, 1);
	}

	/**
	 * Orders the faces so that each material's faces form one run, in the order the materials
	 * first appear.
	 */
	public void SortMaterials()
	{
		if (FaceList == null)
			return;

		final List<PRMaterial> order = new ArrayList<PRMaterial>();
		for (int i = 0; i < NumFaces; i++)
			if (!order.contains(FaceList[i].material))
				order.add(FaceList[i].material);

		// A stable sort, so faces keep their order within a material.
		Arrays.sort(FaceList, 0, NumFaces, (a, b) -> order.indexOf(a.material) - order.indexOf(b.material));
	}

	/**
	 * Counts the runs of equal materials in the face list, which after SortMaterials is the
	 * number of materials.
	 */
	public int GetNumberOfMaterials()
	{
		int count = 0;
		for (int i = 0; i < NumFaces; i++)
			if (i == 0 || FaceList[i].material != FaceList[i - 1].material)
				count++;
		return count;
	}
}
