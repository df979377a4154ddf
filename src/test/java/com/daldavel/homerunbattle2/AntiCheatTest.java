/*
 * Robolectric tests of the three ways the game ends itself when unwanted software is present: a
 * blocked installed package found by Natives.checkBlockInstallList, a listed process found by the
 * LookAround service's scan thread, and a process named in the game.hackapps property found by
 * WrapperProtection.excute. Each check first shows an alert dialog while the activity keeps
 * running, then finishing follows. The helpers set the shadow ActivityManager's process list and
 * poll the main looper until the activity is finishing.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common.R;
import com.daldavel.wrapper.WrapperProtection;
import host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import jni.LookAround;
import jni.Natives;

@RunWith(RobolectricTestRunner.class)
public class AntiCheatTest {

	/**
	 * GameRun.waitFor idles the main looper between polls and fails after 8 seconds, so a finish
	 * that never comes fails the test instead of hanging it.
	 */
	private static void waitFinishing(final MainActivity a) throws Exception {
		GameRun.waitFor(new Callable<Boolean>() { public Boolean call() { return a.isFinishing(); } });
	}

	private static void running(Context c, String process) {
		// A null process gives an empty list, which means nothing is running. Otherwise exactly
		// one process, with pid 1, is reported.
		shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(process == null
				? Collections.<RunningAppProcessInfo>emptyList() : Collections.singletonList(new RunningAppProcessInfo(process, 1, null)));
	}

	@Test
	public void blockedInstalledPackageShowsDialog119ThenFinishes() throws Exception {
		MainActivity a = GameRun.start();
		PackageInfo p = new PackageInfo();
		p.packageName = "idv.aqua.bulldog";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		shadowOf(a.getPackageManager()).installPackage(p);
		Natives.checkBlockInstallList();
		idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(com.feelingk.lguiab.R.drawable.icon, shadowOf(d).getIconId());
		// The dialog appears first and the activity is not finishing yet, so the end must come
		// later.
		assertFalse(a.isFinishing());
		waitFinishing(a);
	}

	@Test
	public void lookAroundFindingABlockedProcessEndsTheApp() throws Exception {
		MainActivity a = GameRun.start();
		Natives.startService();
		Intent i = shadowOf(a).getNextStartedService();
		assertEquals(LookAround.class.getName(), i.getComponent().getClassName());
		running(a.getApplicationContext(), "co.kr.bulldog:remote");
		Set<Thread> before = scanThreads();
		ServiceController<LookAround> service = Robolectric.buildService(LookAround.class, i).create().startCommand(0, 1).startCommand(0, 2);
		Set<Thread> started = scanThreads();
		started.removeAll(before);
		try {
			assertEquals(1, started.size());
			waitFinishing(a);
		} finally {
			running(a.getApplicationContext(), null);
			service.destroy();
		}
		Thread scan = started.iterator().next();
		// Once the service is destroyed, its scan thread must end within 3 seconds.
		scan.join(3000);
		assertFalse(scan.isAlive());
	}

	private static Set<Thread> scanThreads() {
		Set<Thread> found = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Scan threads are found by the name of LookAround's nested LookThread class.
			if (t.getClass().getName().equals(LookAround.class.getName() + "$LookThread")) found.add(t);
		}
		return found;
	}

	/** excute(): nothing listed running, no dialog; a listed package running, its dialog (icon and text by name), then the end. */
	@Test
	public void protectionFindsARunningHackApp() throws Exception {
		MainActivity a;
		// The property is set only for the duration of start, so the list must be read while the
		// activity starts.
		System.setProperty("game.hackapps", "org.memory.editor,org.other");
		try {
			a = GameRun.start();
		} finally {
			System.clearProperty("game.hackapps");
		}
		WrapperProtection protection = (WrapperProtection) GameHost.field("wrapperProtection").get(a);
		running(a, "com.example.clock");
		assertFalse(protection.excute());
		running(a, "org.memory.editor");
		assertTrue(protection.excute());
		idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.util_context), shadowOf(d).getMessage().toString());
		assertEquals(R.drawable.alert_dialog_icon, shadowOf(d).getIconId());
		waitFinishing(a);
	}
}
