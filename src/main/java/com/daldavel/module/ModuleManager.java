package com.daldavel.module;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

import com.daldavel.utility.Utility;

/**
 * Creates the modules this code holds (Utility, which makes InviteFriend) and receives the
 * activity and clet lifecycle. Utility has no lifecycle of its own, so the hooks forward nothing.
 */
public class ModuleManager {
	/**
	 * Made when the class loads, so getInstance never returns null.
	 */
	private static ModuleManager moduleManager = new ModuleManager(); // SINGLETON_PATTERN

	private boolean isExitAppIfCracked = false;
	private Utility utility = null;

	// SINGLETON PATTERN
	public static ModuleManager getInstance() {
		return moduleManager;
	}

	public void setExitAppIfCracked(boolean _isExitAppIfCracked) {
		isExitAppIfCracked = _isExitAppIfCracked;
	}

	public void load(Activity activity, GLSurfaceView glView) {
		// Each load replaces the earlier Utility with one bound to this activity and view.
		utility = new Utility(activity, glView);
	}

	public void destroy() {
		// Only drops the reference. The lifecycle hooks below never touch utility, so they are
		// safe to call before load or after destroy.
		utility = null;
	}

	// ACTIVITY LIFECYCLE
	public void onActivityCreated() { }
	public void onActivityStarted() { }
	public void onActivityResumed() { }
	public void onActivityPaused() { }
	public void onActivityStopped() { }
	public void onActivityRestarted() { }
	public void onActivityDestroyed() { }
	public void onWindowFocusChanged(boolean hasFocus) { }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }

	// CLET LIFECYCLE
	public void onCletStarted() { }
	public void onCletPaused() { }
	public void onCletResumed() { }
	public void onCletDestroyed() { }
}
