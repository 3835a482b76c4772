/*
 * Loads short sound samples into a SoundPool under caller-chosen indices, then plays, loops, stops
 * and re-pitches them. initSounds must run before any other method.
 */
package com.SelteRa.prengine;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager 
{
	private SoundPool mSoundPool; 
	private HashMap<Integer, Integer> mSoundPoolMap; 
	private AudioManager  mAudioManager;
	private Context mContext;
	  
	public float SoundVolume = 1.0f;

	public void initSounds(Context theContext) 
	{
		 mContext = theContext;
		 // At most four streams play at once, on the music stream.
		 mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		 mSoundPoolMap = new HashMap<Integer, Integer>(); 
		 mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void addSound(int index,int SoundID)
	{
		mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
	}

	public int playSound(int index) 
	{
		float streamVolume = SoundVolume;
		int stream = 0;
		// An index never added returns 0 instead of playing.
		if (mSoundPoolMap.get(index) != null)
		 stream = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
		return stream;
	}
	
	public int playLoopedSound(int index) 
	{
		float streamVolume = SoundVolume;

		// Loop -1 repeats until stopped; the rate 1.01 is slightly above normal speed.
		return mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1.01f);
	}

	public void stop(int stream)
	{
		// -1 is treated as no stream.
		if(stream != -1)
		{
			mSoundPool.stop(stream);
		}
	}
	
	public void setPitch(int stream, float pitch)
	{
		if(stream != -1)
		{
			mSoundPool.setRate(stream, pitch);
		}
	}


}
