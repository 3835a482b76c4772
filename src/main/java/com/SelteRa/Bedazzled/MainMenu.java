/*
 * Runs the title screen. OnEnterMainMenu sets the menu state, builds four buttons in a column at x
 * 320 and starts a fade in. RenderMainMenu draws the menu each frame and advances the buttons and
 * the fade by the elapsed time. InputMainMenu acts on the button that was pressed. Play takes two
 * steps: the tap plays a sound and starts a fade out, and the first render that sees that fade
 * finished resets the level and score and enters the game.
 */
package com.SelteRa.Bedazzled;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;

import com.SelteRa.Bedazzled.Common.Buttons;
import com.SelteRa.Bedazzled.Common.Sounds;
import com.SelteRa.Bedazzled.Common.States;
import com.SelteRa.Bedazzled.Common.Textures;
import com.SelteRa.prengine.PR;

public class MainMenu
{
    public void OnEnterMainMenu()
    {
        PR pr = PR.get();

        MyApp._state = States.kState_MainMenu;

        // Clear the buttons so we can make new ones
        pr.Buttons.RemoveAllButtons();

        int x = 320;
        pr.Buttons.CreateButton(Textures.kTexture_PlayGame.ordinal(), Textures.kTexture_PlayGameHi.ordinal(), x, 520, Buttons.kButtonPlay.ordinal());
        pr.Buttons.CreateButton(Textures.kTexture_Help.ordinal(), Textures.kTexture_HelpHi.ordinal(), x, 630, Buttons.kButtonHelp.ordinal());
        pr.Buttons.CreateButton(Textures.kTexture_Leaderboards.ordinal(), Textures.kTexture_LeaderboardsHi.ordinal(), x, 740, Buttons.kButtonLeaderboards.ordinal());
        pr.Buttons.CreateButton(Textures.kTexture_MoreGames.ordinal(), Textures.kTexture_MoreGamesHi.ordinal(), x, 850, Buttons.kButtonMoreGames.ordinal());

        // A PressedMenu of -1 matches no button, so when a fade that was not Play's fade out
        // finishes, RenderMainMenu only clears the flag.
        MyApp.PressedMenu = -1;
        // A fresh time stamp keeps the first menu frame from counting the time spent on another
        // screen.
        MyApp._lastTime = System.nanoTime();
        pr.Fade.FadeIn();
    }

    void RenderMainMenu()
    {
        PR pr = PR.get();

        // Frame rate independent time stamp, capped at 1 s
        long timeCurrent = System.nanoTime();
        // Converts nanoseconds to seconds: 33,333,333 ns gives 0.0333 s, one frame at 30 fps.
        // After a long stall, ticks is clamped to 1, so fades and sparkles jump at most one
        // second.
        float ticks = (timeCurrent - MyApp._lastTime) / 1000000000.0f;
        if (ticks > 1.0f) ticks = 1.0f;
        MyApp._lastTime = timeCurrent;

        // Play starts the game once its fade out has finished
        if (pr.Fade.Finished == true)
        {
            // The flag is cleared first, so each finished fade is acted on only once.
            pr.Fade.Finished = false;
            if (MyApp.PressedMenu == Buttons.kButtonPlay.ordinal())
            {
                MyApp.Level = 0;
                MyApp.Score = 0;
                MyApp.MyInGame.OnEnterInGame();
                // Returning skips drawing the menu on the frame that switches to the game.
                return;
            }
        }

        MyApp.get().DrawMenu();

        pr.PrepareFor2D(false);
        pr.Images[Textures.kTexture_Title.ordinal()].drawAtPoint(320, 480);

        // Blending is turned on after the title, so the logo and the sparkles, whose alpha changes
        // every frame, are blended.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        pr.Images[Textures.kTexture_Logo.ordinal()].drawAtPoint(320, 240);

        // The two sparkles on the logo pulse against each other
        MyApp.SparkleTime += ticks;
        // Maps sin's range of -1 to 1 onto 0 to 1, with a period of 2π/4, about 1.57 s. At
        // SparkleTime 0 this gives 0.5, so a is 127 and the second sparkle gets 255 - 127 = 128.
        MyApp.SparkleColor = ((float) Math.sin(MyApp.SparkleTime * 4.0f) + 1.0f) * 0.5f;
        int a = (int) (MyApp.SparkleColor * 255.0f);
        pr.Images[Textures.kTexture_Sparkle1.ordinal()].drawAtPointColor(150, 200, 255, 255, 255, a, 1.0f);
        pr.Images[Textures.kTexture_Sparkle2.ordinal()].drawAtPointColor(490, 280, 255, 255, 255, 255 - a, 1.0f);

        pr.Buttons.Update(ticks);
        pr.Buttons.Draw();

        pr.Fade.Update(ticks);
    }

    void InputMainMenu(int positionx, int positiony)
    {
        PR pr = PR.get();

        // Taps are ignored while a fade is running
        if (pr.Fade.Fading == true) return;

        // Takes the button that the button layer selected and resets it to -1, so the same press
        // is not handled twice.
        MyApp.PressedMenu = pr.Buttons.SelectedButton;
        pr.Buttons.SelectedButton = -1;

        if (MyApp.PressedMenu == Buttons.kButtonPlay.ordinal())
        {
            pr.SoundEngine.playSound(Sounds.kSound_ReadyGo.ordinal());
            pr.Fade.FadeOut();
        }
        else if (MyApp.PressedMenu == Buttons.kButtonHelp.ordinal())
        {
            MyApp.MyHelpMenu.OnEnterHelpMenu();
        }
        else if (MyApp.PressedMenu == Buttons.kButtonLeaderboards.ordinal())
        {
            // MainActivity sets agsClient only after MyAppInit, so it is checked before use.
            if (MyApp.agsClient != null)
                MyApp.agsClient.getLeaderboardsClient().showLeaderboards();
        }
        else if (MyApp.PressedMenu == Buttons.kButtonMoreGames.ordinal())
        {
            // The more-games address comes from the string resources and opens in whatever
            // activity handles ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApp.mContext.getString(R.string.more_games_url)));
            MyApp.MyActivity.startActivity(intent);
        }
    }
}
