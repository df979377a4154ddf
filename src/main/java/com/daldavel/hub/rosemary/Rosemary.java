/*
 * Sends a named call to the hub server and returns its answer as a flat map. call builds the URL
 * from manifest meta-data plus the call name, then builds a form body from the game's fields plus
 * the caller's params. It posts that body and flattens the JSON reply. Every failure along that
 * path is caught in call and turned into an error map with a localized message. As a result
 * callers such as FriendRequestScreen always receive a map and branch on its fields.
 */
package com.daldavel.hub.rosemary;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.CSHubInternal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The hub API client: posts a call to the hub server (the manifest meta-data
 * com.daldavel.hub.SERVER_URL) with the game's fields, and reads the JSON answer.
 */
public class Rosemary {

	/**
	 * The call name is appended to this value with nothing in between. For example, a value ending
	 * in "/" plus "friend_request" gives the call's URL.
	 */
	public static final String META_SERVER_URL = "com.daldavel.hub.SERVER_URL";
	/**
	 * This is used for both the connect and the read timeout, so one call may wait about 15 s for
	 * each phase.
	 */
	private static final int TIMEOUT_MS = 15000;

	private final String gameIndex;
	private final String appid;
	private final String platform;
	private final String device;
	private final String apiDefaultVersion;
	/**
	 * Maps a call name to its own api_version. It may be null, in which case every call uses
	 * apiDefaultVersion.
	 */
	private final HashMap<String, String> apiParticularVersion;
	private final String apiCountryCode;

	public Rosemary(String gameIndex, String appid, String platform, String device,
			String apiDefaultVersion, HashMap<String, String> apiParticularVersion,
			String apiCountryCode) {
		this.gameIndex = gameIndex;
		this.appid = appid;
		this.platform = platform;
		this.device = device;
		this.apiDefaultVersion = apiDefaultVersion;
		this.apiParticularVersion = apiParticularVersion;
		this.apiCountryCode = apiCountryCode;
	}

	/**
	 * Posts the call with params; returns the answer's fields (JSON arrays as ArrayList<String>,
	 * other values as strings). A network failure gives "type"="error", "errorcode", "errormsg"
	 * and "resultmsg" ("errorcode|errormsg").
	 */
	public HashMap<String, Object> call(String name, HashMap<String, String> params) {
		String errorName;
		try {
			return parse(post(serverUrl() + name, body(name, params)));
		} catch (UnknownHostException e) {
			// UnknownHostException and SocketTimeoutException extend IOException, so their catches
			// must come before the IOException one.
			errorName = "HUB_ERRORMSG_NETWORK_UNKNOWNHOST";
		} catch (SocketTimeoutException e) {
			errorName = "HUB_ERRORMSG_NETWORK_TIMEOUT";
		} catch (IOException e) {
			errorName = "HUB_ERRORMSG_NETWORK_OFFLINE";
		} catch (JSONException e) {
			// A reply that is not a JSON object gets the same offline message. So does a missing
			// server URL, which serverUrl reports as an IOException.
			errorName = "HUB_ERRORMSG_NETWORK_OFFLINE";
		}
		String text = CSHubInternal.getInstance().getMainActivity()
				.getString(Resource.R("R.string." + errorName));
		HashMap<String, Object> error = new HashMap<String, Object>();
		error.put("type", "error");
		error.put("errorcode", errorName);
		error.put("errormsg", text);
		// The error map has no "result" key. FriendRequestScreen.dispatch therefore reads "null",
		// takes onFail, and shows the text after '|'.
		error.put("resultmsg", errorName + "|" + text);
		return error;
	}

	private String version(String name) {
		// For example, with {"friend_request":"2"} that call sends "2" and every other call sends
		// the default.
		if (apiParticularVersion != null && apiParticularVersion.containsKey(name)) {
			return apiParticularVersion.get(name);
		}
		return apiDefaultVersion;
	}

	private String body(String name, HashMap<String, String> params) throws IOException {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("game_index", gameIndex);
		fields.put("appid", appid);
		fields.put("platform", platform);
		fields.put("device", device);
		fields.put("api_version", version(name));
		fields.put("country_code", apiCountryCode);
		// Params go in after the game's fields, so a param named like one of them (for example
		// "device") replaces it.
		if (params != null) {
			fields.putAll(params);
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			// A field with a null value is left out entirely, so a null country code sends no
			// country_code.
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Uses form encoding, so "a b&c" becomes "a+b%26c". HashMap order decides the order of
			// the pairs.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String serverUrl() throws IOException {
		Activity act = CSHubInternal.getInstance().getMainActivity();
		try {
			String url = act.getPackageManager().getApplicationInfo(act.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(META_SERVER_URL);
			if (url == null) {
				throw new IOException("no " + META_SERVER_URL);
			}
			return url;
		} catch (PackageManager.NameNotFoundException e) {
			// Wrapped as an IOException so that call reports it through its offline branch.
			throw new IOException(e.toString());
		}
	}

	private static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// The body must be written before getResponseCode, which sends the request.
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 becomes an IOException, so call returns the offline error
			// map.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			// Runs on success and failure alike, so the connection is released even when an
			// exception is thrown.
			conn.disconnect();
		}
	}

	private static HashMap<String, Object> parse(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = obj.get(key);
			if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
				map.put(key, list);
			} else if (value != JSONObject.NULL) {
				// Numbers and booleans become strings, so {"result":100} yields "100". That is why
				// FriendRequestScreen compares strings.
				map.put(key, value.toString());
			}
		}
		return map;
	}
}
