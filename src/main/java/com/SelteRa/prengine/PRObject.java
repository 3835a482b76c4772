/*
 * Builds a mesh from named segments and turns it into GPU buffers. Bounding data and face and
 * vertex normals are computed across the segments. ConvertToTnL then walks every segment, groups
 * its faces by material, and packs de-duplicated vertices and 16-bit indices into PRVertexBuffer
 * chains that it uploads with GLES20. The conversion uses scratch state: the Temp* fields here,
 * and TempVBuffer and TempVNums on the PR singleton. free releases the segment buffers that
 * ConvertToTnL built.
 */
package com.SelteRa.prengine;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PRObject extends PREngineResource
{
	public int NumFrames;
	public PRBoundingBox BoundingBox;
	public PRBoundingSphere ObjectSpaceBoundingSphere;

	public List SegmentList;
	/**
	 * Scratch counters for the buffer being packed: vertices in pr.TempVBuffer, shorts in
	 * TempIndices, and how many texture-coordinate sets AddVertex compares.
	 */
	public int TempNumVerts;
	public int TempNumIndices;
	public int TempNumTexCoords;
	public short TempIndices[]; 
	
	PRObject()
	{
		SegmentList = new ArrayList();
		BoundingBox = new PRBoundingBox();
		
		ObjectSpaceBoundingSphere = new PRBoundingSphere();
	}
	public PRSegment AddSegment (String name)
	{
	   PRSegment Seg = new PRSegment();

	   Seg.Name = name;

	   SegmentList.add(Seg);
	   // SegmentNumber equals the segment's position in SegmentList, the same index that
	   // ConvertToTnL uses for SegBuffer.
	   Seg.SegmentNumber = SegmentList.size() - 1;
	   return Seg;
	}
	public int GetNumSegments()
	{
	   return SegmentList.size();
	}
	public void CalculateBoundingBox()
	{
		PRPoint3 MinVal = new PRPoint3(), MaxVal = new PRPoint3(), Center = new PRPoint3();
		PRSegment Segment;

		// With no segments the method returns before touching BoundingBox or the sphere, so both
		// keep their old values.
		if (SegmentList.size() == 0)
			return;

		// Run through all the segments and get the min/max values
		// Then we'll get the min and max values from the list
		for (Iterator it = SegmentList.iterator(); it.hasNext();)
		{
			Segment = (PRSegment) it.next();
			Segment.CalculateBoundingBox();
		}
		// Min and max are seeded from the first segment's box, not from zero, so a mesh lying away
		// from the origin is not stretched to include it.
		Segment = (PRSegment) SegmentList.iterator().next();
		MaxVal.copy(Segment.BoundingBox.MaxVal);
		MinVal.copy(Segment.BoundingBox.MinVal);
		
		for (Iterator it = SegmentList.iterator(); it.hasNext();)
		{
			Segment = (PRSegment) it.next();
			if (Segment.BoundingBox.MinVal.x < MinVal.x)
				MinVal.x = Segment.BoundingBox.MinVal.x;
			if (Segment.BoundingBox.MaxVal.x > MaxVal.x)
				MaxVal.x = Segment.BoundingBox.MaxVal.x;

			if (Segment.BoundingBox.MinVal.y < MinVal.y)
				MinVal.y = Segment.BoundingBox.MinVal.y;
			if (Segment.BoundingBox.MaxVal.y > MaxVal.y)
				MaxVal.y = Segment.BoundingBox.MaxVal.y;

			if (Segment.BoundingBox.MinVal.z < MinVal.z)
				MinVal.z = Segment.BoundingBox.MinVal.z;
			if (Segment.BoundingBox.MaxVal.z > MaxVal.z)
				MaxVal.z = Segment.BoundingBox.MaxVal.z;
		}

		// Center is the midpoint on each axis; for example, x from -2 to 4 gives 1.
		Center.x = MinVal.x + ((MaxVal.x - MinVal.x)/2);
		Center.y = MinVal.y + ((MaxVal.y - MinVal.y)/2);
		Center.z = MinVal.z + ((MaxVal.z - MinVal.z)/2);

		// MinVal and MaxVal are stored by reference: BoundingBox.MinVal and Box[0] are one object,
		// as are MaxVal and Box[6], so a change to one shows in the other.
		BoundingBox.MinVal = MinVal;
		BoundingBox.MaxVal = MaxVal;
		BoundingBox.Box[0] = MinVal;

		// Corners 0 to 3 lie on the min-z face and corners 4 to 7 on the max-z face; index 8 holds
		// the center.
		BoundingBox.Box[1].x = MaxVal.x;
		BoundingBox.Box[1].y = MinVal.y;
		BoundingBox.Box[1].z = MinVal.z;

		BoundingBox.Box[2].x = MaxVal.x;
		BoundingBox.Box[2].y = MaxVal.y;
		BoundingBox.Box[2].z = MinVal.z;

		BoundingBox.Box[3].x = MinVal.x;
		BoundingBox.Box[3].y = MaxVal.y;
		BoundingBox.Box[3].z = MinVal.z;
	   
		BoundingBox.Box[4].x = MinVal.x;
		BoundingBox.Box[4].y = MinVal.y;
		BoundingBox.Box[4].z = MaxVal.z;

		BoundingBox.Box[5].x = MaxVal.x;
		BoundingBox.Box[5].y = MinVal.y;
		BoundingBox.Box[5].z = MaxVal.z;

		BoundingBox.Box[6] = MaxVal;
		   
		BoundingBox.Box[7].x = MinVal.x;
		BoundingBox.Box[7].y = MaxVal.y;
		BoundingBox.Box[7].z = MaxVal.z;
		   
		BoundingBox.Box[8] = Center;
		// The radius is computed after every corner is written. The center gets w = 1, which marks
		// it as a position.
		ObjectSpaceBoundingSphere.Radius = BoundingBox.CalculateRadius();
		ObjectSpaceBoundingSphere.Center = new PRPoint4(Center.x, Center.y, Center.z, 1);
	}
	public void InitializeFaceNormals()
	{
		PR_VERTEX v1, v2, v3;
		PRSegment Segment;

		for (Iterator it = SegmentList.iterator(); it.hasNext();)
		{
			Segment = (PRSegment) it.next();

			for (int face=0;face < Segment.NumFaces;face++)
			{
				float tempnormx, tempnormy, tempnormz, x, y, z, size;
				v1 = Segment.FaceList[face].vertex1;
				v2 = Segment.FaceList[face].vertex2;
				v3 = Segment.FaceList[face].vertex3;

				// Each face normal is the cross product of edge v1→v2 with edge v2→v3, scaled to
				// unit length. For v1 (0,0,0), v2 (1,0,0) and v3 (1,1,0) the edges are (1,0,0) and
				// (0,1,0), giving (0,0,1). Reversing the winding flips the sign.
				x = v2.Position.x - v1.Position.x;
				y = v2.Position.y - v1.Position.y;
				z = v2.Position.z - v1.Position.z;

				tempnormx = y * ((v3.Position.z - v2.Position.z)) -
					(z * (v3.Position.y - v2.Position.y));

				tempnormy = z * ((v3.Position.x - v2.Position.x)) -
					(x * (v3.Position.z - v2.Position.z));
				tempnormz = x * ((v3.Position.y - v2.Position.y)) -
					y * ((v3.Position.x - v2.Position.x));

				size = tempnormx * tempnormx + tempnormy * tempnormy + tempnormz * tempnormz;

				// A zero-area face has a squared length of 0 and gets a zero normal instead of a
				// division by zero.
				if (size > 0)
				{
					size = 1.0f / (float) Math.sqrt(size);

					Segment.FaceList[face].normal.x = tempnormx * size;
					Segment.FaceList[face].normal.y = tempnormy * size;
					Segment.FaceList[face].normal.z = tempnormz * size;
				}
				else
				{
					Segment.FaceList[face].normal.x = Segment.FaceList[face].normal.y = Segment.FaceList[face].normal.z = 0;
				}
			}
		}
	}
	/**
	 * Needs face normals from InitializeFaceNormals. Each vertex normal becomes the average of the
	 * normals of the faces that use it, rescaled to unit length. VertexData.dotproduct holds the
	 * per-vertex face count during this pass.
	 */
	void InitializeVertexNormals()
	{
	   PRSegment Segment;
	   int vert, face;
	   PR_VERTEX v1, v2, v3;

		for (Iterator it = SegmentList.iterator(); it.hasNext();)
		{
			Segment = (PRSegment) it.next();
	         
	      //Initialize all normals to 0
	      for (vert=0;vert < Segment.NumVertices;vert++)
	      {
	         Segment.VertexList[vert].Normal.x = 0;
	         Segment.VertexList[vert].Normal.y = 0;
	         Segment.VertexList[vert].Normal.z = 0;
	         Segment.VertexList[vert].VertexData.dotproduct = 0;
	      }

	      // Go through faces & add normals to each vertex
	      for (face=0;face < Segment.NumFaces;face++)
	      {
	         v1 = Segment.FaceList[face].vertex1;
	         v2 = Segment.FaceList[face].vertex2;
	         v3 = Segment.FaceList[face].vertex3;

	         // The sums and counts accumulate on the PR_VERTEX objects that the face references
	         // point to.
	         v1.Normal.add(Segment.FaceList[face].normal);
	         v2.Normal.add(Segment.FaceList[face].normal);
	         v3.Normal.add(Segment.FaceList[face].normal);

	         v1.VertexData.dotproduct++;
	         v2.VertexData.dotproduct++;
	         v3.VertexData.dotproduct++;
	      }

	      // Normalize all vertex normals
	      for (vert=0;vert < Segment.NumVertices;vert++)
	      {
	         // A vertex used by no face keeps the zero normal from the reset loop.
	         if (Segment.VertexList[vert].VertexData.dotproduct > 0)
	         {
	        	// Dividing by the count leaves the direction unchanged; the length is set by the
	        	// normalization below. Opposite face normals can cancel to zero, and that case is
	        	// stored as a zero normal.
	        	float invFaceCount = 1.0f / Segment.VertexList[vert].VertexData.dotproduct;
	        	 
	            float x = Segment.VertexList[vert].Normal.x * invFaceCount;
	            float y = Segment.VertexList[vert].Normal.y * invFaceCount;
	            float z = Segment.VertexList[vert].Normal.z * invFaceCount;

	            float dist = x * x + y * y + z * z;

	            if (dist > 0.0f)
	            {
					dist = (float) Math.sqrt(dist);

		               Segment.VertexList[vert].Normal.x = x / dist;
		               Segment.VertexList[vert].Normal.y = y / dist;
		               Segment.VertexList[vert].Normal.z = z / dist;
	            }
	            else
	            {
	               Segment.VertexList[vert].Normal.x = 0;
	               Segment.VertexList[vert].Normal.y = 0;
	               Segment.VertexList[vert].Normal.z = 0;
	            }
	         }
	      }
		}
	}
	
	/**
	 * Packs the scratch vertices and indices into a new PRVertexBuffer, appends it to the end of
	 * mbuf's chain, and uploads both to GL. base is the number of vertices already emitted for
	 * this segment and is stored as BaseVertex.
	 */
	void ConvertBufferToDX(PR_MATERIALBUFFER mbuf, int base)
	{
	   PR pr = PR.get();

	   PRVertexBuffer prev = mbuf.vbuf;
	   int NumWeights = 0;
	   // Bytes per vertex: 3 floats of position, 3 of normal, 2 texture coordinates and 3 more
	   // floats written as zero, 11 floats = 44 bytes.
	   int length = 4*3 + 4*3 + 4*2 + 4*3;

	   /* First, we should check if our material already contains a buffer. If so, we
	   add the newly created VertexBuffer to the end of the pre-created buffers. If not,
	   we'll just create one and set it as the first buffer */

	   while (prev != null && prev.Next != null)
	   {
		   prev = prev.Next;
	   }

	   PRVertexBuffer newbuf = new PRVertexBuffer();

	   newbuf.NumVertices = TempNumVerts;
	   newbuf.NumIndices = TempNumIndices;
	   newbuf.VertexSize = length;
	   newbuf.Flags = 0;
	   // VertexMapping records, for each packed vertex, the source vertex number it came from.
	   newbuf.VertexMapping = new int[TempNumVerts];
	   newbuf.BaseVertex = base;

	   newbuf.CreateBuffer(newbuf.VertexSize, newbuf.NumVertices, newbuf.NumIndices, NumWeights);
	   newbuf.Indices.put(TempIndices, 0, newbuf.NumIndices);
	   // flip sets the limit at the indices just written and rewinds, so GL reads exactly
	   // NumIndices shorts.
	   newbuf.Indices.flip();
	   FloatBuffer vb = newbuf.Vertices;
	   for (int i=0;i<TempNumVerts;i++)
	   {
			newbuf.VertexMapping[i] = pr.TempVBuffer[i].Number;
			vb.put(pr.TempVBuffer[i].x);
			vb.put(pr.TempVBuffer[i].y);
			vb.put(pr.TempVBuffer[i].z);
			vb.put(pr.TempVBuffer[i].nx);
			vb.put(pr.TempVBuffer[i].ny);
			vb.put(pr.TempVBuffer[i].nz);
			vb.put(pr.TempVBuffer[i].u[0]);
			vb.put(pr.TempVBuffer[i].v[0]);
			vb.put(0.0f);
			vb.put(0.0f);
			vb.put(0.0f);
	   }
	   
	   if (prev != null) // Does the first VBuffer exist? (Is there more than one buffer?)
	   {
		   prev.Next = newbuf;
	   }
	   else // This is the first buffer
	   {
		   mbuf.vbuf = newbuf;
	   }
	   
	   // Rewinds after the puts so glBufferData reads from the first float.
	   vb.position(0);
	   
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, newbuf.vbo);
		pr.checkGlError("glBindBuffer");
		
		// Sizes are in bytes: 44 × NumVertices here, and 2 per index below because indices are
		// shorts.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, newbuf.VertexSize
			* newbuf.NumVertices, vb, GLES20.GL_STATIC_DRAW);
		pr.checkGlError("glBufferData");
		
		if (newbuf.NumIndices > 0)
		{
		   GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, newbuf.ibo);
		   pr.checkGlError("glBindBuffer");
		   GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, newbuf.NumIndices*2, newbuf.Indices, GLES20.GL_STATIC_DRAW);
		   pr.checkGlError("glBufferData");
		}
	
		// Unbinding leaves no buffer bound, so later GL calls do not write into this one.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}
	
	/**
	 * Returns the pr.TempVBuffer index for tv, reusing an entry where it can. pr.TempVNums maps a
	 * source vertex number to the entry last made from it, or to -1. A mapped entry is reused if
	 * its first TempNumTexCoords coordinate pairs match; if not, the scratch vertices are searched
	 * for the same position and coordinates. An unmapped number skips the search and appends.
	 */
	int AddVertex (PR_BUILDVERTEX tv)
	{
	   int found=-1;
	   int i, tc;
	   PR pr = PR.get();

	   if (pr.TempVNums[tv.Number] != -1)
	   {
	      found = pr.TempVNums[tv.Number];
	      i = found;

	         for (tc=0;tc < TempNumTexCoords;tc++)
	         {
	            // One mismatching pair rejects the entry. The same corner with u 0 on one face and
	            // u 1 on another stays two vertices.
	            if (tv.u[tc] != pr.TempVBuffer[i].u[tc] ||
	                tv.v[tc] != pr.TempVBuffer[i].v[tc])
	            {
	               found = -1;
	            }
	         }

	      if (found == -1)
	      {
	         // The search stops at the first full match because found is tested in the loop
	         // condition.
	         for (i = 0; i < TempNumVerts && found == -1; i++)
	         {
	            if (tv.x == pr.TempVBuffer[i].x &&
	                tv.y == pr.TempVBuffer[i].y &&
	                tv.z == pr.TempVBuffer[i].z)
	            {
	               found = i;
	                  for (tc=0;tc < TempNumTexCoords;tc++)
	                  {
	                     if (tv.u[tc] != pr.TempVBuffer[i].u[tc] ||
	                         tv.v[tc] != pr.TempVBuffer[i].v[tc])
	                     {
	                        found = -1;
	                     }
	                  }
	            }
	         }
	      }
	   }

	   // Appending copies the position, normal, color and all 8 coordinate sets, then points
	   // TempVNums at the new entry for later lookups.
	   if (found == -1)
	   {
	      pr.TempVBuffer[TempNumVerts].x = tv.x;
	      pr.TempVBuffer[TempNumVerts].y = tv.y;
	      pr.TempVBuffer[TempNumVerts].z = tv.z;
	      pr.TempVBuffer[TempNumVerts].nx = tv.nx;
	      pr.TempVBuffer[TempNumVerts].ny = tv.ny;
	      pr.TempVBuffer[TempNumVerts].nz = tv.nz;
	      pr.TempVBuffer[TempNumVerts].r = tv.r;
	      pr.TempVBuffer[TempNumVerts].g = tv.g;
	      pr.TempVBuffer[TempNumVerts].b = tv.b;
	      pr.TempVBuffer[TempNumVerts].a = tv.a;

	      for (i=0;i < 8;i++)
	      {
	         pr.TempVBuffer[TempNumVerts].u[i] = tv.u[i];
	         pr.TempVBuffer[TempNumVerts].v[i] = tv.v[i];
	      }

	      pr.TempVBuffer[TempNumVerts].Number = tv.Number;
	      pr.TempVNums[tv.Number] = TempNumVerts;
	      found = TempNumVerts;
	      TempNumVerts++;
	   }

	   return found;
	}
	/**
	 * Sends a face's three corners through AddVertex and appends the returned indices in corner
	 * order, which keeps the winding. tv is reused for all three corners because AddVertex copies
	 * what it keeps.
	 */
	void AddFace(PRSegment seg, int facenum)
	{
	   PR_BUILDVERTEX tv = new PR_BUILDVERTEX(); 
	   int r, g, b;

	   PR_FACE face = seg.FaceList[facenum];

	   // Add vertex 1
	   PR_VERTEX v = face.vertex1;
	   tv.Number = face.vn1;
	   tv.x = v.Position.x;
	   tv.y = v.Position.y;
	   tv.z = v.Position.z;
	   tv.nx = v.Normal.x;
	   tv.ny = v.Normal.y;
	   tv.nz = v.Normal.z;

	   // Texture coordinates and color come per corner from the face, not from the vertex, so one
	   // shared position can give several packed vertices.
	   tv.u[0] = face.face_data.u[0];
	   tv.v[0] = face.face_data.v[0]; 

	   // col packs red in the low byte, then green, then blue, so 0x00336699 gives r 0x99, g 0x66
	   // and b 0x33. Alpha is fixed at (byte)-1, with all bits set.
	   r = face.face_data.col[0] & 0xFF;
	   g = (face.face_data.col[0] >> 8) & 0xFF; 
	   b = (face.face_data.col[0] >> 16) & 0xFF; 

	   tv.r = (byte)(r);
	   tv.g = (byte)(g);
	   tv.b = (byte)(b);
	   tv.a = (byte) -1;

	   int v1 = AddVertex(tv);
	   // Add vertex 2
	   v = face.vertex2;
	   tv.Number = face.vn2;
	   tv.x = v.Position.x;
	   tv.y = v.Position.y;
	   tv.z = v.Position.z;
	   tv.nx = v.Normal.x;
	   tv.ny = v.Normal.y;
	   tv.nz = v.Normal.z;

	   tv.u[0] = face.face_data.u[1];
	   tv.v[0] = face.face_data.v[1];

	   r = face.face_data.col[1] & 0xFF;
	   g = (face.face_data.col[1] >> 8) & 0xFF; 
	   b = (face.face_data.col[1] >> 16) & 0xFF; 

	   tv.r = (byte)(r);
	   tv.g = (byte)(g);
	   tv.b = (byte)(b);
	   tv.a = (byte) -1;

	   int v2 = AddVertex(tv);
	   // Add vertex 3
	   v = face.vertex3;
	   tv.Number = face.vn3;
	   tv.x = v.Position.x;
	   tv.y = v.Position.y;
	   tv.z = v.Position.z;
	   tv.nx = v.Normal.x;
	   tv.ny = v.Normal.y;
	   tv.nz = v.Normal.z; 

	   tv.u[0] = face.face_data.u[2];
	   tv.v[0] = face.face_data.v[2];

	   r = face.face_data.col[2] & 0xFF;
	   g = (face.face_data.col[2] >> 8) & 0xFF; 
	   b = (face.face_data.col[2] >> 16) & 0xFF; 

	   tv.r = (byte)(r);
	   tv.g = (byte)(g);
	   tv.b = (byte)(b);
	   tv.a = (byte) -1;

	   int v3 = AddVertex(tv);

	   // The caller sized TempIndices at three shorts per face of the current material.
	   TempIndices[TempNumIndices] = (short) v1;
	   TempIndices[TempNumIndices+1] = (short) v2;
	   TempIndices[TempNumIndices+2] = (short) v3;
	   TempNumIndices += 3;
	}
	
	/**
	 * Converts one segment into per-material vertex buffers. Faces are sorted by material and
	 * split into contiguous runs. Each run is packed and uploaded, and it is split into chained
	 * buffers when it would pass the 16-bit index range. The face and vertex totals are
	 * accumulated in sbuf.
	 */
	public void ConvertSegmentToTnL(PRSegment seg, PR_SEGMENTBUFFER sbuf)
	{
	   PRMaterial lastmat;
	   PR_MATERIALBUFFER mbuf;
	   int i,face;
	   int mat;
	   int FaceStartIndex[] = null, FaceEndIndex[] = null;
	   int countmat;
	   PR pr = PR.get();
	   
	   ConvertCurrentSeg = seg.SegmentNumber;

	   seg.SortMaterials();

	   int NumMat = seg.GetNumberOfMaterials();
	   // A segment with no materials returns with sbuf untouched and no flag set.
	   if (NumMat == 0) return;
	   sbuf.NumMaterials = NumMat;
	   sbuf.mbuf = new PR_MATERIALBUFFER[NumMat];
	   for (i=0;i < NumMat;i++)
	   {
	      sbuf.mbuf[i] = new PR_MATERIALBUFFER();
	   }
	   
	   FaceStartIndex = new int[NumMat];
	   FaceEndIndex = new int[NumMat];
	   countmat = 0;
	   lastmat = null;
	   FaceStartIndex[0] = 0;
	   FaceEndIndex[0] = seg.NumFaces-1;

	   for (mat=0;mat < NumMat;mat++)
		  FaceEndIndex[mat] = seg.NumFaces-1;

	   sbuf.TotalVertices = 0;
	   sbuf.TotalFaces = 0;

	   // Finds each material's run; for example, materials A,A,B,B,B give starts 0,2 and ends 1,4.
	   // The last end keeps NumFaces-1 from the loop above. This needs SortMaterials to have made
	   // each material's faces contiguous, with NumMat equal to the number of runs.
	   for (face=0;face < seg.NumFaces;face++)
	   {
	      if (seg.FaceList[face].material != lastmat)
	      {
	         FaceStartIndex[countmat] = face;
	         if (countmat > 0) FaceEndIndex[countmat-1] = face-1;
	         countmat++;
	         lastmat = seg.FaceList[face].material;
	      }
	   }

	   TempNumVerts = 0;
	   TempNumTexCoords = seg.NumTexCoords+1;

	   for (mat=0;mat < NumMat;mat++)
	   {
	      mbuf = sbuf.mbuf[mat];
	      mbuf.MaterialPtr = seg.FaceList[FaceStartIndex[mat]].material;
	      TempIndices = new short[(FaceEndIndex[mat]-FaceStartIndex[mat]+1) * 3];
	      TempNumIndices = 0;
	      // TempVNums is cleared for each material because packed indices are local to that
	      // material's buffers.
	      for (i=0;i < seg.NumVertices;i++)
	         pr.TempVNums[i] = -1;

	      for (face=FaceStartIndex[mat];face <= FaceEndIndex[mat];face++)
	      {
	         AddFace(seg, face);

	          // Flush the buffer before the vertex count outgrows 16-bit indices
	          if (TempNumVerts >= 65533)
	          {
	             // A face adds at most 3 vertices, so flushing once the count reaches 65533 caps a
	             // buffer at 65535 vertices, with indices up to 65534. The flush passes the
	             // running total as BaseVertex, then resets the counts and the number map and
	             // reuses the same TempIndices array.
	             ConvertBufferToDX(mbuf, sbuf.TotalVertices);
	             sbuf.TotalFaces += (TempNumIndices/3);
	             sbuf.TotalVertices += TempNumVerts;
	             TempNumIndices = 0;
	             TempNumVerts = 0;
	             for (i=0;i < seg.NumVertices;i++)
	                pr.TempVNums[i] = -1;
	          }
	      }

	      // The leftover vertices of the run become the last buffer in this material's chain.
	      if (TempNumVerts > 0)
	      {
	         ConvertBufferToDX(mbuf, sbuf.TotalVertices);
	         sbuf.TotalFaces += (TempNumIndices/3);
	         sbuf.TotalVertices += TempNumVerts;
	         TempNumIndices = 0;
	         TempNumVerts = 0;
	      }
	   	TempIndices = null;
	   }
	   // Mark the segment as having converted buffers
	   seg.Flags |= PR.FLAG_D3DPIPELINE;
	}
	
	public void ConvertToTnL()
	{
		int seg, numseg;

		numseg = GetNumSegments();
		// One PR_SEGMENTBUFFER is made per segment, and each segment is converted into the entry
		// at the same index.
		SegBuffer = new PR_SEGMENTBUFFER[numseg];
		for(int i=0;i<numseg;i++)
		{
			SegBuffer[i] = new PR_SEGMENTBUFFER();
		}
		for (seg=0;seg < GetNumSegments();seg++)
		{
			ConvertSegmentToTnL((PRSegment) SegmentList.get(seg), SegBuffer[seg]);
		}
	}
	/**
	 * Holds one entry per segment, in SegmentList order; it is null until ConvertToTnL runs and
	 * again after free.
	 */
	public PR_SEGMENTBUFFER SegBuffer[];
	/**
	 * Number of the segment that ConvertSegmentToTnL is working on or last converted.
	 */
	public int ConvertCurrentSeg;
	@Override
	public void free() {
		// SegBuffer is used without a null check, so ConvertToTnL must have run before free. Each
		// segment buffer is freed and its reference dropped.
		int numseg = GetNumSegments();
		for(int i=0;i<numseg;i++)
		{
			SegBuffer[i].free();
			SegBuffer[i] = null;
		}
		SegBuffer = null;
	}
}
