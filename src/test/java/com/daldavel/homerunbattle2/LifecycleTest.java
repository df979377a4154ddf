/*
 * Robolectric tests of the activity's pause, resume and destroy against the renderer's state and
 * the engine's logged calls. Where a device would remake the GL surface, the tests queue
 * onSurfaceChanged or onSurfaceCreated on the view's GL thread themselves.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldavel.wrapper.WrapperDirtyRenderer;
import com.daldavel.wrapper.WrapperRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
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
		// The state changes as soon as pause returns, but nativePause is logged later, on the GL
		// thread.
		assertEquals(WrapperRenderer.STATE_PAUSED, r.getRendererState());
		GameRun.waitLog("nativePause()");

		c.resume();
		// A resume only reaches RESUME_START, and RESUME follows once the surface has changed
		// again.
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

	/** Paused before its surface exists, only the view pauses; resumed, the surface then starts the engine. */
	@Test
	public void pauseBeforeTheSurfaceExistsDoesNotWaitForIt() throws Exception {
		// The activity is built directly rather than through GameRun.start, so no surface is made
		// before the pause.
		GameHost.prepare();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final WrapperRenderer r = (WrapperRenderer) GameHost.field("wrapperRenderer").get(c.get());
		final Field init = WrapperRenderer.class.getDeclaredField("isRendererInit");
		init.setAccessible(true);
		final boolean[] stuck = new boolean[1];
		Thread watchdog = new Thread() {
			public void run() {
				try { Thread.sleep(5000); } catch (InterruptedException e) { return; }
				stuck[0] = true;
				try { init.set(r, true); } catch (IllegalAccessException e) { }
			}
		};
		watchdog.start();
		c.pause();
		watchdog.interrupt();
		assertFalse(stuck[0]);

		c.resume();
		final MainActivity a = c.get();
		GameRun.view(a).queueEvent(new Runnable() {
			public void run() { r.onSurfaceCreated(null, null); }
		});
		// Only the surface created after the resume may set isRendererInit.
		GameRun.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception { return init.getBoolean(r); }
		});
	}

	/** Destroyed after a pause, the engine is done and the frame timer, parked by the pause, ends. */
	@Test
	public void destroyAfterPauseEndsTheFrameTimer() throws Exception {
		MainActivity a = GameRun.start();
		WrapperRenderer r = (WrapperRenderer) GameHost.field("wrapperRenderer").get(a);
		Field timerThread = WrapperDirtyRenderer.class.getDeclaredField("timerThread");
		timerThread.setAccessible(true);
		// The timer thread is read before the pause, while the renderer still holds it.
		Thread timer = (Thread) timerThread.get(r);
		GameRun.controller.pause();
		GameRun.waitLog("nativePause()");
		r.onDestroy();
		GameRun.waitLog("nativeDone()");
		// The parked timer must end within 3 seconds of nativeDone.
		timer.join(3000);
		assertFalse(timer.isAlive());
	}
}
