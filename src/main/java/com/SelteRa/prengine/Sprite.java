/*
 * Plain public fields hold one sprite's motion, rotation, scale, texture id, type and alpha.
 */
package com.SelteRa.prengine;

public class Sprite 
{
	public float PositionX, PositionY;
	public float VelocityX, VelocityY;
	public float Rotation, SpinSpeed;
	public float Scale;
	public int Texture;
	public int ItemType;
	public float Alpha;
	
	/**
	 * Empty body, so calling Draw renders nothing.
	 */
	public void Draw()
	{
	}
}
