package com.daldavel.hub.api.resource;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The hub's small key/value store over the app's preferences.
 */
public class LocalStorage {

	public static final String KEY_JOIN_TMP_USERNAME = "join_tmp_username";
	public static final String KEY_LAST_LOGIN_ID = "last_login_id";
	/** Folder under the app's cache folder that keeps profile images. */
	public static final String IMAGE_CACHE_DIR = "hub_image_cache";

	private static final String PREFS_NAME = "hub_local_storage";

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE: only this app can read the file.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setDataValueWithKey(Context context, String key, String value) {
		// commit writes synchronously and blocks the caller until the value is saved; its boolean
		// result is ignored.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void removeDataValueWithKey(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
