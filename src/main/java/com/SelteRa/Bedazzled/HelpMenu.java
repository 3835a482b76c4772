/*
 * Shows the help screen. Entering it sets the help state and removes every button, rendering draws
 * the help background at (320, 480), the middle of the 640x960 game space, and any tap returns to
 * the main menu.
 */
package com.SelteRa.Bedazzled;

import com.SelteRa.Bedazzled.Common.States;
import com.SelteRa.Bedazzled.Common.Textures;
import com.SelteRa.prengine.PR;

public class HelpMenu
{
    public void OnEnterHelpMenu()
    {
        PR pr = PR.get();

        MyApp._state = States.kState_HelpMenu;
        pr.Buttons.RemoveAllButtons();
    }

    void RenderHelpMenu()
    {
        PR pr = PR.get();

        pr.PrepareFor2D(false);
        pr.Images[Textures.kTexture_HelpBackground.ordinal()].drawAtPoint(320, 480);
    }

    /**
     * A tap goes back to the main menu.
     */
    void InputHelpMenu(int positionx, int positiony)
    {
        MyApp.MyMainMenu.OnEnterMainMenu();
    }
}
