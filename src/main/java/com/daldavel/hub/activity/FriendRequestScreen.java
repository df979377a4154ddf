package com.daldavel.hub.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendRequest;
import com.daldavel.hub.internal.CSHubInternal;

import java.util.HashMap;

/**
 * A friend's profile on a hub screen: shows the friend's picture in imageView and sends the
 * friend request, whose outcome FriendRequestListener toasts.
 *
 * The server's friend_request answer: "result" "100" sent; "301" this user already asked that one;
 * "302" that user already asked this one ("request_date" when); any other result (e.g. "303"
 * unknown user) fails. "resultmsg" is "code|text".
 */
public class FriendRequestScreen {

	final Activity activity;
	final ImageView imageView;

	public FriendRequestScreen(Activity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	/** Loads the friend's picture into imageView, rounded. */
	public void showProfileImage(String url) {
		// The download and decoding run on this new thread; the loader hands the picture back on
		// the UI thread.
		new Thread(new ProfileImageLoader(this, url)).start();
	}

	/** Sends a friend request to the user friendId on a worker thread. */
	public void requestFriend(final String friendId) {
		final FriendRequestListener listener = new FriendRequestListener(this);
		// call blocks on the network, so it runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("friend_id", friendId);
				// The delegate is called on this worker thread, not on the UI thread.
				dispatch(CSHubInternal.getInstance().rosemary.call("friend_request", params), friendId, listener);
			}
		}).start();
	}

	static void dispatch(HashMap<String, Object> ret, String friendId, AsyncDelegateFriendRequest delegate) {
		// A null answer gives a null result and text, which falls through to onFail. A missing
		// "result" becomes "null" and also fails.
		String result = ret == null ? null : String.valueOf(ret.get("result"));
		String text = ret == null ? null : messageText(ret.get("resultmsg"));
		if ("100".equals(result)) {
			delegate.onSuccess(friendId);
		} else if ("301".equals(result)) {
			// friend_name may be missing; the cast then passes null.
			delegate.onAlreadyRequestFriendToYou(friendId, (String) ret.get("friend_name"), text);
		} else if ("302".equals(result)) {
			delegate.onAlreadyRequestFriendToMe(friendId, (String) ret.get("friend_name"),
					(String) ret.get("request_date"), text);
		} else {
			delegate.onFail(ret, result, text);
		}
	}

	/** The text of a "code|text" message; the whole message when it has no code. */
	private static String messageText(Object msg) {
		if (msg == null) {
			return null;
		}
		String s = String.valueOf(msg);
		int bar = s.indexOf('|');
		// "303|No such user" -> "No such user". Only the first bar splits, so "a|b|c" -> "b|c".
		return bar < 0 ? s : s.substring(bar + 1);
	}
}
