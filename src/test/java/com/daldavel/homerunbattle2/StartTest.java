/*
 * Checks the first start: left-over C2S_Res files are removed, then the engine is called in the
 * order OnCreated, nativePreInit, nativeInit with the landscape screen size, and a later pause
 * logs nativePause after nativeInit.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Created, resumed and its surface initialised, the engine started in order with the landscape size; then paused. */
	@Test
	public void startsTheEngineThenPauses() throws Exception {
		// Left-over resources, in a nested folder too, are removed at start.
		File nested = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/C2S_Res/sub/res.dat");
		nested.getParentFile().mkdirs();
		new FileOutputStream(nested).close();
		ActivityController<MainActivity> controller = GameHost.start();
		// The C2S_Res folder itself must be gone, not just the nested sub folder.
		assertFalse(nested.getParentFile().getParentFile().exists());
		GameHost.run(10000, "nativeInit(");
		MainActivity activity = controller.get();
		String size = activity.m_iScreenWidth + ", " + activity.m_iScreenHeight;
		String log = GameHost.log();
		int created = log.indexOf("OnCreated(" + size + ", -1, ");
		int preInit = log.indexOf("nativePreInit(len=3, " + size + ")");
		int init = log.indexOf("nativeInit(len=1, len=1, null, len=3, " + MainActivity.class.getName() + ")");
		// The width is never below the height, because the screen is always taken as landscape.
		assertTrue(log, activity.m_iScreenWidth >= activity.m_iScreenHeight);
		assertTrue(log, 0 <= created && created < preInit && preInit < init);

		controller.pause();
		GameHost.run(5000, "nativePause()");
		// The pause must be logged after the engine's init.
		assertTrue(GameHost.log(), GameHost.log().indexOf("nativePause()") > init);
	}
}
