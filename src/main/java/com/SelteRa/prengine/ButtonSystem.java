/*
 * Keeps a list of textured buttons, finds the one under a touch point, and animates and draws the
 * buttons with the highlighted one enlarged. CheckHighlight sets SelectedButton from a point.
 * Update then grows or shrinks each button's Scale depending on whether it matches, and Draw picks
 * the highlight texture for the match. Buttons are matched by ButtonNumber, not by list position.
 */
package com.SelteRa.prengine;

import android.opengl.GLES20;

import java.util.ArrayList;

public class ButtonSystem
{
	ArrayList<GameButton> ButtonList = new ArrayList<GameButton>();
	ArrayList<GameButton> ButtonsToRemove = new ArrayList<GameButton>();
	/**
	 * -1 means no button is selected, and CheckHighlight resets to it before each hit test.
	 */
	public int SelectedButton = -1;
		
	public void AddItem(GameButton obj)
	{
		ButtonList.add(obj);
	}		

	public int GetNumButtons()
	{
		return ButtonList.size();
	}
	
	public void RemoveAllButtons()
	{
		ButtonList.clear();
	}
	
	public GameButton CreateButton(int texture,int texture_hi,int px,int py,int number)
	{
		GameButton gb = new GameButton();		
		gb.PositionX =  px;
		gb.PositionY =  py;
		gb.Texture = texture;
		gb.TextureHi = texture_hi;
		gb.ButtonNumber = number;
		gb.Visible = true;
		gb.Scale = 1;
		AddItem(gb);
		return gb;	
	}
	
	/**
	 * Linear search: with duplicate numbers the first button added wins, and null means no button
	 * matched.
	 */
	public GameButton GetButton(int number)
	{
		for (int i=0;i<ButtonList.size();i++)
		{
			GameButton gb = ButtonList.get(i);
			if (gb.ButtonNumber == number)
			{
				return gb;
			}			
		}	
		return null;
	}
	
	public void Draw()
	{
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		PR pr = PR.get();
	    for (int n = 0;n< ButtonList.size(); n++)
	    {
	    	GameButton gb = ButtonList.get(n);
	    	if (gb.Visible == true)
	    	{
			    int x = (gb.PositionX);
			    int y = (gb.PositionY);
			    if (SelectedButton == gb.ButtonNumber)
			    {
			    	pr.Images[gb.TextureHi].drawAtPointColor(x,y, 255,255,255,255,gb.Scale);
			    }
			    else
			    {
			    	pr.Images[gb.Texture].drawAtPointColor(x,y,255,255,255,255,gb.Scale);
			    }
	    	}
	    }
	}
	
	public void CheckHighlight(int x, int y)
	{
		SelectedButton = -1;	
		PR pr = PR.get();
	    for (int n = 0;n< ButtonList.size(); n++)
	    {
	    	GameButton gb = ButtonList.get(n);
	    	// The hit area is half the unscaled normal texture's size around the button centre,
	    	// with edges excluded; when visible buttons overlap, the last one in the list stays
	    	// selected.
	    	Texture2D d = pr.Images[gb.Texture];
		    int dx = (d._width / 2);
		    int dy = (d._height / 2);

	    	if ((x > gb.PositionX-dx) && (x < gb.PositionX+dx))
	    		if ((y > gb.PositionY-dy) && (y < gb.PositionY+dy))
	    			if (gb.Visible == true)
	    			{
	    				SelectedButton = gb.ButtonNumber;
	    			}
	    }
	}
	
	public void Update(float dTime)
	{
	    for (int n = 0;n< ButtonList.size(); n++)
	    {
	    	GameButton gb = ButtonList.get(n);
	    	// A selected button grows at 2 per second and reaches 1.1 in 0.05 s; other buttons
	    	// shrink at 0.5 per second back to 1 in 0.2 s.
	    	if (SelectedButton == gb.ButtonNumber)
	    	{
	    		gb.Scale += (2* dTime);
	    		if (gb.Scale > 1.1f)
	    		{
	    			gb.Scale = 1.1f;
	    		}
	    	}
	    	else
			{
	    		if (gb.Scale > 1)
	    		{
	    			gb.Scale -= (0.5f* dTime);
	    			if (gb.Scale < 1)
	    			{
	    				gb.Scale = 1;
	    			}
	    		}
			}	    		
	    }	
	}
	
}
