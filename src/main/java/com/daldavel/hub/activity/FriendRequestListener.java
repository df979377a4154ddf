package com.daldavel.hub.activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendRequest;
import com.daldavel.hub.internal.CSHubInternal;

class FriendRequestListener implements AsyncDelegateFriendRequest {

	final FriendRequestScreen screen;

	FriendRequestListener(FriendRequestScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onAlreadyRequestFriendToMe(String arg0, String arg1,
			String arg2, String errorMsg) {
		CSHubInternal.log("mj", "onAlreadyRequestFriendToMe");
		screen.activity.runOnUiThread(new AlreadyRequestToMeRunnable(this, errorMsg));
	}

	@Override
	public void onAlreadyRequestFriendToYou(String arg0, String arg1,
			String errorMsg) {
		CSHubInternal.log("mj", "onAlreadyRequestFriendToYou");
		screen.activity.runOnUiThread(new AlreadyRequestToYouRunnable(this, errorMsg));
	}

	@Override
	public void onFail(Object arg0, String arg1, String arg2) {
		CSHubInternal.log("mj", "onFail");
		screen.activity.runOnUiThread(new FriendRequestFailRunnable(this));
	}

	@Override
	public void onSuccess(String arg0) {
		CSHubInternal.log("mj", "onSuccess");
		screen.activity.runOnUiThread(new FriendRequestSuccessRunnable(this));
	}
}
