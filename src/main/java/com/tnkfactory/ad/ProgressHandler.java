package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the ad SDK's progress handler (the ad SDK is not part of this code).
 * Each message, dispatched by MediaView.run, schedules the view's next remaining-time refresh
 * one second later.
 */
public class ProgressHandler extends Handler {

	private MediaView mediaView;
	
	public ProgressHandler(MediaView mediaView) {
		// The no-argument Handler binds to the looper of the thread that makes it, so it must be
		// made on a thread that has one.
		super();
		this.mediaView = mediaView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The message content is ignored. Each message posts mediaView once more, 1000 ms later,
		// on this handler's looper.
		postDelayed(mediaView, 1000);
	}
}
