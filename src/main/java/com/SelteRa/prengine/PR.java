/*
 * PR is a lazily created singleton that holds the engine's shared rendering state: the world, view
 * and projection matrices, the texture id bound to each of eight texture units, per-light arrays,
 * a preallocated vertex scratch buffer and one resource list per resource type. Callers first pass
 * in the Android context and screen size, then call the no-argument Initialize on the GL thread to
 * build shaders and set depth and cull state. Each transform setter recomputes the combined
 * matrices, so after any of them ViewMatrix holds projection times view times world.
 * CreateResource registers new objects in the list for their type, and GetResourceListOfType maps
 * a type back to that list for lookup, counting and deletion. LoadPRO copies a raw model resource
 * to a file, parses it into a render-ready object, and CreateEntity wraps such an object in an
 * entity with per-segment transforms.
 */
package com.SelteRa.prengine;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class PR {
	/**
	 * Bit flags, each a distinct power of two, so several can be OR-ed into one int and tested
	 * with a mask.
	 */
	public final static int FLAG_LOOP_ANIMATION = 1 << 9; // 512
	public final static int FLAG_UPDATEMATRIX = 1 << 12; // 4096
	public final static int FLAG_D3DPIPELINE = 1 << 11; // 2048
	public final static int FLAG_ALWAYS_VISIBLE = 1 << 7;
	public final static int FLAG_COMPLETELY_VISIBLE = 1 << 10; // 1024
	public final static int FLAG_NORMALS = 1 << 5;
	public final static int FLAG_SELECTED = 1 << 3; // 8
	public final static int FLAG_NORENDER_OBSOLETE = 1 << 4; // 16
	public final static int FLAG_SELECTIONTEST = 1 << 13; // 8192 selection
	// test
	public final static int FLAG_VISIBLE = 1 << 6;
	public final static int FLAG_SUBSEG = 1 << 1; // 2
	public final static int FLAG_NOTRANSFORM = 1 << 2; // 4
	public final static int FLAG_SPRITE = 1 << 8;

	/**
	 * 10E-4f is 10 times 10 to the minus 4, i.e. 0.001, not 1E-4.
	 */
	public final static float PLANE_ACCURACY = 10E-4f;
	public final static float PR_EPSILON = 1E-6f;
	public final static float HALFPI = 1.5707964f;
	public final static float PR_PI = 3.1415927f;

	/**
	 * Spline key bits occupy bits 0 to 4; KF_LINEAR_KEY uses bit 7, so it can be combined with any
	 * of them.
	 */
	public final static int KF_SPLINE_USE_BIAS = 1 << 2;
	public final static int KF_SPLINE_USE_CONTINUITY = 1 << 1;
	public final static int KF_SPLINE_USE_EASEFROM = 1 << 4;
	public final static int KF_SPLINE_USE_EASETO = 1 << 3;
	public final static int KF_SPLINE_USE_TENSION = 1 << 0;

	public final static int KF_LINEAR_KEY = 1 << 7;

	/**
	 * Plane side results are signed: 0 on the plane, 1 on the positive side, -1 on the negative
	 * side.
	 */
	public final static int HalfSpaceOnPlane = 0x00;
	public final static int HalfSpacePositive = 0x01;
	public final static int HalfSpaceNegative = -1;

	/**
	 * The first call runs the protected constructor, and every later call returns that same
	 * instance.
	 */
	public static PR get() {
		if (instance == null) {
			instance = new PR();

		}

		return instance;
	}

	/**
	 * Texture id last bound on each of the eight units; ActivateTexture compares against it to
	 * skip repeated binds. All entries start at 0.
	 */
	int[] BoundTexture;
	PRCamera CurrentCamera;
	PRMaterial CurrentMaterial;
	public PRShaderType ShaderType;

	public int ScreenWidth;
	public int ScreenHeight;
	PRViewport CurrentViewport;
	/**
	 * Holds ProjectionTransform times WorldViewTransform, refreshed by each of the three transform
	 * setters.
	 */
	public PRMatrix ViewMatrix = new PRMatrix();
	public PRMatrix TSMMatrix = new PRMatrix();
	public PRMatrix LSPSMMatrix = new PRMatrix();
	public PRMatrix ViewMatrixTnL = new PRMatrix();
	public PRMatrix ProjectionMatrix = new PRMatrix();
	public PRMatrix WorldTransform = new PRMatrix();
	public PRMatrix ViewTransform = new PRMatrix();
	public PRMatrix ProjectionTransform = new PRMatrix();
	/**
	 * ProjectionTransform times ViewTransform, without the world matrix.
	 */
	public PRMatrix ViewProjectionTransform = new PRMatrix();
	/**
	 * ViewTransform times WorldTransform.
	 */
	public PRMatrix WorldViewTransform = new PRMatrix();
	public PRMatrix PreMatrix = new PRMatrix();
	public PRMatrix PostMatrix = new PRMatrix();
	/**
	 * Set by SetOpenGLMaterial in the normal-scene shader mode: 0 when the material has a second
	 * (bump) texture, 1 when it does not.
	 */
	int UseBasicShader;
	boolean UseClampTexture;

	float MaterialAlpha;
	private int _currentShader;
	int LastProgram;
	int LastGLProgram;
	Shader_Texture TextureShader;
	Shader_GouraudTexture GouraudTextureShader;
	Shader_PointSprite PointSpriteShader;
	Shader_HUD HUDShader;

	/**
	 * Starts the main matrices at identity and allocates all fixed-size buffers here, so the first
	 * get() also pays for 65536 vertex objects.
	 */
	protected PR() {

		MatrixIdentity(PostMatrix);
		MatrixIdentity(PreMatrix);
		MatrixIdentity(ViewMatrix);
		MatrixIdentity(ViewMatrixTnL);
		MatrixIdentity(ProjectionMatrix);
		MatrixIdentity(WorldTransform);
		MatrixIdentity(ViewTransform);
		MatrixIdentity(ProjectionTransform);
		MatrixIdentity(ViewProjectionTransform);
		MatrixIdentity(WorldViewTransform);

		BoundTexture = new int[8];

		// Sized for eight lights: three floats per direction, source and target, four per colour,
		// one per FOV, projector and falloff.
		LightDir = new float[8 * 3];
		LightColor = new float[8 * 4];
		LightSource = new float[8 * 3];
		LightTarget = new float[8 * 3];
		LightFOV = new float[8];
		LightProjector = new int[8];
		LightFalloff = new float[8];

		// Every slot is filled with an object, so callers can write into TempVBuffer[i] for any i
		// from 0 to 65535 without a null check.
		TempVBuffer = new PR_BUILDVERTEX[65536];
		for (int i = 0; i < 65536; i++) {
			TempVBuffer[i] = new PR_BUILDVERTEX();
		}
		TempVNums = new int[65536];
	}

	PRResourceList Meshes = new PRResourceList();
	PRResourceList Materials = new PRResourceList();
	PRResourceList Lights = new PRResourceList();
	PRResourceList Textures = new PRResourceList();
	PRResourceList MaterialEffects = new PRResourceList();
	PRResourceList VertexShaders = new PRResourceList();
	PRResourceList PixelShaders = new PRResourceList();
	PRResourceList Sounds = new PRResourceList();
	PRResourceList Entities = new PRResourceList();
	PRResourceList Cameras = new PRResourceList();
	PRResourceList Characters = new PRResourceList();
	PRResourceList CharacterEntities = new PRResourceList();
	PRResourceList Fonts = new PRResourceList();
	PRResourceList PointSpriteLists = new PRResourceList();
	PRResourceList VolumeLineLists = new PRResourceList();
	PRResourceList Terrains = new PRResourceList();
	PRResourceList ShadowMaps = new PRResourceList();
	PRResourceList ParticleSystems = new PRResourceList();

	public PRMath MathFuncs = new PRMath();
	public Random rand = new Random();
	public ButtonSystem Buttons = new ButtonSystem();
	public ParticleSystem Particles = new ParticleSystem();
	public PRTextureFuncs Texture = new PRTextureFuncs();
	public PRFade Fade = new PRFade();
	public MediaPlayer mediaPlayer;
	public SoundManager SoundEngine;
	public Texture2D[] Images;

	public float[] LightDir;
	public float[] LightColor;
	public float[] LightSource;
	public float[] LightTarget;
	public float[] LightFOV;

	public int[] LightProjector;
	public float[] LightFalloff;

	public PR_BUILDVERTEX[] TempVBuffer;
	public int[] TempVNums;
	public Context context;

	// Singleton instance
	private static PR instance = null;

	/**
	 * Must run before LoadPRO, LoadImage or LoadDiskImage, because they read the context stored
	 * here.
	 */
	public void Initialize(Context context, int screenWidth, int screenHeight) {

		this.context = context;
		this.ScreenWidth = screenWidth;
		this.ScreenHeight = screenHeight;
		SoundEngine = new SoundManager();
		SoundEngine.initSounds(context);
	}

	/**
	 * Writes m1 times m2 into m3 in Android's column-major layout; m3 must be a different matrix
	 * from m1 and m2, since multiplyMM does not allow its result to overlap an input.
	 */
	public void MatrixMultiply(PRMatrix m1, PRMatrix m2, PRMatrix m3) {
		Matrix.multiplyMM(m3.m, 0, m1.m, 0, m2.m, 0);
	}

	/**
	 * Resets to identity first, so the result is a pure scale rather than one added to the
	 * matrix's old contents.
	 */
	public void MatrixScale(PRMatrix m1, float x, float y, float z) {
		Matrix.setIdentityM(m1.m, 0);
		Matrix.scaleM(m1.m, 0, x, y, z);
	}

	public void MatrixIdentity(PRMatrix m1) {
		Matrix.setIdentityM(m1.m, 0);
	}

	/**
	 * Argument order is source first: m receives the transpose of m1.
	 */
	public void MatrixTranspose(PRMatrix m1, PRMatrix m) {
		Matrix.transposeM(m.m, 0, m1.m, 0);
	}

	/**
	 * Angles are in degrees; multiplying by 0.01745329 (pi over 180) turns them into radians. All
	 * 16 elements are written, including the translation and w entries. With x = y = 0 and z = 90,
	 * cz = 0 and sz = 1, giving rm[0] = 0, rm[1] = -1, rm[4] = 1, rm[5] = 0 and 1 on the remaining
	 * diagonal.
	 */
	public void setRotateEulerM(float[] rm, int rmOffset, float x, float y,
			float z) {

		x *= 0.01745329f;
		y *= 0.01745329f;
		z *= 0.01745329f;

		float sx = (float) Math.sin(x);
		float sy = (float) Math.sin(y);
		float sz = (float) Math.sin(z);
		float cx = (float) Math.cos(x);
		float cy = (float) Math.cos(y);
		float cz = (float) Math.cos(z);

		float cxsy = cx * sy;
		float sxsy = sx * sy;

		rm[rmOffset + 0] = cy * cz;
		rm[rmOffset + 1] = -cy * sz;
		rm[rmOffset + 2] = sy;
		rm[rmOffset + 3] = 0.0f;

		rm[rmOffset + 4] = sxsy * cz + cx * sz;
		rm[rmOffset + 5] = -sxsy * sz + cx * cz;
		rm[rmOffset + 6] = -sx * cy;
		rm[rmOffset + 7] = 0.0f;

		rm[rmOffset + 8] = -cxsy * cz + sx * sz;
		rm[rmOffset + 9] = cxsy * sz + sx * cz;
		rm[rmOffset + 10] = cx * cy;
		rm[rmOffset + 11] = 0.0f;

		rm[rmOffset + 12] = 0.0f;
		rm[rmOffset + 13] = 0.0f;
		rm[rmOffset + 14] = 0.0f;
		rm[rmOffset + 15] = 1.0f;

	}

	/**
	 * Fills m with the Euler rotation from setRotateEulerM; angles are in degrees.
	 */
	public void MatrixRotate(PRMatrix m, float x, float y, float z)

	{
		Matrix.setIdentityM(m.m, 0);

		setRotateEulerM(m.m, 0, x, y, z);
	}

	/**
	 * Starts from identity, so only elements 12 to 14 end up holding x, y and z.
	 */
	public void MatrixTranslate(PRMatrix m1, float x, float y, float z) {

		Matrix.setIdentityM(m1.m, 0);
		Matrix.translateM(m1.m, 0, x, y, z);
	}

	/**
	 * Builds a column-major orthographic projection. If any of the three extents is zero, m is
	 * left untouched rather than divided by zero. With PrepareFor2D's arguments (0, W, H, 0,
	 * -1000, 1000): m[0] = 2/W, m[12] = -1, m[5] = -2/H, m[13] = 1, m[10] = -0.001 and m[14] = 0,
	 * so y = 0 maps to the top of the screen.
	 */
	public void MatrixOrtho(PRMatrix m, float left, float right, float bottom,
			float top, float nearVal, float farVal) {
		float x_orth = right - left;
		float y_orth = top - bottom;
		float z_orth = farVal - nearVal;

		if (x_orth != 0.0f && y_orth != 0.0f && z_orth != 0.0f) {

			MatrixIdentity(m);
			m.m[0] = 2.0f / x_orth;
			m.m[12] = -(right + left) / x_orth;
			m.m[5] = 2.0f / y_orth;
			m.m[13] = -(top + bottom) / y_orth;
			m.m[10] = -2.0f / z_orth;
			m.m[14] = -(nearVal + farVal) / z_orth;
		}
	}

	/**
	 * Copies m, then rebuilds WorldView and the full matrix from the stored view and projection;
	 * ViewProjection is recomputed too, though it does not depend on the world matrix.
	 */
	public void SetWorldTransform(PRMatrix m) {
		WorldTransform.copy(m);
		MatrixMultiply(ViewTransform, WorldTransform, WorldViewTransform);
		MatrixMultiply(ProjectionTransform, WorldViewTransform, ViewMatrix);
		MatrixMultiply(ProjectionTransform, ViewTransform,
				ViewProjectionTransform);
	}

	public void SetViewTransform(PRMatrix m) {
		ViewTransform.copy(m);

		MatrixMultiply(ViewTransform, WorldTransform, WorldViewTransform);
		MatrixMultiply(ProjectionTransform, WorldViewTransform, ViewMatrix);
		MatrixMultiply(ProjectionTransform, ViewTransform,
				ViewProjectionTransform);
	}

	/**
	 * Reuses the stored WorldViewTransform, so only the two products that contain the projection
	 * are rebuilt.
	 */
	public void SetProjectionTransform(PRMatrix m) {
		ProjectionTransform.copy(m);

		MatrixMultiply(ProjectionTransform, WorldViewTransform, ViewMatrix);
		MatrixMultiply(ProjectionTransform, ViewTransform,
				ViewProjectionTransform);
	}

	enum PRAnimationMode {
		ANIMATION_IMMEDIATE, ANIMATION_QUEUE
	}

	enum PRAxis {
		XAXIS, YAXIS, ZAXIS
	}

	enum PRCameraMode {
		CAMERAMODE_ANGLE_BASED, CAMERAMODE_AIM_TARGET, CAMERAMODE_FREEMATRIX
	}

	enum PRCompareFunc {
		PR_CMP_NEVER, PR_CMP_LESS, PR_CMP_EQUAL, PR_CMP_LEQUAL, PR_CMP_GREATER, PR_CMP_NOTEQUAL, PR_CMP_GEQUAL, PR_CMP_ALWAYS
	}

	enum PRDepthBufferMode {
		PR_DEPTHBUFFER_DISABLE, PR_DEPTHBUFFER_ENABLE, PR_DEPTHBUFFER_COMPARE_TO_BIAS
	}

	enum PRElementSortMode {
		RENDERQUEUE_UNSORTED, RENDERQUEUE_SORTED, RENDERQUEUE_POSTDRAWUNSORTED
	}

	enum PRFileType {
		PR_FILE_UNKNOWN, PR_FILE_PRO, PR_FILE_CHR, PR_FILE_PSG, PR_FILE_PBS, PR_FILE_DAT
	}

	enum PRFillMode {
		PR_FILL_POINT, PR_FILL_WIREFRAME, PR_FILL_SOLID
	}

	enum PRFlagOperation {
		FLAG_SET, FLAG_CLEAR, FLAG_COPY
	}

	enum PRFrustumResult {
		FRUSTUM_OUT, FRUSTUM_IN, FRUSTUM_INTERSECT
	}

	enum PRLightType {
		DIRECTIONAL_LIGHT, POINT_LIGHT, SPOT_LIGHT, CONSTANT_DIRECTION_LIGHT
	}

	enum PRNodeType {
		PR_NODE_GROUP, PR_NODE_PORTAL, PR_NODE_TRANSFORM, PR_NODE_LIGHT, PR_NODE_CAMERA, PR_NODE_ENTITY, PR_NODE_CHARACTER, PR_NODE_PHYSICSENTITY, PR_NODE_PARTICLELIST, PR_NODE_TERRAIN, PR_NODE_RIGIDBODY, PR_NODE_GROUNDPLANE, PR_NODE_WATER, PR_NODE_SPHERICALJOINT, PR_NODE_REVOLUTEJOINT, PR_NODE_PRISMATICJOINT, PR_NODE_CYLINDRICALJOINT, PR_NODE_FIXEDJOINT, PR_NODE_DISTANCEJOINT, PR_NODE_SETTINGS, PR_NODE_LENSFLARE, PR_NODE_SCRIPT, PR_NODE_FONT, PR_NODE_WINDOW, PR_NODE_GUITEXT, PR_NODE_GUIBITMAP, PR_NODE_GUIBOX, PR_NODE_GUICHECKBOX, PR_NODE_GUICOMBO, PR_NODE_GUILINE, PR_NODE_GUILIST, PR_NODE_GUISLIDER, PR_NODE_GUIMOUSE, PR_NODE_SOUND, PR_NODE_PHYSICSMATERIAL, PR_NODE_TRUELIGHT, PR_NODE_TRUELIGHTEFFECT, PR_NODE_TRUELIGHTEFFECT_KEYFRAME, PR_NODE_ROOM
	}

	enum PRSelectionMode {
		PR_SELECTION_POINT, PR_SELECTION_REGION
	}

	enum PRSelectionPrecision {
		PR_SELECTION_BBOX, PR_SELECTION_TRIANGLE
	}

	enum PRSortMethod {
		NO_SORT, FARTHEST_ZSORT, NEAREST_ZSORT, AVERAGE_ZSORT
	}

	enum PRStencilOp {
		PR_STENCIL_KEEP, PR_STENCIL_ZERO, PR_STENCIL_REPLACE, PR_STENCIL_INCRSAT, PR_STENCIL_DECRSAT, PR_STENCIL_INVERT, PR_STENCIL_INCR, PR_STENCIL_DECR
	}

	enum PRTextureFilterMode {
		PR_TEXTUREFILTER_POINT_SAMPLED, PR_TEXTUREFILTER_BILINEAR, PR_TEXTUREFILTER_TRILINEAR, PR_TEXTUREFILTER_ANISOTROPIC
	}

	enum PRUserTextureType {
		USERTEX_STANDARD, USERTEX_RENDERTARGET, USERTEX_CUBEMAP, USERTEX_SHADOWMAP, USERTEX_CUBESHADOWMAP
	}

	enum PRVariableType {
		VAR_INT, VAR_FLOAT, VAR_STRING
	}

	/**
	 * Only the ten types listed have a list; every other type, including ones with a field here
	 * such as fonts or terrains, gives null, and the find, count and delete helpers then do
	 * nothing.
	 */
	PRResourceList GetResourceListOfType(PR_RESOURCE_TYPE type) {
		{
			switch (type) {
			case PR_RESOURCE_OBJECT:
				return Meshes;
			case PR_RESOURCE_MATERIAL:
				return Materials;
			case PR_RESOURCE_CHARACTER:
				return Characters;
			case PR_RESOURCE_ENTITY:
				return Entities;
			case PR_RESOURCE_TEXTURE:
				return Textures;
			case PR_RESOURCE_CHARACTERENTITY:
				return CharacterEntities;
			case PR_RESOURCE_POINTSPRITELIST:
				return PointSpriteLists;
			case PR_RESOURCE_LIGHT:
				return Lights;
			case PR_RESOURCE_CAMERA:
				return Cameras;
			case PR_RESOURCE_VOLUMELINELIST:
				return VolumeLineLists;
			default:
				return null;
			}
		}
	}

	/**
	 * Counts every resource sharing the given resource's type, not anything about that resource
	 * itself; returns 0 for null or for a type without a list.
	 */
	int GetNumResourcesOfType(PREngineResource res) {
		if (res != null) {
			PRResourceList li = GetResourceListOfType(res.ResourceType);
			if (li != null) {
				return li.GetNumResources();
			}
		}
		return 0;
	}

	PREngineResource FindResource(String name, PR_RESOURCE_TYPE type) {
		PRResourceList li = GetResourceListOfType(type);
		if (li == null)
			return null;
		return li.Find(name);
	}

	/**
	 * Only six types are constructed; for any other type nothing is added and null is returned.
	 * Callers cast the result to the concrete class, as CreateEntity does.
	 */
	public Object CreateResource(String name, PR_RESOURCE_TYPE type) {
		Object res = null;
		switch (type) {
		case PR_RESOURCE_MATERIAL: {
			PRMaterial o = new PRMaterial();
			o.Name = name;
			o.ResourceType = type;
			Materials.Add(o);
			res = o;
		}
			break;
		case PR_RESOURCE_TEXTURE: {
			PRTexture o = new PRTexture();
			o.Name = name;
			o.ResourceType = type;
			Textures.Add(o);
			res = o;
		}
			break;
		case PR_RESOURCE_OBJECT: {
			PRObject o = new PRObject();
			o.Name = name;
			o.ResourceType = type;
			Meshes.Add(o);
			res = o;
		}
			break;

		case PR_RESOURCE_ENTITY: {
			PREntity o = new PREntity();
			o.Name = name;
			o.ResourceType = type;
			Entities.Add(o);
			res = o;
		}
			break;

		case PR_RESOURCE_CAMERA: {
			PRCamera o = new PRCamera();
			o.Name = name;
			o.ResourceType = type;
			Cameras.Add(o);
			res = o;
		}
			break;

		case PR_RESOURCE_POINTSPRITELIST: {
			PRPointSpriteList o = new PRPointSpriteList();
			o.Name = name;
			o.ResourceType = type;
			PointSpriteLists.Add(o);
			res = o;
		}
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * Removes the resource from the list chosen by its own ResourceType; null or an unmapped type
	 * is ignored.
	 */
	public void DeleteResource(PREngineResource res) {
		if (res != null) {
			PRResourceList li = GetResourceListOfType(res.ResourceType);
			if (li != null)
				li.Delete(res);
		}
	}

	public void DeleteAllResource(PR_RESOURCE_TYPE type) {
		PRResourceList li = GetResourceListOfType(type);
		if (li != null) {
			li.Clear();
		}
	}

	/**
	 * Copies a raw resource into the app's external files directory so it can be opened as a file.
	 * If the name already exists, the old file is deleted and recreated, so no stale bytes remain.
	 * The copy runs in 1024-byte chunks, and both streams are closed in finally even if a read
	 * fails.
	 */
	private File createCacheFile(Context context, int resid, String resname)
			throws IOException {
		File file = new File(context.getExternalFilesDir(null), resname);
		if (!file.createNewFile()) {
			file.delete();
			file.createNewFile();
		}

		InputStream is = context.getResources().openRawResource(resid);
		FileOutputStream fop = new FileOutputStream(file);
		byte[] buf = new byte[1024];
		int len;
		try {
			while ((len = is.read(buf)) != -1) {
				fop.write(buf, 0, len);
			}
		} finally {
			fop.close();
			is.close();
		}

		return file;
	}

	/**
	 * Returns null if the copy fails, the file is empty or the first chunk is not the start chunk.
	 * Otherwise the parsed object gets its frame count, bounding box, face and vertex normals and
	 * TnL conversion, in that order, before the temporary file is deleted.
	 */
	public PRObject LoadPRO(int resid, int flags) {
		PR_CHUNKHEADER ch = new PR_CHUNKHEADER();
		PRPROFileReader reader = new PRPROFileReader();
		reader.LPRO_Flags = flags;
		// -1 marks "no animation frames"; CreateEntity only builds keyframe data when NumFrames is
		// 0 or more.
		reader.LPRO_numframes = -1;
		reader.Name = "PRO";
		reader.LPRO_ImportMaterialCount = 0;
		File f = null;

		// Reads the context set by Initialize(Context, int, int); the resource id is then copied
		// into a temporary file.
		Context c = PR.get().context;

		try {
			f = this.createCacheFile(c, resid, "delete-me-please");
		} catch (Exception e1) {
			Log.e("PR", "cannot copy model resource " + resid);
			return null;
		}

		reader.LPRO_File.OpenFromFile(f);
		if (reader.LPRO_File.FileSize == 0)
			return null;

		reader.LPRO_FileSize = reader.LPRO_File.FileSize;

		reader.LPRO_File.BeginChunk(ch);
		// 771 is the tag of the PRO start chunk
		if (ch.tag != 771) {
			reader.LPRO_File.fclose();
			return null;
		}

		reader.LPRO_Parse(ch);
		reader.LPRO_File.fclose();

		for (int t = 0; t < reader.LPRO_ImportMaterialCount; t++) {

		}

		// Stays -1 unless LPRO_Parse stored a frame count in the reader.
		reader.LPRO_Obj.NumFrames = reader.LPRO_numframes;
		reader.LPRO_Obj.CalculateBoundingBox();
		reader.LPRO_Obj.InitializeFaceNormals();
		reader.LPRO_Obj.InitializeVertexNormals();
		reader.LPRO_Obj.ConvertToTnL();

		f.delete();

		return reader.LPRO_Obj;
	}

	/**
	 * obj must not be null, since its segment count sizes the per-segment transformation, flag and
	 * matrix arrays. The entity is registered under Name through CreateResource.
	 */
	public PREntity CreateEntity(PRObject obj, String Name) {
		PREntity Entity = (PREntity) CreateResource(Name,
				PR_RESOURCE_TYPE.PR_RESOURCE_ENTITY);
		if (Entity == null) {
			return null;
		}
		Entity.Shape = obj;

		int numseg = obj.GetNumSegments();
		Entity.SegmentTransformation = new PRTransformation[numseg];
		for (int i = 0; i < numseg; i++) {
			Entity.SegmentTransformation[i] = new PRTransformation();
		}
		for (int i = 0; i < numseg; i++) {
			get().MatrixIdentity(Entity.SegmentTransformation[i].RotationMatrix);
		}
		Entity.SegmentFlags = new int[numseg];
		Entity.SegmentMatrices = new PRMatrix[numseg];
		for (int i = 0; i < numseg; i++) {
			Entity.SegmentMatrices[i] = new PRMatrix();
		}

		// Each segment starts at the position in elements 3, 7 and 11 of its LocalToWorld matrix,
		// with unit scale.
		for (int j = 0; j < numseg; j++) {
			PRSegment s = (PRSegment) (Entity.Shape.SegmentList.get(j));
			Entity.MoveSegment(j, new PRPoint3(s.LocalToWorld.m[3],
					s.LocalToWorld.m[7], s.LocalToWorld.m[11]));
			Entity.SetSegmentScale(j, new PRPoint3(1.0f, 1.0f, 1.0f));
		}

		Entity.SetScale(new PRPoint3(1.0f, 1.0f, 1.0f));
		// Only objects with a frame count of 0 or more get keyframe rotation matrices and a pose
		// at time 0; the -1 from LoadPRO skips both.
		if (Entity.Shape.NumFrames >= 0) {
			Entity.KF_BuildRotMatrix();
		}
		if (Entity.Shape.NumFrames >= 0) {
			Entity.Animate(0.0f);
		}

		return Entity;
	}

	/**
	 * Binds the material's first texture in every mode except depth storing. In the normal-scene
	 * mode it also binds the second texture as a bump map when present and sets UseBasicShader; in
	 * other modes UseBasicShader keeps its old value.
	 */
	public void SetOpenGLMaterial(PRMaterial material) {

		if(ShaderType != PRShaderType.PR_SHADER_STOREDEPTH){
		Texture.Bind(material.Textures[0]);
		}

		if (ShaderType == PRShaderType.PR_SHADER_NORMALSCENE) {
			if (material.Textures[1] != null) {
				Texture.BindBump(material.Textures[1]);
				UseBasicShader = 0x00;
			} else
				UseBasicShader = 0x01;

		}
	}

	/**
	 * For each material in the segment buffer, sets that material once and then renders every
	 * vertex buffer in its list by following Next until null. The inner while runs its body at
	 * most once, because CurrentMaterial is cleared at its end, so CurrentMaterial is null when
	 * the method returns.
	 */
	void DrawSegmentBuffer(PR_SEGMENTBUFFER sbuf) {
		PR_MATERIALBUFFER mbuf;
		PRVertexBuffer vbuf;
		for (int i = 0; i < sbuf.NumMaterials; i++) {
			mbuf = sbuf.mbuf[i];
			CurrentMaterial = mbuf.MaterialPtr;

			while (CurrentMaterial != null) {
				SetOpenGLMaterial(CurrentMaterial);

				vbuf = mbuf.vbuf;
				while (vbuf != null) {
					vbuf.Render();
					vbuf = vbuf.Next;
				}
				CurrentMaterial = null;
			}
		}
	}

	/**
	 * stage must be 0 to 7 to index BoundTexture. Textures bound by other code are not recorded in
	 * BoundTexture, so the skip here depends on all binds going through this method.
	 */
	public void ActivateTexture(int stage, int texid) {
		if (BoundTexture[stage] != texid) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + stage);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texid);
			BoundTexture[stage] = texid;
		}
	}

	/**
	 * Unlike ActivateTexture this always calls glUseProgram; it only records the program in
	 * LastGLProgram.
	 */
	public void UseShaderProgram(int program) {
			GLES20.glUseProgram(program);
			LastGLProgram = program;

	}

	/**
	 * Needs a current GL context, since each shader's Initialize runs here; afterwards the texture
	 * shader is the selected type.
	 */
	public void CreateShaders() {
		// Create texture shader
		TextureShader = new Shader_Texture();
		TextureShader.Initialize();
		// Create gouraud shader
		GouraudTextureShader = new Shader_GouraudTexture();
		GouraudTextureShader.Initialize();

		// Create HUD shader
		HUDShader = new Shader_HUD();
		HUDShader.Initialize();

		// Create particle engine shader
		PointSpriteShader = new Shader_PointSprite();
		PointSpriteShader.Initialize();

		// Set shaders
		SetShader(PRShaderType.PR_SHADER_TEXTURE);

	}

	/**
	 * LEQUAL lets a fragment at exactly the stored depth pass, so the same geometry can be drawn
	 * again over itself; back faces are culled.
	 */
	public void Initialize() {
		// Create shaders
		CreateShaders();

		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		GLES20.glDepthMask(true);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);

	}

	/**
	 * Logs and throws on the first queued GL error, so the loop body runs at most once and any
	 * further queued errors stay queued.
	 */
	public void checkGlError(String glOperation) {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e("PR", glOperation + ": glError " + error);
			throw new RuntimeException(glOperation + ": glError " + error);
		}
	}

	/**
	 * Only records the type; SetOpenGLMaterial reads it when choosing which textures to bind.
	 */
	public void SetShader(PRShaderType shader) {
		ShaderType = shader;
	}

	/**
	 * Only the texture list is told about the lost device.
	 */
	public void ReleaseEngineResources() {
		this.Textures.OnLostDevice();

	}

	/**
	 * InitializeImages must have run with a count greater than index, or Images is null or too
	 * short.
	 */
	public void LoadImage(int index, int resourceid) {
		this.Images[index].loadGLTexture(this.context, resourceid);
	}

	public void LoadDiskImage(int index, String selectedImage) {
		this.Images[index].loadDiskTexture(this.context, selectedImage);
	}

	/**
	 * Deletes the GL texture but keeps the Texture2D object in Images at that index.
	 */
	public void DeleteImage(int index) {
		GLES20.glDeleteTextures(1, Images[index]._name, 0);
	}

	/**
	 * Replaces any earlier array with count new, empty Texture2D objects.
	 */
	public void InitializeImages(int count) {
		this.Images = new Texture2D[count];
		for (int i = 0; i < this.Images.length; i++) {
			this.Images[i] = new Texture2D();
		}
	}

	/**
	 * Sets a pixel-space orthographic projection with the origin at the top-left, turns off depth
	 * writes, depth test, culling and blending, then resets world and view to identity. The
	 * projection is set first, so the world and view setters rebuild ViewMatrix into the plain
	 * ortho matrix.
	 */
	public void PrepareFor2D(boolean landscape) {
		PRMatrix m1 = new PRMatrix();

		MatrixOrtho(m1, 0, this.ScreenWidth, this.ScreenHeight, 0, -1000.0f,
				1000.0f);
		SetProjectionTransform(m1);

		GLES20.glDepthMask(false);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		GLES20.glDisable(GLES20.GL_BLEND);
		m1 = new PRMatrix();
		get().MatrixIdentity(m1);
		SetWorldTransform(m1);
		SetViewTransform(m1);
	}

	/**
	 * Only some of these types have a resource list in GetResourceListOfType, and fewer still are
	 * created by CreateResource.
	 */
	public enum PR_RESOURCE_TYPE {
		PR_RESOURCE_MATERIAL, PR_RESOURCE_TEXTURE, PR_RESOURCE_PIXELSHADER, PR_RESOURCE_VERTEXSHADER, PR_RESOURCE_MOVIE, PR_RESOURCE_OBJECT, PR_RESOURCE_ENTITY, PR_RESOURCE_MATERIALEFFECT, PR_RESOURCE_CAMERA, PR_RESOURCE_SOUND, PR_RESOURCE_CHARACTER, PR_RESOURCE_CHARACTERENTITY, PR_RESOURCE_FONT, PR_RESOURCE_POINTSPRITELIST, PR_RESOURCE_TERRAIN, PR_RESOURCE_SHADOWMAP, PR_RESOURCE_PARTICLESYSTEM, PR_RESOURCE_BSP, PR_RESOURCE_BSPENTITY, PR_RESOURCE_GAMEOBJECT, PR_RESOURCE_GAMEENTITY, PR_RESOURCE_LENSFLARE, PR_RESOURCE_PHYSICSENTITY, PR_RESOURCE_TERRAINDECAL, PR_RESOURCE_XFONT, PR_RESOURCE_OCCLUSIONQUERY, PR_RESOURCE_INSTANCEBUFFER, PR_RESOURCE_SCENE, PR_RESOURCE_GROUPNODE, PR_RESOURCE_PORTALNODE, PR_RESOURCE_TRANSFORMNODE, PR_RESOURCE_LIGHT, PR_RESOURCE_TERRAINNODE, PR_RESOURCE_RIGIDBODY, PR_RESOURCE_GROUNDPLANENODE, PR_RESOURCE_WATERNODE, PR_RESOURCE_DISTANCEJOINT, PR_RESOURCE_SPHERICALJOINT, PR_RESOURCE_FIXEDJOINT, PR_RESOURCE_PRISMATICJOINT, PR_RESOURCE_REVOLUTEJOINT, PR_RESOURCE_CYLINDRICALJOINT, PR_RESOURCE_SCENESETTINGSNODE, PR_RESOURCE_SCRIPTNODE, PR_RESOURCE_WINDOWNODE, PR_RESOURCE_TEXTNODE, PR_RESOURCE_BITMAPNODE, PR_RESOURCE_BOXNODE, PR_RESOURCE_CHECKBOXNODE, PR_RESOURCE_COMBONODE, PR_RESOURCE_LINENODE, PR_RESOURCE_LISTNODE, PR_RESOURCE_SLIDERNODE, PR_RESOURCE_MOUSENODE, PR_RESOURCE_PHYSICSMATERIAL, PR_RESOURCE_TRUELIGHT, PR_RESOURCE_TRUELIGHTEFFECT, PR_RESOURCE_TRUELIGHTEFFECT_KEYFRAME, PR_RESOURCE_ROOMNODE, PR_RESOURCE_VOLUMELINELIST
	}

	/**
	 * SetShader stores one of these values; SetOpenGLMaterial checks for the depth-storing and
	 * normal-scene values.
	 */
	public enum PRShaderType {
		PR_SHADER_TEXTURE, PR_SHADER_GOURAUDTEXTURE, PR_SHADER_HUD, PR_SHADER_POINTSPRITE, PR_SHADER_LIGHTSCATTER, PR_SHADER_STOREDEPTH, PR_SHADER_NORMALSCENE, PR_SHADER_SHIELD
	}

}
