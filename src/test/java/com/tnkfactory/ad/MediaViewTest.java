/*
 * Drives the media view with a shadow player registered for one local clip of 125000 ms, with a
 * TextView attached to show the remaining time. The tests call the surface and video-size
 * callbacks directly. They advance the main looper's clock and check both the player's state and
 * the label's text and visibility.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {

	private static final String CLIP = "http://127.0.0.1/clip.mp4";
	/**
	 * The player is kept in a one-element array so that the create-listener lambda can assign it.
	 */
	private final MediaPlayer[] player = new MediaPlayer[1];
	private MediaView view;
	private TextView time;

	@Before
	public void setUp() {
		// 125000 ms is two minutes five seconds, so the label starts at 2:05.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new MediaInfo(125000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new MediaView(activity);
		time = new TextView(activity);
		view.setTimeView(time);
		view.setDataSource(CLIP);
	}

	/**
	 * Builds a touch at (0, 0) and requires that the view consumes it.
	 */
	private void touch(int action) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, 0, 0, 0);
		assertTrue(view.onTouchEvent(event));
		event.recycle();
	}

	@Test
	public void playsCountsDownTogglesLabelAndReleases() {
		view.surfaceCreated(view.getHolder());
		// Idling the looper lets the asynchronous prepare complete.
		ShadowLooper.idleMainLooper();
		ShadowMediaPlayer shadow = shadowOf(player[0]);
		assertEquals(State.PREPARED, shadow.getState());
		assertEquals("2:05", time.getText().toString());

		// a zero size is no size: playback waits for a real one
		view.onVideoSizeChanged(player[0], 0, 240);
		assertEquals(State.PREPARED, shadow.getState());
		view.onVideoSizeChanged(player[0], 320, 240);
		assertEquals(State.STARTED, shadow.getState());

		// Each second of looper time lowers the label by one second.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("2:04", time.getText().toString());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("2:03", time.getText().toString());

		// Only ACTION_DOWN toggles the label: the first down hides it, the up leaves it hidden,
		// and the next down shows it.
		touch(MotionEvent.ACTION_DOWN);
		assertEquals(View.INVISIBLE, time.getVisibility());
		touch(MotionEvent.ACTION_UP);
		assertEquals(View.INVISIBLE, time.getVisibility());
		touch(MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, time.getVisibility());

		// Destroying the surface releases the player to END. Three more seconds leave the label at
		// 2:03, so the countdown stops too.
		view.surfaceDestroyed(view.getHolder());
		assertEquals(State.END, shadow.getState());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("2:03", time.getText().toString());
	}

	@Test
	public void recreatedSurfaceWaitsForPreparedAgain() {
		view.surfaceCreated(view.getHolder());
		ShadowLooper.idleMainLooper();
		view.surfaceDestroyed(view.getHolder());

		// After the surface is recreated, a known size must not start playback until a fresh
		// prepared arrives. The idle below delivers that prepared, and playback then starts.
		view.surfaceCreated(view.getHolder());
		// the first player's prepared no longer counts: a size alone does not start
		view.onVideoSizeChanged(player[0], 320, 240);
		assertEquals(State.PREPARED, shadowOf(player[0]).getState());
		ShadowLooper.idleMainLooper();
		assertEquals(State.STARTED, shadowOf(player[0]).getState());
	}
}
