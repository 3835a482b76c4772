/*
 * Moves a sprite particle by its velocity each update and fades it, zeroing its life once
 * transparent.
 */
package com.SelteRa.prengine;

public class Particle extends Sprite
{
	public float Life;
	
	void Update(float ticks)
	{
		PositionX += VelocityX * ticks;
		PositionY += VelocityY * ticks;
		Alpha -= 100.0f * ticks;
		if(Alpha < 0.0f)
		{
			Alpha = 0.0f;
			Life = 0.0f;
		}
	}
	
	@Override
	public void Draw() { }
}
