/*
 * Checks the 2D layer: image loading into the engine's slots, bitmap-font text, button
 * highlighting with scale animation, and fade timing. Before each test, setUp reserves three image
 * slots and switches the engine to 2D drawing. The load helper fills a slot from a drawable looked
 * up by name. The field helper reads the private vertex and texture-coordinate arrays of a
 * Texture2D, which the assertions treat as holding the last quad drawn.
 */
package com.SelteRa.prengine;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** Images, text, buttons and fades. */
public class TwoDTest extends EngineSetup
{
	@Before
	public void setUp()
	{
		// Three slots, so indices 0 to 2 used by the tests are valid.
		pr.InitializeImages(3);
		pr.PrepareFor2D(false);
	}

	void load(int slot, String drawable)
	{
		pr.LoadImage(slot, c.getResources().getIdentifier(drawable, "drawable", c.getPackageName()));
	}

	@Test
	public void texturesLoadFromResourcesAndFromDisk() throws Exception
	{
		load(0, "logo");
		Texture2D t = pr.Images[0];
		assertEquals(460, t._width);
		assertEquals(160, t._height);
		// maxS and maxT are the fraction of the 512-pixel square the image covers: 460/512 across
		// and 160/512 down.
		assertEquals(460 / 512f, t._maxS, 1e-6f);
		assertEquals(160 / 512f, t._maxT, 1e-6f);
		assertTrue(t._name[0] > 0);

		// 1200x700 is read at half size (600x350) into a 1024 square; its size stays the full one.
		File f = new File(c.getCacheDir(), "big.png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(1200, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		pr.LoadDiskImage(1, f.getPath());
		t = pr.Images[1];
		assertEquals(1200, t._width);
		assertEquals(700, t._height);
		assertEquals(600 / 1024f, t._maxS, 1e-6f);
		assertEquals(350 / 1024f, t._maxT, 1e-6f);
		// The second upload must have received a new, larger texture name than the first.
		assertTrue(t._name[0] > pr.Images[0]._name[0]);

		// A file that cannot be opened loads nothing, and the empty image still draws.
		pr.LoadDiskImage(2, new File(c.getCacheDir(), "missing.png").getPath());
		pr.Images[2].drawAtPoint(100, 100);
		assertEquals(0, pr.Images[2]._width);
	}

	@Test
	public void drawStringDrawsEachCharacterFromItsTileAndAdvances() throws Exception
	{
		load(2, "regularfont");
		Texture2D t = pr.Images[2];
		// The tile layout is set by hand: a 16 by 16 grid of 32-pixel tiles, each 1/16 of the
		// texture in texture coordinates.
		t.tilewidth = 32;
		t.tileheight = 32;
		t.tileW = 1 / 16f;
		t.tileH = 1 / 16f;
		t.numTilesX = 16;
		GLFont font = new GLFont();
		font.Texture = 2;
		font.DrawString(100, 100, "AB", 2, 12);

		// 'B' (66) is tile column 2, row 4, drawn 64 wide centred at 100 + 12 * 2, its edges
		// inset by a twelfth of a tile on every side.
		float[] quad = field(t, "vertices");
		// 'A' is drawn first, so the arrays hold only 'B': x spans 124 ± 32 (92 to 156) and y
		// spans 100 ± 32 (132 down to 68).
		assertEquals(92, quad[0], 1e-4f);
		assertEquals(156, quad[3], 1e-4f);
		assertEquals(132, quad[1], 1e-4f);
		assertEquals(68, quad[7], 1e-4f);
		float[] uv = field(t, "texture");
		// A twelfth of a 1/16 tile is 1/192, added to the left and top edges and subtracted from
		// the right edge.
		assertEquals(2 / 16f + 1 / 192f, uv[0], 1e-6f);
		assertEquals(5 / 16f - 1 / 192f, uv[1], 1e-6f);
		assertEquals(3 / 16f - 1 / 192f, uv[2], 1e-6f);
	}

	static float[] field(Texture2D t, String name) throws Exception
	{
		java.lang.reflect.Field f = Texture2D.class.getDeclaredField(name);
		f.setAccessible(true);
		return (float[]) f.get(t);
	}

	@Test
	public void buttonsHighlightUnderAPointAndGrowThenShrink()
	{
		load(0, "start");
		load(1, "starthi");
		ButtonSystem b = new ButtonSystem();
		// Each button is built from slots 0 and 1 at x 320 and numbered 7, 8 or 9.
		b.CreateButton(0, 1, 320, 520, 7);
		b.CreateButton(0, 1, 320, 630, 8);
		GameButton hidden = b.CreateButton(0, 1, 320, 740, 9);
		hidden.Visible = false;
		assertEquals(8, b.GetButton(8).ButtonNumber);
		assertNull(b.GetButton(5));

		// start.png is 320x90, so a button covers x 161..479 and y 476..564 around 320,520.
		b.CheckHighlight(479, 564);
		assertEquals(7, b.SelectedButton);
		// x 480 is one past the right edge, so nothing is selected; the hidden button at 320,740
		// is skipped in the same way.
		b.CheckHighlight(480, 520);
		assertEquals(-1, b.SelectedButton);
		b.CheckHighlight(320, 740);
		assertEquals(-1, b.SelectedButton);
		b.CheckHighlight(320, 630);
		assertEquals(8, b.SelectedButton);

		// A selected button grows 2 per second (0.02 s gives 1.04) up to a cap of 1.1, and an
		// unselected one stays at 1.
		b.Update(0.02f);
		assertEquals(1.04f, b.GetButton(8).Scale, 1e-5f);
		assertEquals(1f, b.GetButton(7).Scale, 0);
		b.Update(1);
		assertEquals(1.1f, b.GetButton(8).Scale, 0);
		b.Draw();
		b.CheckHighlight(0, 0);
		// Once deselected, it shrinks 0.5 per second (0.1 s gives 1.05) and stops at 1.
		b.Update(0.1f);
		assertEquals(1.05f, b.GetButton(8).Scale, 1e-5f);
		b.Update(1);
		assertEquals(1f, b.GetButton(8).Scale, 0);
	}

	@Test
	public void fadeRunsInAndOutAndReportsFinished()
	{
		load(0, "fade");
		PRFade f = new PRFade();
		f.FadeIn();
		// Fading runs at 4 per second either way: three 1/16 s steps reach 0.75, and one 1/8 s
		// step out reaches 0.5. Finished is set only on reaching the end value, when Fading is
		// also cleared.
		for (int i = 0; i < 3; i++)
			f.Update(1 / 16f);
		assertEquals(0.75f, f.Value, 0);
		assertFalse(f.Finished);
		f.Update(1 / 16f);
		assertTrue(f.Finished);
		assertFalse(f.Fading);
		assertEquals(1f, f.Value, 0);

		f.FadeOut();
		f.Update(1 / 8f);
		assertEquals(0.5f, f.Value, 0);
		assertFalse(f.Finished);
		f.Update(1 / 8f);
		assertTrue(f.Finished);
		assertEquals(0f, f.Value, 0);
	}
}
