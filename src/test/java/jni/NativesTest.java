/*
 * Checks the static Natives bridge under Robolectric for several areas: the store purchase event,
 * drawing text into a canvas, store ids and pages, device and network info, and language and
 * country codes. Most tests start the game first so that its activity exists. The JSON helpers
 * need no game and return -1 or null when a key, index or parse is missing.
 */
package jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import com.daldavel.homerunbattle2.GameRun;
import com.daldavel.homerunbattle2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NativesTest {

	/** A purchase the engine asks for goes to the billing stand-in, which answers unpaid: EVENT_APPSTORE_ERROR. */
	@Test
	public void purchaseRequestEndsInAnAppStoreError() throws Exception {
		GameRun.start();
		// The purchase fails, and the failure is queued as a TextEvent that carries the product
		// id.
		Natives.OpenAppStoreDialog("gold_100", "tid-1", Natives.APPSTORE_GOOGLE);
		TextEvent e = MainActivity.GetTextEvent();
		assertEquals(TextEvent.EVENT_APPSTORE_ERROR, e.m_iEventType);
		assertEquals("gold_100", e.m_kData);
	}

	@Test
	public void textIsDrawnForTheEngine() throws Exception {
		MainActivity a = GameRun.start();
		Paint paint = new Paint();
		Natives.createFont(paint, 1, 20);
		// The requested size of 20 is multiplied by the activity's font scale.
		assertEquals((int) (20 * a.m_fFontScale), (int) paint.getTextSize());
		assertTrue(paint.isAntiAlias() && paint.getColor() == 0xFF000000 && paint.getTextAlign() == Paint.Align.LEFT);
		TextCanvas canvas = new TextCanvas();
		Natives.drawTextToCanvas(canvas, paint, "Ace", 64, 16);
		assertEquals("Ace", shadowOf(canvas.mCanvas).getDrawnTextEvent(0).text);
		// The width is measureText rounded up to a whole pixel.
		assertEquals((int) Math.ceil(paint.measureText("Ace")), Natives.getTextWidth(paint, "Ace"));
		assertTrue(Natives.getTextHeight(paint) >= 0);
		// getCanvasData hands back the shared Natives.pixels buffer itself.
		assertSame(Natives.pixels, Natives.getCanvasData(canvas));
	}

	@Test
	public void storeIdsAndPages() throws Exception {
		MainActivity a = GameRun.start();
		// An unknown store number gives an empty id and the game code 1069.
		assertEquals("", Natives.GetAppStoreID(99));
		assertEquals(1069, Natives.GetAppStoreGameCode(99));
		assertEquals(2019, Natives.GetAppStoreGameCode(Natives.APPSTORE_GOOGLE));
		Natives.ShowReviewPage(Natives.APPSTORE_GOOGLE);
		// The Google review page opens as a market: link built from the Google store id.
		assertEquals("market://details?id=" + Natives.GetAppStoreID(Natives.APPSTORE_GOOGLE), shadowOf(a).getNextStartedActivity().getDataString());
		Natives.ShowReviewPage(Natives.APPSTORE_KT);
		assertEquals("http://m.gamestudio.example/r?c=2141", shadowOf(a).getNextStartedActivity().getDataString());
		Natives.ShowUpdateAppPage(Natives.APPSTORE_LG);
		Intent lg = shadowOf(a).getNextStartedActivity();
		// The LG update page is an explicit component, and the store's AID is passed as the PID
		// extra.
		assertEquals("android.lgt.appstore.ExternalUpdate", lg.getComponent().getClassName());
		assertEquals(Natives.GetAppStoreAID(Natives.APPSTORE_LG), lg.getStringExtra("PID"));
	}

	@Test
	public void deviceInfo() throws Exception {
		MainActivity a = GameRun.start();
		// Robolectric's default device is neither a tablet nor either of those models.
		assertFalse(Natives.IsTablet() || Natives.IsGT() || Natives.IsGalaxyNote());
		assertEquals(a.getResources().getDisplayMetrics().density, Natives.getDensity(), 0);
		assertTrue(Natives.getDateLocal().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(Natives.readTotalRam() > 0);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile and no Wi-Fi network info, CheckActiveConnection answers -1.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertEquals(-1, Natives.CheckActiveConnection());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A connected Wi-Fi network gives 1 here. The ResourceDownload version returns the type
		// constant itself.
		assertEquals(1, Natives.CheckActiveConnection());
		assertEquals(ConnectivityManager.TYPE_WIFI, ResourceDownload.CheckActiveConnection());
		Natives.Vibrate(30);
		assertEquals(30, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	/** Chinese gives the script (Taiwan Hant, China Hans, else none); other languages their code; no country is US. */
	@Test
	public void languageAndCountryCodes() throws Exception {
		MainActivity a = GameRun.start();
		String[] expected = {"zh-Hant", "zh-Hans", null, "ko", "US"};
		Locale[] locales = {Locale.TAIWAN, Locale.CHINA, new Locale("zh", "HK"), Locale.KOREA, Locale.ENGLISH};
		for (int i = 0; i < locales.length; i++) {
			// The locale is written straight into the resources' configuration, which the
			// code-lookup calls read.
			a.getResources().getConfiguration().locale = locales[i];
			// The first four locales check the language code. The last, which has no country,
			// checks that the country falls back to US.
			assertEquals(expected[i], i < 4 ? Natives.getCurrentLanguageCode() : Natives.getCurrentCountryCode());
		}
	}

	@Test
	public void jsonHelpersReadValuesAndDefaultOnMisses() {
		Object o = Natives.CreateJSONObject("{\"n\":3,\"s\":\"x\",\"a\":[1,\"y\",[2],{\"k\":4}],\"o\":{\"k\":5}}");
		assertEquals(3, Natives.JSONObject_GetInt(o, "n"));
		assertEquals("x", Natives.JSONObject_GetString(o, "s"));
		assertEquals(5, Natives.JSONObject_GetInt(Natives.JSONObject_GetJSONObject(o, "o"), "k"));
		Object arr = Natives.JSONObject_GetJSONArray(o, "a");
		assertEquals(1, Natives.JSONArray_GetInt(arr, 0));
		assertEquals("y", Natives.JSONArray_GetString(arr, 1));
		assertEquals(2, Natives.JSONArray_GetInt(Natives.JSONArray_GetJSONArray(arr, 2), 0));
		assertEquals(4, Natives.JSONObject_GetInt(Natives.JSONArray_GetJSONObject(arr, 3), "k"));
		// A missing key or index gives -1 for ints and null for strings.
		assertEquals(-1, Natives.JSONObject_GetInt(o, "none"));
		assertEquals(-1, Natives.JSONArray_GetInt(arr, 9));
		assertNull(Natives.JSONObject_GetString(o, "none"));
		// Reading "n", a number, as an array gives null.
		assertNull(Natives.JSONObject_GetJSONArray(o, "n"));
		assertNull(Natives.CreateJSONObject("not json"));
		assertEquals(7, Natives.JSONArray_GetInt(Natives.CreateJSONArray("[7]"), 0));
	}
}
