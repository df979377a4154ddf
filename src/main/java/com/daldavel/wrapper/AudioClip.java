package com.daldavel.wrapper;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * One streamed sound on a MediaPlayer. The data source is set and prepared at once, because
 * SoundManager closes the descriptor right after the clip is made.
 */
public class AudioClip {
	private MediaPlayer mediaPlayer = new MediaPlayer();

	public AudioClip(Activity activity, AssetFileDescriptor assFD) throws IOException
	{
		// The offset and length pick the sound out of the asset file. prepare blocks until the
		// player is ready and throws IOException if it cannot be.
		mediaPlayer.setDataSource(assFD.getFileDescriptor(), assFD.getStartOffset(), assFD.getLength());
		mediaPlayer.prepare();
	}

	public AudioClip(Activity activity, FileDescriptor fd) throws IOException
	{
		mediaPlayer.setDataSource(fd);
		mediaPlayer.prepare();
	}

	// plays once from the start
	public void play(float vol)
	{
		start(vol, false);
	}

	public void loop(float vol)
	{
		start(vol, true);
	}

	private void start(float vol, boolean isLooping)
	{
		mediaPlayer.setLooping(isLooping);
		mediaPlayer.setVolume(vol, vol);
		// Seeking to 0 before start makes play and loop always begin at the start, even after a
		// pause.
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
	}

	public void pause()
	{
		// Guarded, so calling it on a clip that is already paused or finished leaves it as it is.
		if (mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	public void resume()
	{
		// Goes on from wherever pause left the position.
		mediaPlayer.start();
	}

	// stays prepared, so a later play starts again from the beginning
	public void stop()
	{
		if (mediaPlayer.isPlaying())
			mediaPlayer.pause();
		mediaPlayer.seekTo(0);
	}

	public void setVolume(float vol)
	{
		mediaPlayer.setVolume(vol, vol);
	}

	public void release()
	{
		// The clip cannot play after this, and release must come last.
		mediaPlayer.release();
	}
}
