/*
 * Drives the hub layer end to end under Robolectric against the local HubServer and the GameHost
 * stub, whose log records each call that reaches the game's native callbacks. It also holds
 * helpers that other test classes use. resetHub clears the CSHubInternal singleton by reflection,
 * hub() ensures a hub started through HubConstant and waits for its main handler, and until polls
 * a condition while draining the main looper. The tests cover startup from MainActivity, the join
 * flow through confirmation and the additional screen, the terms dialog, login and logout, join
 * field codes, and the device id fallback.
 */
package com.daldavel.hub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daldavel.homerunbattle2.MainActivity;
import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.ui.ViewChanger;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.util.Util;

import host.GameHost;
import host.HubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

	@Before
	public void setUp() throws Exception {
		HubServer.start();
	}

	/** CSHubInternal is made once a process: tests start it again from nothing. */
	static void resetHub() throws Exception {
		// Sets the private static instance field to null, so the next getInstance sees no hub and
		// initialization starts over.
		Field f = CSHubInternal.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** A hub started by HubConstant (other test classes may have started it with another delegate). */
	public static CSHubInternal hub() throws Exception {
		Class.forName(MainActivity.class.getName()); // loads libgame, which implements HubConstant's natives
		CSHubInternal h = CSHubInternal.getInstance();
		// An existing hub is reused only if it was started with HubConstant's delegate; otherwise
		// it is reset and started through the JNI entry with a new activity.
		if (h == null || !(h.getDelegate() instanceof HubConstant.HubDelegate)) {
			resetHub();
			HubConstant.HubInitializeJNI(Robolectric.buildActivity(Activity.class).setup().get());
		}
		// The main handler is set after initialization returns, so callers wait for it before
		// posting work.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return CSHubInternal.getInstance().getMainHandler() != null;
			}
		});
		return CSHubInternal.getInstance();
	}

	/**
	 * Polls up to 1000 times at 10 ms each, idling the main looper each round so posted work can
	 * finish; on timeout the error carries the latest toast, which usually tells what the UI
	 * reported.
	 */
	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000; i++) {
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("timed out; last toast " + ShadowToast.getTextOfLatestToast());
	}

	static String game() throws Exception {
		// Idling first lets calls posted to the main thread reach GameHost before its log is read.
		shadowOf(Looper.getMainLooper()).idle();
		return GameHost.log();
	}

	@Test
	public void hubStartsWithMainActivity() throws Exception {
		// With no hub left, MainActivity's create must do the initialization itself, which the
		// assertions below check.
		resetHub();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		CSHubInternal hub = CSHubInternal.getInstance();
		assertSame(main, hub.getMainActivity());
		assertTrue(hub.getDelegate() instanceof HubConstant.HubDelegate);
		assertEquals("1069", hub.getSettings().gameIndex);
		assertEquals(main.getPackageName(), hub.getSettings().appid);
		assertNotNull(hub.rosemary);
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HubConstant")) {
			// Any one matching log line is enough; the |= keeps the flag true once set.
			logged |= item.msg.startsWith("hub 1.2.2 ");
		}
		assertTrue(logged);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return CSHubInternal.getInstance().getMainHandler() != null;
			}
		});
		assertSame(Looper.getMainLooper(), hub.getMainHandler().getLooper());
	}

	/** Fills the form, presses join and waits for the check (or join) task's toast or dialog. */
	private static String toastAfterJoin(ActivityJoin a, String email, String pw, String name) throws Exception {
		a.emailEdit.setText(email);
		a.passwordEdit.setText(pw);
		a.usernameEdit.setText(name);
		final int toasts = ShadowToast.shownToastCount();
		// The join button is taken as the last child of the form that holds the policy text, so
		// this depends on that layout order.
		ViewGroup form = (ViewGroup) a.policyText.getParent();
		assertTrue(form.getChildAt(form.getChildCount() - 1).performClick());
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Stops on a new toast or on any showing dialog other than a ProgressDialog, so a
				// progress dialog alone doesn't end the wait.
				return ShadowToast.shownToastCount() > toasts
						|| ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);
			}
		});
		// Null means the wait ended on a dialog, not a toast.
		return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
	}

	@Test
	public void joinScreenFromStartToEnd() throws Exception {
		hub();
		// The tag keeps e-mail and name unique per run so the server doesn't reject them as taken;
		// for example nanoTime 123456789012 gives 56789012.
		String tag = Long.toString(System.nanoTime() % 100000000L);
		String email = "p" + tag + "@example.com", name = "u" + tag;
		final ActivityJoin a = Robolectric.buildActivity(ActivityJoin.class).setup().get();
		// Opening the join screen sends event 0 to the game.
		assertTrue(game().contains("nativeHubEventCallback(0)"));

		// "under" asks for consent; No clears the choice
		a.ageUnderRadio.setChecked(true);
		// Checking the "under" button opens the consent dialog at once.
		AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Parental consent", shadowOf(privacy).getTitle().toString());
		privacy.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// -1 means no age button is checked after No.
		assertEquals(-1, a.ageRadioGroup.getCheckedRadioButtonId());
		// All fields are filled, yet the missing age is reported, so the age check comes before
		// the others.
		assertEquals("Please choose your age group.", toastAfterJoin(a, email, "secret1", name));

		a.ageRadioGroup.check(Resource.R("R.id.age_upper"));
		assertEquals("Please enter your e-mail address.", toastAfterJoin(a, "", "secret1", name));
		assertEquals("The user name and the password must not be the same.", toastAfterJoin(a, email, "secret1", "secret1"));
		// No toast means the fields passed and the confirmation dialog is showing.
		assertEquals(null, toastAfterJoin(a, email, "secret1", name));

		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Join with these details?", shadowOf(confirm).getTitle().toString());
		assertEquals(name, ((android.widget.TextView) confirm.findViewById(Resource.R("R.id.textView_policy_username"))).getText().toString());
		assertEquals(email, ((android.widget.TextView) confirm.findViewById(Resource.R("R.id.textView_policy_email"))).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// The started intent is kept in an array because the anonymous class can only read final
		// locals; the join finishes after the click, so it is polled for.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return (started[0] = shadowOf(a).getNextStartedActivityForResult()) != null;
			}
		});
		assertEquals(ActivityJoinAdditional.class.getName(), started[0].intent.getComponent().getClassName());
		// The first entry of joinInfo is the e-mail.
		assertEquals(email, started[0].intent.getStringArrayExtra("joinInfo")[0]);
		assertTrue(game().contains("nativeHubEventCallback(2)"));
		Context app = a.getApplicationContext();
		// The stored last-login id is the user name, while CSHub.lastLoginID below holds the
		// e-mail.
		assertEquals(name, app.getSharedPreferences("hub_local_storage", 0).getString(LocalStorage.KEY_LAST_LOGIN_ID, null));
		Field last = CSHub.class.getDeclaredField("lastLoginID");
		last.setAccessible(true);
		assertEquals(email, last.get(null));
		assertEquals(email, HubConstant.joinTempEmail);
		assertEquals(name, HubConstant.joinTempUsername);

		// the additional screen's skip returns RESULT_OK; the join screen then finishes with it
		ActivityJoinAdditional add = Robolectric.buildActivity(ActivityJoinAdditional.class, started[0].intent).setup().get();
		// The skip button is the last child of the content's first child; the result is then fed
		// back to the join screen by hand through receiveResult.
		ViewGroup root = (ViewGroup) add.findViewById(android.R.id.content);
		root = (ViewGroup) root.getChildAt(0);
		root.getChildAt(root.getChildCount() - 1).performClick();
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		shadowOf(a).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// the e-mail is now taken; going back cancels
		ActivityJoin b = Robolectric.buildActivity(ActivityJoin.class).setup().get();
		// A fresh join screen with the same address in upper case must still be refused, so the
		// address is matched regardless of case.
		b.ageRadioGroup.check(Resource.R("R.id.age_upper"));
		assertEquals("This e-mail address is already in use.", toastAfterJoin(b, email.toUpperCase(), "secret1", "v" + tag));
		// Backing out cancels and sends event 1 to the game.
		b.onBackPressed();
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
		assertTrue(game().contains("nativeHubEventCallback(1)"));
	}

	@Test
	public void policyDialogOpensOnTheTermsAndCloses() throws Exception {
		hub();
		ActivityJoin a = Robolectric.buildActivity(ActivityJoin.class).setup().get();
		// Opening the dialog makes the text unclickable until the dialog closes, so no second copy
		// can open.
		assertTrue(a.policyText.performClick());
		assertFalse(a.policyText.isClickable());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Terms of service", shadowOf(dialog).getTitle().toString());
		WebView wv = (WebView) dialog.findViewById(Resource.R("R.id.hub_policy_webview"));
		ViewChanger changer = (ViewChanger) wv.getParent();
		// The changer shows child 0 until the page is reported finished, then child 1.
		assertEquals(0, changer.getDisplayedChild());
		String url = shadowOf(wv).getLastLoadedUrl();
		assertEquals("https://terms.example/viewterms.c2s?lang=en", url);
		// Robolectric loads no real page, so the finish callback is called by hand.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
		assertEquals(1, changer.getDisplayedChild());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(a.policyText.isClickable());
	}

	@Test
	public void loginAndLogoutReachTheGameAndLogoutWipesTheImageCache() throws Exception {
		CSHubInternal hub = hub();
		// The whole image cache folder under the app's cache dir; logout must delete it with
		// everything nested in it.
		File cache = new File(hub.getMainActivity().getCacheDir() + "/" + LocalStorage.IMAGE_CACHE_DIR + "/");
		File picture = new File(cache, "sub/1001.png");

		hub.loginUser(new CurrentUser("7", "Ace", "ace@example.com", false));
		// The game receives id, name, e-mail and the temp flag in that order.
		assertTrue(game().contains("nativeUserLoggedIn(7, Ace, ace@example.com, false)"));
		assertTrue(hub.isUserLoggedIn());
		picture.getParentFile().mkdirs();
		assertTrue(picture.createNewFile());
		// The flag is set here so the test can show that logout clears it.
		ActivityFriends.isInitInUserLoggin = true;
		hub.logoutUser();
		assertTrue(game().contains("nativeUserLoggedOut(7)"));
		assertFalse(cache.exists());
		assertFalse(hub.isUserLoggedIn());
		assertFalse(ActivityFriends.isInitInUserLoggin);

		// a temp account logs out with no id; the cache goes all the same
		hub.loginUser(new CurrentUser("8", "Guest", "", true));
		assertTrue(game().contains("nativeUserLoggedIn(8, Guest, , true)"));
		assertTrue(cache.mkdirs());
		hub.logoutUser();
		// For the temp account the logout callback carries no id.
		assertTrue(game().contains("nativeUserLoggedOut()"));
		assertFalse(cache.exists());
	}

	@Test
	public void joinFieldRulesGiveTheFirstBrokenRuleAndItsMessage() throws Exception {
		hub();
		String ok = HubException.NO_ERROR, e = "HUB_ERRORMSG_JOIN_";
		// Each row pairs the code returned with the one expected. Blank input counts as empty (" "
		// gives EMAIL_001, "  " gives USERNAME_001). Passwords of 6 to 20 characters pass while 5
		// and 21 fail, a 16-letter name passes while 17 fails, and age -1 fails while 0 passes.
		String[][] cases = {
				{ HubException.getErrorCodeWithEmail(" "), e + "EMAIL_001" },
				{ HubException.getErrorCodeWithEmail("a@b"), e + "EMAIL_002" },
				{ HubException.getErrorCodeWithEmail("a b@c.d"), e + "EMAIL_002" },
				{ HubException.getErrorCodeWithEmail("a@b.c"), ok },
				{ HubException.getErrorCodeWithPassword(""), e + "PASSWORD_001" },
				{ HubException.getErrorCodeWithPassword("12345"), e + "PASSWORD_002" },
				{ HubException.getErrorCodeWithPassword("123456"), ok },
				{ HubException.getErrorCodeWithPassword("12345678901234567890"), ok },
				{ HubException.getErrorCodeWithPassword("123456789012345678901"), e + "PASSWORD_003" },
				{ HubException.getErrorCodeWithUsername("  "), e + "USERNAME_001" },
				{ HubException.getErrorCodeWithUsername("abcdefghijklmnop"), ok },
				{ HubException.getErrorCodeWithUsername("abcdefghijklmnopq"), e + "USERNAME_002" },
				{ HubException.getErrorCodeWithAge("-1"), e + "AGE_001" },
				{ HubException.getErrorCodeWithAge("0"), ok } };
		for (String[] c : cases) {
			// Expected is c[1], the actual code is c[0].
			assertEquals(c[1], c[0]);
		}
		assertEquals("The password must have at least 6 characters.", new HubException(e + "PASSWORD_002").getErrorMessage());
		// a server code names no string: it is its own message
		HubException server = new HubException("110");
		// The code doesn't match any message key, so the message falls back to the code itself.
		assertEquals("110", server.getErrorCode());
		assertEquals("110", server.getErrorMessage());
	}

	/** The device id: an empty Android id and no IMEI fall back to the MAC; a MAC never reported ends the wait. */
	@Test
	public void udidFallsBackPastUnusableIdsAndMissingMac() throws Exception {
		final CSHubInternal hub = hub();
		Context c = hub.getMainActivity().getApplicationContext();
		// An empty Android id and a null IMEI leave the MAC as the only source, and it is set to
		// null below.
		Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, new String(""));
		shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		shadowOf(info).setMacAddress(null);
		shadowOf(wm).setConnectionInfo(info);
		final String[] udid = new String[1];
		// getUDID runs on its own thread because it can wait for the MAC; join caps that at 20 s,
		// and a thread no longer alive shows the wait ended.
		Thread t = new Thread(new Runnable() { public void run() { udid[0] = hub.getUDID(); } });
		t.start();
		t.join(20000);
		assertFalse(t.isAlive());
		// With every source unusable, the id falls back to "android-id-" plus the MD5 of the
		// Base64 of zero bytes.
		assertEquals("android-id-" + Util.getMD5Hash(Util.encodeBase64(new byte[0])), udid[0]);
	}
}
