package com.daldavel.hub.api.ui;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Shows a banner (a LinearLayout of the activity holding a text and an image view): fills it,
 * slides it in, holds it and slides it out, through BannerSlideAnimator.
 */
public class BannerController {

	public void showBanner(Activity activity, int layoutId, int textViewId, int imageViewId,
			Bitmap bitmap, String text) {
		// Runs the animator directly on the calling thread.
		new BannerSlideAnimator(this, activity, layoutId, textViewId, imageViewId, bitmap, text).run();
	}
}
