/*
 * Holds one board item's position and animation state; Move slides it toward its destination and
 * sets its swap depth from the distance still to travel.
 */
package com.SelteRa.Bedazzled;

public class Sprite 
{
	int Animation;
	float fAnimation;
	int ItemType;
	float Depth;
	float DestPositionX;	
	float DestPositionY;
	float PositionX;
	float PositionY;
	float Rotation;
	float RotateTime;
	float RotateDirection;
	float SpinSpeed;
	float Scale;
	boolean removed;
	int NewItem;
	
	
	void Move(float dTime)
	{
		// Slide towards the destination position.
		if (DestPositionY < PositionY)
		{
			PositionY -= (320 * dTime);
			if (PositionY < DestPositionY)
			{
				PositionY = DestPositionY;
				if ((MyApp.Swapping == false) && (MyApp.UndoSwap == false))
				{
					// Only an item moving up the screen that lands outside a swap or undo raises
					// the drop-sound flag.
					MyApp.DropNoise = true;
				}
				
				
			}
			// Remaining distance maps to an angle: 64 units left gives 180 degrees and 32 gives
			// 90, so Depth below peaks at mid-move.
			RotateTime = ((PositionY-DestPositionY) / 64) * 180;
		}
		if (DestPositionY > PositionY)
		{
			PositionY += (320 * dTime);			
			if (PositionY > DestPositionY)
			{
				PositionY = DestPositionY;
			}
			RotateTime = ((DestPositionY-PositionY) / 64) * 180;
		}
		// X is checked after Y, so a horizontal move overwrites the RotateTime set above.
		if (DestPositionX < PositionX)
		{
			PositionX -= (320 * dTime);
			if (PositionX < DestPositionX)
			{
				PositionX = DestPositionX;				
			}
			RotateTime = ((PositionX-DestPositionX) / 64) * 180;			
		}
		if (DestPositionX > PositionX)
		{
			PositionX += (320 * dTime);			
			if (PositionX > DestPositionX)
			{
				PositionX = DestPositionX;
			}
			RotateTime = ((DestPositionX-PositionX) / 64) * 180;	
		}
		
		if ((MyApp.Swapping == true) || (MyApp.UndoSwap == true))
		{
			// At RotateTime 90 this gives 64 times RotateDirection, and near 0 or 180 it gives
			// about zero.
			Depth = (float) Math.sin(Math.toRadians(RotateTime)) * 64 * RotateDirection;
		}
		else
		{
			Depth = 0;
		}
		
		
		
    }


	
	
}
