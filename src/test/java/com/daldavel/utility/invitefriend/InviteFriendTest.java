/*
 * Tests InviteFriend through the running game. GameRun starts MainActivity, and each call that
 * reaches the engine is logged under the "game" tag, which count and await read. The tests check
 * that the initialize result reaches the engine only through the GL view's event queue, that SMS
 * and e-mail invites launch intents carrying the server's text, and that a missing phone-state
 * permission, no network and an unreachable server each post their own result code.
 */
package com.daldavel.utility.invitefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.telephony.TelephonyManager;

import com.daldavel.homerunbattle2.GameRun;
import com.daldavel.homerunbattle2.MainActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Invites through the game's own joining: MainActivity's ModuleManager.load makes Utility, which makes InviteFriend. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

	/**
	 * The game's activity and its GL view, made fresh before each test.
	 */
	private MainActivity activity;
	private GLSurfaceView view;

	@Before
	public void startGame() throws Exception {
		activity = GameRun.start();
		view = GameRun.view(activity);
	}

	/**
	 * Counts log lines that equal the call exactly, so "resultPostInviteFriend(1)" doesn't match
	 * other codes.
	 */
	private static int count(String call) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			if (item.msg.equals(call)) n++;
		}
		return n;
	}

	/**
	 * Waits up to about 10 s (200 rounds of 50 ms) for at least the given count, then requires
	 * exactly that many, so an extra call also fails.
	 */
	private static void await(String call, int times) throws InterruptedException {
		for (int i = 0; i < 200 && count(call) < times; i++) Thread.sleep(50);
		if (count(call) != times) fail(call + " x" + times + " in " + ShadowLog.getLogsForTag("game"));
	}

	private void network(NetworkInfo info) {
		// A null info means no active network.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private void online() {
		// A connected Wi-Fi network, so the sends go past the network check.
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Both sends must post the same code; the second await asks for two in all, and no intent may
	 * be launched.
	 */
	private void sendBoth(int code) throws InterruptedException {
		InviteFriend.sendToSMS();
		await("resultPostInviteFriend(" + code + ")", 1);
		InviteFriend.sendToEmail();
		await("resultPostInviteFriend(" + code + ")", 2);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void initializePostsOneThroughTheViewsQueue() throws InterruptedException {
		// Starting the game has already called utilityInitialize once.
		assertEquals(1, count("utilityInitialize()"));
		final CountDownLatch release = new CountDownLatch(1);
		// Blocks the GL thread on the latch so anything queued behind it can't run yet.
		view.queueEvent(new Runnable() {
			public void run() {
				try { release.await(); } catch (InterruptedException e) {}
			}
		});
		try {
			InviteFriend.inviteFriendInitialize(0, null);
			// 200 ms is long enough for a result sent directly to the engine to show up in the
			// log.
			Thread.sleep(200);
			// the engine hears it only when the view's GL thread runs the queue
			assertEquals(0, count("resultPostInviteFriend(1)"));
		} finally {
			// Releasing in finally keeps the GL thread from staying blocked if the assertion
			// fails.
			release.countDown();
		}
		await("resultPostInviteFriend(1)", 1);
	}

	@Test
	public void invitesBySmsAndEmailCarryTheServersText() throws InterruptedException {
		online();
		// Initialized with a package name, which must then appear in both the SMS and the e-mail
		// text.
		InviteFriend.inviteFriendInitialize(1, "com.example.testapp");
		InviteFriend.sendToSMS();
		// A sent SMS invite posts 2 and a sent e-mail invite posts 3.
		await("resultPostInviteFriend(2)", 1);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		String smsBody = sms.getStringExtra("sms_body");
		assertTrue(smsBody, smsBody.contains("com.example.testapp"));

		InviteFriend.sendToEmail();
		await("resultPostInviteFriend(3)", 1);
		Intent email = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("com.example.testapp"));
		String text = email.getStringExtra(Intent.EXTRA_TEXT);
		// The e-mail body must contain the package name and differ from the SMS body.
		assertTrue(text, text.contains("com.example.testapp") && !text.equals(smsBody));
	}

	/** The device id cannot be read: each send posts its own error. */
	@Test
	public void sendWithoutPhoneStatePermissionPostsItsError() throws InterruptedException {
		online();
		// Without the phone-state permission the device id can't be read: SMS posts -2, e-mail
		// posts -3, and nothing is launched.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		InviteFriend.sendToSMS();
		await("resultPostInviteFriend(-2)", 1);
		InviteFriend.sendToEmail();
		await("resultPostInviteFriend(-3)", 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sendWithoutNetworkPostsMinusFive() throws InterruptedException {
		network(null);
		// With no network, both sends post -5.
		sendBoth(-5);
	}

	@Test
	public void sendThroughTheUnreachableLiveServerPostsMinusFour() throws InterruptedException {
		online();
		// This initialization leads to a server that can't be reached, so both sends post -4.
		InviteFriend.inviteFriendInitialize(0, null);
		sendBoth(-4);
	}
}
