package com.daldavel.hub.api.asyncdelegate;

/**
 * Answers of the hub's friend_request call, one callback for each outcome the server gives.
 */
public interface AsyncDelegateFriendRequest {

	/** The request was sent; friendId is the user it went to. */
	void onSuccess(String friendId);

	/** The user asked for already sent a request to this user; errorMsg is the server's text. */
	void onAlreadyRequestFriendToMe(String friendId, String friendName,
			String requestDate, String errorMsg);

	/** This user already sent a request to the user asked for; errorMsg is the server's text. */
	void onAlreadyRequestFriendToYou(String friendId, String friendName,
			String errorMsg);

	/** Any other answer (unknown user, server or network error): the answer, its code and text. */
	void onFail(Object answer, String errorCode, String errorMsg);
}
