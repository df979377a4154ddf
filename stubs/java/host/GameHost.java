/*
 * Host launcher: does the device's part for MainActivity under Robolectric, and no more. It starts the hub
 * and invite server stand-ins, builds MainActivity through create/start/postCreate/resume/visible, does what the device's GL
 * surface does (queues the renderer's onSurfaceCreated and onSurfaceChanged on the view's GL thread:
 * Robolectric runs the GL thread and its queued events but never makes a surface), lets the game run a
 * few seconds, prints the engine stand-in's log, then pauses and stops it. It never destroys it
 * (MainActivity.onDestroy ends the process with System.exit).
 * Start: mvn -q -B test -Dtest=GameHost -Dsurefire.failIfNoSpecifiedTests=false
 * (its name is not a test name, so surefire does not run it by default).
 */
package host;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.opengl.GLSurfaceView;

import com.daldavel.homerunbattle2.MainActivity;
import com.daldavel.wrapper.WrapperActivity;
import com.daldavel.wrapper.WrapperRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GameHost {

	/** Starts the hub and invite servers and MainActivity, and queues the GL surface's first two callbacks. */
	public static ActivityController<MainActivity> start() throws Exception {
		prepare();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity activity = controller.get();
		final WrapperRenderer renderer = (WrapperRenderer) field("wrapperRenderer").get(activity);
		((GLSurfaceView) field("wrapperView").get(activity)).queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.onSurfaceCreated(null, null);
				renderer.onSurfaceChanged(null, activity.m_iScreenWidth, activity.m_iScreenHeight);
			}
		});
		return controller;
	}

	/** What the device gives the game before it starts: the hub and invite servers, and the phone's MMS app. */
	public static void prepare() throws Exception {
		HubServer.start();
		InviteServer.start();
		// A phone has its MMS app, whose size Natives.PrepareCustomData asks for; Robolectric's package
		// manager answers null stats for a package it does not know.
		PackageInfo mms = new PackageInfo();
		mms.packageName = "com.android.mms";
		mms.applicationInfo = new ApplicationInfo();
		mms.applicationInfo.packageName = mms.packageName;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(mms, new PackageStats(mms.packageName));
	}

	/** Runs the main looper for up to ms milliseconds, or until the engine's log contains until (when given). */
	public static void run(long ms, String until) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper();
			if (until != null && log().contains(until)) {
				return;
			}
		}
	}

	/** The engine stand-in's log so far, one call a line. */
	public static String log() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	public static Field field(String name) throws NoSuchFieldException {
		Field f = WrapperActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Test
	public void main() throws Exception {
		ActivityController<MainActivity> controller = start();
		run(3000, null);
		System.out.print("---- engine log: started\n" + log());
		int printed = log().length();
		controller.pause().stop();
		run(1000, null);
		System.out.print("---- engine log: paused and stopped\n" + log().substring(printed));
	}
}
