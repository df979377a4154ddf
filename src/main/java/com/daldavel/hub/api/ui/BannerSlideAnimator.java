/*
 * Fills a banner's image and text inside an activity and plays a vertical slide in, a hold, then a
 * slide out. run() looks up the views by id, builds both animations, links them through listener
 * objects and posts the start to the UI thread. The views are looked up on every run, so the
 * banner layout must already be in the activity.
 */
package com.daldavel.hub.api.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.util.Util;

class BannerSlideAnimator implements Runnable {
    private final Activity activity;
    private final int layoutId;
    private final String text;
    private final int textViewId;
    private final int imageViewId;
    private final Bitmap bitmap;

    /**
     * owner is the BannerController that made this runnable; each listener created in run() is
     * handed this runnable.
     */
    BannerSlideAnimator(BannerController bannerController, Activity activity, int layoutId, int textViewId, int imageViewId, Bitmap bitmap, String text) {
        owner = bannerController;
        this.activity = activity;
        this.layoutId = layoutId;
        this.textViewId = textViewId;
        this.imageViewId = imageViewId;
        this.bitmap = bitmap;
        this.text = text;
    }

    final BannerController owner;

    public void run() {
        try {
            LinearLayout llBanner = (LinearLayout) activity.findViewById(layoutId);
            TextView tv = (TextView) activity.findViewById(textViewId);
            ImageView iv = (ImageView) activity.findViewById(imageViewId);

            // The image is only replaced when a bitmap is given; with null the ImageView keeps
            // what it already shows.
            if (bitmap != null) {
                Bitmap rounded = Util.setRoundedCornerBitmap(bitmap, 11, 2);
                BitmapDrawable bd = new BitmapDrawable(CSHubInternal.getInstance().getMainActivity().getResources(),
                        rounded);
                iv.setImageDrawable(bd);
            }
            tv.setText(text);

            // Slide-out: moves the banner up by 99 pixels over 800 ms, after a 3500 ms delay that
            // keeps it visible.
            TranslateAnimation animationBg = new TranslateAnimation(0, 0, 0, -99);
            animationBg.setDuration(800);
            animationBg.setStartOffset(3500);
            // Slide-in: from 99 pixels above back to its place over 800 ms; with fill-after off,
            // the banner's state after the animation is not held by this animation.
            TranslateAnimation animationBg2 = new TranslateAnimation(0, 0, -99, 0);
            animationBg2.setDuration(800);
            animationBg2.setFillAfter(false);

            // The slide-in listener is given the slide-out animation and the banner, which links
            // the two phases.
            animationBg2.setAnimationListener(new BannerSlideInListener(this, llBanner, animationBg));
            animationBg.setAnimationListener(new BannerSlideOutListener(this, llBanner));

            // Only the animation start is posted to the UI thread; the view lookups and text
            // changes above run on whatever thread calls run(). Any exception, such as a missing
            // view id, ends run() with no banner.
            activity.runOnUiThread(new BannerSlideInStarter(this, llBanner, animationBg2));
        } catch (Exception ex) {

        }
    }
}
