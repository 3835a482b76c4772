/*
 * Reads a chunked binary model file and builds a PRObject resource from it, with textures,
 * materials and segments. LPRO_Parse is the entry point; it creates the object under Name and
 * dispatches each top-level chunk by tag, and the material and segment chunks run their own loops
 * over child chunks. State is shared through fields: LPRO_Obj and LPRO_Seg are the object and
 * segment being filled, and the import texture and material tables are indexed by later chunks.
 * Chunk order matters: textures must come before materials, materials and vertices before faces,
 * and faces before texture coordinates. LPRO_File must be positioned and LPRO_FileSize set before
 * parsing starts.
 */
package com.SelteRa.prengine;

public class PRPROFileReader {
	/**
	 * Tags that are compared with chunk.tag in the parse switches; a chunk whose tag has no case
	 * is read and closed without being handled.
	 */
	static final short PROCHUNK_VERSION = 0x0000;
	static final short PROCHUNK_SIGNATURE = 0x0303;
	static final short PROCHUNK_OBJECTFLAGS = 0x0101;
	static final short PROCHUNK_OBJECTNAME = 0x0100;
	static final short PROCHUNK_OBJECTBBOX = 0x3010;

	static final short PROCHUNK_LODINFO = 0x1060;

	static final short PROCHUNK_SHADETABLELIST = 0x2000;
	static final short PROCHUNK_TEXTUREALPHA = 0x2011;

	static final short PROCHUNK_TEXTURESTAGE = 0x2012;
	static final short PROCHUNK_TEXTUREFORMAT = 0x2013;
	static final short PROCHUNK_TEXTUREMULTI = 0x2014;
	static final short PROCHUNK_PIXELSHADERLIST = 0x3200;
	static final short PROCHUNK_PIXELSHADERLIST3 = 0x3202;
	static final short PROCHUNK_PIXELSHADERLIST4 = 0x3203;
	static final short PROCHUNK_VERTEXSHADERLIST = 0x3100;
	static final short PROCHUNK_VERTEXSHADERLIST2 = 0x3101;

	static final short PROCHUNK_VERTEXSHADERLIST3 = 0x3102;
	static final short PROCHUNK_TEXTURELIST = 0x2010; // main
	static final short PROCHUNK_MATERIALLIST = 0x2100; // main
	static final short PROCHUNK_MATERIAL_NAME = 0x2101;
	static final short PROCHUNK_MATERIAL_METHOD = 0x2102;
	static final short PROCHUNK_MATERIAL_TEXNUM = 0x2103;
	static final short PROCHUNK_MATERIAL_TEXNUM2 = 0x2111;

	static final short PROCHUNK_MATERIAL_TEXNUM3 = 0x2120;

	static final short PROCHUNK_MATERIAL_COLOR = 0x2109;
	static final short PROCHUNK_MATERIAL_SHADES = 0x2105;
	static final short PROCHUNK_MATERIAL_TABLE = 0x2106;

	static final short PROCHUNK_MATERIAL_ENVMAP = 0x2107;
	static final short PROCHUNK_MATERIAL_MIPMAP = 0x2108;
	static final short PROCHUNK_MATERIAL_BASECOLOR = 0x2104;
	static final short PROCHUNK_MATERIAL_NUMSTAGES = 0x2110;

	static final short PROCHUNK_MATERIAL_ENVMAP2 = 0x2112;
	static final short PROCHUNK_MATERIAL_BUMP = 0x2113;
	static final short PROCHUNK_MATERIAL_SPECULAR = 0x2114;
	static final short PROCHUNK_MATERIAL_TWOSIDED = 0x2115;
	static final short PROCHUNK_MATERIAL_VERTEXSHADER_NAME = 0x2116;

	static final short PROCHUNK_MATERIAL_PIXELSHADER_NAME = 0x2117;
	static final short PROCHUNK_MATERIAL_NEXT_NAME = 0x2118;
	static final short PROCHUNK_MATERIAL_ENVMAP3 = 0x2121;
	static final short PROCHUNK_MATERIAL_EFFECT = 0x2119;

	static final short PROCHUNK_MATERIAL_END = 0x2199;

	static final short PROCHUNK_SEGMENTS = 0x1000; // main
	static final short PROCHUNK_SEGMENTNAME = 0x1010;
	static final short PROCHUNK_SEGMENTFLAGS = 0x1020;
	static final short PROCHUNK_SEGMENTBBOX = 0x1022;
	static final short PROCHUNK_VERTICES = 0x1030;
	static final short PROCHUNK_FACES = 0x1040;

	static final short PROCHUNK_SEGBUF = 0x1050;
	static final short PROCHUNK_SEGBUF2 = 0x1051;
	static final short PROCHUNK_SEGBUF3 = 0x1052;

	static final short PROCHUNK_KEYFRAME_PIVOT = 0x1F00;
	static final short PROCHUNK_KEYFRAME_MATRIX = 0x1F10;
	static final short PROCHUNK_KEYFRAME_ROTKEYS = 0x1F20;
	static final short PROCHUNK_KEYFRAME_POSKEYS = 0x1F30;
	static final short PROCHUNK_KEYFRAME_SCLKEYS = 0x1F40;
	static final short PROCHUNK_KEYFRAME_LINKS = 0x1F50;

	static final short PROCHUNK_TEX_COORDS = 0x4000;

	static final short PROCHUNK_CAMERA = 0x3000;

	static final short PROCHUNK_RS_NAME = 0x5000;
	static final short PROCHUNK_RS_BOOLS = 0x5100;
	static final short PROCHUNK_RS_VALS = 0x5200;
	static final short PROCHUNK_RS_ENUMS = 0x5300;
	static final short PROCHUNK_RS_TEX = 0x5400;
	static final short PROCHUNK_RS_SAMP = 0x5500;
	static final short PROCHUNK_TRUELIGHT = 0x5600;

	/**
	 * These limits size the import arrays when the reader is constructed, so changing them later
	 * does not resize existing arrays.
	 */
	static int MAX_TEXTURE_PER_FILE = 256;
	static int MAX_MATERIAL_PER_FILE = 512;

	public String Name;
	/**
	 * The texture and material tables are filled by index from the file and read back by index
	 * from material and face chunks; slots that are never written stay null or zero.
	 */
	public PRTexture[] LPRO_ImportTextureList = new PRTexture[MAX_TEXTURE_PER_FILE];
	public byte[] LPRO_ImportTextureAlpha = new byte[MAX_TEXTURE_PER_FILE];
	public byte[] LPRO_ImportTextureStage = new byte[MAX_TEXTURE_PER_FILE];
	public byte[] LPRO_ImportTextureFormat = new byte[MAX_TEXTURE_PER_FILE];
	public byte[] LPRO_ImportTextureMulti = new byte[MAX_TEXTURE_PER_FILE];
	public PRMaterial[] LPRO_ImportMaterialList = new PRMaterial[MAX_MATERIAL_PER_FILE];
	/**
	 * LPRO_Seg is the segment that the per-segment chunk handlers write into; it changes each time
	 * a segment name chunk is seen.
	 */
	public int LPRO_Flags = 0;
	public PRSegment LPRO_Seg = null;
	public PRObject LPRO_Obj = null;
	/**
	 * Holds the highest keyframe number seen in any segment, so it spans the whole object rather
	 * than one segment.
	 */
	public int LPRO_numframes = 0;
	/**
	 * Upper bound for every chunk loop, so a bad chunk length cannot drive a loop past the end of
	 * the data.
	 */
	public int LPRO_FileSize = 0;
	/**
	 * Each texture table chunk overwrites this count, so the last such chunk read decides which
	 * indices count as valid when materials resolve textures.
	 */
	public int LPRO_ImportTextureCount = 0;
	public int LPRO_ImportMaterialCount = 0;
	public int LPRO_ImportVertexShaderCount = 0;
	public int LPRO_ImportPixelShaderCount = 0;
	public PRFile LPRO_File = new PRFile();

	PRPROFileReader() {
	}

	/**
	 * Reads the version float so the stream advances, then discards it.
	 */
	void LPRO_Parse_Version() {
		LPRO_File.ReadFloat();
	}

	void LPRO_Parse_ObjectName() {
		LPRO_Obj.Name = LPRO_File.ReadString();
	}

	/**
	 * The flags dword is read and discarded, not stored on the object.
	 */
	void LPRO_Parse_ObjectFlags() {
		LPRO_File.ReadDword();
	}

	/**
	 * The file interleaves the extents as min x, max x, min y, max y, min z, max z, not as two
	 * whole vectors, so the read order has to stay as written.
	 */
	void LPRO_Parse_ObjectBBox() {
		LPRO_Obj.BoundingBox.MinVal.x = LPRO_File.ReadFloat();
		LPRO_Obj.BoundingBox.MaxVal.x = LPRO_File.ReadFloat();
		LPRO_Obj.BoundingBox.MinVal.y = LPRO_File.ReadFloat();
		LPRO_Obj.BoundingBox.MaxVal.y = LPRO_File.ReadFloat();
		LPRO_Obj.BoundingBox.MinVal.z = LPRO_File.ReadFloat();
		LPRO_Obj.BoundingBox.MaxVal.z = LPRO_File.ReadFloat();

		int i;

		// Eight corner points come next, then the sphere center, then eight more corners into
		// TBox; every read has to match the file layout exactly, or all following fields shift.
		for (i = 0; i < 8; i++
) {
			LPRO_Obj.BoundingBox.Box[i].x = LPRO_File.ReadFloat();
			LPRO_Obj.BoundingBox.Box[i].y = LPRO_File.ReadFloat();
			LPRO_Obj.BoundingBox.Box[i].z = LPRO_File.ReadFloat();
		}

		LPRO_Obj.ObjectSpaceBoundingSphere.Center.x = LPRO_File.ReadFloat();
		LPRO_Obj.ObjectSpaceBoundingSphere.Center.y = LPRO_File.ReadFloat();
		LPRO_Obj.ObjectSpaceBoundingSphere.Center.z = LPRO_File.ReadFloat();

		for (i = 0; i < 8; i++) {
			LPRO_Obj.BoundingBox.TBox[i].x = LPRO_File.ReadFloat();
			LPRO_Obj.BoundingBox.TBox[i].y = LPRO_File.ReadFloat();
			LPRO_Obj.BoundingBox.TBox[i].z = LPRO_File.ReadFloat();
		}

		// three unused floats
		LPRO_File.ReadFloat();
		LPRO_File.ReadFloat();
		LPRO_File.ReadFloat();
		// The radius is the last value after the three skipped floats.
		LPRO_Obj.ObjectSpaceBoundingSphere.Radius = LPRO_File.ReadFloat();
	}

	void LPRO_Parse_TextureAlpha() {
		int i;

		// The word count is read fresh in each of these per-texture byte chunks, and exactly that
		// many bytes follow it.
		LPRO_ImportTextureCount = LPRO_File.ReadWord();
		for (i = 0; i < LPRO_ImportTextureCount; i++
) {
			LPRO_ImportTextureAlpha[i] = LPRO_File.ReadByte();
		}
	}

	void LPRO_Parse_TextureStage() {
		int i;

		LPRO_ImportTextureCount = LPRO_File.ReadWord();
		for (i = 0; i < LPRO_ImportTextureCount; i++
) {
			LPRO_ImportTextureStage[i] = LPRO_File.ReadByte();
		}
	}

	void LPRO_Parse_TextureFormat() {
		int i;

		LPRO_ImportTextureCount = LPRO_File.ReadWord();
		for (i = 0; i < LPRO_ImportTextureCount; i++
) {
			LPRO_ImportTextureFormat[i] = LPRO_File.ReadByte();
		}
	}

	void LPRO_Parse_TextureMulti() {
		int i;

		LPRO_ImportTextureCount = LPRO_File.ReadWord();
		for (i = 0; i < LPRO_ImportTextureCount; i++
) {
			LPRO_ImportTextureMulti[i] = LPRO_File.ReadByte();
		}
	}

	/**
	 * Resolves each texture name to a shared resource, reusing one that is already registered and
	 * loading it otherwise, and stores it at the same index the file uses.
	 */
	void LPRO_Parse_TextureList() {
		PR pr = PR.get();

		int i;
		String texturename;
		PRTexture texture;

		LPRO_ImportTextureCount = LPRO_File.ReadWord();
		for (i = 0; i < LPRO_ImportTextureCount; i++
) {
			// Names are lowercased before lookup, so names that differ only in case resolve to the
			// same resource.
			texturename = LPRO_File.ReadString().toLowerCase();
			texture = (PRTexture) pr.FindResource(texturename, PR.PR_RESOURCE_TYPE.PR_RESOURCE_TEXTURE);
			if (texture == null) {
				texture = pr.Texture.Load(texturename);
			}
			LPRO_ImportTextureList[i] = texture;
		}
	}

	/**
	 * Reads child chunks up to the end of mainchunk. A name chunk starts a new material, later
	 * chunks fill in that material, and an end chunk resolves its textures and appends it to the
	 * import table.
	 */
	void LPRO_Parse_MaterialList(PR_CHUNKHEADER mainchunk) {
		PR_CHUNKHEADER chunk = new PR_CHUNKHEADER();

		String name;
		PRMaterial newmat = null;
		PR pr = PR.get();

		int i;
		int material = 0;

		// The loop stops once a child chunk reaches the parent's end or the file size; a child
		// that runs past the parent is closed without being handled.
		do {
			LPRO_File.BeginChunk(chunk);

			if (chunk.end <= mainchunk.end) {

				switch (chunk.tag) {
				case PROCHUNK_MATERIAL_NAME:
					// The material comes from CreateResource under the file's name and starts
					// white, opaque, one-sided and single-stage, with later chunks overriding
					// these defaults. Every other case writes to newmat, so a name chunk has to
					// come first.
					newmat = new PRMaterial();
					name = LPRO_File.ReadString();
					newmat = (PRMaterial) pr.CreateResource(name, PR.PR_RESOURCE_TYPE.PR_RESOURCE_MATERIAL);
					newmat.SetColor(255.0f, 255.0f, 255.0f);
					newmat.SetTwoSided(0);
					newmat.Diffuse.a = 255.0f;
					newmat.NumStages = 1;
					break;

				case PROCHUNK_MATERIAL_METHOD:
					newmat.RenderMethod = LPRO_File.ReadDword();
					break;

				// Slot 0 comes from this chunk; TEXNUM2 fills slots 1 to 7 and TEXNUM3 fills slots
				// 1 to 15, so together they can cover all 16 slots.
				case PROCHUNK_MATERIAL_TEXNUM:
					newmat.TextureNums[0] = LPRO_File.ReadDword();
					break;

				case PROCHUNK_MATERIAL_TABLE:
					LPRO_File.ReadByte();
					break;

				case PROCHUNK_MATERIAL_ENVMAP:
					newmat.EnvironmentMap[0] = LPRO_File.ReadByte();
					newmat.EnvironmentAxis[0] = LPRO_File.ReadByte();
					break;

				// The mipmap data is read only to move past it: one byte, four words and four
				// bytes, none of them stored.
				case PROCHUNK_MATERIAL_MIPMAP:
					LPRO_File.ReadByte();
					LPRO_File.ReadWord();
					LPRO_File.ReadWord();
					LPRO_File.ReadWord();
					LPRO_File.ReadWord();
					LPRO_File.ReadByte();
					LPRO_File.ReadByte();
					LPRO_File.ReadByte();
					LPRO_File.ReadByte();
					break;

				case PROCHUNK_MATERIAL_COLOR:
					newmat.Diffuse.r = LPRO_File.ReadFloat();
					newmat.Diffuse.g = LPRO_File.ReadFloat();
					newmat.Diffuse.b = LPRO_File.ReadFloat();
					newmat.Diffuse.a = LPRO_File.ReadFloat();
					break;

				case PROCHUNK_MATERIAL_NUMSTAGES:
					// Only the low 8 bits of the dword are kept, so 257 becomes 1.
					newmat.NumStages = (byte) LPRO_File.ReadDword();
					break;

				case PROCHUNK_MATERIAL_TEXNUM2:
					for (i = 0; i < 7; i++
) {
						newmat.TextureNums[i + 1] = LPRO_File.ReadDword();
					}
					break;

				case PROCHUNK_MATERIAL_ENVMAP2:
					for (i = 0; i < 7; i++
) {
						newmat.EnvironmentMap[i + 1] = LPRO_File.ReadByte();
						newmat.EnvironmentAxis[i + 1] = LPRO_File.ReadByte();
					}
					break;

				case PROCHUNK_MATERIAL_BUMP:
					newmat.BumpScale = LPRO_File.ReadFloat();
					newmat.Bump00 = LPRO_File.ReadFloat();
					newmat.Bump01 = LPRO_File.ReadFloat();
					newmat.Bump10 = LPRO_File.ReadFloat();
					newmat.Bump11 = LPRO_File.ReadFloat();
					break;

				case PROCHUNK_MATERIAL_SPECULAR:
					newmat.Specular.r = LPRO_File.ReadFloat();
					newmat.Specular.g = LPRO_File.ReadFloat();
					newmat.Specular.b = LPRO_File.ReadFloat();
					newmat.Specular.a = LPRO_File.ReadFloat();
					newmat.SpecularPower = LPRO_File.ReadFloat();
					break;

				case PROCHUNK_MATERIAL_TWOSIDED:
					newmat.TwoSided = LPRO_File.ReadByte();
					break;

				// These tags read nothing here; the loop's EndChunk call follows, as for every
				// tag.
				case PROCHUNK_MATERIAL_VERTEXSHADER_NAME:
					break;

				case PROCHUNK_MATERIAL_PIXELSHADER_NAME:
					break;

				case PROCHUNK_MATERIAL_NEXT_NAME:
					newmat.NextPassName = LPRO_File.ReadString();

					break;

				case PROCHUNK_MATERIAL_TEXNUM3:
					for (i = 0; i < 15; i++
) {
						newmat.TextureNums[i + 1] = LPRO_File.ReadDword();
					}
					break;

				case PROCHUNK_MATERIAL_ENVMAP3:
					for (i = 0; i < 15; i++
) {
						newmat.EnvironmentMap[i + 1] = LPRO_File.ReadByte();
						newmat.EnvironmentAxis[i + 1] = LPRO_File.ReadByte();
					}
					break;

				case PROCHUNK_MATERIAL_EFFECT:
					break;

				// Texture indices are turned into texture references only here, using the texture
				// table as it stands now. For example, with a count of 3 and indices 2, 5 and -1,
				// the slots get table entry 2, null and null.
				case PROCHUNK_MATERIAL_END:
					for (i = 0; i < 16; i++
) {
						if (newmat.TextureNums[i] >= LPRO_ImportTextureCount) {
							newmat.Textures[i] = null;
						} else if (newmat.TextureNums[i] < 0) {
							newmat.Textures[i] = null;
						} else {
							newmat.Textures[i] = LPRO_ImportTextureList[newmat.TextureNums[i]];
						}
					}
					// Materials are numbered in the order of their end chunks, and faces refer to
					// them by this number.
					LPRO_ImportMaterialList[material] = newmat;
					material++;
					break;
				}
			}
			LPRO_File.EndChunk(chunk);
		} while ((chunk.end < mainchunk.end) && (chunk.end < LPRO_FileSize));

		LPRO_ImportMaterialCount = material;
	}

	/**
	 * Same layout as the object bounding box; the segment version also sets the sphere center's w
	 * to 1.
	 */
	void LPRO_Parse_SegmentBBox() {
		LPRO_Seg.BoundingBox.MinVal.x = LPRO_File.ReadFloat();
		LPRO_Seg.BoundingBox.MaxVal.x = LPRO_File.ReadFloat();
		LPRO_Seg.BoundingBox.MinVal.y = LPRO_File.ReadFloat();
		LPRO_Seg.BoundingBox.MaxVal.y = LPRO_File.ReadFloat();
		LPRO_Seg.BoundingBox.MinVal.z = LPRO_File.ReadFloat();
		LPRO_Seg.BoundingBox.MaxVal.z = LPRO_File.ReadFloat();
		int i;

		for (i = 0; i < 8; i++
) {
			LPRO_Seg.BoundingBox.Box[i].x = LPRO_File.ReadFloat();
			LPRO_Seg.BoundingBox.Box[i].y = LPRO_File.ReadFloat();
			LPRO_Seg.BoundingBox.Box[i].z = LPRO_File.ReadFloat();
		}

		LPRO_Seg.ObjectSpaceBoundingSphere.Center.x = LPRO_File.ReadFloat();
		LPRO_Seg.ObjectSpaceBoundingSphere.Center.y = LPRO_File.ReadFloat();
		LPRO_Seg.ObjectSpaceBoundingSphere.Center.z = LPRO_File.ReadFloat();

		for (i = 0; i < 8; i++
) {
			LPRO_Seg.BoundingBox.TBox[i].x = LPRO_File.ReadFloat();
			LPRO_Seg.BoundingBox.TBox[i].y = LPRO_File.ReadFloat();
			LPRO_Seg.BoundingBox.TBox[i].z = LPRO_File.ReadFloat();
		}

		// three unused floats
		LPRO_File.ReadFloat();
		LPRO_File.ReadFloat();
		LPRO_File.ReadFloat();
		LPRO_Seg.ObjectSpaceBoundingSphere.Radius = LPRO_File.ReadFloat();
		LPRO_Seg.ObjectSpaceBoundingSphere.Center.w = 1.0f;
	}

	void LPRO_Parse_SegmentName() {
		LPRO_Seg.Name = LPRO_File.ReadString();
	}

	void LPRO_Parse_SegmentFlags() {
		LPRO_Seg.Flags = LPRO_File.ReadDword();
	}

	/**
	 * Allocates the vertex and vertex-data arrays to the stored count and links each vertex to its
	 * own data entry. Faces index into VertexList, so this chunk must come before the faces chunk.
	 */
	void LPRO_Parse_Vertices() {
		int i;
		int numvert;
		float normal_precision = 1.0f / 1024.0f;
		numvert = LPRO_File.ReadDword();
		LPRO_Seg.NumVertices = numvert;
		LPRO_Seg.VertexList = new PR_VERTEX[numvert];
		LPRO_Seg.VertexData = new PR_VERTEX_DATA[numvert];

		for (i = 0; i < numvert; i++
) {
			LPRO_Seg.VertexList[i] = new PR_VERTEX();
			PR_VERTEX v = LPRO_Seg.VertexList[i];
			LPRO_Seg.VertexData[i] = new PR_VERTEX_DATA();
			v.Position.x = LPRO_File.ReadFloat();
			v.Position.y = LPRO_File.ReadFloat();
			v.Position.z = LPRO_File.ReadFloat();
			// Normals are stored as signed 16-bit fixed point scaled by 1/1024, so a word of 1024
			// gives 1.0 and -512 gives -0.5.
			short val = LPRO_File.ReadWord();
			float temp = val;
			v.Normal.x = temp * normal_precision;

			val = LPRO_File.ReadWord();
			temp = val;
			v.Normal.y = temp * normal_precision;

			val = LPRO_File.ReadWord();
			temp = val;
			v.Normal.z = temp * normal_precision;
			LPRO_Seg.VertexList[i].VertexData = LPRO_Seg.VertexData[i];
		}
	}

	void LPRO_Parse_SegmentPivot() {
		LPRO_Seg.Pivot.x = LPRO_File.ReadFloat();
		LPRO_Seg.Pivot.y = LPRO_File.ReadFloat();
		LPRO_Seg.Pivot.z = LPRO_File.ReadFloat();
	}

	/**
	 * The 16 floats are read into a temporary matrix and transposed into LocalToWorld, so the file
	 * stores the matrix transposed relative to that field.
	 */
	void LPRO_Parse_SegmentMatrix() {
		int i;
		PRMatrix m = new PRMatrix();

		for (i = 0; i < 16; i++) {
			m.m[i] = LPRO_File.ReadFloat();
		}
		PR.get().MatrixTranspose(m, LPRO_Seg.LocalToWorld);
	}

	/**
	 * Appends one rotation key per record. This record stores continuity, bias and the two ease
	 * values before tension, while the position and scale records put tension first, so each read
	 * order has to match its own record.
	 */
	void LPRO_Parse_SegmentRotKeys() {
		int num_rot_keys = LPRO_File.ReadDword();

		for (int i = 0; i < num_rot_keys; i++) {
			PRRotationKeyframe key = LPRO_Seg.Keyframes.RotationKeys.AddKey();
			key.FrameNumber = LPRO_File.ReadDword();
			key.SplineFlags = LPRO_File.ReadWord();
			key.SplineContinuity = LPRO_File.ReadFloat();
			key.SplineBias = LPRO_File.ReadFloat();
			key.EaseTo = LPRO_File.ReadFloat();
			key.EaseFrom = LPRO_File.ReadFloat();
			key.SplineTension = LPRO_File.ReadFloat();
			key.RelativeRotation.vector.x = LPRO_File.ReadFloat();
			key.RelativeRotation.vector.y = LPRO_File.ReadFloat();
			key.RelativeRotation.vector.z = LPRO_File.ReadFloat();
			key.RelativeRotation.rotation = LPRO_File.ReadFloat();
			// Sixteen floats in each record are skipped without being stored.
			for (int j = 0; j < 16; j++
) {
				LPRO_File.ReadFloat();
			}
			key.AbsoluteRotation.vector.x = LPRO_File.ReadFloat();
			key.AbsoluteRotation.vector.y = LPRO_File.ReadFloat();
			key.AbsoluteRotation.vector.z = LPRO_File.ReadFloat();
			key.AbsoluteRotation.rotation = LPRO_File.ReadFloat();

			// Keeps the largest frame number seen so far in the shared frame count.
			if (key.FrameNumber > LPRO_numframes) {
				LPRO_numframes = key.FrameNumber;
			}
		}
	}

	void LPRO_Parse_SegmentPosKeys() {
		int num_pos_keys = LPRO_File.ReadDword();

		for (int i = 0; i < num_pos_keys; i++) {
			PRPositionKeyframe key = LPRO_Seg.Keyframes.PositionKeys.AddKey();
			key.FrameNumber = LPRO_File.ReadDword();
			key.SplineFlags = LPRO_File.ReadWord();
			key.SplineTension = LPRO_File.ReadFloat();
			key.SplineContinuity = LPRO_File.ReadFloat();
			key.SplineBias = LPRO_File.ReadFloat();
			key.EaseTo = LPRO_File.ReadFloat();
			key.EaseFrom = LPRO_File.ReadFloat();
			key.RelativePosition.x = LPRO_File.ReadFloat();
			key.RelativePosition.y = LPRO_File.ReadFloat();
			key.RelativePosition.z = LPRO_File.ReadFloat();
			for (int j = 0; j < 16; j++
) {
				LPRO_File.ReadFloat();
			}
			if (key.FrameNumber > LPRO_numframes) {
				LPRO_numframes = key.FrameNumber;
			}
		}
	}

	void LPRO_Parse_SegmentSclKeys() {
		int num_scl_keys = LPRO_File.ReadDword();
		for (int i = 0; i < num_scl_keys; i++) {
			PRScaleKeyframe key = LPRO_Seg.Keyframes.ScaleKeys.AddKey();
			key.FrameNumber = LPRO_File.ReadDword();
			key.SplineFlags = LPRO_File.ReadWord();
			key.SplineTension = LPRO_File.ReadFloat();
			key.SplineContinuity = LPRO_File.ReadFloat();
			key.SplineBias = LPRO_File.ReadFloat();
			key.EaseTo = LPRO_File.ReadFloat();
			key.EaseFrom = LPRO_File.ReadFloat();
			key.RelativeScale.x = LPRO_File.ReadFloat();
			key.RelativeScale.y = LPRO_File.ReadFloat();
			key.RelativeScale.z = LPRO_File.ReadFloat();

			for (int j = 0; j < 16; j++
) {
				LPRO_File.ReadFloat();
			}
			if (key.FrameNumber > LPRO_numframes) {
				LPRO_numframes = key.FrameNumber;
			}
		}
	}

	/**
	 * Reads three segment indices for child, next and parent, where -1 means none. All segments
	 * are added before any segment chunk is parsed, so an index may point to a segment later in
	 * the file.
	 */
	void LPRO_Parse_SegmentLinks() {
		int link = LPRO_File.ReadDword();

		if (link == -1) {
			LPRO_Seg.Children = null;
		} else {
			LPRO_Seg.Children = (PRSegment) LPRO_Obj.SegmentList.get(link);
		}
		link = LPRO_File.ReadDword();

		if (link == -1) {
			LPRO_Seg.Next = null;
		} else {
			LPRO_Seg.Next = (PRSegment) LPRO_Obj.SegmentList.get(link);
		}
		link = LPRO_File.ReadDword();
		if (link == -1) {
			LPRO_Seg.Parent = null;
		} else {
			LPRO_Seg.Parent = (PRSegment) LPRO_Obj.SegmentList.get(link);
		}
	}

	/**
	 * Builds one face per record, with front and back materials, three vertex indices and the
	 * vertex references they resolve to, per-corner u, v and colour, a fixed-point normal, flags
	 * and a dot-product word.
	 */
	void LPRO_Parse_Faces() {
		int numface;
		int i;
		float normal_precision = 1.0f / 1024.0f;

		numface = LPRO_File.ReadDword();
		LPRO_Seg.NumFaces = numface;
		LPRO_Seg.FaceList = new PR_FACE[numface];

		for (i = 0; i < numface; i++) {
			LPRO_Seg.FaceList[i] = new PR_FACE();
			// Masking turns the signed word into 0 to 65535, so a stored -1 becomes 65535 and
			// falls outside the material table.
			int matnum = LPRO_File.ReadWord() & 0xFFFF;
			// With no materials imported, the material fields keep whatever a new PR_FACE has.
			if (LPRO_ImportMaterialCount > 0) {
				// An index at or above MAX_MATERIAL_PER_FILE gives a null material.
				if (matnum < MAX_MATERIAL_PER_FILE) {
					LPRO_Seg.FaceList[i].material = LPRO_ImportMaterialList[matnum];
				} else {
					LPRO_Seg.FaceList[i].material = null;
				}
			}
			int backmatnum = LPRO_File.ReadWord() & 0xFFFF;
			if (LPRO_ImportMaterialCount > 0) {
				if (backmatnum < MAX_MATERIAL_PER_FILE) {
					LPRO_Seg.FaceList[i].backmaterial = LPRO_ImportMaterialList[backmatnum];
				} else {
					LPRO_Seg.FaceList[i].backmaterial = null;
				}
			}
			LPRO_Seg.FaceList[i].vn1 = LPRO_File.ReadDword();
			LPRO_Seg.FaceList[i].vn2 = LPRO_File.ReadDword();
			LPRO_Seg.FaceList[i].vn3 = LPRO_File.ReadDword();
			// Vertex indices are used directly against the array from the vertices chunk.
			LPRO_Seg.FaceList[i].vertex1 = LPRO_Seg.VertexList[LPRO_Seg.FaceList[i].vn1];
			LPRO_Seg.FaceList[i].vertex2 = LPRO_Seg.VertexList[LPRO_Seg.FaceList[i].vn2];
			LPRO_Seg.FaceList[i].vertex3 = LPRO_Seg.VertexList[LPRO_Seg.FaceList[i].vn3];
			LPRO_Seg.FaceList[i].face_data.u[0] = LPRO_File.ReadFloat();
			LPRO_Seg.FaceList[i].face_data.u[1] = LPRO_File.ReadFloat();
			LPRO_Seg.FaceList[i].face_data.u[2] = LPRO_File.ReadFloat();
			LPRO_Seg.FaceList[i].face_data.v[0] = LPRO_File.ReadFloat();
			LPRO_Seg.FaceList[i].face_data.v[1] = LPRO_File.ReadFloat();
			LPRO_Seg.FaceList[i].face_data.v[2] = LPRO_File.ReadFloat();
			LPRO_Seg.FaceList[i].face_data.col[0] = LPRO_File.ReadDword();
			LPRO_Seg.FaceList[i].face_data.col[1] = LPRO_File.ReadDword();
			LPRO_Seg.FaceList[i].face_data.col[2] = LPRO_File.ReadDword();
			// The face normal uses the same 1/1024 fixed-point scale as the vertex normals.
			short val = LPRO_File.ReadWord();
			float temp = val;
			LPRO_Seg.FaceList[i].normal.x = temp * normal_precision;
			val = LPRO_File.ReadWord();
			temp = val;
			LPRO_Seg.FaceList[i].normal.y = temp * normal_precision;
			val = LPRO_File.ReadWord();
			temp = val;
			LPRO_Seg.FaceList[i].normal.z = temp * normal_precision;
			LPRO_Seg.FaceList[i].flags = LPRO_File.ReadByte();
			LPRO_Seg.FaceList[i].dotprod = LPRO_File.ReadWord();
		}
	}

	/**
	 * Clears all 15 coordinate-set slots, then reads numcoords sets of per-face u and v triples.
	 * Each set is sized by NumFaces, so the faces chunk must come first.
	 */
	void LPRO_Parse_TexCoords() {
		int i, f;
		int numcoords = LPRO_File.ReadDword();
		LPRO_Seg.NumTexCoords = numcoords;

		for (i = 0; i < 15; i++) {
			LPRO_Seg.TexCoords[i] = null;
		}

		for (i = 0; i < numcoords; i++) {
			LPRO_Seg.TexCoords[i] = new PR_TEX_COORD[LPRO_Seg.NumFaces];
			for (f = 0; f < LPRO_Seg.NumFaces; f++) {
				LPRO_Seg.TexCoords[i][f] = new PR_TEX_COORD();
				LPRO_Seg.TexCoords[i][f].u[0] = LPRO_File.ReadFloat();
				LPRO_Seg.TexCoords[i][f].u[1] = LPRO_File.ReadFloat();
				LPRO_Seg.TexCoords[i][f].u[2] = LPRO_File.ReadFloat();
				LPRO_Seg.TexCoords[i][f].v[0] = LPRO_File.ReadFloat();
				LPRO_Seg.TexCoords[i][f].v[1] = LPRO_File.ReadFloat();
				LPRO_Seg.TexCoords[i][f].v[2] = LPRO_File.ReadFloat();
			}
		}
	}

	/**
	 * Reads the segment count and creates that many segments up front, then walks the child
	 * chunks. A count of zero returns before any child chunk is read.
	 */
	void LPRO_Parse_Segments(PR_CHUNKHEADER mainchunk) {
		PR_CHUNKHEADER chunk = new PR_CHUNKHEADER();
		int i;
		int segments;

		segments = LPRO_File.ReadDword();
		if (segments == 0) {
			return;
		}

		for (i = 0; i < segments; i++) {
			LPRO_Obj.AddSegment("seg");
		}

		// Starting at -1 means the first segment name chunk selects segment 0, and each later name
		// chunk moves to the next segment. The chunks between name chunks apply to the segment
		// selected last.
		i = -1;
		do {
			LPRO_File.BeginChunk(chunk);

			if (chunk.end <= mainchunk.end) {

				switch (chunk.tag) {
				case PROCHUNK_SEGMENTNAME:
					i++;
					LPRO_Seg = (PRSegment) LPRO_Obj.SegmentList.get(i);
					LPRO_Parse_SegmentName();
					LPRO_Seg.SegmentNumber = i;
					LPRO_Seg.NumTexCoords = 0;
					break;

				case PROCHUNK_SEGMENTFLAGS:
					LPRO_Parse_SegmentFlags();
					break;

				case PROCHUNK_SEGMENTBBOX:
					LPRO_Parse_SegmentBBox();
					break;

				case PROCHUNK_VERTICES:
					LPRO_Parse_Vertices();
					break;

				case PROCHUNK_FACES:
					LPRO_Parse_Faces();
					break;

				// The segment buffer chunks read nothing here and are closed by EndChunk like any
				// other chunk.
				case PROCHUNK_SEGBUF:
					break;

				case PROCHUNK_SEGBUF2:
					break;

				case PROCHUNK_SEGBUF3:
					break;

				case PROCHUNK_KEYFRAME_PIVOT:
					LPRO_Parse_SegmentPivot();
					break;

				case PROCHUNK_KEYFRAME_MATRIX:
					LPRO_Parse_SegmentMatrix();
					break;

				case PROCHUNK_KEYFRAME_ROTKEYS:
					LPRO_Parse_SegmentRotKeys();
					break;

				case PROCHUNK_KEYFRAME_POSKEYS:
					LPRO_Parse_SegmentPosKeys();
					break;

				case PROCHUNK_KEYFRAME_SCLKEYS:
					LPRO_Parse_SegmentSclKeys();
					break;

				case PROCHUNK_KEYFRAME_LINKS:
					LPRO_Parse_SegmentLinks();
					break;

				case PROCHUNK_TEX_COORDS:
					LPRO_Parse_TexCoords();
					break;
				}
			}
			LPRO_File.EndChunk(chunk);
		} while ((chunk.end < mainchunk.end) && (chunk.end < LPRO_FileSize));

	}

	/**
	 * Creates the object resource under Name, then handles top-level chunks in file order until
	 * the parent's end or the file size is reached.
	 */
	void LPRO_Parse(PR_CHUNKHEADER mainchunk) {
		PR_CHUNKHEADER chunk = new PR_CHUNKHEADER();
		LPRO_Obj = (PRObject) PR.get().CreateResource(Name,
				PR.PR_RESOURCE_TYPE.PR_RESOURCE_OBJECT);

		do {
			LPRO_File.BeginChunk(chunk);

			// A zero-length chunk ends parsing at once, without calling EndChunk for that chunk.
			if (chunk.length == 0) {
				return;
			}

			if (chunk.end <= mainchunk.end) {
				switch (chunk.tag) {

				case PROCHUNK_VERSION:
					LPRO_Parse_Version();
					break;

				case PROCHUNK_OBJECTNAME:
					LPRO_Parse_ObjectName();
					break;

				case PROCHUNK_OBJECTFLAGS:
					LPRO_Parse_ObjectFlags();
					break;

				case PROCHUNK_OBJECTBBOX:
					LPRO_Parse_ObjectBBox();
					break;

				// The material and segment chunks pass their own header down as the parent, so the
				// child loops stop at that chunk's end.
				case PROCHUNK_SEGMENTS:
					LPRO_Parse_Segments(chunk);
					break;

				case PROCHUNK_TEXTUREALPHA:
					LPRO_Parse_TextureAlpha();
					break;

				case PROCHUNK_TEXTURESTAGE:
					LPRO_Parse_TextureStage();
					break;

				case PROCHUNK_TEXTUREFORMAT:
					LPRO_Parse_TextureFormat();
					break;

				case PROCHUNK_TEXTUREMULTI:
					LPRO_Parse_TextureMulti();
					break;

				case PROCHUNK_TEXTURELIST:
					LPRO_Parse_TextureList();
					break;

				case PROCHUNK_MATERIALLIST:
					LPRO_Parse_MaterialList(chunk);
					break;
				}
			}
			LPRO_File.EndChunk(chunk);
		} while ((chunk.end < mainchunk.end) && (chunk.end < LPRO_FileSize));
	}
}
