/*
 * Holds one track's keys and finds the pair of keys around a frame, starting from the last index
 * found. The search and GetMaxFrame require keys in ascending frame order.
 */
package com.SelteRa.prengine;

import java.util.ArrayList;
import java.util.List;

public class PRKeyframeList
{			
	/**
	 * Every method reads Size rather than KeyList.size(), so Size must match the list.
	 */
	public int Size;
	public float LastTime;
	public List KeyList;
	public boolean RotationConverted=false;
	
	PRHermiteResult Hermite=new PRHermiteResult();
	
	PRKeyframeList()
	{
		LastTime=-1;
		Size=0;
		KeyList=new ArrayList();
	}
	
	int GetNumKeys()
	{
		return Size;					
	}
	
	int GetMaxFrame()
	{
		PRKeyframe k;
		int maxFrame=0;
		
		if (Size > 0)
		{
			k=(PRKeyframe)KeyList.get(Size-1);
			maxFrame=k.FrameNumber;
		}
		
		return maxFrame;				
	}
	
	/**
	 * Returns the key with the largest frame not above frame, or 0 before the first key and Size-1
	 * past the last. For keys 0,10,20,30, LastIndex 0 and frame 25, the quick check fails, the
	 * search runs over 0..4, tries 2 then 3, and returns 2.
	 */
	int FindKey(int frame,int LastIndex)
	{
		int min,max,searchindex;	
		
		PRKeyframe k;
		PRKeyframe k2;
		int LastFrameNumber=0;	
	
		max=Size;
				
		k=(PRKeyframe)KeyList.get(LastIndex);
		LastFrameNumber=k.FrameNumber; 	

		if (LastIndex < max-1)
		{
			k2=(PRKeyframe)KeyList.get(LastIndex+1);			

			if (frame >= LastFrameNumber && frame < k2.FrameNumber)
			{
				return LastIndex;
			}

		}
		
		if (frame < LastFrameNumber)
		{
			min=0;
		}
		else
		{
			min=LastIndex;
		}
		
		do
		{
			searchindex=(max + min)/2;
			
			k=(PRKeyframe)KeyList.get(searchindex);
			
			if (k.FrameNumber>frame)
			{
				max=searchindex;
			}
			else
			{ 
				if (k.FrameNumber<frame)
				{
					min=searchindex;
				}
				else
				{ 
					LastIndex=searchindex;
					return searchindex;
				}
			}
		} while ((max-min)>1);
		
		LastIndex=min;
	
		return LastIndex;
	}
	
	/**
	 * Cubic Hermite basis weights; at t 0.5 they come out as 0.5, 0.5, 0.125 and -0.125.
	 */
	void Hermite(float t,PRHermiteResult res)
	{
		float t2, t3, z;
		t2 = t * t;
		t3 = t * t2;
		z=3 * t2 - t3 - t3;
		res.h1 = 1 - z;
		res.h2 = z;
		res.h3 = t3 - t2 - t2 + t;
		res.h4 = t3 - t2;
		LastTime = t;
	}
	
	void GetInterpolateKeys(int frame,PRInterpolateData r)
	{
		int lower;
		int higher;
		int num_keys=GetNumKeys();
		
		// With one key or none, both indices are 0 and the saved LastIndex is left alone.
		if (num_keys<=1)
		{
			r.lower_key_index=0;
			r.higher_key_index=0;
			return;
		}
		
        lower = FindKey(frame, r.LastIndex);		
		higher = lower + 1;

		// At or past the last key both indices point to it, so frame 35 over keys 0..30 gives 3
		// and 3.
		if (higher >= num_keys)
            higher = num_keys - 1;
				
		r.lower_key_index = lower;
		r.higher_key_index = higher;
		r.LastIndex=lower;
		
	}
	
}
