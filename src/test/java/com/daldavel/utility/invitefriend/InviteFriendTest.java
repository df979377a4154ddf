package com.daldavel.utility.invitefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;

import com.daldavel.utility.Utility;

import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

	private Activity activity;
	private GLSurfaceView view;

	@Before
	public void setUp() {
		// the game activity loads the engine before it builds the modules
		System.loadLibrary("game");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new GLSurfaceView(activity);
		view.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
			public void onSurfaceChanged(GL10 gl, int width, int height) {}
			public void onDrawFrame(GL10 gl) {}
		});
		ShadowLog.clear();
		new Utility(activity, view);
	}

	private static int count(String call) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			if (item.msg.equals(call)) n++;
		}
		return n;
	}

	private static void await(String call, int times) throws InterruptedException {
		for (int i = 0; i < 200 && count(call) < times; i++) Thread.sleep(50);
		if (count(call) != times) fail(call + " x" + times + " in " + ShadowLog.getLogsForTag("game"));
	}

	private void sendBoth(int code) throws InterruptedException {
		InviteFriend.sendToSMS();
		await("resultPostInviteFriend(" + code + ")", 1);
		InviteFriend.sendToEmail();
		await("resultPostInviteFriend(" + code + ")", 2);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void initializePostsOneThroughTheViewsQueue() throws InterruptedException {
		assertEquals(1, count("utilityInitialize()"));
		final CountDownLatch release = new CountDownLatch(1);
		view.queueEvent(new Runnable() {
			public void run() {
				try { release.await(); } catch (InterruptedException e) {}
			}
		});
		try {
			InviteFriend.inviteFriendInitialize(0, null);
			Thread.sleep(200);
			// the engine hears it only when the view's GL thread runs the queue
			assertEquals(0, count("resultPostInviteFriend(1)"));
		} finally {
			release.countDown();
		}
		await("resultPostInviteFriend(1)", 1);
	}

	@Test
	public void sendWithoutNetworkPostsMinusFive() throws InterruptedException {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		sendBoth(-5);
	}

	@Test
	public void sendWithNetworkButNoReachableServerPostsMinusFour() throws InterruptedException {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		InviteFriend.inviteFriendInitialize(0, null);
		sendBoth(-4);
	}
}
