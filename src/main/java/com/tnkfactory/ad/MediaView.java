/*
 * A SurfaceView plays one video from the data source set beforehand and shows the remaining time
 * in an optional TextView. Each time the surface is created, a new MediaPlayer is built and
 * prepared, and a tick is posted one second later. Playback starts only after both onPrepared and
 * a nonzero onVideoSizeChanged have fired. Touching the view toggles the time text, and destroying
 * the surface releases the player.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

public class MediaView extends SurfaceView implements 
	MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, 
	SurfaceHolder.Callback, Runnable {
	
	private MediaPlayer mediaPlayer;
	private MediaPlayer.OnCompletionListener completionListener = null;
	
	private int videoWidth;
	private int videoHeight;
	private String dataSource = null;
	
	/**
	 * Both flags are cleared in surfaceCreated; whichever of the two callbacks sets the second one
	 * calls startPlayback.
	 */
	private boolean sizeKnown = false;
	private boolean prepared = false;
	
	private TextView timeView = null;
	
	public MediaView(Context context) {
		super(context);
		this.setupSurface();
	}

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setupSurface();
	}

	public MediaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setupSurface();
	}
	
	private void setupSurface() {
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private Handler handler = new ProgressHandler(this);
	
	/**
	 * Takes milliseconds and writes minutes and zero-padded seconds: 75500 gives 75 s, then 1 min
	 * and 15 s, so "1:15"; 5000 gives "0:05". Negative input leaves the text as it was.
	 */
	private void updateTimeText(int time) {
		Log.d("tnkad", "setTimeLength ## " + time);
		
		if (timeView != null) {
			if (time >= 0) {
				int sec = time / 1000;
				int min = sec / 60;
				sec = sec % 60;
				
				String tmp = String.valueOf(sec);
				if (tmp.length() == 1) {
					tmp = "0" + tmp;
				}
				
				timeView.setText(
					new StringBuilder(String.valueOf(min)).append(":").append(tmp).toString()
				);
			}
		}
	}
	
	private void startPlayback() {
		// Sizes the surface buffer to the video's pixel size, which onVideoSizeChanged stored,
		// before starting.
		getHolder().setFixedSize(videoWidth, videoHeight);
		mediaPlayer.start();
	}
	
	public final void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public final void setTimeView(TextView timeView) {
		this.timeView = timeView;
	}

	public final void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (prepared && sizeKnown) startPlayback();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		Log.d("tnkad", "onTouchEvent " + event.getAction());
		
		// Only ACTION_DOWN toggles the time view. Returning true for every event keeps the whole
		// gesture with this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (timeView != null) {
				Log.d("tnkad", "onTouchEvent ## " + timeView.getVisibility());
				if (timeView.getVisibility() == View.INVISIBLE) {
					timeView.setVisibility(View.VISIBLE);
				}
				else {
					timeView.setVisibility(View.INVISIBLE);
				}
    		}
			break;
		}
		
		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero dimension means the size is not known yet, so sizeKnown stays false and playback
		// keeps waiting.
		if (width == 0 || height == 0) {
			Log.e("tnkad", "1121_070_01 00 002 " + width + "," + height);
			return;
		}
		
		sizeKnown = true;
		videoWidth = width;
		videoHeight = height;
		
		if (prepared && sizeKnown) startPlayback();
	}

	public void run() {

		// The player is null after surfaceDestroyed, so a late tick then does nothing.
		if (mediaPlayer != null) {
			try {
				// 남은 시간 표시
				updateTimeText(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition());
		        // The value passed above is the remaining time, duration minus current position,
		        // both in milliseconds.
		        Message msg = handler.obtainMessage();
		        handler.dispatchMessage(msg);
			}
			catch (Exception e) {
				Log.e("tnkad", "1121_070_01 00 002 " + e.getMessage(), e);
			}
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		
		// Cleared so that a recreated surface again waits for both callbacks before playing.
		videoWidth = 0;
		videoHeight = 0;
		sizeKnown = false;
		prepared = false;
		
		try {
			mediaPlayer = new MediaPlayer();
			// dataSource must be set before the surface is created. A failure anywhere in this
			// block is only logged and skips the remaining setup, including the timer.
			mediaPlayer.setDataSource(dataSource);
			mediaPlayer.setDisplay(getHolder());
			mediaPlayer.prepare();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setLooping(false);
			mediaPlayer.setScreenOnWhilePlaying(true);
			
			updateTimeText(mediaPlayer.getDuration());

			if (completionListener != null) {
				mediaPlayer.setOnCompletionListener(completionListener);
			}
			
	        // Schedules the first run() one second from now on this view's handler.
	        handler.postDelayed(this, 1000);
		}
		catch (Exception e) {
			Log.e("tnkad", "1121_070_01 00 001 " + e.getMessage(), e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		
		if (mediaPlayer != null) {
			// The field is nulled afterwards so run() and later callbacks stop using the released
			// player.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
}
