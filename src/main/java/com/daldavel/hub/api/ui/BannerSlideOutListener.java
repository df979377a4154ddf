/*
 * Last step of the banner sequence: it takes the banner off screen after the slide-out.
 */
package com.daldavel.hub.api.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/** When the slide-out ends, hides the banner. */
class BannerSlideOutListener implements Animation.AnimationListener {

	final BannerSlideAnimator owner;
	private final LinearLayout banner;

	BannerSlideOutListener(BannerSlideAnimator owner, LinearLayout banner) {
		this.owner = owner;
		this.banner = banner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A view animation moves only the drawing, so without this the banner would reappear in
		// place once the slide-out ends. GONE also frees its layout space.
		banner.setVisibility(View.GONE);
	}
}
