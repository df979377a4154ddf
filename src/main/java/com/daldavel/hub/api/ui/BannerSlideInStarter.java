/*
 * First step of the banner sequence, to be run on the UI thread since it changes a view.
 */
package com.daldavel.hub.api.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/** Shows the banner and starts its slide-in (on the UI thread). */
class BannerSlideInStarter implements Runnable {

	final BannerSlideAnimator owner;
	private final LinearLayout banner;
	private final Animation slideIn;

	BannerSlideInStarter(BannerSlideAnimator owner, LinearLayout banner, Animation slideIn) {
		this.owner = owner;
		this.banner = banner;
		this.slideIn = slideIn;
	}

	@Override
	public void run() {
		// The banner must be visible before the animation starts, because a GONE view draws
		// nothing and the slide-in would not be seen.
		banner.setVisibility(View.VISIBLE);
		banner.startAnimation(slideIn);
	}
}
