/*
 * Chains the banner's two animations: the end of the slide-in starts the slide-out.
 */
package com.daldavel.hub.api.ui;

import android.view.animation.Animation;
import android.widget.LinearLayout;

/** When the slide-in ends, starts the slide-out. */
class BannerSlideInListener implements Animation.AnimationListener {

	final BannerSlideAnimator owner;
	private final LinearLayout banner;
	private final Animation slideOut;

	BannerSlideInListener(BannerSlideAnimator owner, LinearLayout banner, Animation slideOut) {
		this.owner = owner;
		this.banner = banner;
		this.slideOut = slideOut;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The slide-out begins the moment the slide-in ends. Any pause on screen therefore has to
		// be built into the slideOut animation itself.
		banner.startAnimation(slideOut);
	}
}
