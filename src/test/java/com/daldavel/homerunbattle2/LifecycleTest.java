package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldavel.wrapper.WrapperRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	/** A pause keeps the game (engine Pause); a resume brings it back (Resume, then ResumeClet) once the surface returns. */
	@Test
	public void pauseThenResumeRunsTheEnginesPauseAndResume() throws Exception {
		final MainActivity a = GameRun.start();
		final WrapperRenderer r = (WrapperRenderer) GameHost.field("wrapperRenderer").get(a);
		ActivityController<MainActivity> c = GameRun.controller;
		assertEquals(WrapperRenderer.STATE_RESUME, r.getRendererState());

		c.pause();
		assertEquals(WrapperRenderer.STATE_PAUSED, r.getRendererState());
		GameRun.waitLog("nativePause()");

		c.resume();
		assertEquals(WrapperRenderer.STATE_RESUME_START, r.getRendererState());
		GameRun.view(a).queueEvent(new Runnable() {
			public void run() { r.onSurfaceChanged(null, a.m_iScreenWidth, a.m_iScreenHeight); }
		});
		GameRun.waitFor(new Callable<Boolean>() {
			public Boolean call() { return r.getRendererState() == WrapperRenderer.STATE_RESUME; }
		});
		String log = GameRun.log();
		int pause = log.indexOf("nativePause()"), resume = log.indexOf("nativeResume()"), clet = log.indexOf("nativeResumeClet()");
		assertTrue(log, pause < resume && resume < clet);
	}
}
