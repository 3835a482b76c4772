/*
 * Checks PRO model loading and the entities built from it. The cases are the seven game models
 * from raw resources, inputs that must give null, a two-segment model written by ProFile, keyframe
 * posing and animation, transforms through the segment tree with frustum culling, and camera,
 * plane and sphere maths. assertMaps runs a point through MathFuncs.Transform and compares each
 * coordinate within E.
 */
package com.SelteRa.prengine;

import java.io.File;

import org.junit.Test;

import static org.junit.Assert.*;

/** PRO models, keyframes and entities. */
public class ModelTest extends EngineSetup
{
	static final float E = 1e-4f;

	int raw(String name)
	{
		// getIdentifier gives 0 when no raw resource has the name.
		return c.getResources().getIdentifier(name, "raw", c.getPackageName());
	}

	static PRSegment seg(PRObject o, int i)
	{
		return (PRSegment) o.SegmentList.get(i);
	}

	static void assertPoint(float x, float y, float z, PRPoint3 p)
	{
		assertEquals(x, p.x, E);
		assertEquals(y, p.y, E);
		assertEquals(z, p.z, E);
	}

	/** Where m puts the point (x, y, z). */
	static void assertMaps(PRMatrix m, float x, float y, float z, float ex, float ey, float ez)
	{
		PRPoint3 out = new PRPoint3();
		PR.get().MathFuncs.Transform(out, new PRPoint3(x, y, z), m);
		assertPoint(ex, ey, ez, out);
	}

	@Test
	public void loadPROReadsEachGameModel()
	{
		String[] names = { "one", "two", "three", "four", "five", "six", "seven" };
		for (int n = 0; n < names.length; n++)
		{
			// Each model has one segment and one material, with texture pieceN.png. That texture
			// is the same object the resource table returns for its name.
			PRObject o = pr.LoadPRO(raw("obj_" + names[n]), 0);
			assertEquals(1, o.GetNumSegments());
			PRSegment s = seg(o, 0);
			assertTrue(s.NumFaces > 0);
			PR_MATERIALBUFFER mb = o.SegBuffer[0].mbuf[0];
			assertEquals(1, o.SegBuffer[0].NumMaterials);
			assertSame(s.FaceList[0].material, mb.MaterialPtr);
			PRTexture tex = mb.MaterialPtr.Textures[0];
			assertEquals("piece" + (n + 1) + ".png", tex.Name);
			assertSame(tex, pr.FindResource(tex.Name, PR.PR_RESOURCE_TYPE.PR_RESOURCE_TEXTURE));
			assertEquals(s.NumFaces * 3, mb.vbuf.NumIndices);

			// Every vertex lies in the bounding box and has a unit normal. The sphere's centre is
			// the box centre and its radius is half the box diagonal.
			PRPoint3 min = o.BoundingBox.MinVal, max = o.BoundingBox.MaxVal;
			for (int v = 0; v < s.NumVertices; v++)
			{
				PRPoint3 p = s.VertexList[v].Position;
				assertTrue(p.x >= min.x && p.y >= min.y && p.z >= min.z);
				assertTrue(p.x <= max.x && p.y <= max.y && p.z <= max.z);
				assertEquals(1, s.VertexList[v].Normal.length(), 1e-3f);
			}
			PRPoint4 centre = o.ObjectSpaceBoundingSphere.Center;
			assertPoint((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2, new PRPoint3(centre.x, centre.y, centre.z));
			PRPoint3 half = new PRPoint3(max.x, max.y, max.z).sub(min).multiply(0.5f);
			assertEquals(half.length(), o.ObjectSpaceBoundingSphere.Radius, 1e-3f);

			// The first face's normal is the normalised cross product of the edges vertex1 to
			// vertex2 and vertex2 to vertex3, so its direction follows the face's winding.
			PR_FACE f = s.FaceList[0];
			PRPoint3 e1 = new PRPoint3(f.vertex2.Position.x, f.vertex2.Position.y, f.vertex2.Position.z).sub(f.vertex1.Position);
			PRPoint3 e2 = new PRPoint3(f.vertex3.Position.x, f.vertex3.Position.y, f.vertex3.Position.z).sub(f.vertex2.Position);
			PRPoint3 n1 = e1.cross(e2);
			n1.normalize();
			assertPoint(n1.x, n1.y, n1.z, f.normal);
		}
	}

	@Test
	public void loadPROGivesNullForAFileThatIsNoModel() throws Exception
	{
		// The mesh count is taken first, so none of these failed loads may leave a mesh behind.
		int objects = pr.Meshes.GetNumResources();
		assertNull(pr.LoadPRO(raw("hit1"), 0));
		File empty = new File(c.getCacheDir(), "empty.pro");
		empty.createNewFile();
		// An empty file fails on FileSize 0. A root chunk tagged 0x0304 fails because load
		// requires tag 771.
		assertNull(ProFile.load(empty));
		assertNull(ProFile.load(new ProFile().begin(0x0304).i(1).end().save(new File(c.getCacheDir(), "tag.pro"))));
		// No such resource: the copy fails.
		assertNull(pr.LoadPRO(0, 0));
		assertEquals(objects, pr.Meshes.GetNumResources());
	}

	@Test
	public void readsSegmentsLinksMatrixMaterialsTexCoordsAndKeys() throws Exception
	{
		PRObject o = ProFile.loadTwoSegments(c.getCacheDir());
		assertEquals("Handmade", o.Name);
		assertEquals(10, o.NumFrames);
		assertEquals(2, o.GetNumSegments());
		PRSegment body = seg(o, 0), arm = seg(o, 1);
		assertEquals("arm", arm.Name);
		assertSame(arm, body.Children);
		assertSame(body, arm.Parent);
		assertNull(body.Parent);
		// Arm's low flag byte is the 2 written in its 0x1020 chunk.
		assertEquals(2, arm.Flags & 0xFF);
		// Body's matrix was written with 10 as its 13th float, and it is read back at m[3], so
		// rows and columns swap on loading.
		assertEquals(10, body.LocalToWorld.m[3], E);
		assertPoint(1, 0, 0, arm.Pivot);

		// Bounds: each segment keeps its own box, the object's holds both.
		assertPoint(2, 2, 0, body.BoundingBox.MaxVal);
		assertPoint(4, 4, 0, arm.BoundingBox.MaxVal);
		// The object's box runs from (0,0,0) to (4,4,0). Half of its diagonal sqrt(32) is sqrt(8).
		assertPoint(0, 0, 0, o.BoundingBox.MinVal);
		assertPoint(4, 4, 0, o.BoundingBox.MaxVal);
		assertEquals(Math.sqrt(8), o.ObjectSpaceBoundingSphere.Radius, 1e-3);

		// One GL buffer per material, each with its material's texture.
		PR_SEGMENTBUFFER sb = o.SegBuffer[0];
		assertEquals(2, sb.NumMaterials);
		assertEquals("piece1.png", sb.mbuf[0].MaterialPtr.Textures[0].Name);
		assertEquals("mB", sb.mbuf[1].MaterialPtr.Name);
		assertEquals("star1.png", sb.mbuf[1].MaterialPtr.Textures[0].Name);
		PRVertexBuffer vb = sb.mbuf[1].vbuf;
		assertEquals(3, vb.NumIndices);
		// Vertices sit 11 floats apart, so range 11 to 19 is the first eight floats of vertex 1.
		float[] v = new float[11 * vb.NumVertices];
		vb.Vertices.get(0, v);
		// Second corner of face (0,2,3): position (2,2,0), normal (0,0,1), uv (1,1).
		assertArrayEquals(new float[] { 2, 2, 0, 0, 0, 1, 1, 1 }, java.util.Arrays.copyOfRange(v, 11, 19), E);

		// Chunk 0x4000 writes u for three corners, then v for three. From (0.5, 0.25, 0, 0, 0,
		// 0.75), u[0] is 0.5 and v[2] is 0.75.
		assertEquals(1, arm.NumTexCoords);
		assertEquals(0.5f, arm.TexCoords[0][0].u[0], E);
		assertEquals(0.75f, arm.TexCoords[0][0].v[2], E);
		assertEquals(2, arm.Keyframes.RotationKeys.GetNumKeys());
		assertEquals(2, arm.Keyframes.PositionKeys.GetNumKeys());
		assertEquals(10, arm.Keyframes.ScaleKeys.GetMaxFrame());

		// Material number 0xFFFF is no material.
		ProFile p = new ProFile().begin(0x0303).chunk(0x0100, "NoMaterial");
		p.begin(0x2010).w(1).s("piece1.png").end();
		p.begin(0x2100).chunk(0x2101, "mA").begin(0x2103).i(0).end().begin(0x2199).end().end();
		p.begin(0x1000).i(1).chunk(0x1010, "s").begin(0x1020).i(0).end();
		p.begin(0x1030).i(3).v(0, 0, 0).v(2, 0, 0).v(0, 2, 0).end();
		// The second face writes 0xFFFF as both its front and its back material, so both come back
		// null.
		p.begin(0x1040).i(2).face(0, 0, 1, 2, 0, 1, 0, 0, 0, 1).face(0xFFFF, 0, 2, 1, 0, 0, 1, 0, 1, 0).end();
		p.begin(0x1F50).i(-1, -1, -1).end();
		PRSegment s = seg(ProFile.load(p.end().end().save(new File(c.getCacheDir(), "nomaterial.pro"))), 0);
		assertEquals("mA", s.FaceList[0].material.Name);
		assertNull(s.FaceList[1].material);
		assertNull(s.FaceList[1].backmaterial);
	}

	@Test
	public void createEntityPosesKeyedSegmentsAtFrameZero() throws Exception
	{
		// Body has no keys and keeps its matrix chunk's (10,0,0). Arm's first rotation key, a half
		// turn about z, gives the matrix with -1 in both x and y.
		PREntity e = pr.CreateEntity(ProFile.loadTwoSegments(c.getCacheDir()), "keyed");
		PRTransformation body = e.SegmentTransformation[0], arm = e.SegmentTransformation[1];
		assertPoint(10, 0, 0, body.Position);
		assertPoint(1, 1, 1, body.Scale);
		// The position key puts the pivot at (0,5,0); the scale key does not move it.
		assertPoint(-1, 5, 0, arm.Position);
		assertPoint(2, 2, 2, arm.Scale);
		assertArrayEquals(new float[] { -1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 }, arm.RotationMatrix.m, E);

		// Frame 10: the second relative half turn adds to the first, giving a full turn.
		e.Animate(10);
		assertPoint(-1, 6, 0, arm.Position);
		assertPoint(3, 3, 3, arm.Scale);
		assertPoint(10, 0, 0, body.Position);
		assertArrayEquals(new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 }, arm.RotationMatrix.m, E);
	}

	@Test
	public void animateInterpolatesBetweenKeysAndClampsOrLoopsPastTheEnd() throws Exception
	{
		PREntity e = pr.CreateEntity(ProFile.loadTwoSegments(c.getCacheDir()), "keyed");
		PRTransformation arm = e.SegmentTransformation[1];
		// Frame 5 is halfway between the keys at 0 and 10: position 5.5 lies between 5 and 6, and
		// scale 2.5 between 2 and 3.
		e.Animate(5);
		assertPoint(-1, 5.5f, 0, arm.Position);
		assertPoint(2.5f, 2.5f, 2.5f, arm.Scale);
		// Halfway between a half and a full turn about z: a quarter turn either way.
		assertEquals(0, arm.RotationMatrix.m[0], E);
		assertEquals(1, Math.abs(arm.RotationMatrix.m[1]), E);
		// Past frame 10 without the loop flag, the last pose holds. With FLAG_LOOP_ANIMATION,
		// frame 25 wraps to frame 5, giving 5.5 again.
		e.Animate(25);
		assertPoint(-1, 6, 0, arm.Position);
		seg(e.Shape, 1).Flags |= PR.FLAG_LOOP_ANIMATION;
		e.Animate(25);
		assertPoint(-1, 5.5f, 0, arm.Position);
	}

	@Test
	public void entityTransformFollowsTheSegmentTreeAndCullsByFrustum() throws Exception
	{
		// The camera at z 300 aims at (160,0,0) with a 30-degree view.
		PRCamera cam = new PRCamera();
		cam.SetMode(PRCamera.CAMERAMODE_AIM_TARGET);
		cam.SetFieldOfView(30);
		cam.SetPosition(new PRPoint3(0, 0, 300));
		cam.SetTarget(new PRPoint3(160, 0, 0));
		cam.SetUpVector(new PRPoint3(0, 1, 0));
		cam.SetActive();
		cam.SetActive(); // as each frame does; the view must not drift

		PREntity e = pr.CreateEntity(ProFile.loadTwoSegments(c.getCacheDir()), "tree");
		// Set and relative calls combine: position 190 + 10 = 200, rotation 90 + 90 = 180 about z,
		// and scale 2 × 1.5 = 3.
		e.SetPosition(new PRPoint3(190, 0, 0));
		e.Move(new PRPoint3(10, 0, 0));
		e.SetRotation(new PRPoint3(0, 0, 90));
		e.Rotate(new PRPoint3(0, 0, 90));
		e.SetScale(new PRPoint3(2, 2, 2));
		e.Scale(new PRPoint3(1.5f, 1.5f, 1.5f));
		e.SetSegmentRotation(0, new PRPoint3(0, 0, 180));
		e.Transform();

		// Body turns about its pivot (1,1,0) after its (10,0,0) offset; the whole entity is
		// turned a half turn, scaled by 3 and moved to (200,0,0).
		PRMatrix body = e.SegmentTransformation[0].TransformationMatrix;
		PRMatrix arm = e.SegmentTransformation[1].TransformationMatrix;
		// Trace of (2,1,0): the half turn about the pivot (1,1,0) gives (0,1,0), the offset gives
		// (10,1,0), the entity's half turn (-10,-1,0), scale 3 (-30,-3,0), and the move
		// (170,-3,0). The pivot itself stays fixed and ends at (167,-3,0).
		assertMaps(body, 1, 1, 0, 167, -3, 0);
		assertMaps(body, 2, 1, 0, 170, -3, 0);
		// The arm's pivot sits at (0,5,0) in the body, turned and scaled 2 by its keys.
		assertMaps(arm, 1, 0, 0, 164, 9, 0);
		assertMaps(arm, 2, 0, 0, 158, 9, 0);
		assertTrue(e.Visible);
		// Bit 0x40 of each segment's flags follows Visible: it is set in view and cleared when
		// culled.
		assertEquals(0x40, e.SegmentFlags[0] & 0x40);
		assertEquals(0x40, e.SegmentFlags[1] & 0x40);

		PRMatrix none = new PRMatrix();
		pr.SetWorldTransform(none);
		// Visible, Render leaves the world transform at the last segment's matrix. Culled, it
		// leaves the world transform unchanged.
		e.Render();
		assertArrayEquals(e.SegmentTransformation[1].TransformationMatrix.m, pr.WorldTransform.m, E);

		// 1000 units up lies outside the 30-degree view from z 300, so Transform culls the entity.
		e.Move(new PRPoint3(0, 1000, 0));
		e.Transform();
		assertFalse(e.Visible);
		assertEquals(0, e.SegmentFlags[0] & 0x40);
		assertEquals(0, e.SegmentFlags[1] & 0x40);
		pr.SetWorldTransform(none);
		e.Render();
		assertArrayEquals(none.m, pr.WorldTransform.m, 0);

		// PostMatrix is applied once, on the frame that rebuilds the entity matrix and on those
		// that reuse it.
		pr.MatrixTranslate(pr.PostMatrix, 0, 0, 5);
		try
		{
			e.SetPosition(new PRPoint3(200, 0, 0));
			e.Transform();
			// z 5 shows PostMatrix added once. The second Transform reuses the matrix and still
			// gives 5, not 10.
			assertMaps(e.SegmentTransformation[0].TransformationMatrix, 1, 1, 0, 167, -3, 5);
			e.Transform();
			assertMaps(e.SegmentTransformation[0].TransformationMatrix, 1, 1, 0, 167, -3, 5);
		}
		finally
		{
			pr.MatrixIdentity(pr.PostMatrix);
		}
	}

	@Test
	public void cameraPlanesAndBoundingSpheresKeepTheirMeasures()
	{
		// A new camera's field of view is 60 degrees.
		new PRCamera().SetActive();
		// m[5] of the projection is 1/tan(fov/2), so 60 degrees gives about 1.732.
		assertEquals(1 / Math.tan(Math.toRadians(30)), pr.ProjectionTransform.m[5], 1e-4);

		// A plane through three points holds each of them.
		PRPlane plane = new PRPlane();
		// Points in the plane z = 5 give normal (0,0,1). The origin lies on the side opposite the
		// normal, at -5.
		plane.SetFromPoints(new PRPoint3(0, 0, 5), new PRPoint3(1, 0, 5), new PRPoint3(0, 1, 5));
		assertPoint(0, 0, 1, plane.Normal);
		assertEquals(0, plane.DistanceFromPoint(new PRPoint3(1, 0, 5)), E);
		assertEquals(-5, plane.DistanceFromPoint(new PRPoint3(0, 0, 0)), E);

		// A sphere keeps its radius under the identity and grows with a scale.
		PRBoundingSphere sphere = new PRBoundingSphere(), moved = new PRBoundingSphere();
		sphere.Radius = 2;
		PRMatrix m = new PRMatrix();
		pr.MatrixIdentity(m);
		sphere.Transform(m, moved);
		assertEquals(2, moved.Radius, E);
		// Scaling by 3 grows radius 2 to 6.
		pr.MatrixScale(m, 3, 3, 3);
		sphere.Transform(m, moved);
		assertEquals(6, moved.Radius, 1e-3f);
	}
}
