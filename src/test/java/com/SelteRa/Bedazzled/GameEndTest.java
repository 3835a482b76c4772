/*
 * Robolectric tests that drive the whole game through GameHost, which starts the activity, steps
 * frames, sets the pieces' kinds and taps. They check that a score of 1001 completes the level and
 * that a tap starts the next level with a new board. They also check that a board with no possible
 * move ends the game, that the score survives a pause and a new start, and that the textures
 * reload after a new GL surface.
 */
package com.SelteRa.Bedazzled;

import com.SelteRa.prengine.PR;
import com.SelteRa.prengine.PRSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameEndTest
{
	@Test
	public void scorePastTheGoalCompletesTheLevelAndATapStartsTheNext() throws Exception
	{
		GameHost host = GameHost.startGame();
		// Robolectric's media player needs info for each data source, so the level music is
		// registered with a length of 1500 ms and no preparation delay, which lets isPlaying be
		// checked below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.SelteRa.Bedazzled/" + R.raw.lev1),
				new ShadowMediaPlayer.MediaInfo(1500, 0));
		GameHost.board(PlayingTest.HORIZONTAL);
		MyApp.Score = 1001;
		// ExitMode 2 goes with the level-complete image; in the next test, 1 goes with game over.
		host.frames(3);

		assertEquals(2, MyApp.ExitMode);
		assertTrue(GameHost.soundPlayed(R.raw.levelcomplete));
		assertTrue(PR.get().mediaPlayer.isPlaying());
		assertEquals(Common.Textures.kTexture_LevelComplete.ordinal(), PR.get().Buttons.GetButton(Common.Buttons.kButtonNone.ordinal()).Texture);
		assertTrue(MyApp.CameraSin > 0);

		// Keeps one piece so the test can show that the next level builds a new board rather than
		// reusing the old one.
		Sprite old = MyApp.Grid[3][3];
		host.tap(100, 100);
		// The tap sets the pieces exploding before the next level; ten frames let that run to its
		// end.
		assertTrue(MyApp.Exploding);
		host.frames(10);
		assertEquals(Common.States.kState_InGame, MyApp._state);
		assertEquals(1, MyApp.Level);
		assertEquals(6, MyApp.maxpiece);
		assertEquals(0, MyApp.ExitMode);
		assertFalse(MyApp.Exploding);
		assertNotSame(old, MyApp.Grid[3][3]);
		// The finished game's score reaches the leaderboard.
		assertTrue(GameHost.leaderboardShows("High: 1001"));
	}

	@Test
	public void noMoveLeftEndsTheGameAndATapGoesBackToTheMenu() throws Exception
	{
		GameHost host = GameHost.startGame();
		MyApp.Score = 456;
		// Kind (x + 3y) % 7 everywhere: no swap makes a line.
		GameHost.board("654321", "321065", "065432", "432106", "106543", "543210");
		host.frames(1);

		assertEquals(1, MyApp.ExitMode);
		assertTrue(GameHost.soundPlayed(R.raw.gameover));
		assertEquals(Common.Textures.kTexture_GameOver.ordinal(), PR.get().Buttons.GetButton(Common.Buttons.kButtonNone.ordinal()).Texture);
		assertTrue(GameHost.leaderboardShows("High: 456"));

		host.frames(5);
		// Five frames before the tap and ten after give the game-over screen and the fade time to
		// run.
		host.tap(320, 390);
		host.frames(10);
		assertEquals(Common.States.kState_MainMenu, MyApp._state);
	}

	@Test
	public void theScoreIsSavedWhenTheAppPausesAndReadAtStart()
	{
		GameHost host = GameHost.start();
		MyApp.Score = 777;
		// Pausing runs MainActivity.onPause, which writes the save; the activity is then
		// destroyed.
		host.controller.pause().stop().destroy();

		// start resets Score to 0 before onCreate reads the save, so 777 can only come from the
		// file.
		GameHost.start();
		assertEquals(777, MyApp.Score);
	}

	@Test
	public void aNewSurfaceLoadsAgainAndTexturesStillBind() throws Exception
	{
		GameHost host = GameHost.startGame();
		// The textures of the pieces on the board stay loaded when the surface is sized again,
		// as on a turn.
		int[] ids = new int[MyApp.maxpiece];
		for (int i = 0; i < ids.length; i++)
			assertNotEquals(0, ids[i] = texture(i));
		host.view.onSurfaceChanged(null, host.view.getWidth(), host.view.getHeight());
		host.frames(3);
		for (int i = 0; i < ids.length; i++)
			assertEquals(ids[i], texture(i));

		// A newly created surface returns to the main menu and leaves all seven piece textures at
		// ID 0, which PRTextureFuncs.BindStage reloads at their next bind.
		host.surface();
		assertEquals(Common.States.kState_MainMenu, MyApp._state);
		for (int i = 0; i < 7; i++)
			assertEquals(0, texture(i));

		host.frames(10);
		// Taps Play at (320, 520), where OnEnterMainMenu places that button.
		host.tap(320, 520);
		host.frames(20);
		GameHost.board(PlayingTest.HORIZONTAL);
		host.frames(1);
		// Drags row 0's column-2 piece 60 units to the left, toward column 3. After this, sparkles
		// must be alive and every piece texture must be loaded again.
		host.swipe(GameHost.cellX(2), GameHost.cellY(0), GameHost.cellX(2) - 60, GameHost.cellY(0));
		host.frames(8);
		assertTrue(GameHost.activeSparkles() > 0);
		for (int i = 0; i < 7; i++)
			assertNotEquals(0, texture(i));
		// No "cannot load" error came from PRTextureFuncs.Upload, so every reload found its asset.
		assertEquals(0, org.robolectric.shadows.ShadowLog.getLogsForTag("PRTexture").size());
	}

	static int texture(int piece)
	{
		// Reads the GL name of the first texture on the first face of the piece's first segment; 0
		// means it is not loaded.
		return ((PRSegment) MyApp.PieceObject[piece].SegmentList.get(0)).FaceList[0].material.Textures[0].TextureID;
	}
}
