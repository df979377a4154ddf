/*
 * Exercises the shared sound manager under Robolectric, driving sounds only through the integer
 * ids that SoundCreate returns. Before each test, the game is started and a temporary zip is built
 * holding one asset at game_res/bgm.ogg.jpg. That zip becomes the wrapper's AssetManager.
 * ShadowMediaPlayer is hooked so that every player reports a 60-second clip, and the most recently
 * created player is kept in the player field. The tests then compare the manager's answers with
 * that shadow player's state.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.daldavel.homerunbattle2.GameRun;
import host.GameHost;
import com.daldavel.homerunbattle2.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
	/**
	 * The manager is a process-wide singleton, so settings such as volume outlive a test; the
	 * first test sets the BGM volume back to 100 at its end for that reason.
	 */
	private final SoundManager sm = SoundManager.getInstance();
	private MediaPlayer player;
	private MainActivity a;

	/** Starts the game with a packaged sound game_res/bgm.ogg.jpg (stored, as the game's sounds are). */
	@Before
	public void startWithSoundAsset() throws Exception {
		a = GameRun.start();
		// The zip only needs to exist for this run; deleteOnExit removes it when the JVM ends.
		File zip = File.createTempFile("sounds", ".zip");
		zip.deleteOnExit();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The 64 zero bytes are never decoded, because the MediaInfoProvider below supplies the
		// clip's duration.
		byte[] data = new byte[64];
		CRC32 crc = new CRC32();
		crc.update(data);
		ZipEntry e = new ZipEntry("assets/game_res/bgm.ogg.jpg");
		// A STORED entry must have its size and CRC set before putNextEntry, or ZipOutputStream
		// rejects it.
		e.setMethod(ZipEntry.STORED);
		e.setSize(data.length);
		e.setCrc(crc.getValue());
		out.putNextEntry(e);
		out.write(data);
		out.close();
		// addAssetPath is not public API, so both the AssetManager and the call are reached by
		// reflection.
		AssetManager assets = AssetManager.class.newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
		WrapperData.getInstance().setAssetManager(assets);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			// Each data source reports a 60000 ms duration with no preparation delay.
			public ShadowMediaPlayer.MediaInfo get(DataSource source) { return new ShadowMediaPlayer.MediaInfo(60000, 0); }
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer p, ShadowMediaPlayer s) { player = p; }
		});
	}

	@Test
	public void soundsPlayPauseResumeStopAndSetVolume() throws Exception {
		// The assertion below fixes the id ranges: BGM ids are 1000 or more, and effect ids run
		// from 1 to 999.
		int bgm = sm.SoundCreate("bgm.ogg", true);
		int eft = sm.SoundCreate("hit.wav", false);
		assertTrue(bgm >= 1000 && eft > 0 && eft < 1000);
		// A created sound that has not been played has no state yet, so it answers -1.
		assertEquals(-1, sm.GetCurrentState(bgm));
		assertEquals(0, sm.SoundPlay(bgm, true));
		assertEquals(0, sm.SoundPlay(eft, false));
		assertEquals(State.STARTED, shadowOf(player).getState());
		assertTrue(player.isLooping());
		assertEquals(bgm, sm.GetCurrentPlaying(true));
		assertEquals(eft, sm.GetCurrentPlaying(false));
		sm.SetVolume(50, true);
		// Volume is a percentage: SetVolume(50, true) reaches the player as 0.5 on the left
		// channel.
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);
		assertEquals(50, sm.SoundGetVolume(bgm));
		sm.SoundPause(bgm);
		assertEquals(State.PAUSED, shadowOf(player).getState());
		assertEquals(SoundManager.STATE_PAUSE, sm.GetCurrentState(bgm));
		sm.SoundResume(bgm);
		assertTrue(player.isPlaying());
		assertEquals(0, sm.SoundStop(bgm));
		assertEquals(0, sm.SoundStop(eft));
		// Stopping both sounds clears the current-playing slot for BGM and for effects, and each
		// then reads -1.
		assertTrue(!player.isPlaying() && sm.GetCurrentPlaying(true) == -1 && sm.GetCurrentPlaying(false) == -1);
		assertEquals(0, sm.SoundDestroy(bgm));
		assertEquals(0, sm.SoundDestroy(eft));
		sm.SetVolume(100, true);
	}

	/** Unknown or destroyed ids, and sounds never played, answer -1. */
	@Test
	public void unknownIdsAnswerMinusOne() {
		int eft = sm.SoundCreate("hit.wav", false);
		// A sound that was never played cannot be paused, so this answers -1.
		assertEquals(-1, sm.SoundPause(eft));
		sm.SoundDestroy(eft);
		assertEquals(-1, sm.SoundPlay(eft, false));
		// 4242 is an id that was never created.
		assertEquals(-1, sm.SoundGetVolume(4242));
		assertEquals(-1, sm.SoundSetVolume(4242, 10));
		assertEquals(-1, sm.GetCurrentState(4242));
		assertEquals(-1, sm.SoundDestroy(4242));
	}

	/** The game's pause pauses the playing BGM and its resume plays it on. */
	@Test
	public void bgmPausesWithTheGameAndResumesWithIt() throws Exception {
		final int bgm = sm.SoundCreate("bgm.ogg", true);
		sm.SoundPlay(bgm, true);
		// The pause goes through the activity controller. The test waits for the engine's
		// nativePause log line, then for the player to stop.
		GameRun.controller.pause();
		GameRun.waitLog("nativePause()");
		GameRun.waitFor(new Callable<Boolean>() { public Boolean call() { return !player.isPlaying(); } });
		GameRun.controller.resume();
		final WrapperRenderer r = (WrapperRenderer) GameHost.field("wrapperRenderer").get(a);
		// The test asserts that playback is back only after the renderer reports STATE_RESUME.
		GameRun.waitFor(new Callable<Boolean>() { public Boolean call() { return r.getRendererState() == WrapperRenderer.STATE_RESUME; } });
		assertTrue(player.isPlaying());
		sm.SoundStop(bgm);
		sm.SoundDestroy(bgm);
	}
}
