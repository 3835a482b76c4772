/*
 * Drives the main menu through GameHost taps, swipes and frame steps, and checks MyApp's state and
 * PR's buttons and fade after each step. Each test begins from the setup's started host with ten
 * frames already played, so the menu is up before the first tap.
 */
package com.SelteRa.Bedazzled;

import android.content.Intent;

import com.SelteRa.prengine.PR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	GameHost host;

	@Before
	public void startAndWaitForFadeIn()
	{
		host = GameHost.start();
		host.frames(10);
	}

	@Test
	public void playFadesOutThenStartsLevelOneWithScoreZero()
	{
		// A non-zero score and level are set before the tap, so the later zeros show that a new
		// game resets both.
		MyApp.Score = 500;
		MyApp.Level = 3;
		// Tap at the play button's place in the 640x960 game space. The state stays MainMenu while
		// the fade runs and only changes once frames pass.
		host.tap(320, 520);
		assertTrue(PR.get().Fade.Fading);
		assertEquals(Common.States.kState_MainMenu, MyApp._state);

		host.frames(10);
		assertEquals(Common.States.kState_InGame, MyApp._state);
		assertEquals(0, MyApp.Level);
		assertEquals(0, MyApp.Score);
		assertEquals(5, MyApp.maxpiece);
		assertNotNull(PR.get().Buttons.GetButton(Common.Buttons.kButtonPause.ordinal()));
		// Every cell holds one of the maxpiece kinds. No cell completes a run of three with the
		// two cells before it in its row or in its column, so a new board starts with no ready
		// line.
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 6; x++)
			{
				assertTrue(MyApp.Grid[y][x].ItemType < 5);
				if (x > 1)
					assertFalse(MyApp.Grid[y][x].ItemType == MyApp.Grid[y][x - 1].ItemType && MyApp.Grid[y][x].ItemType == MyApp.Grid[y][x - 2].ItemType);
				if (y > 1)
					assertFalse(MyApp.Grid[y][x].ItemType == MyApp.Grid[y - 1][x].ItemType && MyApp.Grid[y][x].ItemType == MyApp.Grid[y - 2][x].ItemType);
			}
	}

	@Test
	public void helpShowsItsScreenAndATapGoesBack()
	{
		host.tap(320, 630);
		host.frames(1);
		assertEquals(Common.States.kState_HelpMenu, MyApp._state);
		assertEquals(0, PR.get().Buttons.GetNumButtons());

		// Any tap on the help screen goes back, and after one frame the menu has its four buttons
		// again.
		host.tap(100, 100);
		host.frames(1);
		assertEquals(Common.States.kState_MainMenu, MyApp._state);
		assertEquals(4, PR.get().Buttons.GetNumButtons());
	}

	@Test
	public void leaderboardsShowTheSubmittedScores()
	{
		MyApp.ReportScore(1234, "High");
		MyApp.ReportScore(99, "High");
		// Clearing the log after both reports keeps only what the leaderboards tap writes. The
		// higher score of the two, 1234, must appear there.
		ShadowLog.clear();
		host.tap(320, 740);
		assertTrue(ShadowLog.getLogsForTag("Leaderboards").stream().anyMatch(l -> l.msg.equals("High: 1234")));
	}

	@Test
	public void moreGamesOpensTheCatalogue()
	{
		host.tap(320, 850);
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(host.activity.getString(R.string.more_games_url), intent.getDataString());
	}

	@Test
	public void aTouchOnNoButtonDoesNothing()
	{
		// This swipe starts below the buttons and ends near the top. Twelve frames later there is
		// no fade, state change, started activity or selected button.
		host.swipe(320, 950, 40, 300);
		host.frames(12);
		assertEquals(Common.States.kState_MainMenu, MyApp._state);
		assertFalse(PR.get().Fade.Fading);
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		assertEquals(-1, PR.get().Buttons.SelectedButton);
	}
}
