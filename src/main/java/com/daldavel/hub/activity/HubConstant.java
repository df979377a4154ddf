/*
 * Starts the hub for the game and hands the hub's events back through native calls.
 * HubInitializeJNI takes the store from MainActivity and asks the native side for the game code
 * and app id, using the package name when the id is empty. It then initializes CSHubInternal with
 * a HubDelegate. Every callback to the game is posted to the hub's main handler, so the native
 * methods run on the main thread whatever thread reported the event. Initialization must come
 * first, since each post reads that handler from CSHubInternal.getInstance().
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.util.Log;

import com.daldavel.homerunbattle2.MainActivity;
import com.daldavel.hub.api.CSHubDelegate;
import com.daldavel.hub.api.CSHubSettings;
import com.daldavel.hub.api.CSHubType.HubEventType;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.peppermint.Peppermint;

import jni.Natives;

/**
 * The hub's side towards the game: starts the hub and hands its events to the game through the
 * native calls below, on the hub's main handler.
 */
public class HubConstant {

	public static String APPID = null;

	static String joinTempEmail = null;
	static String joinTempPassword = null;
	static String joinTempUsername = null;

	public static void HubInitializeJNI(Activity activity) {
		// When the activity is not MainActivity, -1 is passed to both native lookups as is.
		int store = -1;
		if (activity instanceof MainActivity) {
			store = ((MainActivity) activity).GetSelectedAppStore();
		}
		String gameIndex = String.valueOf(Natives.GetAppStoreGameCode(store));
		String appid = Natives.GetAppStoreID(store);
		if (appid.equals("")) {
			appid = activity.getPackageName();
		}

		CSHubSettings settings = new CSHubSettings(activity, gameIndex, appid, null);
		CSHubInternal.initialize(activity, settings, new HubDelegate());
		Log.i("HubConstant", "hub " + Peppermint.getVersion() + " game " + gameIndex + " app " + appid);
	}

	public static void postHandlerForEventCallback(final HubEventType type) {
		CSHubInternal.getInstance().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// The game gets the enum position, not a name. For example,
				// HubEventType_LoginRegisterComplete arrives as 2, so reordering HubEventType
				// changes what the game reads.
				nativeHubEventCallback(type.ordinal());
			}
		});
	}

	public static void setJoinTempEmail(String email) {
		joinTempEmail = email;
	}

	public static void setJoinTempPassword(String password) {
		joinTempPassword = password;
	}

	public static void setJoinTempUsername(String username) {
		joinTempUsername = username;
	}

	/** Hands login and logout to the game. */
	static class HubDelegate implements CSHubDelegate {

		@Override
		public void userLoggedIn(final CurrentUser user) {
			// The user's fields are read only when the posted runnable runs, not when login is
			// reported.
			CSHubInternal.getInstance().getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					nativeUserLoggedIn(user.getUserId(), user.getUserName(), user.getEmail(), user.isTemp());
				}
			});
		}

		@Override
		public void userLoggedOut(final CurrentUser user) {
			// a temp account logs out as null: the game gets an empty id
			CSHubInternal.getInstance().getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					nativeUserLoggedOut(user == null ? "" : user.getUserId());
				}
			});
		}
	}

	public static native void nativeHubEventCallback(int eventType);

	public static native void nativeUserLoggedIn(String userId, String userName, String email, boolean isTemp);

	public static native void nativeUserLoggedOut(String userId);
}
