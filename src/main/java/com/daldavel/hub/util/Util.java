/*
 * Static helpers for the hub that share no state: splitting text on a literal token, an MD5 hex
 * digest and Base64 encoding, clipping a bitmap to a rounded rectangle, deleting a folder tree,
 * and reading the permission and display metrics of a context.
 */
package com.daldavel.hub.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class Util {

	/** Splits text at every occurrence of token (taken literally, not as a pattern); empty parts are kept. */
	public static ArrayList<String> stringToArrayListByToken(String text, String token) {
		ArrayList<String> list = new ArrayList<String>();
		int start = 0;
		int at;
		// Each match ends one part, and the search resumes just past the token. For example,
		// "a,,b" split on "," gives "a", "" and "b".
		while ((at = text.indexOf(token, start)) >= 0) {
			list.add(text.substring(start, at));
			start = at + token.length();
		}
		// The text after the last token is always added, so "a," gives "a" and "", and text with
		// no token gives the whole text as one part.
		list.add(text.substring(start));
		return list;
	}

	/** MD5 of data as 32 lower-case hex digits. */
	public static String getMD5Hash(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask makes each byte unsigned, so -1 prints as "ff", and %02x pads small
				// values, so 10 prints as "0a". The result is always 32 digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Callers get null, not an exception, when the runtime has no MD5.
			return null;
		}
	}

	public static byte[] encodeBase64(byte[] data) {
		// NO_WRAP keeps the output on one line, with no line breaks.
		return Base64.encode(data, Base64.NO_WRAP);
	}

	/** A copy of bitmap clipped to a rectangle with round corners, inset by margin pixels. */
	public static Bitmap setRoundedCornerBitmap(Bitmap bitmap, float radius, int margin) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// ARGB_8888 keeps an alpha channel, so the corners outside the mask can stay transparent.
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xff000000);
		canvas.drawARGB(0, 0, 0, 0);
		// The opaque rounded rectangle is the mask. With a margin of 4 on a 100 by 100 bitmap, it
		// spans 4 to 96 on each axis.
		canvas.drawRoundRect(new RectF(margin, margin, w - margin, h - margin), radius, radius, paint);
		// SRC_IN draws the source only where the mask is already opaque, which cuts the corners
		// and the margin away.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect rect = new Rect(0, 0, w, h);
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Deletes folder with everything in it. */
	public static void deleteFolder(File folder) {
		// listFiles returns null for a path that is not a readable directory, so the loop is
		// skipped and only the final delete is tried.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFolder(f);
				} else {
					f.delete();
				}
			}
		}
		// The folder is deleted after its contents, because a directory must be empty before it
		// can be deleted.
		folder.delete();
	}

	/** true when the app lacks permission. */
	public static boolean noPermission(String permission, Context context) {
		return context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
