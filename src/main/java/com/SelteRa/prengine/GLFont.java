/*
 * Draws text one character at a time using the image picked by the inherited Texture index.
 */
package com.SelteRa.prengine;

public class GLFont extends Sprite
{
	public void DrawCharacter(int x,int y,int c,float scale)
	{
		PR pr = PR.get();
		pr.Images[Texture].drawCharacter(x, y, c, scale);
	}	

	public void DrawString(int x,int y,String label,float scale,float fontgaps)
	{
		for (int n=0;n<label.length();n++)
		{
			DrawCharacter(x,y,label.charAt(n),scale);				
			// Advances by fontgaps times scale, truncated to int at each step; a gap of 20 at
			// scale 1.5 moves 30 pixels.
			x = (int)(x + fontgaps*scale);
		}
	}
}
