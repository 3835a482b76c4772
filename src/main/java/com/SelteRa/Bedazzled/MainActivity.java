package com.SelteRa.Bedazzled;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.ags.api.AmazonGamesClient;

/**
 * The launcher activity: the game's view is its content, and the save is read at start and
 * written when the app pauses.
 */
public class MainActivity extends Activity
{
	MyApp view;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		view = new MyApp(this, null);
		view.MyAppInit(this, this);
		MyApp.agsClient = new AmazonGamesClient();
		MyApp.MySaveGame = new SaveGame();
		if (MyApp.MySaveGame.SaveGameExists())
			MyApp.MySaveGame.readGame();
		setContentView(view);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MyApp.MySaveGame.writeGame();
		view.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		view.onResume();
	}
}
