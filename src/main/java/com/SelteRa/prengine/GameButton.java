/*
 * Plain data for one on-screen button, filled by ButtonSystem.CreateButton and read when buttons
 * are drawn, hit-tested and scaled.
 */
package com.SelteRa.prengine;

public class GameButton 
{
	public boolean Visible;
	public int Texture;
	public int TextureHi;
	public int PositionX;
	public int PositionY;
	public int ButtonNumber;
	public float Scale;
}
