/*
 * Plays the in-game board: each test starts a game, usually loads a fixed board with
 * GameHost.board, swipes between cells placed by GameHost.cellX and cellY, and steps frames while
 * reading MyApp's grid, score and move flags. scoreGained, kinds and hasLine read that shared
 * state, so they only give meaningful results between frames.
 */
package com.SelteRa.Bedazzled;

import com.SelteRa.prengine.PR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Boards as on screen (row 5 first, column 5 leftmost); around the pieces that a test sets, kind
 * (x + 3y) % 7 leaves no line and no move.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayingTest
{
	// Swapping columns 2 and 3 of row 0 makes a line of three 2s.
	static final String[] HORIZONTAL = { "654321", "321065", "065432", "432106", "106543", "542022" };
	// Swapping rows 2 and 3 of column 0 makes a line of three 0s.
	static final String[] VERTICAL = { "654321", "321065", "065430", "432102", "106540", "543210" };
	// Swapping columns 0 and 1 of row 1 makes a row and a column of 3s that meet at column 1.
	static final String[] L_SHAPE = { "654321", "321065", "065432", "432136", "103343", "543210" };

	GameHost host;

	@Before
	public void startGame()
	{
		host = GameHost.startGame();
	}

	/** Plays frames until the score changes, at most n, and gives what it gained. */
	int scoreGained(int n)
	{
		// The loop stops at the first frame where the score moves, so the result is that frame's
		// gain. It returns 0 if n frames pass with no change.
		int before = MyApp.Score;
		for (int i = 0; i < n && MyApp.Score == before; i++)
			host.frames(1);
		return MyApp.Score - before;
	}

	int[][] kinds()
	{
		// Only ItemType is copied, so boards can be compared by kind with Arrays.deepEquals even
		// after sprites move or are replaced.
		int[][] k = new int[6][6];
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 6; x++)
				k[y][x] = MyApp.Grid[y][x].ItemType;
		return k;
	}

	static boolean hasLine()
	{
		// Looks for three equal kinds running toward higher x or higher y from each cell. The
		// bounds x < 4 and y < 4 keep x + 2 and y + 2 inside the six cells.
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 6; x++)
			{
				int t = MyApp.Grid[y][x].ItemType;
				if (x < 4 && MyApp.Grid[y][x + 1].ItemType == t && MyApp.Grid[y][x + 2].ItemType == t)
					return true;
				if (y < 4 && MyApp.Grid[y + 1][x].ItemType == t && MyApp.Grid[y + 2][x].ItemType == t)
					return true;
			}
		return false;
	}

	@Test
	public void swapMakingALineRemovesItScoresAndRefills() throws Exception
	{
		GameHost.board(HORIZONTAL);
		host.frames(1);
		Sprite above = MyApp.Grid[1][1];
		// Columns run right to left on screen, so 60 units left from column 2 lands on column 3.
		// That is the swap that makes the row-0 line of 2s.
		host.swipe(GameHost.cellX(2), GameHost.cellY(0), GameHost.cellX(2) - 60, GameHost.cellY(0));

		// 33 is 3 + 15 + 15, the same split as the L-shape case below: the first piece scores kind
		// plus one and each other piece five times that.
		assertEquals(33, scoreGained(20));
		int removed = 0;
		// All 64 slots are scanned, and exactly the three pieces of the line must be there.
		for (int i = 0; i < 64; i++)
			if (MyApp.RemovedEntity[i] != null)
				removed++;
		assertEquals(3, removed);
		// The same sprite that was in row 1 has dropped into row 0, so pieces above fall rather
		// than being rebuilt.
		assertSame(above, MyApp.Grid[0][1]);
		assertTrue(GameHost.activeSparkles() > 0);

		// After 90 more frames the falls and any follow-up lines have finished, leaving no line on
		// the board.
		host.frames(90);
		assertFalse(MyApp.Moving);
		assertFalse(hasLine());
	}

	@Test
	public void swapMakingNoLineSlidesBack()
	{
		GameHost.board(HORIZONTAL);
		host.frames(1);
		int[][] before = kinds();
		float x = MyApp.Grid[4][4].PositionX;
		// Moving column 4 of row 4 right reaches column 3 and makes no line, so the pair swaps and
		// then slides back.
		host.swipe(GameHost.cellX(4), GameHost.cellY(4), GameHost.cellX(4) + 60, GameHost.cellY(4));
		host.frames(3);
		assertTrue(MyApp.Swapping || MyApp.UndoSwap);
		// Three frames in, the piece has left its place while one of the two swap flags is set.
		assertNotEquals(x, MyApp.Grid[4][4].PositionX, 0.01f);

		host.frames(30);
		assertFalse(MyApp.Swapping || MyApp.UndoSwap || MyApp.Moving);
		assertEquals(0, MyApp.Score);
		assertTrue(java.util.Arrays.deepEquals(before, kinds()));
		assertEquals(x, MyApp.Grid[4][4].PositionX, 0.01f);
	}

	@Test
	public void shownScoreTicksUpToTheScore()
	{
		GameHost.board(HORIZONTAL);
		host.frames(1);
		host.swipe(GameHost.cellX(2), GameHost.cellY(0), GameHost.cellX(2) - 60, GameHost.cellY(0));
		scoreGained(20);
		// Just after the score jumps, the shown score still lags behind it. 90 frames are enough
		// for it to catch up exactly.
		assertTrue(MyApp.DisplayScore < MyApp.Score);
		host.frames(90);
		assertEquals(MyApp.Score, MyApp.DisplayScore);
	}

	@Test
	public void linesScoreByTheirKindAndLength()
	{
		GameHost.board(VERTICAL);
		host.frames(1);
		// Row 5 is drawn first, so 60 units up from row 2 reaches row 3. 11 is 1 + 5 + 5 for three
		// pieces of kind 0.
		host.swipe(GameHost.cellX(0), GameHost.cellY(2), GameHost.cellX(0), GameHost.cellY(2) - 60);
		assertEquals(11, scoreGained(20));

		// A new game, since the new pieces may have left no move.
		host = GameHost.startGame();
		GameHost.board(L_SHAPE);
		host.frames(1);
		// 60 units left from column 0 of row 1 reaches column 1, where the row and column of 3s
		// meet.
		host.swipe(GameHost.cellX(0), GameHost.cellY(1), GameHost.cellX(0) - 60, GameHost.cellY(1));
		// Five 3s: the first scores 4, each other 20.
		assertEquals(84, scoreGained(20));
	}

	@Test
	public void swipesOffTheBoardOrPastItsEdgeDoNothingAndOneWhilePiecesMoveWaits()
	{
		GameHost.board(HORIZONTAL);
		host.frames(1);
		int[][] before = kinds();
		// These five swipes go past an edge or start off the board. The first three lead from
		// column 0 to column -1, from row 5 to row 6 and from row 0 to row -1, and the last two
		// lie above and below the board.
		host.swipe(GameHost.cellX(0), GameHost.cellY(3), GameHost.cellX(0) + 60, GameHost.cellY(3));
		host.frames(1);
		host.swipe(GameHost.cellX(3), GameHost.cellY(5), GameHost.cellX(3), GameHost.cellY(5) - 60);
		host.frames(1);
		host.swipe(GameHost.cellX(3), GameHost.cellY(0), GameHost.cellX(3), GameHost.cellY(0) + 60);
		host.frames(1);
		host.swipe(300, 90, 300, 40);
		host.frames(1);
		host.swipe(300, 920, 360, 920);
		host.frames(1);
		assertFalse(MyApp.Swapping || MyApp.Moving);
		assertTrue(java.util.Arrays.deepEquals(before, kinds()));

		// A second swipe arrives two frames after a swap that slides back. LastX1 keeps 4 while
		// the first pair moves, with SwipeValid held, and only then does the waiting swipe at
		// column 1 of row 2 run.
		host.swipe(GameHost.cellX(4), GameHost.cellY(4), GameHost.cellX(4) + 60, GameHost.cellY(4));
		host.frames(2);
		host.swipe(GameHost.cellX(1), GameHost.cellY(2), GameHost.cellX(1) + 60, GameHost.cellY(2));
		host.frames(1);
		assertEquals(4, MyApp.LastX1);
		int waited = 0;
		while (MyApp.LastX1 == 4 && waited++ < 60)
		{
			assertTrue(MyApp.SwipeValid);
			host.frames(1);
		}
		assertEquals(1, MyApp.LastX1);
		assertEquals(2, MyApp.LastY1);
		// The held swap also ends with the board as it was.
		host.frames(60);
		assertTrue(java.util.Arrays.deepEquals(before, kinds()));
	}

	@Test
	public void hintWobblesThePairThatMakesALine()
	{
		GameHost.board(HORIZONTAL);
		host.frames(1);
		// On this board the hint finder picks the swap of columns 2 and 3 in row 0 that
		// HORIZONTAL's comment names.
		assertTrue(MyApp.FoundMove);
		assertEquals(2, MyApp.FoundMoveX);
		assertEquals(0, MyApp.FoundMoveY);
		assertEquals(3, MyApp.FoundMoveX2);
		assertEquals(0, MyApp.FoundMoveY2);

		// Three frames after the tap at (498, 800), only the two hinted pieces take the non-zero
		// HintRotation, and every other piece stays at 0.
		host.tap(498, 800);
		host.frames(3);
		assertNotEquals(0.0f, MyApp.HintRotation, 0.0f);
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 6; x++)
				assertEquals(y == 0 && (x == 2 || x == 3) ? MyApp.HintRotation : 0.0f, MyApp.Grid[y][x].Rotation, 0.0f);
	}

	@Test
	public void pauseStopsTimeUntilResume()
	{
		GameHost.board(HORIZONTAL);
		host.frames(1);
		// A swap is under way when pause is tapped at (148, 800), so a frozen PositionX over five
		// frames shows that time stopped.
		host.swipe(GameHost.cellX(4), GameHost.cellY(4), GameHost.cellX(4) + 60, GameHost.cellY(4));
		host.frames(2);
		host.tap(148, 800);
		assertTrue(MyApp.PausedOpen);
		assertNotNull(PR.get().Buttons.GetButton(Common.Buttons.kButtonResume.ordinal()));
		float x = MyApp.Grid[4][4].PositionX;
		host.frames(5);
		assertEquals(x, MyApp.Grid[4][4].PositionX, 0.0f);

		// Resume at (320, 416) brings the pause button back, and one frame moves the piece again.
		host.tap(320, 416);
		assertFalse(MyApp.PausedOpen);
		assertNotNull(PR.get().Buttons.GetButton(Common.Buttons.kButtonPause.ordinal()));
		host.frames(1);
		assertNotEquals(x, MyApp.Grid[4][4].PositionX, 0.01f);
	}

	@Test
	public void exitLevelReportsTheScoreAndPlayThenStartsAFreshBoard()
	{
		// A known score is set, then the test taps pause and the exit button at (320, 544).
		MyApp.Score = 321;
		host.tap(148, 800);
		host.tap(320, 544);
		assertTrue(PR.get().Fade.Fading);
		host.frames(10);
		assertEquals(Common.States.kState_MainMenu, MyApp._state);
		ShadowLog.clear();
		// A "High: 321" line in the leaderboard log shows that the exit reported the score.
		MyApp.agsClient.getLeaderboardsClient().showLeaderboards();
		assertTrue(ShadowLog.getLogsForTag("Leaderboards").stream().anyMatch(l -> l.msg.equals("High: 321")));

		// A sprite from the old board is kept to show that playing again builds new sprites.
		Sprite old = MyApp.Grid[2][2];
		host.frames(10);
		host.tap(320, 520);
		host.frames(20);
		assertEquals(Common.States.kState_InGame, MyApp._state);
		assertEquals(0, MyApp.ExitMode);
		assertFalse(MyApp.PausedOpen);
		assertNotSame(old, MyApp.Grid[2][2]);
		assertFalse(hasLine());
	}
}
