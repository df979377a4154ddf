package com.tnkfactory.ad;

import android.content.Context;

/**
 * Stand-in for the ad SDK's environment (the ad SDK is not part of this code): one per process,
 * holding the theme of the screen it was first asked for.
 */
public class AdEnvironment {

	private static AdEnvironment instance = null;
	
	private ThemeManager themeManager = null;
	
	private AdEnvironment(Context context) {
		themeManager = new ThemeManager(context);
	}
	
	/**
	 * Synchronized, so two threads calling it first cannot make two instances.
	 */
	public static synchronized AdEnvironment getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, not the caller's. Later calls ignore their context,
			// so the theme comes from the first caller.
			instance = new AdEnvironment(context.getApplicationContext());
		}
		return instance;
	}
	
	public ThemeManager getThemeManager() {
		return themeManager;
	}
}
