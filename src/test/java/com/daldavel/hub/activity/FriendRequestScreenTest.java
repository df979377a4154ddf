/*
 * Tests FriendRequestScreen against the local HubServer. Each test starts the server and a fresh
 * activity, and restarts the hub singleton before it builds the screen. requestFriend outcomes are
 * read from the toast it shows. showProfileImage is checked through the image cache folder and
 * through the bitmap placed in the ImageView. Both helpers poll by sleeping and draining the main
 * looper, because the result is posted back to the main thread from other work.
 */
package com.daldavel.hub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.daldavel.hub.api.CSHubSettings;
import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.internal.CSHubInternal;

import host.HubServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestScreenTest {

	private Activity activity;
	private FriendRequestScreen screen;

	@Before
	public void setUp() throws Exception {
		HubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		startHub(activity);
		// The screen is built only after the hub is up, so it sees the hub just initialized for
		// this activity.
		screen = new FriendRequestScreen(activity, new ImageView(activity));
	}

	/** Starts the hub afresh for activity (other test classes may have started it for theirs). */
	public static void startHub(Activity activity) throws Exception {
		// Clearing the singleton first makes initialize build a new hub bound to this activity
		// instead of reusing one from an earlier test.
		HubTest.resetHub();
		CSHubInternal.initialize(activity, new CSHubSettings(activity, "1", "app", null), null);
	}

	/**
	 * Waits up to about 5 s (500 rounds of 10 ms) for a toast beyond those already shown, then
	 * returns the latest toast text; if none came, that is an older toast or null, and the
	 * assertion fails on it.
	 */
	private String toastAfterRequest(String friendId) throws InterruptedException {
		int before = ShadowToast.shownToastCount();
		screen.requestFriend(friendId);
		for (int i = 0; i < 500 && ShadowToast.shownToastCount() == before; i++) {
			Thread.sleep(10);
			// Idling the main looper runs whatever the request posted, including the toast.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void friendRequestOutcomesToast() throws Exception {
		assertEquals("Friend request sent.", toastAfterRequest("1001"));
		// Repeating 1001 relies on the first request having been recorded by the server, so the
		// order of these lines matters.
		assertEquals("You have already asked Slugger.", toastAfterRequest("1001"));
		assertEquals("Pitcher has already sent you a friend request.", toastAfterRequest("1002"));
		assertEquals("The friend request could not be sent.", toastAfterRequest("9999"));
	}

	/**
	 * Polls up to about 3 s until the view gets a drawable; for a user with no picture it simply
	 * runs out and leaves the view empty.
	 */
	private void load(String user) throws InterruptedException {
		screen.showProfileImage("http://127.0.0.1:" + HubServer.PORT + "/profile_image/" + user);
		for (int i = 0; i < 300 && screen.imageView.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void profilePictureIsCachedAndRoundedIntoTheImageView() throws Exception {
		File cache = new File(activity.getCacheDir(), LocalStorage.IMAGE_CACHE_DIR);
		load("1001");
		Bitmap shown = ((BitmapDrawable) screen.imageView.getDrawable()).getBitmap();
		String[] cached = cache.list();
		// Exactly one file is cached for the one picture loaded.
		assertEquals(1, cached.length);
		// legacy graphics: the shown bitmap is a new one the cached picture was drawn into (the rounding)
		assertTrue(shadowOf(shown).getDescription().startsWith("Bitmap (24 x 24)"));
		assertTrue(shadowOf(shown).getDescription().contains("Bitmap for file:" + new File(cache, cached[0])));
	}

	@Test
	public void missingPictureLeavesTheViewEmptyAndCachesNothing() throws Exception {
		load("9999");
		assertNull(screen.imageView.getDrawable());
		File cache = new File(activity.getCacheDir(), LocalStorage.IMAGE_CACHE_DIR);
		// The cache folder may not exist at all; either an absent or an empty folder passes.
		assertFalse(cache.exists() && cache.list().length > 0);
	}
}
