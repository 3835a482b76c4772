/*
 * Runs a 6x6 board game as an Android GLSurfaceView that is also its own GLES 2.0 renderer, with
 * most game state kept in public static fields so the InGame, MainMenu, HelpMenu and SaveGame
 * objects can reach it. MyAppInit must run first: it records the instance, activity, context and
 * Random, loads images and sounds, sets up camera and light, and attaches itself as renderer. When
 * the GL surface is created, engine resources are rebuilt, a random board of piece entities is
 * dealt and the menu objects are created. Each frame clears the viewport and hands drawing to the
 * object for the current _state, while touches are scaled to a 640x960 space and handed to that
 * same object.
 */
package com.SelteRa.Bedazzled;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.SelteRa.prengine.GLFont;
import com.SelteRa.prengine.PR;
import com.SelteRa.prengine.PRCamera;
import com.SelteRa.prengine.PREntity;
import com.SelteRa.prengine.PRObject;
import com.SelteRa.prengine.PRPoint3;
import com.SelteRa.prengine.PRPointSpriteList;
import com.SelteRa.prengine.PRTexture;
import com.SelteRa.prengine.PRViewport;
import com.SelteRa.prengine.Texture2D;
import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drawing runs through the Renderer callbacks on the GL thread, while onTouchEvent runs on the UI
 * thread, and both reach the same static fields.
 */
public class MyApp extends GLSurfaceView implements GLSurfaceView.Renderer 
{
	/**
	 * Set in MyAppInit before setRenderer is called, so it already exists when onSurfaceCreated
	 * calls LoadModels, which reads it.
	 */
	public static Random RANDOM;
	public static Context mContext;
	public static int GameStarted = 0;
	static int DeviceRotation;
	static long _lastTime;
	/**
	 * Current screen. RenderScene and onTouchEvent both branch on it, and only the in-game,
	 * main-menu and help states draw or take input here.
	 */
	static Common.States _state;
    public static Activity MyActivity;
	public static AmazonGamesClient agsClient;
	
	/**
	 * SwipeX and SwipeY hold where the finger went down, halved into the 320x480 space.
	 * SwipeDistanceX and SwipeDistanceY are set on release as down minus up, so they are positive
	 * when the finger moved left or up.
	 */
	public static float SwipeDistanceX = 0.0f, SwipeDistanceY = 0.0f,
						SwipeX = 0.0f, SwipeY = 0.0f;
	public static boolean SwipeUp = false, SwipeDown = false,
						  SwipeLeft = false, SwipeRight = false,
						  SwipeValid = false;
	public static boolean DropNoise = false;
	public static boolean FadeMusic = false;
	public static boolean SettingUp;

	
	// INSTANCE VARIABLES
	public PRViewport 	Viewport = new PRViewport();
	public PRPoint3 CameraPos = new PRPoint3(3000.0f, 0.0f, 0.0f);
	public PRPoint3 CameraTarget = new PRPoint3(0.0f, 0.0f, 0.0f);
	public static float TimeCounter = 0.0f;
	
	// PARTICLE SYSTEMS
	public static PRPointSpriteList StarParticles;
	public static PRPoint3 MyParticleGravity;
	// END SPECIAL EFFECTS

	public static float SparkleTime = 0.0f, SparkleColor;
	public static float HintTime;
	public static float HintRotation = 0.0f, HintRotationCounter;
	static float[] _accelerometer = new float[3];
	static PRPoint3 DragPosition = new PRPoint3();
	static PRPoint3 ViewPosition = new PRPoint3();
	static PRPoint3 OrigViewPosition = new PRPoint3();
	static float LaunchSpeed = 25.0f;
	static int PressedMenu = 0;
	
	
	

	public static boolean PausedOpen=false;
	public static boolean UndoSwap=false;
	
	public static boolean Swapping = false;
	
	static HelpMenu MyHelpMenu;
	static InGame MyInGame;
	static MainMenu MyMainMenu;
	static SaveGame MySaveGame;
	
	public static PRCamera Camera = new PRCamera();
	

	public static boolean Moving = false;
	public static int maxpiece, BoardValid = 0, ExitMode = 0, DidRemove = 0;
	public static int LastX1 = 0, LastX2 = 0, LastY1 = 0, LastY2 = 0, LastItem = 0, DisplayScore = 0;

	public static int Level;
	public static boolean Exploding = false, Falling = false;
	
	/**
	 * Indexed [y][x]. The 6x6 size matches the board loops and the 0..5 clamps in the swipe
	 * checks.
	 */
	public static Sprite Grid[][] = new Sprite[6][6];
	/**
	 * One entity per cell, indexed [y][x], all filled by LoadModels. RenderObjects draws every
	 * cell without a null check, so no cell may be null while drawing.
	 */
	public static PREntity PieceEntity[][] = new PREntity[6][6];
	/**
	 * Slots for pieces taken off the board. A null slot counts as empty and is skipped when
	 * drawing.
	 */
	public static PREntity RemovedEntity[] = new PREntity[64];
	public static int Score = 0, NotMoveCount = 0;
	
	public static float CameraHeight=0.0f, CameraDist=0.0f, CameraFOV, CameraSin=0.0f;
	

	
	public static GLFont GameFont;
	/**
	 * The seven piece models. LoadModels picks one of them at random for each cell.
	 */
	public static PRObject PieceObject[] = new PRObject[7];

	
	public static boolean FoundMove = false;
	public static int FoundMoveX = 0, FoundMoveY = 0, FoundMoveX2 = 0, FoundMoveY2 = 0;
	
	
	static boolean Dragging = false;
	
	private static MyApp instance = null;
	/**
	 * Returns the view that MyAppInit recorded. If none is recorded yet, it builds one with no
	 * context and no attributes.
	 */
	public static MyApp get() {
		if (instance == null) {
			instance = new MyApp(null, null);
		}
		return instance;
	}

	/**
	 * Builds the star point-sprite list under the resource name "psl1". This must run before the
	 * first in-game frame, because DrawInGame3D renders StarParticles without a null check.
	 */
	public static void MakeParticleSystems()
	{
		PR pr = PR.get();

		PRTexture tex = pr.Texture.Load("star1.png");
		
		MyParticleGravity=new PRPoint3(0.0f, -200.0f, 0.0f);
		StarParticles=(PRPointSpriteList)PR.get().CreateResource("psl1", PR.PR_RESOURCE_TYPE.PR_RESOURCE_POINTSPRITELIST);
		StarParticles.SetMaxSprites(1000);
		StarParticles.SetTimeLimit(200.0f);
		StarParticles.SetSize(24.0f*1024.0f);
		StarParticles.SetGravity(MyParticleGravity);
		StarParticles.SetTexture(tex);
		StarParticles.SetColorCycle(1, 2);
		StarParticles.SetColor(0, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f);
		StarParticles.SetColor(1, 0.0f, 0.0f, 0.0f, 0.0f, 200.0f);

	}
	
	/**
	 * Loads the seven piece models, then fills every board cell with an entity of a randomly
	 * chosen model, so each call deals a fresh random board.
	 */
	public static void LoadModels()
	{
		int x,y;
		PR pr = PR.get();
		
		PieceObject[0] = pr.LoadPRO(R.raw.obj_one, 0);
		PieceObject[1] = pr.LoadPRO(R.raw.obj_two, 0);
		PieceObject[2] = pr.LoadPRO(R.raw.obj_three, 0);
		PieceObject[3] = pr.LoadPRO(R.raw.obj_four, 0);
		PieceObject[4] = pr.LoadPRO(R.raw.obj_five, 0);
		PieceObject[5] = pr.LoadPRO(R.raw.obj_six, 0);
		PieceObject[6] = pr.LoadPRO(R.raw.obj_seven, 0);
	
		for (y=0;y<6;y++) { 
			for (x=0;x<6;x++) {
				PieceEntity[y][x]=pr.CreateEntity(PieceObject[RANDOM.nextInt(7)], "piece");
        		// Cells are 64 units apart and centred on the origin: x=0 gives 0-192+32 = -160
        		// and x=5 gives 320-192+32 = 160. The same holds for y, so with the camera's up
        		// vector along +y, row 0 sits lowest.
        		PieceEntity[y][x].SetPosition(new PRPoint3( (x * 64) - 192 + 32 , (y * 64) - 192 + 32 ,0.0f ));
        		PieceEntity[y][x].SetRotation(new PRPoint3(0.0f,0.0f,0.0f));
        		PieceEntity[y][x].SetScale(new PRPoint3( 0.95f, 0.95f, 0.95f ));
			}
		}
	}
	
	/**
	 * Loads each 2D texture into the engine's image table at the slot given by its Common.Textures
	 * ordinal, then sets up the font. It runs in MyAppInit and again in onSurfaceCreated after
	 * engine resources are released, so the textures are reloaded for the new surface.
	 */
	public static void LoadImages()
	{
		// Pre-Load Images
		PR pr = PR.get();

		pr.LoadImage(Common.Textures.kTexture_Fade.ordinal(), R.drawable.fade);
		pr.LoadImage(Common.Textures.kTexture_GameOver.ordinal(), R.drawable.gameover);
		pr.LoadImage(Common.Textures.kTexture_Hint.ordinal(), R.drawable.hint);
		pr.LoadImage(Common.Textures.kTexture_HintHi.ordinal(), R.drawable.hinthi);
		pr.LoadImage(Common.Textures.kTexture_Pause.ordinal(), R.drawable.pause);
		pr.LoadImage(Common.Textures.kTexture_PauseHi.ordinal(), R.drawable.pausehi);
		pr.LoadImage(Common.Textures.kTexture_PausedPopup.ordinal(), R.drawable.pausedpopup);
		pr.LoadImage(Common.Textures.kTexture_Resume.ordinal(), R.drawable.resume);
		pr.LoadImage(Common.Textures.kTexture_ResumeHi.ordinal(), R.drawable.resumehi);
		pr.LoadImage(Common.Textures.kTexture_ExitLevel.ordinal(), R.drawable.exitlevel);
		pr.LoadImage(Common.Textures.kTexture_ExitLevelHi.ordinal(), R.drawable.exitlevelhi);
		pr.LoadImage(Common.Textures.kTexture_LevelComplete.ordinal(), R.drawable.levelcomplete);
		pr.LoadImage(Common.Textures.kTexture_HealthColor.ordinal(), R.drawable.healthcolor);
		pr.LoadImage(Common.Textures.kTexture_Background.ordinal(), R.drawable.background1);
		pr.LoadImage(Common.Textures.kTexture_HelpBackground.ordinal(), R.drawable.helpback);
		pr.LoadImage(Common.Textures.kTexture_Title.ordinal(), R.drawable.mainback);
		pr.LoadImage(Common.Textures.kTexture_Logo.ordinal(), R.drawable.logo);
		pr.LoadImage(Common.Textures.kTexture_PlayGame.ordinal(), R.drawable.start);
		pr.LoadImage(Common.Textures.kTexture_PlayGameHi.ordinal(), R.drawable.starthi);
		pr.LoadImage(Common.Textures.kTexture_Help.ordinal(), R.drawable.help);
		pr.LoadImage(Common.Textures.kTexture_HelpHi.ordinal(), R.drawable.helphi);
		pr.LoadImage(Common.Textures.kTexture_Leaderboards.ordinal(), R.drawable.highscores);
		pr.LoadImage(Common.Textures.kTexture_LeaderboardsHi.ordinal(), R.drawable.highscoreshi);
		pr.LoadImage(Common.Textures.kTexture_MoreGames.ordinal(), R.drawable.gamecatalog);
		pr.LoadImage(Common.Textures.kTexture_MoreGamesHi.ordinal(), R.drawable.gamecataloghi);
		pr.LoadImage(Common.Textures.kTexture_Sparkle1.ordinal(), R.drawable.sparkle1);
		pr.LoadImage(Common.Textures.kTexture_Sparkle2.ordinal(), R.drawable.sparkle2);
		pr.LoadImage(Common.Textures.kFont_Regular.ordinal(), R.drawable.regularfont);
		GameFont = new GLFont();
		GameFont.Texture=Common.Textures.kFont_Regular.ordinal();
		
		// Splits the font texture into a 16x16 grid of 32-pixel tiles. Each tile spans 1/16 of the
		// texture coordinates in each direction, which matches numTilesX and numTilesY.
		Texture2D t = pr.Images[GameFont.Texture];
		t.tilewidth=32;
		t.tileheight=32;
		t.tilescale=1.0f;
		t.tileW=1.0f/16.0f;
		t.tileH=1.0f/16.0f;
		t.numTilesX=16;
		t.numTilesY=16;
	}
	
	/**
	 * reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0 and any
	 * later version also passes.
	 */
	private boolean detectOpenGLES20(Context context) {
		ActivityManager am =
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		Log.d("OpenGL Ver:", info.getGlEsVersion());
		return (info.reqGlEsVersion >= 0x20000);
	}
	
	public MyApp(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}	
	
	/**
	 * Call this once, before the view is shown: setRenderer may only be called once per view, and
	 * the GL callbacks depend on the statics set here. Order matters. InitializeImages sizes the
	 * table to kNumTextures before LoadImages fills it, and setRenderer comes last so RANDOM and
	 * the camera exist before the GL thread calls onSurfaceCreated.
	 */
	public void MyAppInit(Context context, Activity activity)
	{
		instance = this;
		PR pr = PR.get();
	   	MyActivity=activity;
		RANDOM = new Random();
		mContext=context;
		// The engine is given 640 by 960, the same size onTouchEvent scales touches into.
		PR.get().Initialize(context, 640, 960);

	    pr.InitializeImages(Common.Textures.kNumTextures.ordinal());
	    LoadImages();
	    
		
		Camera.SetMode(PRCamera.CAMERAMODE_AIM_TARGET);
		
		Camera.SetAspectRatio(1.0f);
		Camera.SetFieldOfView(40.0f);
		Camera.SetFarClip(65000.0f);
		Camera.SetNearClip(10.0f);
		Camera.SetUpVector(new PRPoint3(0.0f, 1.0f, 0.0f));
		
		
		// Light shines from (3000, 3000, -3000) toward the origin. Normalising that offset below
		// gives about (0.577, 0.577, -0.577).
		pr.LightSource[0] = 3000.0f;
		pr.LightSource[1] = 3000.0f;
		pr.LightSource[2] = -3000.0f;
		pr.LightTarget[0] = 0.0f;
		pr.LightTarget[1] = 0.0f;
		pr.LightTarget[2] = 0.0f;
		pr.LightColor[0] = 1.0f;
		pr.LightColor[1] = 1.0f;
		pr.LightColor[2] = 1.0f;
		pr.LightColor[3] = 1.0f;
		
		PRPoint3 dir=new PRPoint3();
		
		dir.x = pr.LightSource[0]-pr.LightTarget[0];
		dir.y = pr.LightSource[1]-pr.LightTarget[1];
		dir.z = pr.LightSource[2]-pr.LightTarget[2];
		dir.normalize();
		pr.LightDir[0] = dir.x;
		pr.LightDir[1] = dir.y;
		pr.LightDir[2] = dir.z;
		
		LaunchSpeed = 25.0f;
		
		CameraHeight= 120.0f;
		CameraDist= -300.0f;
		CameraFOV= 40.0f;
		
		LoadSounds();


        // The client version, config chooser and preserve flag must all be set before setRenderer,
        // and are set only when the device reports GL ES 2.0 or higher. The config asks for 8 bits
        // each of red, green, blue and alpha, a 16-bit depth buffer and no stencil.
        if(detectOpenGLES20(context)) {
            setEGLContextClientVersion(2);
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			// Asks Android to keep the GL context across a pause, so on resume onSurfaceCreated
			// and its full reload may not run again.
			setPreserveEGLContextOnPause(true);

        }
        
		
		setKeepScreenOn(true);
		setRenderer(this);
		requestFocus();
		setFocusableInTouchMode(true);
	}


	/**
	 * Sets pr.LightDir to the unit vector from LightTarget to LightSource, so callers must set
	 * both first. For example, a source at (0,0,50000) with the target at the origin gives
	 * (0,0,1).
	 */
	public void CalculateLightDir()
	{
		PR pr = PR.get();
		PRPoint3 dir=new PRPoint3();
		
		dir.x = pr.LightSource[0]-pr.LightTarget[0];
		dir.y = pr.LightSource[1]-pr.LightTarget[1];
		dir.z = pr.LightSource[2]-pr.LightTarget[2];
		dir.normalize();
		pr.LightDir[0] = dir.x;
		pr.LightDir[1] = dir.y;
		pr.LightDir[2] = dir.z;
	}
	
	/**
	 * Sets GL culling, camera and light for the main-menu 3D view, and the shader it uses. It
	 * draws nothing itself.
	 */
	public void DrawMenu()
	{
		PR pr = PR.get();
		
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);
		GLES20.glFrontFace(GLES20.GL_CCW);

		// Places the camera at (0,65,-200), looking along +z to (0,65,0) with a 70 degree field of
		// view.
		Camera.SetFieldOfView(70.0f);
		
		CameraPos.x=0.0f;
		CameraPos.y=65.0f;
		CameraPos.z=-200.0f;

		CameraTarget.x=0.0f;
		CameraTarget.y=65.0f;
		CameraTarget.z= 0.0f;
		
		
		
		pr.LightSource[0] = 3000.0f;
		pr.LightSource[1] = 3000.0f;
		pr.LightSource[2] = -3000.0f;
		pr.LightTarget[0] = 0.0f;
		pr.LightTarget[1] = 0.0f;
		pr.LightTarget[2] = 0.0f;
		
		
		CalculateLightDir();
		
		
		Camera.SetTarget(CameraTarget);
		Camera.SetPosition(CameraPos);
		Camera.SetPosition(CameraPos);
		Camera.SetUpVector(new PRPoint3(0.0f, 1.0f, 0.0f));
		// Mirroring x reverses on-screen winding, which fits the counter-clockwise front face set
		// above. DrawInGame3D uses clockwise and does not reset this value, so it stays -1 once
		// the menu has drawn.
		Camera.MatrixScale.x=-1.0f;

		Camera.SetActive();
		pr.SetShader(PR.PRShaderType.PR_SHADER_GOURAUDTEXTURE);
	}
	
	/**
	 * Draws all 36 board entities, then any removed pieces still held in RemovedEntity.
	 */
	void RenderObjects()
	{
		int x,y;
		
		for (y=0;y<6;y++)
		{
			for (x=0;x<6;x++)
			{
				PieceEntity[y][x].Transform();
				PieceEntity[y][x].Render();
			}
		}
		// Render removed pieces
		for (int i = 0; i < 64; i++)
		{
			if (RemovedEntity[i] != null)
			{
				RemovedEntity[i].Transform();
				RemovedEntity[i].Render();
			}
		}
	}
	
	/**
	 * Sets up the in-game camera and light, draws the board pieces, then draws the star particles
	 * over them.
	 */
	public void DrawInGame3D()
	{
		PR pr = PR.get();
		
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);
		GLES20.glFrontFace(GLES20.GL_CW);

		Camera.SetFieldOfView(CameraFOV);

		// When ExitMode is 2, the camera moves on a 140-unit circle round (0,0,220) in the y-z
		// plane: CameraSin 0 puts it at (0,0,360) and CameraSin pi/2 at (0,140,220). Otherwise it
		// stays fixed at (0,-35,580).
		if (ExitMode == 2)
		{
			CameraPos.x=0.0f;
			CameraPos.y=(float)Math.sin(CameraSin)*140.0f;
			CameraPos.z=220.0f+(float)Math.cos(CameraSin)*140.0f;
		}
		else
		{
			CameraPos.x=0.0f;
			CameraPos.y=-35.0f;
			CameraPos.z=580.0f;
		}
		CameraTarget.x=0.0f;
		CameraTarget.y=-35.0f;
		CameraTarget.z= 0.0f;

		// A light straight down the z axis, so CalculateLightDir yields (0,0,1).
		pr.LightSource[0] = 0.0f;
		pr.LightSource[1] = 0.0f;
		pr.LightSource[2] = 50000.0f;
		pr.LightTarget[0] = 0.0f;
		pr.LightTarget[1] = 0.0f;
		pr.LightTarget[2] = 0.0f;
		
		CalculateLightDir();
		
		
		Camera.SetTarget(CameraTarget);
		Camera.SetPosition(CameraPos);
		Camera.SetUpVector(new PRPoint3(0.0f, 1.0f, 0.0f));
		Camera.TiltAngle=0.0f;
		Camera.SetActive();
		pr.SetShader(PR.PRShaderType.PR_SHADER_GOURAUDTEXTURE);
		
		RenderObjects();
		
		// Particles are drawn after the solid pieces, with depth writes off and additive blending.
		// They are still hidden behind pieces by the depth test, but never block one another, and
		// overlaps get brighter.
		GLES20.glDepthMask(false);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		

		PRPoint3 location = new PRPoint3(0.0f, 0.0f, 0.0f);
		StarParticles.SetPosition(location);
		StarParticles.Render();
		// Turns depth writes back on so later drawing updates the depth buffer again.
		GLES20.glDepthMask(true);

	}
	
	@Override
	public void onDrawFrame(GL10 glUnused) 
	{
		PR.get();
		
	   	// Clear the frame and depth buffers
		
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        // glClear skips the depth buffer while the depth mask is off, so the mask is forced on
        // before the clear in case earlier drawing left it off.
        GLES20.glDepthMask(true);
        GLES20.glDepthRangef(0.0f, 1.0f);
        Viewport.Clear();
		
		
		
		RenderScene();
	}
	
	/**
	 * Called on every surface size change, and the camera aspect ratio follows it: 1080x1920 gives
	 * 0.5625.
	 */
	@Override
	public void onSurfaceChanged(GL10 glUnused, int width, int height) 
	{
			Viewport.Open(0, 0, width, height);
		Viewport.SetActive();

		float ratio = (float) width / height;
		Camera.SetAspectRatio(ratio);
	}

	/**
	 * Rebuilds everything on the GL side: the engine is released and re-initialised, a new random
	 * board is dealt and images are reloaded. Fresh MainMenu, InGame and HelpMenu objects replace
	 * any earlier ones, and OnEnterMainMenu is called on the new menu.
	 */
	@Override
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) 
	{
		PR pr = PR.get();
		pr.ReleaseEngineResources();
		pr.Initialize();
 
		LoadModels();
        LoadImages();
        
        MyMainMenu=new MainMenu();
        MyMainMenu.OnEnterMainMenu();
        MyInGame=new InGame();
        MyHelpMenu=new HelpMenu();
	}
	
	/**
	 * Hands the frame to the object for _state; any other state leaves only the cleared viewport.
	 * _state must be set before the first frame, because switching on a null enum throws
	 * NullPointerException.
	 */
	public void RenderScene()
	{
		switch (_state)
		{
		  case kState_InGame:
		  {
			  MyInGame.RenderInGame();
			  break;
		  }
		  case  kState_MainMenu:
		  {
			  MyMainMenu.RenderMainMenu();
			  break;
		  }
		  case  kState_HelpMenu:
		  {
			  MyHelpMenu.RenderHelpMenu();
			  break;
		  }
		  default:
			  break;
		}
	}
	
	
	
	/**
	 * Registers each sound resource with the engine, keyed by its Common.Sounds ordinal.
	 */
	void LoadSounds()
	{
		PR pr = PR.get();
		pr.SoundEngine.addSound(Common.Sounds.kSound_Hit1.ordinal(      ), R.raw.hit1);
		pr.SoundEngine.addSound(Common.Sounds.kSound_Hit2.ordinal(      ), R.raw.hit2);
		pr.SoundEngine.addSound(Common.Sounds.kSound_Hit3.ordinal(      ), R.raw.hit3);
		pr.SoundEngine.addSound(Common.Sounds.kSound_Hit4.ordinal(      ), R.raw.hit4);
		pr.SoundEngine.addSound(Common.Sounds.kSound_Hit5.ordinal(      ), R.raw.hit5);
		pr.SoundEngine.addSound(Common.Sounds.kSound_Hit6.ordinal(      ), R.raw.hit6);
		pr.SoundEngine.addSound(Common.Sounds.kSound_Hit7.ordinal(      ), R.raw.hit7);
		pr.SoundEngine.addSound(Common.Sounds.kSound_SwitchVert.ordinal(), R.raw.switchvert);
		pr.SoundEngine.addSound(Common.Sounds.kSound_SwitchHorz.ordinal(), R.raw.switchhorz);
		pr.SoundEngine.addSound(Common.Sounds.kSound_Land1.ordinal(     ), R.raw.land1);
		pr.SoundEngine.addSound(Common.Sounds.kSound_Land2.ordinal(     ), R.raw.land2);
		pr.SoundEngine.addSound(Common.Sounds.kSound_GameOver.ordinal(  ), R.raw.gameover);
		pr.SoundEngine.addSound(Common.Sounds.kSound_ReadyGo.ordinal(   ), R.raw.readygo);
		pr.SoundEngine.addSound(Common.Sounds.kSound_LevelComplete.ordinal(   ), R.raw.levelcomplete);
	    pr.SoundEngine.addSound(Common.Sounds.kSound_ShowHint.ordinal(        ), R.raw.showhint);
	    pr.SoundEngine.addSound(Common.Sounds.kSound_MatchStart.ordinal(      ), R.raw.matchstart);
	}
	
	/**
	 * Down and move highlight the button under the finger, in the 640x960 space. Up hands the
	 * tap to the current state; in game it also hands on the swipe, from where the finger went
	 * down to where it came up, in the 320x480 space that CheckHorzSwipe and CheckVertSwipe read.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Scales raw pixels into a 640x960 space whatever the view size: on a view 1080 pixels
		// wide, a touch at x=540 becomes 320.
		int x = (int) (event.getX() * 640.0f / getWidth());
		int y = (int) (event.getY() * 960.0f / getHeight());

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Halved so the swipe start sits in the same 320x480 space as the distance worked out
			// on release.
			SwipeX = x / 2.0f;
			SwipeY = y / 2.0f;
			PR.get().Buttons.CheckHighlight(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			PR.get().Buttons.CheckHighlight(x, y);
			break;
		case MotionEvent.ACTION_UP:
			if (_state == Common.States.kState_InGame)
			{
				// Down minus up: a finger that goes down at x=200 and comes up at x=300 (640
				// space) gives 100 - 150 = -50.
				SwipeDistanceX = SwipeX - x / 2.0f;
				SwipeDistanceY = SwipeY - y / 2.0f;
				SwipeValid = true;
				MyInGame.InputInGame(x, y);
			}
			else if (_state == Common.States.kState_MainMenu)
				MyMainMenu.InputMainMenu(x, y);
			else if (_state == Common.States.kState_HelpMenu)
				MyHelpMenu.InputHelpMenu(x, y);
			break;
		}
		// Returning true consumes every event, which keeps MOVE and UP events arriving after DOWN.
		return true;
	}

	/**
	 * Submits the score to the named leaderboard asynchronously. When agsClient or its
	 * leaderboards client is null, nothing is sent.
	 */
	public static void ReportScore(long score,String board)
	{
		if (agsClient != null) {
			LeaderboardsClient leaderboards = agsClient.getLeaderboardsClient();
			if (leaderboards != null) {
				AGResponseHandle<SubmitScoreResponse> handle = leaderboards.submitScore(board, score);
				handle.setCallback(new AGResponseCallback<SubmitScoreResponse>() {
					/**
					 * Called when the call finishes.
					 *
					 * @param response The result of the call.
					 */
					@Override
					public void onComplete(SubmitScoreResponse response) {
						response.isError();
					}
				});
			}
		}
	}
	
	/**
	 * Takes a point in the 320x480 space and swaps the piece under it with its left or right
	 * neighbour, chosen by the sign of dx; a dx of zero does nothing. Input is ignored while
	 * pieces are moving or swapping, or while ExitMode is positive.
	 */
	public static void CheckHorzSwipe(float PositionX, float PositionY, int dx)
	{
		int row, column;
		
		if (!Moving && !Swapping && ExitMode <= 0)
		{
			// Both axes are flipped, and the board band starts 96 units above the bottom edge, so
			// the board covers flipped Y from 0 to 320 in 53-unit cells. For example, (100, 200)
			// becomes (220, 184), which is column 4, row 3.
			PositionX = 320.0f-PositionX;
			PositionY = 480.0f-PositionY - 96.0f;
			
			Log.d("Bedazzled", "horz "+PositionX+" "+PositionY);
			
			if ((PositionY >= 0.0f) && (PositionY < 320.0f))
			{
				column = (int)(PositionX/53.0f);
				row = (int)(PositionY/53.0f);
				
				// A point near the far edge divides to 6 (flipped X 319 gives 6), and a slightly
				// negative X gives -1, hence the clamps to 0..5.
				if(row>5)
					row=5;
				if(column>5)
					column=5;
				if(row<0)
					row=0;
				if(column<0)
					column=0;
				
				// Edge columns have no neighbour in the swipe direction, so a swipe off the edge
				// of the board does nothing.
				if ((dx < 0) && (column > 0))
				{
					MyInGame.SwapPieces(column, row, column - 1, row);
				}
				else if ((dx > 0) && (column < 5))
				{
					MyInGame.SwapPieces(column, row, column + 1, row);
				}
			}
		}
	}
	
	/**
	 * Uses the same point mapping as CheckHorzSwipe, but swaps with the piece in the row above or
	 * below, chosen by the sign of dy.
	 */
	public static void CheckVertSwipe(float PositionX, float PositionY, int dy)
	{
		int row, column;
		
		if (!Moving && !Swapping && ExitMode <= 0)
		{
			PositionX = 320.0f-PositionX;
			PositionY = 480.0f-PositionY - 96.0f;
			// Negated to match the flipped Y axis. After this, a negative dy swaps with row+1 and
			// a positive dy with row-1, so a caller's positive dy moves toward row+1.
			dy = -dy;
			
			Log.d("Bedazzled", "vert "+PositionX+" "+PositionY+" dy "+dy);
			
			if ((PositionY >= 0.0f) && (PositionY < 320.0f))
			{
				column = (int)(PositionX/53.0f);
				row = (int)(PositionY/53.0f);
				
				Log.d("Bedazzled", "x "+column+" y "+row);
				
				if(row>5)
					row=5;
				if(column>5)
					column=5;
				if(row<0)
					row=0;
				if(column<0)
					column=0;
				

				// Rows 0 and 5 have no neighbour beyond the edge, so swipes that would leave the
				// board do nothing.
				if ((dy < 0) && (row < 5))
				{
					MyInGame.SwapPieces(column, row, column, row + 1);
				}
				else if ((dy > 0) && (row > 0))
				{
					MyInGame.SwapPieces(column, row, column, row - 1);
				}
			}
		}
	}
}
