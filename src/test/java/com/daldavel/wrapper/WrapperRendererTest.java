/*
 * Checks the renderer's timer table. SetTimer and UnsetTimer calls are queued on the GL thread,
 * and the test counts the nativeTimerUpdate(id) lines in the engine log. The third SetTimer
 * argument is the repeat interval. The second argument keeps timer 7 from coming due during the
 * test, given 1000000000.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldavel.homerunbattle2.GameRun;
import host.GameHost;
import com.daldavel.homerunbattle2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WrapperRendererTest {

	/**
	 * The limit of -1 keeps trailing empty pieces, so the piece count minus one equals the number
	 * of matches. For example, "x T y T" splits into 3 pieces, which gives 2.
	 */
	private static int count(String text) {
		return GameRun.log().split("nativeTimerUpdate\\(" + text + "\\)", -1).length - 1;
	}

	/** Timers the engine sets fire on the GL thread once due: interval 0 once, otherwise each interval until unset. */
	@Test
	public void timersFireWhenDue() throws Exception {
		MainActivity a = GameRun.start();
		final WrapperRenderer r = (WrapperRenderer) GameHost.field("wrapperRenderer").get(a);
		// The timers are set through queueEvent, so SetTimer runs on the GL thread.
		GameRun.view(a).queueEvent(new Runnable() {
			public void run() { r.SetTimer(5, 0, 0); r.SetTimer(6, 0, 100); r.SetTimer(7, 1000000000L, 0); }
		});
		// Timer 6 has a 100 ms interval and must fire repeatedly, at least three times.
		GameRun.waitFor(new Callable<Boolean>() { public Boolean call() { return count("6") >= 3; } });
		GameRun.view(a).queueEvent(new Runnable() {
			public void run() { r.UnsetTimer(6); r.SetTimer(8, 0, 0); }
		});
		// Timer 8 is set in the same queued event as the UnsetTimer(6) call. Once 8 has fired, the
		// unset has run, so timer 6's count must stay fixed over the next 300 ms.
		GameRun.waitLog("nativeTimerUpdate(8)");
		int fired = count("6");
		Thread.sleep(300);
		assertEquals(fired, count("6"));
		assertEquals(1, count("5"));
		assertFalse(GameRun.log().contains("nativeTimerUpdate(7)"));
		// Timer 5 fires only after the engine's nativeInit.
		assertTrue(GameRun.log().indexOf("nativeTimerUpdate(5)") > GameRun.log().indexOf("nativeInit("));

		// timer 7 and 31 new ones fill the 32 slots: the two timers after them are not set
		final Throwable[] thrown = new Throwable[1];
		GameRun.view(a).queueEvent(new Runnable() {
			public void run() {
				try {
					// This loop makes 33 calls (ids 100 to 132). With 7 still set, ids 100 to 130
					// fill the table. Ids 131 and 132 must be dropped without an exception.
					for (int id = 100; id < 133; id++) r.SetTimer(id, 0, 0);
				} catch (Throwable t) {
					thrown[0] = t;
				}
			}
		});
		GameRun.waitLog("nativeTimerUpdate(130)");
		assertEquals(null, thrown[0]);
		assertFalse(GameRun.log().contains("nativeTimerUpdate(131)"));
	}
}
