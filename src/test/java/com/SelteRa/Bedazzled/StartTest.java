/*
 * Starts the app and plays one frame, then checks the main menu and its four buttons. It also
 * checks that each piece model is one segment whose GL buffer holds three indices per face with a
 * texture, and that the title image is 640 wide.
 */
package com.SelteRa.Bedazzled;

import com.SelteRa.prengine.PRObject;
import com.SelteRa.prengine.PRSegment;
import com.SelteRa.prengine.PR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startShowsMainMenuWithModelsLoaded()
	{
		GameHost host = GameHost.start();
		host.frames(1);

		assertEquals(Common.States.kState_MainMenu, MyApp._state);
		assertEquals(4, PR.get().Buttons.GetNumButtons());
		for (Common.Buttons b : new Common.Buttons[] { Common.Buttons.kButtonPlay, Common.Buttons.kButtonHelp,
				Common.Buttons.kButtonLeaderboards, Common.Buttons.kButtonMoreGames })
			assertNotNull(b.toString(), PR.get().Buttons.GetButton(b.ordinal()));

		for (PRObject piece : MyApp.PieceObject)
		{
			assertEquals(1, piece.GetNumSegments());
			PRSegment seg = (PRSegment) piece.SegmentList.get(0);
			assertTrue(seg.NumFaces > 0);
			// With three indices per face, every triangle of the segment reached the GL buffer.
			assertTrue(piece.SegBuffer[0].mbuf[0].vbuf.NumIndices == seg.NumFaces * 3);
			assertNotNull(piece.SegBuffer[0].mbuf[0].MaterialPtr.Textures[0]);
		}
		assertTrue(PR.get().Images[Common.Textures.kTexture_Title.ordinal()]._width == 640);
	}
}
