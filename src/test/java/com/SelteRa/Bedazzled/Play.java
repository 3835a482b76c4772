package com.SelteRa.Bedazzled;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's run command: starts the app and plays the steps given in -Dplay (or the file in
 * -Dplay.file), separated by ';' or new lines, printing the screen after each:
 * "tap X Y", "swipe X1 Y1 X2 Y2" (in the 640x960 game space), "cell C R left|right|up|down"
 * (a swipe from a board cell), "frames N", "seed N" (the game's random numbers from then on,
 * for a board that comes out the same each run), "surface" (a new GL surface). Not a test: the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Play
{
	@Test
	public void run() throws Exception
	{
		String steps = System.getProperty("play", "");
		if (System.getProperty("play.file") != null)
			steps = new String(Files.readAllBytes(Paths.get(System.getProperty("play.file"))));

		GameHost host = GameHost.start();
		host.frames(1);
		System.out.println("> start\n" + host.describe());
		for (String step : steps.split("[;\n]"))
		{
			String[] w = step.trim().split("\\s+");
			if (w[0].isEmpty())
				continue;
			switch (w[0])
			{
			case "tap":
				host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "swipe":
				host.swipe(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
				break;
			case "cell":
				int x = GameHost.cellX(Integer.parseInt(w[1])), y = GameHost.cellY(Integer.parseInt(w[2]));
				int dx = w[3].equals("left") ? -60 : w[3].equals("right") ? 60 : 0;
				int dy = w[3].equals("up") ? -60 : w[3].equals("down") ? 60 : 0;
				host.swipe(x, y, x + dx, y + dy);
				break;
			case "seed":
				MyApp.RANDOM = new java.util.Random(Long.parseLong(w[1]));
				break;
			case "surface":
				host.surface();
				break;
			case "frames":
				host.frames(Integer.parseInt(w[1]));
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
			System.out.println("> " + step.trim() + "\n" + host.describe());
		}
	}
}
