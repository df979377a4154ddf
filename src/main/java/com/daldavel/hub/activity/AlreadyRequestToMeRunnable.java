package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.UIAssistance;

/**
 * Toasts that the other user already asked this one: the server's text, or the app's own.
 */
class AlreadyRequestToMeRunnable implements Runnable {

	final FriendRequestListener listener;
	private final String errorMsg;

	AlreadyRequestToMeRunnable(FriendRequestListener listener, String errorMsg) {
		this.listener = listener;
		this.errorMsg = errorMsg;
	}

	@Override
	public void run() {
		String msg = errorMsg;
		// A missing or empty server text falls back to the app's own string for a request the
		// other user sent.
		if (msg == null || msg.length() == 0) {
			msg = listener.screen.activity.getString(
					Resource.R("R.string.HUB_FRIENDS_INFO_PROFILE_REQUEST_FRIEND_ALREADY_FROM_YOU_TO_ME"));
		}
		// The toast goes to the screen's activity, the same one used for the string.
		UIAssistance.showToast(listener.screen.activity, msg);
	}
}
