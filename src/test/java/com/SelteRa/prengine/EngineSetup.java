package com.SelteRa.prengine;

import android.content.Context;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine as a caller starts it: context, screen size and shaders. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineSetup
{
	Context c;
	PR pr;

	@Before
	public void setUpEngine()
	{
		c = RuntimeEnvironment.getApplication();
		pr = PR.get();
		pr.Initialize(c, 640, 960);
		pr.Initialize();
	}
}
