package com.daldavel.homerunbattle2;

import android.opengl.GLSurfaceView;

import com.daldavel.wrapper.WrapperDirtyRenderer;
import com.daldavel.wrapper.WrapperRenderer;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import host.GameHost;

/** Test helper (not a test): joins MainActivity as the device does and reads the engine stand-in's log. */
public class GameRun {
	/** The controller of the last MainActivity started. */
	public static ActivityController<MainActivity> controller;

	/** Creates, starts and resumes MainActivity, then makes its GL surface as a device would. */
	public static MainActivity start() throws Exception {
		// Earlier tests' frame timer threads are found by their class name, the first anonymous
		// class of WrapperDirtyRenderer, and retired before a new game starts.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals(WrapperDirtyRenderer.class.getName() + "$1")) retire(t);
		}
		controller = GameHost.start();
		waitLog("nativeInit(");
		// Drains the text events earlier tests left, so each test reads only its own.
		while (MainActivity.GetTextEvent() != null) { }
		return controller.get();
	}

	/**
	 * Ends an earlier test's game as the end of its process would: its GL thread is gone with its window, so its
	 * frame timer thread, which shares static locks with the next game's, is told to finish and woken.
	 */
	private static void retire(Thread timer) throws Exception {
		// this$0 is the renderer that owns the anonymous timer thread.
		Field outer = timer.getClass().getDeclaredField("this$0");
		outer.setAccessible(true);
		WrapperRenderer r = (WrapperRenderer) outer.get(timer);
		// Pause and finish go first, so the woken timer sees it must stop rather than wait again.
		r.setPaused(true);
		set(WrapperRenderer.class, r, "isFinish", true);
		set(WrapperDirtyRenderer.class, null, "isTimerThreadWait", false);
		WrapperRenderer.s_bRendering = false;
		Field key = WrapperDirtyRenderer.class.getDeclaredField("timerSyncKey");
		key.setAccessible(true);
		// Notifies twice, joining for up to 100 ms after each, in case the timer was not yet
		// waiting at the first notify.
		for (int i = 0; i < 2; i++, timer.join(100)) {
			synchronized (key.get(null)) { key.get(null).notifyAll(); }
		}
	}

	private static void set(Class<?> c, Object o, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	public static GLSurfaceView view(MainActivity a) throws Exception {
		return (GLSurfaceView) GameHost.field("wrapperView").get(a);
	}

	/** Runs the main looper until cond holds (fails after 8 s). */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		// Polls every 20 ms and idles the main looper each pass, so work posted to it can run.
		for (long end = System.currentTimeMillis() + 8000; !cond.call(); Thread.sleep(20)) {
			// The failure message carries the log, which shows what the engine did get.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out; log:\n" + log());
			ShadowLooper.idleMainLooper();
		}
	}

	public static void waitLog(final String text) throws Exception {
		waitFor(new Callable<Boolean>() { public Boolean call() { return log().contains(text); } });
	}

	public static String log() {
		return GameHost.log();
	}
}
