/*
 * Checks that BannerController.showBanner makes a hidden banner visible with the given text and
 * picture, then hides it again after a while. The timing runs on Robolectric's main looper clock,
 * advanced with idleFor. The hub is restarted for the activity first, as in the other screen
 * tests.
 */
package com.daldavel.hub.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavel.hub.activity.FriendRequestScreenTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerControllerTest {

	@Test
	public void bannerIsShownThenHidden() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FriendRequestScreenTest.startHub(activity);
		LinearLayout banner = new LinearLayout(activity);
		// Each view gets a generated id because showBanner finds the banner, text and image by id
		// in the activity.
		banner.setId(View.generateViewId());
		banner.setVisibility(View.GONE);
		TextView text = new TextView(activity);
		text.setId(View.generateViewId());
		ImageView image = new ImageView(activity);
		image.setId(View.generateViewId());
		banner.addView(image);
		banner.addView(text);
		activity.setContentView(banner);

		new BannerController().showBanner(activity, banner.getId(), text.getId(), image.getId(),
				Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), "Slugger is online");
		// After 2 s the banner must be showing with its text and picture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Slugger is online", text.getText().toString());
		assertNotNull(image.getDrawable());
		// After a further 4 s, 6 s in all, it must be gone, so the hide delay ends somewhere
		// between 2 s and 6 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(View.GONE, banner.getVisibility());
	}
}
