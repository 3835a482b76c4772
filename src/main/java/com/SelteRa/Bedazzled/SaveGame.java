/*
 * Stores game progress in a private SharedPreferences file. writeGame saves the score and sound
 * volume, readGame restores only the score into MyApp, and SaveGameExists checks whether a save
 * has been written.
 */
package com.SelteRa.Bedazzled;

import android.content.SharedPreferences;

import com.SelteRa.prengine.PR;

public class SaveGame
{
	public static final String PREFS_NAME = "PuppetJumpSav";

	
	public boolean SaveGameExists()
	{
		SharedPreferences settings = MyApp.mContext.getSharedPreferences(PREFS_NAME, 0);
		// The volume key is written on every save, so its presence marks an existing save.
		return settings.contains("MusicVolume");
	}
	
	
	
	
	public void readGame()
	{
		SharedPreferences settings = MyApp.mContext.getSharedPreferences(PREFS_NAME, 0);
		MyApp.Score = settings.getInt("Score", 0);
	}
	
	
	public void writeGame()
	{
		SharedPreferences settings = MyApp.mContext.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Score", MyApp.Score);
		editor.putFloat("MusicVolume", PR.get().SoundEngine.SoundVolume);
		editor.commit();	
	}
	
	
}
