package com.SelteRa.Bedazzled;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.SelteRa.prengine.PR;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity and plays the GL thread's part: the surface
 * callbacks, then one onDrawFrame a frame, each frame 1/30 s of game time. Touches go through the
 * view in the game's 640x960 space.
 */
public class GameHost
{
	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	public MyApp view;

	public static GameHost start()
	{
		// A new process starts with none of a game in progress.
		MyApp.Swapping = MyApp.UndoSwap = MyApp.Moving = MyApp.SwipeValid = MyApp.PausedOpen = false;
		MyApp.GameStarted = MyApp.Score = MyApp.Level = MyApp.ExitMode = 0;
		GameHost host = new GameHost();
		host.controller = Robolectric.buildActivity(MainActivity.class).setup();
		host.activity = host.controller.get();
		host.view = host.activity.view;
		shadowOf(Looper.getMainLooper()).idle();
		host.surface();
		return host;
	}

	/** Starts the app and plays: the fade in, Play, its fade out and the game's fade in. */
	public static GameHost startGame()
	{
		GameHost host = start();
		host.frames(10);
		host.tap(320, 520);
		host.frames(20);
		return host;
	}

	/**
	 * Sets the pieces' kinds, rows as on screen: the first string is row 5, each string's first
	 * digit column 5.
	 */
	public static void board(String... rows)
	{
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 6; x++)
				MyApp.Grid[y][x].ItemType = rows[5 - y].charAt(5 - x) - '0';
	}

	/** How many sparkles are alive, as the last PRPointSpriteList.Update counted them. */
	public static int activeSparkles() throws ReflectiveOperationException
	{
		java.lang.reflect.Field f = MyApp.StarParticles.getClass().getDeclaredField("NumActiveSprites");
		f.setAccessible(true);
		return f.getInt(MyApp.StarParticles);
	}

	/** Whether the sound engine played the raw sound resource. */
	public static boolean soundPlayed(int rawId) throws ReflectiveOperationException
	{
		java.lang.reflect.Field f = PR.get().SoundEngine.getClass().getDeclaredField("mSoundPool");
		f.setAccessible(true);
		return shadowOf((android.media.SoundPool) f.get(PR.get().SoundEngine)).wasResourcePlayed(rawId);
	}

	/** The best score the games service stand-in holds for a board, as it shows it. */
	public static boolean leaderboardShows(String line)
	{
		org.robolectric.shadows.ShadowLog.clear();
		MyApp.agsClient.getLeaderboardsClient().showLeaderboards();
		return org.robolectric.shadows.ShadowLog.getLogsForTag("Leaderboards").stream().anyMatch(l -> l.msg.equals(line));
	}

	/** What the GL thread does when a surface is created and sized. */
	public void surface()
	{
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, view.getWidth(), view.getHeight());
	}

	public void frames(int n)
	{
		for (int i = 0; i < n; i++)
		{
			MyApp._lastTime = System.nanoTime() - 33333333L;
			view.onDrawFrame(null);
		}
	}

	public void tap(int x, int y)
	{
		swipe(x, y, x, y);
	}

	public void swipe(int x1, int y1, int x2, int y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private void touch(int action, int x, int y)
	{
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x * view.getWidth() / 640.0f, y * view.getHeight() / 960.0f, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Where the finger goes for a board cell: column 0 is at the screen's right, row 0 at its bottom. */
	public static int cellX(int column)
	{
		return 2 * (320 - column * 53 - 26);
	}

	public static int cellY(int row)
	{
		return 2 * (480 - 96 - row * 53 - 26);
	}

	/** What the screen holds, as the README's run command prints it. */
	public String describe()
	{
		PR pr = PR.get();
		StringBuilder b = new StringBuilder();
		b.append("state=").append(MyApp._state).append(" score=").append(MyApp.Score)
			.append(" shown=").append(MyApp.DisplayScore).append(" level=").append(MyApp.Level + 1)
			.append(" exitMode=").append(MyApp.ExitMode).append(" paused=").append(MyApp.PausedOpen)
			.append("\nbuttons:");
		for (Common.Buttons button : Common.Buttons.values())
			if (pr.Buttons.GetButton(button.ordinal()) != null)
				b.append(' ').append(button);
		if (MyApp._state == Common.States.kState_InGame)
		{
			b.append("\nboard (piece kinds as on screen: row 5 at top, column 5 at left):");
			for (int y = 5; y >= 0; y--)
			{
				b.append("\n ");
				for (int x = 5; x >= 0; x--)
					b.append(' ').append(MyApp.Grid[y][x] == null ? "." : String.valueOf(MyApp.Grid[y][x].ItemType));
			}
		}
		return b.toString();
	}
}
