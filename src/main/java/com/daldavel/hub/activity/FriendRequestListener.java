/*
 * Forwards the four friend-request outcomes to the UI thread of screen.activity, wrapping each in
 * its own Runnable that receives this listener. The two already-requested cases also pass the
 * error message; friend ids, names and dates are dropped.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendRequest;
import com.daldavel.hub.internal.CSHubInternal;

class FriendRequestListener implements AsyncDelegateFriendRequest {

	final FriendRequestScreen screen;

	FriendRequestListener(FriendRequestScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onAlreadyRequestFriendToMe(String friendId, String friendName,
			String requestDate, String errorMsg) {
		CSHubInternal.log("mj", "onAlreadyRequestFriendToMe");
		// Each callback logs its name, then posts; runOnUiThread runs the Runnable at once when
		// the caller is already on the UI thread.
		screen.activity.runOnUiThread(new AlreadyRequestToMeRunnable(this, errorMsg));
	}

	@Override
	public void onAlreadyRequestFriendToYou(String friendId, String friendName,
			String errorMsg) {
		CSHubInternal.log("mj", "onAlreadyRequestFriendToYou");
		screen.activity.runOnUiThread(new AlreadyRequestToYouRunnable(this, errorMsg));
	}

	@Override
	public void onFail(Object answer, String errorCode, String errorMsg) {
		CSHubInternal.log("mj", "onFail");
		screen.activity.runOnUiThread(new FriendRequestFailRunnable(this));
	}

	@Override
	public void onSuccess(String friendId) {
		CSHubInternal.log("mj", "onSuccess");
		screen.activity.runOnUiThread(new FriendRequestSuccessRunnable(this));
	}
}
