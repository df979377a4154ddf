/*
 * A Runnable that puts the bitmap, rounded by Util, into loader.owner.imageView.
 */
package com.daldavel.hub.activity;

import android.graphics.Bitmap;

import com.daldavel.hub.util.Util;

class RoundedBitmapUpdater implements Runnable {

	private final Bitmap bitmap;
	final ProfileImageLoader loader;

	RoundedBitmapUpdater(ProfileImageLoader loader, Bitmap bitmap) {
		this.loader = loader;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		try {
			// Radius 11 and value 2 go to Util; any NullPointerException is ignored.
			loader.owner.imageView.setImageBitmap(Util.setRoundedCornerBitmap(this.bitmap,
					11.0F, 2));
		} catch (NullPointerException e) {

		}
	}
}
