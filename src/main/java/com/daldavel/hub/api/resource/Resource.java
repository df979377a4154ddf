package com.daldavel.hub.api.resource;

import android.app.Activity;

import com.daldavel.hub.internal.CSHubInternal;

/**
 * Looks hub resources up by name, so the hub does not depend on the app's R class.
 */
public class Resource {

	/** "R.layout.hub_activity_join" -> the app's resource number (0 when there is none). */
	public static int R(String name) {
		// Needs at least three dot-separated parts: "R.string.X" gives type "string" and name "X".
		String[] parts = name.split("\\.");
		Activity act = CSHubInternal.getInstance().getMainActivity();
		return act.getResources().getIdentifier(parts[2], parts[1], act.getPackageName());
	}
}
