package com.daldavel.hub.activity;

/**
 * The hub's friends screen (not in this code): only its flag that logout resets.
 */
public class ActivityFriends {

	/** Whether the friends list was loaded for the logged-in user. */
	public static boolean isInitInUserLoggin = false;
}
