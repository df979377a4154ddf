/*
 * Toasts the app's fixed failure text for a friend request and ignores any server text. Since it
 * builds a Toast, it must run on a thread with a Looper, such as the UI thread.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;

class FriendRequestFailRunnable implements Runnable {

	final FriendRequestListener listener;

	FriendRequestFailRunnable(FriendRequestListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		UIAssistance.showToast(listener.screen.activity, listener.screen.activity.getString(
				Resource.R("R.string.HUB_FRIENDS_INFO_PROFILE_REQUEST_FRIEND_FAIL")));
	}
}
