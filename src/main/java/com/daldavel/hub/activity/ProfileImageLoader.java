package com.daldavel.hub.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a profile picture on its own thread, from the image cache or else from its URL (then
 * keeps it in the cache), and hands it to RoundedBitmapUpdater on the UI thread.
 */
class ProfileImageLoader implements Runnable {

	final FriendRequestScreen owner;
	private final String url;

	ProfileImageLoader(FriendRequestScreen owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			File cacheDir = new File(owner.activity.getCacheDir() + "/" + LocalStorage.IMAGE_CACHE_DIR + "/");
			// The file name is the MD5 of the URL, so one URL maps to one cached file.
			File cached = new File(cacheDir, Util.getMD5Hash(url.getBytes("UTF-8")));
			if (!cached.exists()) {
				// A failed download throws before the file is created, so a partial or empty file
				// is not cached.
				byte[] data = download(url);
				// mkdirs does nothing when the folder already exists.
				cacheDir.mkdirs();
				FileOutputStream out = new FileOutputStream(cached);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			Bitmap bitmap = BitmapFactory.decodeFile(cached.getPath());
			if (bitmap == null) {
				// not a picture: drop it so the next try loads it again
				cached.delete();
				return;
			}
			// Views may be touched only on the UI thread.
			owner.activity.runOnUiThread(new RoundedBitmapUpdater(this, bitmap));
		} catch (Exception e) {
			// Any failure is only logged; imageView keeps what it had.
			CSHubInternal.log("mj", "ProfileImageLoader " + e);
		}
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end; > 0 also stops the loop on 0.
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
