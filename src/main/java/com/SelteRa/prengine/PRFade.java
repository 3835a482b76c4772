/*
 * Runs a full-screen fade: FadeIn or FadeOut starts Value at one end, and Update moves it toward
 * the other while calling FadeRect with 1 - Value.
 */
package com.SelteRa.prengine;

import android.opengl.GLES20;

public class PRFade 
{
	public boolean Fading;
	public float Value;
	public boolean Finished;
	
	public float Direction;
	
	public void FadeOut()
	{
		Fading=true;
		Finished=false;
		Direction=-1.0f;
		Value=1.0f;
	}
	
	public void FadeIn()
	{
		Fading=true;
		Finished=false;
		Direction=1.0f;
		Value=0.0f;
	}
	
	public void Update(float ticks)
	{
		if(Fading)
		{
			// Value moves 4 per tick unit, so a fade takes 0.25 ticks; with ticks 0.05 that is
			// five calls.
			Value+=(Direction*ticks*4);
			
			if(Direction>0)
			{
				if(Value>=1.0f)
				{
					Finished=true;
					Value=1.0f;
					Fading=false;
				}
			}
			else
			{
				if(Value<=0.0f)
				{
					Finished=true;
					Value=0.0f;
					Fading=false;
				}					
			}

			GLES20.glEnable(GLES20.GL_BLEND);
			PR.get().Images[0].FadeRect(1.0f-Value);
		}
	}
}
