/*
 * Runs one level of a 6x6 match-three board kept in MyApp.Grid as Sprite records, with one 3D
 * entity per cell in MyApp.PieceEntity. RenderInGame is the per-frame driver: it measures elapsed
 * time, searches for a legal move (ending the level on no move or on passing the score goal),
 * finishes pending swaps or undoes them, clears matches and cascades, then draws the background,
 * 3D pieces, HUD and buttons and turns a pending swipe into a swap. Match clearing needs a fixed
 * order: CheckMatches marks runs, RemoveMatches nulls them and scores, SlidePiecesDown compacts
 * each column and MakeNewPiece drops fresh pieces in from above. All game state is static in MyApp
 * and shared with other screens, and each Make...Buttons method replaces the whole button list
 * when the screen mode changes.
 */
package com.SelteRa.Bedazzled;

import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.util.Log;

import com.SelteRa.Bedazzled.Common.Buttons;
import com.SelteRa.Bedazzled.Common.Sounds;
import com.SelteRa.Bedazzled.Common.States;
import com.SelteRa.Bedazzled.Common.Textures;
import com.SelteRa.prengine.PR;
import com.SelteRa.prengine.PREntity;
import com.SelteRa.prengine.PRPoint3;

import java.text.DecimalFormat;

public class InGame
{
    float floatRotater=0f;

    /**
     * Replaces every button with the in-game pair; each CreateButton call takes the normal
     * texture, the pressed texture, x, y and the Buttons ordinal that InputInGame later compares
     * with SelectedButton.
     */
    public void MakeGameButtons()
    {
        PR pr = PR.get();

        // Clear the buttons so we can make new ones
        pr.Buttons.RemoveAllButtons();

        // Make game buttons
        int x = 148, y = 800;

        // Pause Button
        pr.Buttons.CreateButton(Textures.kTexture_Pause.ordinal(), Textures.kTexture_Pause.ordinal(), x, y, Buttons.kButtonPause.ordinal());

        x = 498; y = 800;
        pr.Buttons.CreateButton(Textures.kTexture_Hint.ordinal(), Textures.kTexture_HintHi.ordinal(), x, y, Buttons.kButtonHint.ordinal());
    }

    /**
     * The banner is added as a button with kButtonNone so it is drawn through the button list, yet
     * it matches none of the ids InputInGame tests; taps after the level ends are handled by the
     * ExitMode check before any button is looked at.
     */
    void MakeLevelCompleteButtons()
    {
        PR pr = PR.get();

        // Clear the buttons so we can make new ones
        pr.Buttons.RemoveAllButtons();

        // Make game buttons
        int x = 320, y = 390;
        pr.Buttons.CreateButton(Textures.kTexture_LevelComplete.ordinal(), Textures.kTexture_LevelComplete.ordinal(), x, y, Buttons.kButtonNone.ordinal());
    }

    /**
     * Same banner-as-button approach as the level-complete screen, shown once CheckForPossibleMove
     * sets ExitMode to 1.
     */
    public void MakeGameOverButtons()
    {
        PR pr = PR.get();

        // Clear the buttons so we can make new ones
        pr.Buttons.RemoveAllButtons();

        pr.Buttons.CreateButton(Textures.kTexture_GameOver.ordinal(), Textures.kTexture_GameOver.ordinal(), 320, 390, Buttons.kButtonNone.ordinal());
    }

    /**
     * Clearing PausedOpen lets RenderInGame pass real ticks again, then the normal pause and hint
     * buttons are restored.
     */
    void RemovePaused()
    {
        PR pr = PR.get();

        // Clear the buttons
        pr.Buttons.RemoveAllButtons();

        MyApp.PausedOpen = false;

        // Remake the game buttons
        MakeGameButtons();
    }

    /**
     * Setting PausedOpen makes RenderInGame zero its ticks (unless a fade is running), which
     * freezes movement while the popup is up. Resume and exit sit 64 units either side of the
     * popup's centre.
     */
    void MakePausedButtons()
    {
        PR pr = PR.get();

        // Clear the buttons so we can make new ones
        pr.Buttons.RemoveAllButtons();

        MyApp.PausedOpen = true;

        int x = 320, y = 480;
        pr.Buttons.CreateButton(Textures.kTexture_PausedPopup.ordinal(),Textures.kTexture_PausedPopup.ordinal(), x, y, Buttons.kButtonNone.ordinal());

        x = 320; y = 416;
        pr.Buttons.CreateButton(Textures.kTexture_Resume.ordinal(), Textures.kTexture_ResumeHi.ordinal(), x, y, Buttons.kButtonResume.ordinal());

        x = 320; y = 544;
        pr.Buttons.CreateButton(Textures.kTexture_ExitLevel.ordinal(), Textures.kTexture_ExitLevelHi.ordinal(), x, y, Buttons.kButtonExitLevel.ordinal());
    }

    /**
     * Spawns 90 star particles at (x, y) and, if one of the 64 RemovedEntity slots is free, one 3D
     * piece of type num that UpdateRemoved then flings away; with every slot full only the
     * particles appear.
     */
    void CreateParticle(int num, float x,float y)
    {
        PR pr = PR.get();

        // Make the sparkles
        int i;
        for (i = 0; i < 90; i++)
        {
            PRPoint3 vel = pr.MathFuncs.GetRandomVector();

            // The random unit vector is scaled by a factor in [-55, 55.5], so the sideways spread
            // can point either way.
            float f = pr.MathFuncs.GetRandomMinMax(-55.0f, 55.5f);
            vel.multiplyLocal(f);

            // Depth speed is overwritten with 150 to 249, since nextInt(100) yields 0..99.
            vel.z = 150 + MyApp.RANDOM.nextInt(100);

            // Add a point for each particle
            MyApp.StarParticles.Add(new PRPoint3(x, y, 0), vel);
        }

        // Create the 3D pieces
        int found = -1;
        // Takes the first empty slot; UpdateRemoved empties slots once their entity has fallen out
        // of view.
        for (i = 0; i < 64; i++)
        {
            if ((MyApp.RemovedEntity[i] == null))
            {
                found = i;
                break;
            }
        }

        if (found < 0) return;

        // num indexes PieceObject, so it must be a valid piece type.
        PREntity e = PR.get().CreateEntity(MyApp.PieceObject[num], "piece");

        // Start position...
        e.SetPosition(new PRPoint3(x, y, 0));

        // Set up random rotation
        e.SetRotation(new PRPoint3(0, 0, 0));

        // Smaller size
        e.SetScale(new PRPoint3(0.95f, 0.95f, 0.95f));

        // Set it
        MyApp.RemovedEntity[found] = e;
    }

    /**
     * Each live entity moves by (0, -160*Ticks, 80*Ticks) and spins every frame, so at Ticks = 0.5
     * it drops 80 units. A piece starting at y = -32 needs 768/160 = 4.8 seconds of ticks to pass
     * -800, where it is deleted and its slot nulled for reuse.
     */
    public void UpdateRemoved(float Ticks)
    {
        // Now update all the entitys
        int i;
        for (i = 0; i < 64; i++)
        {
            if ((MyApp.RemovedEntity[i] != null))
            {
                PREntity e = MyApp.RemovedEntity[i];
                PRPoint3 p;

                // Update position
                p = new PRPoint3(0, -Ticks * 160, 80 * Ticks);
                e.Move(p);

                // Update rotation
                p = new PRPoint3(Ticks * 30, Ticks * 40, Ticks * 60);
                e.Rotate(p);

                // Validate it...
                if (e.Transformation.Position.y < -800)
                {
                    // Delete it...
                    PR.get().DeleteResource(e);
                    MyApp.RemovedEntity[i] = null;
                }
            }
        }
    }

    /**
     * Fills all 36 cells with random types; column or row index i maps to i*64 - 160, giving -160,
     * -96, -32, 32, 96, 160. Destination equals position, so nothing moves; matches may exist and
     * are cleared by the setup loop in OnEnterInGame.
     */
    void InitGrid()
    {
        int x;
        int y;

        // Fill the grid
        for (y = 0; y < 6; y++)
        {
            for (x = 0; x < 6; x++)
            {
                Sprite s = new Sprite();

                s.PositionX = (x * 64) - 32 - (128);
                s.PositionY = (y * 64) - 32 - (128);
                // nextInt(maxpiece) yields 0..maxpiece-1, so level 0 uses five types and later
                // levels six.
                s.ItemType = MyApp.RANDOM.nextInt(MyApp.maxpiece);
                s.removed = false;
                s.DestPositionX = s.PositionX;
                s.DestPositionY = s.PositionY;

                // The cell's entity shape must follow ItemType, since the entity stays with its
                // cell while sprites move between cells.
                MyApp.PieceEntity[y][x].Shape = MyApp.PieceObject[s.ItemType];
                MyApp.Grid[y][x] = s;

            }
        }
    }

    /**
     * Advances every sprite toward its destination and recomputes MyApp.Moving, without touching
     * entities or hint wobble; OnEnterInGame uses it to play out falls invisibly during setup.
     * Moving is true if any sprite has not reached its destination on either axis.
     */
    void DrawGridHidden(float ticks)
    {
        int x,y;
        // See if any are moving
        boolean ismoving = false;

        for (y = 0; y < 6; y++)
        {
            for (x = 0; x < 6; x++)
            {
                // Does item exist
                if (MyApp.Grid[y][x] != null)
                {
                    // Move it
                    MyApp.Grid[y][x].Move(ticks);

                    // See if we're moving
                    if (MyApp.Grid[y][x].PositionX != MyApp.Grid[y][x].DestPositionX) ismoving = true;
                    if (MyApp.Grid[y][x].PositionY != MyApp.Grid[y][x].DestPositionY) ismoving = true;
                }
            }
        }

        // See if we're moving
        MyApp.Moving = ismoving;
    }

    /**
     * Per-frame board update: advances sprites, wobbles the hinted pair, copies sprite type and
     * position into the cell's entity and applies the exit effects. It also recomputes
     * MyApp.Moving, which gates swaps, match checks and swipes in RenderInGame.
     */
    void DrawGrid(float ticks)
    {
        int x,y;

        // See if any are moving
        boolean ismoving = false;

        // Figure out hint rotation
        MyApp.HintRotationCounter += ticks;
        // HintRotation swings between -15 and 15 with period 2*pi/10, about 0.63 seconds of
        // accumulated ticks.
        MyApp.HintRotation = ((float) Math.sin(MyApp.HintRotationCounter * 10.0f) * 15.0f);

        for (y = 0; y < 6; y++)
        {
            for (x = 0; x < 6; x++)
            {
                // Does item exist
                if (MyApp.Grid[y][x] != null)
                {
                    // Move it
                    MyApp.Grid[y][x].Move(ticks);

                    // Both cells of the found move wobble only when a move is known, the board is
                    // still and HintTime is above 1; the hint button sets it to 10 and
                    // RemoveMatches resets it to 0.
                    if ((MyApp.FoundMove) && (MyApp.FoundMoveX == x) && (MyApp.FoundMoveY == y)
                        && (!MyApp.Moving) && (MyApp.HintTime > 1.0f))
                    {
                        MyApp.Grid[y][x].Rotation = MyApp.HintRotation;
                    }
                    else if ((MyApp.FoundMove) && (MyApp.FoundMoveX2 == x) && (MyApp.FoundMoveY2 == y)
                            && (!MyApp.Moving) && (MyApp.HintTime > 1.0f))
                    {
                        MyApp.Grid[y][x].Rotation = MyApp.HintRotation;
                    }
                    else
                    {
                        MyApp.Grid[y][x].Rotation = 0.0f;
                    }

                    // See if we're moving
                    if (MyApp.Grid[y][x].PositionX != MyApp.Grid[y][x].DestPositionX) ismoving = true;
                    if (MyApp.Grid[y][x].PositionY != MyApp.Grid[y][x].DestPositionY) ismoving = true;

                    // Refreshed every frame because slides and swaps move sprites into other cells
                    // while PieceEntity stays fixed per cell.
                    MyApp.PieceEntity[y][x].Shape = MyApp.PieceObject[ MyApp.Grid[y][x].ItemType ];

                    // Set the location
                    if (!MyApp.Exploding)
                        MyApp.PieceEntity[y][x].SetPosition(
                                new PRPoint3(MyApp.Grid[y][x].PositionX, MyApp.Grid[y][x].PositionY, MyApp.Grid[y][x].Depth + MyApp.Grid[y][x].Rotation));

                    // Outside the explode effect the entity is placed at the sprite's position
                    // with Depth plus the hint wobble as z. Once Exploding is set the position is
                    // no longer reset, and each frame adds the sprite's position times 10*ticks,
                    // so a piece at x = 160 drifts 1600 units per second outward and centre pieces
                    // drift least.
                    if (MyApp.Exploding)
                    {
                        MyApp.PieceEntity[y][x].Move(
                                new PRPoint3(MyApp.Grid[y][x].PositionX *ticks*10.0f, MyApp.Grid[y][x].PositionY *ticks*10.0f, 0.0f));
                    }

                    // Mess with entity's rotations for the funny 3D crap
                    if (MyApp.ExitMode == 2)
                    {
                        // In level-complete mode (ExitMode 2) each entity keeps spinning at 20*y
                        // per second about x and 20*x about z; otherwise rotation is forced back
                        // to zero.
                        MyApp.PieceEntity[y][x].Rotate(new PRPoint3(y * 20 * ticks, 0.0f, x * 20 * ticks));
                    }
                    else
                        MyApp.PieceEntity[y][x].SetRotation(new PRPoint3(0,0,0));


                }
            }
        }

        // See if we're moving
        MyApp.Moving = ismoving;
    }



    /**
     * Returns the length of the same-type run through (x, y) along the row, stopping at the edge,
     * a different type or a cell already marked removed. The start cell's own removed flag is not
     * checked. Every cell in the row must be non-null. Example: types 1,2,2,2,3,2 at x = 2 count x
     * = 1 and x = 3, giving 3.
     */
    int ExpandHorz(int x, int y)
    {
        // Expands the matching piece horizonally as far as possible
        int count = 1;
        int i;

        // Save current type
        int curtype = MyApp.Grid[y][x].ItemType;

        // Check horz lines
        for (i = x - 1; i >= 0; i--)
        {
            if (MyApp.Grid[y][i].removed == true) break;
            if (MyApp.Grid[y][i].ItemType != curtype) break;
            count++;
        }

        // Forward check
        for (i = x + 1; i < 6; i++)
        {
            if (MyApp.Grid[y][i].removed == true) break;
            if (MyApp.Grid[y][i].ItemType != curtype)	break;
            count++;
        }

        // Return, say matched
        return count;
    }

    /**
     * Marks the run that ExpandHorz measured; the start cell is marked first, and both scans stop
     * at cells already removed, so an earlier-marked run is not extended through.
     */
    void RemoveHorz(int x, int y)
    {
        // We already know that the line fits, so just delete it
        int i;

        // Save current type
        int curtype = MyApp.Grid[y][x].ItemType;

        // Set this piece as being removed
        MyApp.Grid[y][x].removed = true;

        // Remove horz line
        for (i = x - 1; i >= 0; i--)
        {
            if (MyApp.Grid[y][i].removed == true)
                break;

            if (MyApp.Grid[y][i].ItemType != curtype)
                break;

            MyApp.Grid[y][i].removed = true;
        }

        // Rever check
        for (i = x + 1; i < 6; i++)
        {
            if (MyApp.Grid[y][i].removed)
                break;

            if (MyApp.Grid[y][i].ItemType != curtype)
                break;

            MyApp.Grid[y][i].removed = true;
        }
    }

    /**
     * A run of three or more is marked from its first cell; for later cells of that run the
     * neighbours are already removed, so they count 1 and nothing is marked twice.
     */
    void CheckHorzMatches()
    {
        int y,x;

        // Check for horz matches
        for (y = 0; y < 6; y++)
        {
            for (x = 0; x < 6; x++)
            {
                int num = ExpandHorz(x, y);
                if (num > 2)
                {
                    RemoveHorz(x, y);
                }
            }
        }
    }

    /**
     * Vertical counterpart of ExpandHorz, walking rows y-1 down to 0 and y+1 up to 5 in column x.
     */
    int ExpandVert(int x, int y)
    {
        // Check for vertical matches
        int i;

        // Save current type
        int count = 1;
        int curtype = MyApp.Grid[y][x].ItemType;

        // Look backwards
        for (i = y - 1; i >= 0; i--)
        {
            if (MyApp.Grid[i][x].removed ) break;
            if (MyApp.Grid[i][x].ItemType != curtype) break;
            count++;
        }

        // Look forward
        for (i = y + 1; i < 6; i++)
        {
            if (MyApp.Grid[i][x].removed) break;
            if (MyApp.Grid[i][x].ItemType != curtype) break;
            count++;
        }

        // Return the count
        return count;
    }

    /**
     * Marks the vertical run through (x, y), stopping at cells already removed or of another type.
     */
    void RemoveVert(int x, int y)
    {
        // Remove the vertical pieces
        int i;

        // Save current type
        int curtype = MyApp.Grid[y][x].ItemType;

        MyApp.Grid[y][x].removed = true;

        // Look backwards
        for (i = y - 1; i >= 0; i--)
        {
            if ( MyApp.Grid[i][x].removed )  break;
            if ( MyApp.Grid[i][x].ItemType != curtype ) break;
            MyApp.Grid[i][x].removed = true;
        }

        // Look forward
        for (i = y + 1; i < 6; i++)
        {
            if ( MyApp.Grid[i][x].removed ) break;
            if ( MyApp.Grid[i][x].ItemType != curtype ) break;
            MyApp.Grid[i][x].removed = true;
        }
    }

    /**
     * Runs after the horizontal pass, so removed flags from rows break vertical scans, but a
     * crossing cell still finds its column run. Example: column cells y = 1..3 of one type with y
     * = 2 already in a row match: from y = 1 the scan stops at y = 2 and counts 1, but from y = 2
     * (own flag ignored) it counts y = 1 and y = 3, gets 3 and marks all three.
     */
    void CheckVertMatches()
    {
        int x,y;

        // Check for vertical matches
        for (y = 0; y < 6; y++)
        {
            for (x = 0; x < 6; x++)
            {
                int num = ExpandVert(x, y);
                if (num > 2)
                {
                    RemoveVert(x, y);
                }
            }
        }
    }

    /**
     * Resetting NewItem to -1 makes RemoveMatches null every matched sprite instead of changing it
     * in place. Both passes read every cell without null checks, so the grid must be full when
     * this is called.
     */
    void CheckMatches()
    {
        int x;
        int y;

        // Check for matches, remove matched units
        // Make things stay the same first!
        for (x = 0; x < 6; x++)
        {
            for (y = 0; y < 6; y++)
            {
                if (MyApp.Grid[y][x] != null)
                    MyApp.Grid[y][x].NewItem = -1;
            }
        }

        CheckHorzMatches();
        CheckVertMatches();
    }

    /**
     * First pass: each sprite's target y is lowered 64 for every empty cell below it, relative to
     * where it is now; with nulls at y = 1 and y = 3, the sprite at y = 2 drops 64 and those at y
     * = 4 and 5 drop 128. Second pass: six sweeps each move a null one cell up, enough for a
     * column of six, leaving sprites in the low indices in order and nulls on top.
     */
    void SlidePiecesDown(int column)
    {
        int count, y, i;

        // Move the stuff in destination coordinates down
        count = 0;
        for (y = 0; y < 6; y++)
        {
            if ( MyApp.Grid[y][column] == null)
            {
                // Move it down count
                count++;
            }
            else
            {
                // Move it down
                MyApp.Grid[y][column].DestPositionY = (MyApp.Grid[y][column].PositionY - count * 64);

            }
        }

        // Slide grid items down...
        for (i = 0; i < 6; i++)
        {
            for (y = 0; y < 5; y++)
            {
                if ( MyApp.Grid[y][column] == null)
                {
                    MyApp.Grid[y][column] =  MyApp.Grid[y + 1][column];
                    MyApp.Grid[y + 1][column] = null;
                }
            }
        }

    }

    /**
     * The new sprite starts above the board at row count + 9 and falls to row y. Example: the
     * first two empty cells in a column (count 0 and 1) start at 9*64 - 160 = 416 and 480, and
     * DrawGrid's Move brings them down.
     */
    void MakeNewPiece(int x, int y, int count)
    {
        Sprite s = new Sprite();

        s.PositionX = (x * 64) - 32 - (128);
        s.PositionY = ((count + 9) * 64) - 32 - (128);
        s.DestPositionX = s.PositionX;
        s.DestPositionY = ((y * 64) - 32 - (128));
        s.ItemType = MyApp.RANDOM.nextInt(MyApp.maxpiece);
        s.removed = false;

        MyApp.PieceEntity[y][x].Shape = MyApp.PieceObject[s.ItemType];
        MyApp.Grid[y][x] = s;

    }

    void RemoveMatches()
    {
        int[] count = new int[8];
        int newscore;
        int x,y;

        // Remove the buggers already...first blow or slide down
        for (x = 0; x < 6; x++)
        {
            count[x] = 0;
        }

        newscore = 0;

        for (y = 0; y < 6; y++)
        {
            for (x = 0; x < 6; x++)
            {
                // Outside setup, each removed piece emits particles and scores: the first in the
                // whole call is worth ItemType + 1, every later one 5 * (ItemType + 1). Three
                // type-2 pieces give 3 + 15 + 15 = 33. LastItem picks the hit sound, and HintTime
                // restarts so the hint waits again.
                if (MyApp.Grid[y][x].removed)
                {
                    // Set it to new shape
                    if (MyApp.SettingUp == false)
                    {
                        // Make particle effects
                        CreateParticle(MyApp.Grid[y][x].ItemType, MyApp.Grid[y][x].PositionX, MyApp.Grid[y][x].PositionY);

                        // More more score
                        if (newscore == 0)
                            newscore = MyApp.Grid[y][x].ItemType + 1;
                        else
                            newscore += (MyApp.Grid[y][x].ItemType + 1) * 5;
                    }

                    // Save last item we removed for sound effect reasons
                    if (MyApp.Grid[y][x].ItemType <= 7) MyApp.LastItem = MyApp.Grid[y][x].ItemType;

                    // Hint time - reset it
                    MyApp.HintTime = 0.0f;

                    // Remove the piece...
                    if ( MyApp.Grid[y][x].NewItem >= 0)
                    {
                        // A sprite with a NewItem type is changed in place and keeps its cell, so
                        // it is neither slid nor refilled.
                        MyApp.Grid[y][x].ItemType = MyApp.Grid[y][x].NewItem;
                        MyApp.Grid[y][x].removed = false;
                        MyApp.PieceEntity[y][x].Shape = MyApp.PieceObject[ MyApp.Grid[y][x].ItemType ];
                    }
                    else
                    {
                        MyApp.Grid[y][x] = null;
                    }
                    count[x] ++;
                    // RenderInGame zeroes DidRemove before testing a player swap and reads it to
                    // decide whether to undo.
                    MyApp.DidRemove++;
                }
            }
        }

        // Update score
        MyApp.Score += newscore;

        // Slide down the ones we need
        for (x=0;x<6;x++)
            SlidePiecesDown(x);

        // After sliding, empty cells are at the top of each column; stackcount numbers them from
        // the lowest so new pieces start stacked above one another.
        for (x = 0; x < 6; x++)
        {
            int stackcount = 0;
            for (y = 0; y < 6; y++)
            {
                if ( MyApp.Grid[y][x] == null)
                {
                    MakeNewPiece(x, y, stackcount);
                    stackcount++;
                }
            }
        }
    }

    /**
     * Animated swap: only destination positions and rotation fields change; the grid slots are
     * exchanged later in RenderInGame once Moving drops, and Swapping flags that step. During an
     * undo the sound and LastX/LastY are skipped, so the undo reuses the original coordinates.
     */
    void SwapPieces(int x1, int y1, int x2, int y2)
    {
        // Swap the pieces
        Sprite p1, p2;
        float Pos1X, Pos1Y, Pos2X, Pos2Y;

        // Debugging...
        Log.d("Bedazzled", "swap x:" + x1 + " y:" + y1 + " x2:" + x2 + " y2:" + y2);

        // Get pieces
        p1 = MyApp.Grid[y1][x1];
        p2 = MyApp.Grid[y2][x2];

        // Save positions...
        Pos1X = p1.PositionX;
        Pos1Y = p1.PositionY;
        Pos2X = p2.PositionX;
        Pos2Y = p2.PositionY;

        // Debugging...
        Log.d("Bedazzled","pos x:" + Pos1X + " y:" + Pos1Y + " x2:" + Pos2X + " y2:" + Pos2Y);

        // Reset their locations
        p1.DestPositionX = Pos2X;
        p1.DestPositionY = Pos2Y;
        p2.DestPositionX = Pos1X;
        p2.DestPositionY = Pos1Y;
        p1.RotateTime = 0;
        p2.RotateTime = 0;
        p1.RotateDirection = 1;
        p2.RotateDirection = -1;
        MyApp.Swapping = true;

        // Play a swap sound
        if (MyApp.UndoSwap == false)
        {
            // Play a sound
            if (y1 == y2)
                PR.get().SoundEngine.playSound(Sounds.kSound_SwitchHorz.ordinal());
            else
                PR.get().SoundEngine.playSound(Sounds.kSound_SwitchVert.ordinal());

            // Save them
            MyApp.LastX1 = x1;
            MyApp.LastY1 = y1;
            MyApp.LastX2 = x2;
            MyApp.LastY2 = y2;
        }
    }

    /**
     * Instant slot exchange with no positions or flags; a second call with the same arguments
     * restores the grid.
     */
    void SwapPiecesTest(int x1, int y1, int x2, int y2)
    {
        // Swap the pieces
        Sprite p1,p2;

        // Get pieces
        p1 = MyApp.Grid[y1][x1];
        p2 = MyApp.Grid[y2][x2];

        // Now just swap them
        MyApp.Grid[y1][x1] = p2;
        MyApp.Grid[y2][x2] = p1;
    }

    /**
     * Sets FoundMove when any row or column run of three or more exists and returns at once; it
     * never sets false, so callers reset it first.
     */
    void TestForMove()
    {
        int y,x;

        // Check horz
        for (y=0;y<6;y++)
        {
            for (x=0;x<6;x++)
            {
                int count = ExpandHorz(x,y);
                if (count > 2)
                {
                    MyApp.FoundMove = true;
                    return;
                }
            }
        }

        for (y=0;y<6;y++)
        {
            for (x=0;x<6;x++)
            {
                int count = ExpandVert(x,y);
                if (count > 2)
                {
                    MyApp.FoundMove = true;
                    return;
                }
            }
        }
    }

    /**
     * Brute-force search: for each cell and each in-bounds neighbour it swaps, tests and swaps
     * back, recording the first pair found and skipping all later tests. It then ends the level on
     * a passed goal or, failing that, on no move.
     */
    void CheckForPossibleMove()
    {

        MyApp.FoundMove = false;

        int x,y;
        PR pr = PR.get();

        for (y=0;y<6;y++)
        {
            for (x=0;x<6;x++)
            {
                if (x>0)
                {
                    if (MyApp.FoundMove == false)
                    {
                        SwapPiecesTest(x,y,x-1,y);
                        TestForMove();
                        SwapPiecesTest(x,y,x-1,y);

                        if (MyApp.FoundMove == true)
                        {
                            MyApp.FoundMoveX = x;
                            MyApp.FoundMoveY = y;
                            MyApp.FoundMoveX2 = x-1;
                            MyApp.FoundMoveY2 = y;
                        }

                    }
                }

                if (x<5)
                {
                    if (MyApp.FoundMove == false)
                    {
                        SwapPiecesTest(x,y,x+1,y);
                        TestForMove();
                        SwapPiecesTest(x,y,x+1,y);

                        if (MyApp.FoundMove == true)
                        {
                            MyApp.FoundMoveX = x;
                            MyApp.FoundMoveY = y;
                            MyApp.FoundMoveX2 = x+1;
                            MyApp.FoundMoveY2 = y;
                        }

                    }
                }

                if (y>0)
                {
                    if (MyApp.FoundMove == false)
                    {
                        SwapPiecesTest(x,y,x,y-1);
                        TestForMove();
                        SwapPiecesTest(x,y,x,y-1);

                        if (MyApp.FoundMove == true)
                        {
                            MyApp.FoundMoveX = x;
                            MyApp.FoundMoveY = y;
                            MyApp.FoundMoveX2 = x;
                            MyApp.FoundMoveY2 = y-1;
                        }

                    }
                }

                if (y<5)
                {
                    if (MyApp.FoundMove == false)
                    {
                        SwapPiecesTest(x,y,x,y+1);
                        TestForMove();
                        SwapPiecesTest(x,y,x,y+1);

                        if (MyApp.FoundMove == true)
                        {
                            MyApp.FoundMoveX = x;
                            MyApp.FoundMoveY = y;
                            MyApp.FoundMoveX2 = x;
                            MyApp.FoundMoveY2 = y+1;
                        }

                    }
                }

            }
        }

        // Complete the level when the score passes the level goal
        int LevelGoal = (MyApp.Level + 1) * 1000;
        // Goal is (Level+1)*1000 and Score carries across levels, so level 0 needs more than 1000
        // and level 2 more than 3000. ExitMode 0 stops this firing again.
        if ((MyApp.Score > LevelGoal) && (!MyApp.Falling) && (MyApp.ExitMode == 0))
        {
            // Show Level Complete
            PR.get().SoundEngine.playSound(Sounds.kSound_LevelComplete.ordinal());
            // ExitMode 2 starts the spin in DrawGrid and the CameraSin advance in RenderInGame.
            MyApp.ExitMode = 2;
            MyApp.CameraSin = 0;

            // Music starts only if none is playing; OnLeaveInGame releases and nulls it.
            if (pr.mediaPlayer == null)
            {
                // Any failure creating or starting the player is caught and ignored, so the level
                // still completes.
                try
                {
                    // Play music
                    int mn = (MyApp.Level % 6);
                    // The resource id is offset by Level % 6; level 7 gives offset 1.
                    pr.mediaPlayer = MediaPlayer.create(pr.context,R.raw.lev1+mn);
                    pr.mediaPlayer.setLooping(false);
                    pr.mediaPlayer.setVolume(0.75f, 0.75f);
                    pr.mediaPlayer.start();
                }
                catch (Exception e)
                {

                }
            }

            MakeLevelCompleteButtons();
        }

        // See if a move is possible
        if (
                (MyApp.FoundMove == false) &&
                (MyApp.ExitMode == 0)
                )
        {
            // Play a game over sound
            PR.get().SoundEngine.playSound(Sounds.kSound_GameOver.ordinal());
            // Checked after the goal test, so a board with no move but a passed goal completes
            // (ExitMode 2) instead of ending.
            MyApp.ExitMode = 1;
            MakeGameOverButtons();

            // Now report to high score...
            MyApp.ReportScore(MyApp.Score, "High");
        }
    }

    /**
     * Enters the level: resets per-level flags, timing and camera, picks the piece count, deletes
     * falling entities left from before, and builds a new board only if none exists. The piece
     * count must be set before InitGrid, which draws types from it.
     */
    public void OnEnterInGame()
    {
        PR pr = PR.get();

        MyApp._state = States.kState_InGame;

        // Set the buttons
        MakeGameButtons();

        // Set up the particle systems
        MyApp.MakeParticleSystems();

        MyApp.ExitMode = 0;
        MyApp.Exploding = false;
        MyApp.TimeCounter = 0;
        MyApp.DisplayScore = MyApp.Score;
        MyApp.SwipeLeft = false;
        MyApp.SwipeRight = false;
        MyApp.SwipeUp = false;
        MyApp.SwipeDown = false;
        // Resetting the clock keeps the first frame's ticks from including time spent outside this
        // screen.
        MyApp._lastTime = System.nanoTime();
        MyApp.PressedMenu = -1;
        pr.Fade.FadeIn();

        MyApp.CameraHeight = 202.0f;
        MyApp.CameraDist = 143.0f;
        MyApp.CameraFOV = 60.0f;

        // Fewer piece types on the first level
        if (MyApp.Level == 0)
            MyApp.maxpiece = 5;
        else
            MyApp.maxpiece = 6;

        int i;

        // Entities still falling from a previous level are deleted and their slots emptied.
        for (i=0;i<64;i++)
        {
            pr.DeleteResource(MyApp.RemovedEntity[i]);
            MyApp.RemovedEntity[i] = null;
        }

        // Set up the intro sequence
        if ((MyApp.GameStarted == 0) || (MyApp.Grid[0][0] == null))
        {
            // Game starting
            InitGrid();
            // With SettingUp true, RemoveMatches clears starting matches without particles or
            // score.
            MyApp.SettingUp = true;
            CheckMatches();
            RemoveMatches();
            DrawGridHidden(0.01f);

            // Plays out falls in 0.01-second steps; whenever the board settles, matches are
            // cleared again. A settled board with no matches leaves nothing moving, ending the
            // loop.
            while (MyApp.Moving == true)
            {
                DrawGridHidden(0.01f);
                if (MyApp.Moving == false)
                {
                    CheckMatches();
                    RemoveMatches();
                    DrawGridHidden(0.01f);
                }
            }
            MyApp.SettingUp = false;

            // BoardValid lets RenderInGame draw; GameStarted keeps the board on the next entry
            // unless Grid[0][0] is null.
            MyApp.GameStarted = 1;
            MyApp.BoardValid = 1;
        }

        MyApp.HintTime = 0.0f;
    }

    /**
     * Tears down buttons, particles and music when the level is left; RenderInGame calls it before
     * choosing the next screen.
     */
    public void OnLeaveInGame()
    {
        PR pr = PR.get();

        pr.Buttons.RemoveAllButtons();

        // Delete the particles
        pr.DeleteResource(MyApp.StarParticles);

        // Remove the board
        for (int y = 0; y < 6; y++)
        {
            for (int x= 0;x<6;x++)
            {
                // A null Grid[0][0] is what makes the next OnEnterInGame build a fresh board.
                MyApp.Grid[0][0] = null;
            }
        }
        MyApp.BoardValid = 0;

        // Stopped, released and nulled so CheckForPossibleMove can start new music on the next
        // level.
        if (pr.mediaPlayer != null)
        {
            pr.mediaPlayer.stop();
            pr.mediaPlayer.release();
            pr.mediaPlayer = null;
        }
    }

    /**
     * Rounds to a whole number (DecimalFormat's default half-even rounding) and groups by the last
     * group size of three, so 1234567.4 gives 1,234,567 with the locale's separator.
     */
    public static String getRoundOffValue(double value){
        DecimalFormat df = new DecimalFormat("##,##,##,##,##,##,##0");
        return df.format(value);
    }

    public static void RenderHUD()
    {
        GLES20.glEnable(GLES20.GL_BLEND);

        // Tick up the score
        if (MyApp.DisplayScore != MyApp.Score)
        {
            // The shown score closes a quarter of the gap per call, not per tick: from 0 toward
            // 100 it shows 25, 43.75, 57.8 and so on. It snaps to Score once the gap is under 4,
            // which also covers Score falling below DisplayScore.
            float dif = (MyApp.Score - MyApp.DisplayScore);
            MyApp.DisplayScore += dif * 0.25f;

            if (MyApp.DisplayScore > MyApp.Score)
                MyApp.DisplayScore = MyApp.Score;

            if (dif < 4)
                MyApp.DisplayScore = MyApp.Score;
        }

        String s1, s2;
        s1 = getRoundOffValue(MyApp.DisplayScore);
        // Centres on x = 320 treating each character as 24 units wide; "1,234" is 5 characters, so
        // len is 60 and drawing starts at 260.
        int len = (s1.length()* 24 / 2);
        MyApp.GameFont.DrawString(320-len, 40, s1,4,12);

        s2 = String.format("Level: %d",MyApp.Level+1);
        len = (s2.length() * 24/2);

        MyApp.GameFont.DrawString(320-len,120,s2,2.0f,12.0f);
    }

    /**
     * Per-frame driver for the level; the order matters because the move search, swap resolution
     * and match clearing all read the Moving flag that DrawGrid recomputes.
     */
    void RenderInGame()
    {
        float ticks;
        PR pr = PR.get();

        // Frame rate independent time stamp
        long timeCurrent = System.nanoTime();
        // Elapsed seconds since the last frame, capped at 1 so a long stall cannot throw pieces
        // across the board; 16.7 ms gives 0.0167.
        ticks = (timeCurrent - MyApp._lastTime) / 1000000000.0f;
        if (ticks > 1.0f) ticks = 1.0f;
        MyApp._lastTime = timeCurrent;

        // Pausing freezes the board by zeroing ticks, except while a fade runs, so the exit fade
        // from the pause popup can still finish.
        if ((MyApp.PausedOpen == true) && (pr.Fade.Fading == false)) ticks = 0;

        // Check if a move is possible
        if ((!MyApp.UndoSwap) && (!MyApp.Moving) && (!MyApp.Swapping)) CheckForPossibleMove();

        // The move search above runs only while the board is still and no swap is pending; drawing
        // and all later steps need a valid board.
        if (MyApp.BoardValid != 0)
        {
            // Draw the grid
            DrawGrid(ticks);

            // Update the camera...fly away effect
            if (MyApp.ExitMode ==  2)
                MyApp.CameraSin += 1.0f*ticks;

            // The animated undo has finished, so the slots are swapped back to match, completing
            // the round trip.
            if ((MyApp.UndoSwap) && (!MyApp.Moving))
            {
                MyApp.UndoSwap = false;

                // Get pieces
                Sprite p1 = MyApp.Grid[MyApp.LastY1][MyApp.LastX1];
                Sprite p2 = MyApp.Grid[MyApp.LastY2][MyApp.LastX2];

                // Now just swap them
                MyApp.Grid[MyApp.LastY1][MyApp.LastX1] = p2;
                MyApp.Grid[MyApp.LastY2][MyApp.LastX2] = p1;
            }

            else if ((MyApp.Swapping) && (!MyApp.Moving))
            {
                // Ok, reverse position...and try again
                Sprite p1, p2;

                // Get pieces
                p1 = MyApp.Grid[MyApp.LastY1][MyApp.LastX1];
                p2 = MyApp.Grid[MyApp.LastY2][MyApp.LastX2];

                // Now just swap them
                MyApp.Grid[MyApp.LastY1][MyApp.LastX1] = p2;
                MyApp.Grid[MyApp.LastY2][MyApp.LastX2] = p1;

                // The player's swap animation has finished: the slots are exchanged to match and
                // matches are tested. With nothing removed, an animated swap back starts with
                // UndoSwap set, so it plays no sound and keeps LastX/LastY.
                MyApp.DidRemove = 0;
                CheckMatches();
                RemoveMatches();

                // Did we match?
                if (MyApp.DidRemove == 0)
                {
                    // On success instead, the hit sound index is offset by LastItem, which
                    // RemoveMatches only sets for types up to 7.
                    MyApp.UndoSwap = true;
                    SwapPieces(MyApp.LastX1, MyApp.LastY1, MyApp.LastX2, MyApp.LastY2);
                }
                else
                {
                    // Ok, play a sound
                    pr.SoundEngine.playSound(Sounds.kSound_Hit1.ordinal()+MyApp.LastItem);
                    MyApp.HintTime = 0.0f;
                }

                // Cleared in both branches; after a failed swap UndoSwap now blocks new swipes and
                // the move search until the undo ends.
                MyApp.Swapping = false;
            }
            else if (!MyApp.Moving)
            {
                // Check for matches
                CheckMatches();
                // While still, every frame re-checks, so matches formed by falling pieces cascade.
                RemoveMatches();
            }

            // Play a 'drop' sound
            if (MyApp.DropNoise)
            {
                MyApp.DropNoise = false;
                // One of two landing sounds, since nextInt(2) yields 0 or 1.
                pr.SoundEngine.playSound(Sounds.kSound_Land1.ordinal() + MyApp.RANDOM.nextInt(2));

            }

            // Count the frames the board has been still, capped at 100
            if (MyApp.Moving == false)
            {
                // Counts frames, not seconds, of stillness, and resets to 0 as soon as anything
                // moves.
                MyApp.NotMoveCount++;
                if (MyApp.NotMoveCount > 100) MyApp.NotMoveCount = 100;
            }
            else
                MyApp.NotMoveCount = 0;

            // Update entities
            UpdateRemoved(ticks);

            // See if the fade is done...if so, then exit
            if (pr.Fade.Finished == true)
            {
                // After the fade out, an exit with ExitMode 1 (exit button or game over) goes to
                // the main menu; any other ExitMode (level complete) moves to the next level.
                pr.Fade.Finished = false;
                if (MyApp.PressedMenu ==Buttons.kButtonExitLevel.ordinal())
                {
                    // Get outta here!
                    RemovePaused();

                    // OnLeaveInGame nulls Grid[0][0], so OnEnterInGame builds a new board for the
                    // next level.
                    OnLeaveInGame();

                    // Now report to high score...
                    MyApp.ReportScore(MyApp.Score, "High");

                    if (MyApp.ExitMode == 1)
                    {
                        // Back to main menu over time
                        MyApp.MyMainMenu.OnEnterMainMenu();
                        return;
                    }
                    else
                    {
                        MyApp.Level++;
                        OnEnterInGame();
                        return;
                    }
                }
            }

            //---------------------------------------------------------------------------------------
            // Now render everything
            //---------------------------------------------------------------------------------------

            // Update particle engine
            MyApp.StarParticles.Update(ticks);

            // Switch to 2D
            pr.PrepareFor2D(false);

            // Render background
            pr.Images[Textures.kTexture_Background.ordinal()].drawAtPoint(320, 480);

            // Render health
            float p;
            // Bar fills with progress through the current level's 1000 points; at Level 1 with
            // score 1500, p is 0.5 and the bar is 320 wide. It is capped at full width.
            p = (MyApp.Score - MyApp.Level * 1000) / 1000.0f;

            if (p > 1) p = 1;

            pr.Images[Textures.kTexture_HealthColor.ordinal()].drawInRectColor(
                    0, 79, (int) (640.0f * p),
                    16, 255, 255, 128, 255);

            // Depth testing and culling are on for the 3D pass, then 2D mode and alpha blending
            // are restored for the HUD and buttons.
            GLES20.glDepthMask(true);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_CULL_FACE);

            MyApp.get().DrawInGame3D();


            pr.PrepareFor2D(false);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // Render the hud/health over last
            RenderHUD();

            // Update buttons
            pr.Buttons.Update(ticks);
            pr.Buttons.Draw();

            // Update fading
            pr.Fade.Update(ticks);

            // A swipe is handled only when the board is idle; otherwise SwipeValid stays set and
            // the swipe is handled once it is. The longer axis wins and must exceed 10 units
            // either way; SwipeValid is then cleared so one swipe gives at most one attempt.
            if ((MyApp.SwipeValid == true) && (!MyApp.Swapping) && (!MyApp.UndoSwap) && (!MyApp.Moving))
            {

            if (Math.abs(MyApp.SwipeDistanceX) > Math.abs(MyApp.SwipeDistanceY))
            {
                // See if we have a sensible swipe
                if ((MyApp.SwipeDistanceX > 10) || (MyApp.SwipeDistanceX < -10))
                {
                    MyApp.CheckHorzSwipe(MyApp.SwipeX, MyApp.SwipeY, (int) (MyApp.SwipeDistanceX));
                }

            }
            else
            {
                // See if we have a sensible swipe
                if ((MyApp.SwipeDistanceY > 10) || (MyApp.SwipeDistanceY < -10))
                {
                    MyApp.CheckVertSwipe(MyApp.SwipeX, MyApp.SwipeY, (int) (MyApp.SwipeDistanceY));
                }
            }

            // Reset it
            MyApp.SwipeValid = false;

        }
    }
}

    /**
     * Tap handler. Taps during a fade are ignored. After the level ends, any tap starts the
     * explode effect and a fade with PressedMenu set to exit, which RenderInGame acts on when the
     * fade finishes; otherwise the selected button decides the action.
     */
    public void InputInGame( int positionx, int positiony )
    {
        PR pr = PR.get();

        if (pr.Fade.Fading == true) return;

        // Once the level has ended, any tap leaves it
        if (MyApp.ExitMode > 0)
        {
            MyApp.Exploding = true;

            // Play even more sound effects
            PR.get().SoundEngine.playSound(Sounds.kSound_MatchStart.ordinal());

            MyApp.PressedMenu =Buttons.kButtonExitLevel.ordinal();
            pr.Fade.FadeOut();

        }
        else
        {

            MyApp.PressedMenu = pr.Buttons.SelectedButton;

            // Process menu input
            if (MyApp.PressedMenu ==Buttons.kButtonHint.ordinal())
            {
                // Show the hint
                PR.get().SoundEngine.playSound(Sounds.kSound_ShowHint.ordinal());
                // 10 clears DrawGrid's HintTime > 1 test at once, so the hinted pair wobbles
                // immediately.
                MyApp.HintTime = 10.0f;
            }

            // Process menu input
            if (MyApp.PressedMenu ==Buttons.kButtonPause.ordinal())
            {
                // Open the pause popup
                PR.get().SoundEngine.playSound (Sounds.kSound_Hit3.ordinal());
                MakePausedButtons();
            }

            // Process menu input
            if (MyApp.PressedMenu ==Buttons.kButtonResume.ordinal())
            {
                // Close the pause popup
                PR.get().SoundEngine.playSound(Sounds.kSound_Hit4.ordinal());
                RemovePaused();
            }


            // ExitMode 1 makes RenderInGame return to the main menu when this fade finishes; for
            // any other press the selection is cleared so it is not acted on again.
            if (MyApp.PressedMenu ==Buttons.kButtonExitLevel.ordinal() && !pr.Fade.Fading)
            {
                PR.get().SoundEngine.playSound(Sounds.kSound_Hit5.ordinal());
                MyApp.ExitMode = 1;
                pr.Fade.FadeOut();
            }
            else
            {
                // Clear the selection by default
                pr.Buttons.SelectedButton = -1;
            }
        }
    }
}
