package com.SelteRa.prengine;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Writes a PRO file (little-endian chunks: 16-bit tag, 32-bit length from the chunk's start) and
 * reads it with the steps of PR.LoadPRO.
 */
final class ProFile
{
	private final ByteBuffer b = ByteBuffer.allocate(1 << 14).order(ByteOrder.LITTLE_ENDIAN);
	private final ArrayDeque<Integer> open = new ArrayDeque<>();

	ProFile begin(int tag) { open.push(b.position()); b.putShort((short) tag).putInt(0); return this; }
	ProFile end() { int s = open.pop(); b.putInt(s + 2, b.position() - s); return this; }
	ProFile i(int... v) { for (int x : v) b.putInt(x); return this; }
	ProFile w(int... v) { for (int x : v) b.putShort((short) x); return this; }
	ProFile f(float... v) { for (float x : v) b.putFloat(x); return this; }
	ProFile s(String v) { b.put(v.getBytes()).put((byte) 0); return this; }
	ProFile chunk(int tag, String v) { return begin(tag).s(v).end(); }
	/** A vertex: position and a zero normal. */
	ProFile v(float x, float y, float z) { return f(x, y, z).w(0, 0, 0); }
	/** A face: material, vertices, u and v per corner, colours, normal, flags, dot product. */
	ProFile face(int mat, int a, int b2, int c, float... uv) { w(mat, mat).i(a, b2, c).f(uv).i(0, 0, 0).w(0, 0, 0); b.put((byte) 0); return w(0); }
	/** A key: frame, spline flags and five spline floats, the values, then 16 unused floats. */
	ProFile key(int frame, float... values) { i(frame).w(0).f(0, 0, 0, 0, 0).f(values); return f(new float[16]); }

	/**
	 * Two textures, two materials and two segments: "body" (two faces, one per material, pivot
	 * (1,1,0), matrix moving it by (10,0,0)) with child "arm" (one face, texture coordinates,
	 * pivot (1,0,0), rotation keys of a half turn about z at frames 0 and 10, position keys
	 * (0,5,0) and (0,6,0), scale keys 2 and 3).
	 */
	static ProFile twoSegments()
	{
		ProFile p = new ProFile().begin(0x0303).chunk(0x0100, "Handmade");
		p.begin(0x2010).w(2).s("Piece1.PNG").s("star1.png").end();
		p.begin(0x2100);
		p.chunk(0x2101, "mA").begin(0x2103).i(0).end().begin(0x2199).end();
		p.chunk(0x2101, "mB").begin(0x2103).i(1).end().begin(0x2199).end();
		p.end().begin(0x1000).i(2);
		p.chunk(0x1010, "body").begin(0x1020).i(0).end();
		p.begin(0x1030).i(4).v(0, 0, 0).v(2, 0, 0).v(2, 2, 0).v(0, 2, 0).end();
		p.begin(0x1040).i(2).face(0, 0, 1, 2, 0, 1, 1, 0, 0, 1).face(1, 0, 2, 3, 0, 1, 0, 0, 1, 1).end();
		p.begin(0x1F00).f(1, 1, 0).end();
		p.begin(0x1F10).f(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 10, 0, 0, 1).end();
		p.begin(0x1F50).i(1, -1, -1).end();
		p.chunk(0x1010, "arm").begin(0x1020).i(2).end();
		p.begin(0x1030).i(3).v(0, 0, 0).v(4, 0, 0).v(0, 4, 0).end();
		p.begin(0x1040).i(1).face(0, 0, 1, 2, 0, 1, 0, 0, 0, 1).end();
		p.begin(0x4000).i(1).f(0.5f, 0.25f, 0, 0, 0, 0.75f).end();
		p.begin(0x1F00).f(1, 0, 0).end();
		// Relative rotations, each followed by an absolute one that KF_BuildRotMatrix replaces.
		p.begin(0x1F20).i(2).key(0, 0, 0, 1, 0).f(1, 0, 0, 0).key(10, 0, 0, 1, 0).f(1, 0, 0, 0).end();
		p.begin(0x1F30).i(2).key(0, 0, 5, 0).key(10, 0, 6, 0).end();
		p.begin(0x1F40).i(2).key(0, 2, 2, 2).key(10, 3, 3, 3).end();
		p.begin(0x1F50).i(-1, -1, 0).end();
		return p.end().end();
	}

	File save(File f) throws IOException
	{
		Files.write(f.toPath(), Arrays.copyOf(b.array(), b.position()));
		return f;
	}

	/** PR.LoadPRO's steps on a file. */
	static PRObject load(File f)
	{
		PR_CHUNKHEADER ch = new PR_CHUNKHEADER();
		PRPROFileReader r = new PRPROFileReader();
		r.LPRO_numframes = -1;
		r.Name = "PRO";
		r.LPRO_File.OpenFromFile(f);
		if (r.LPRO_File.FileSize == 0)
			return null;
		r.LPRO_FileSize = r.LPRO_File.FileSize;
		r.LPRO_File.BeginChunk(ch);
		if (ch.tag != 771)
		{
			r.LPRO_File.fclose();
			return null;
		}
		r.LPRO_Parse(ch);
		r.LPRO_File.fclose();
		PRObject o = r.LPRO_Obj;
		o.NumFrames = r.LPRO_numframes;
		o.CalculateBoundingBox();
		o.InitializeFaceNormals();
		o.InitializeVertexNormals();
		o.ConvertToTnL();
		return o;
	}

	static PRObject loadTwoSegments(File dir) throws IOException
	{
		return load(twoSegments().save(new File(dir, "two-segments.pro")));
	}
}
