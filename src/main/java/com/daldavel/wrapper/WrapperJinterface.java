package com.daldavel.wrapper;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.Display;

/**
 * Joins the activity, its GL view and the renderer, and holds the screen sizes that the event
 * handler's viewports and nativePreInit read.
 */
public class WrapperJinterface {
	/**
	 * Made when the class loads, so getInstance never returns null.
	 */
	private static WrapperJinterface wrapperJinterface = new WrapperJinterface(); // SINGLETON_PATTERN

	/**
	 * Static and 0 until setDisplay runs, so anything reading them earlier gets 0.
	 */
	private static int realScreenWidth = 0;
	private static int realScreenHeight = 0;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	/**
	 * True: a pause keeps the game (native pause/resume). False: a pause tears it down (onDestroy).
	 */
	private static boolean isTexStoreEnable = true;

	protected Activity activity = null;
	protected GLSurfaceView wrapperView = null;
	protected WrapperRenderer wrapperRenderer = null;

	// SINGLETON PATTERN
	public static WrapperJinterface getInstance() {
		return wrapperJinterface;
	}

	// called from onCreate
	public void initialize(Activity _activity, GLSurfaceView _wrapperView, WrapperRenderer _wrapperRenderer) {
		activity = _activity;
		wrapperView = _wrapperView;
		wrapperRenderer = _wrapperRenderer;
	}

	/**
	 * Runs on the GL thread when the surface first exists, before setDisplay. The game asks
	 * nothing more of the Java side here.
	 */
	public void initialize() {
	}

	/**
	 * The real screen is always taken as landscape (the longer side is the width). The game screen
	 * is the same size, as the engine asks for no other.
	 */
	public void setDisplay() {
		// Needs the activity from initialize(Activity, ...), so that must run first.
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Swapped when the display reports portrait: 720 x 1280 becomes 1280 x 720.
		if (width < height) {
			int swap = width;
			width = height;
			height = swap;
		}
		realScreenWidth = width;
		realScreenHeight = height;
		// Equal to the real size, so the game screen maps onto the real one at scale 1.
		screenWidth = width;
		screenHeight = height;
	}

	public static int GetRealScreenWidth() {
		return realScreenWidth;
	}
	public static int GetRealScreenHeight() {
		return realScreenHeight;
	}
	public static int GetScreenWidth() {
		return screenWidth;
	}
	public static int GetScreenHeight() {
		return screenHeight;
	}
	public static boolean GetTexStoreEnable() {
		return isTexStoreEnable;
	}
}
