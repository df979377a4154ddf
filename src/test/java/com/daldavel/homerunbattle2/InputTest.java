/*
 * Robolectric tests that touches on the game's GL view and key presses on the activity reach
 * nativeEvent. Each test reads the logged native calls, waiting first for the last expected call,
 * because events reach the engine later on another thread. The touch helper builds multi-finger
 * MotionEvents with pointer ids 0 to n-1.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

	private static MotionEvent touch(int action, float[]... points) {
		int n = points.length;
		int[] ids = new int[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
		}
		// The arguments are pointer count n, the ids and coordinates, then meta state 0, x and y
		// precision 1, and device, edge flags, source and flags all 0.
		return MotionEvent.obtain(0, 0, action, n, ids, coords, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Fingers reach nativeEvent as (touch/release, finger number, x << 16 | y, fingers down); off-screen points are clamped. */
	@Test
	public void touchesReachTheEngineAsPackedEvents() throws Exception {
		MainActivity a = GameRun.start();
		View v = GameRun.view(a);
		float[] first = {100, 200}, second = {1000, 50};
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, first));
		// Shifting 1 left by 8 puts pointer index 1 into the action, so this is the second finger
		// going down.
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), first, second));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << 8), first, second));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, first));
		// The second finger's x of 1000 is expected to be clamped to the screen width. With a
		// width of 800, that gives 800 << 16 | 50 = 52428850.
		int packed = (a.m_iScreenWidth << 16) | 50;
		// 6553800 is 100 << 16 | 200, the first finger at (100, 200). Finger numbers start at 1
		// for pointer 0.
		GameRun.waitLog("nativeEvent(-2147483642, 1, 6553800, 1)");
		String log = GameRun.log();
		int down1 = log.indexOf("nativeEvent(-2147483644, 1, 6553800, 1)");
		int down2 = log.indexOf("nativeEvent(-2147483644, 2, " + packed + ", 2)");
		int up2 = log.indexOf("nativeEvent(-2147483642, 2, " + packed + ", 2)");
		// The order must be first down, second down, second up, then the first finger's release.
		assertTrue(log, 0 <= down1 && down1 < down2 && down2 < up2 && up2 < log.indexOf("nativeEvent(-2147483642, 1, "));
	}

	/** A cancelled gesture releases each finger still down, at its last point. */
	@Test
	public void cancelledTouchesAreReleased() throws Exception {
		MainActivity a = GameRun.start();
		View v = GameRun.view(a);
		float[] first = {100, 200}, second = {300, 50};
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, first));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), first, second));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, first, second));
		// 300 << 16 | 50 = 19660850. The finger count is left open, since it is not checked here.
		GameRun.waitLog("nativeEvent(-2147483642, 2, " + ((300 << 16) | 50) + ", ");
		assertTrue(GameRun.log(), GameRun.log().contains("nativeEvent(-2147483642, 1, 6553800, "));
	}

	/** Keys reach nativeEvent as press 2 / release 3; volume keys are left to the system; back does not finish. */
	@Test
	public void keysReachTheEngineButVolumeKeysDoNot() throws Exception {
		MainActivity a = GameRun.start();
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		GameRun.waitLog("nativeEvent(3, 4, -1, -1)");
		assertTrue(GameRun.log().contains("nativeEvent(2, 4, -1, -1)"));
		assertFalse(GameRun.log().contains(", 24, -1, -1)"));
		assertFalse(a.isFinishing());
	}

	/** After the sign-up button, exactly one back release is kept from the engine. */
	@Test
	public void signUpSwallowsOneBackRelease() throws Exception {
		MainActivity a = GameRun.start();
		// The listener is called directly with a null view.
		a.m_kTouchListner_SignUp_SignUp.onClick(null);
		for (int i = 0; i < 2; i++) a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Key A (code 29) is released last, so waiting for its log entry means both back releases
		// have been handled.
		a.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		GameRun.waitLog("nativeEvent(3, 29, -1, -1)");
		String log = GameRun.log();
		assertEquals(log, log.indexOf("nativeEvent(3, 4, "), log.lastIndexOf("nativeEvent(3, 4, "));
		assertTrue(log, log.indexOf("nativeEvent(3, 4, ") > 0);
	}
}
