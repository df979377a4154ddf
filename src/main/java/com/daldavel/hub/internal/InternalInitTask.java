package com.daldavel.hub.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * The hub's start-up work, run on its own thread by CSHubInternal: makes the handler of the main
 * thread that hub events are posted to.
 */
class InternalInitTask implements Runnable {

	private final CSHubInternal internal;

	InternalInitTask(CSHubInternal internal) {
		this.internal = internal;
	}

	@Override
	public void run() {
		// Bound to the main looper, so posted work runs on the main thread whatever thread built
		// the handler.
		internal.mainHandler = new Handler(Looper.getMainLooper());
	}
}
