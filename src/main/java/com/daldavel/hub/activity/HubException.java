package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.CSHubInternal;

import java.util.regex.Pattern;

/**
 * A hub error: a code and the message shown for it. The join field rules return "00000" when a
 * field is fine, else the code of the first rule broken, which names the message's string.
 */
public class HubException extends Exception {

	public static final String NO_ERROR = "00000";

	static final int PASSWORD_MIN = 6;
	static final int PASSWORD_MAX = 20;
	static final int USERNAME_MAX = 16;

	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	private final String errorCode;
	private final String errorMessage;

	/** message: the string resource named by code, or the code itself when there is none. */
	public HubException(String code) {
		this(code, messageOf(code));
	}

	public HubException(String code, String message) {
		super(message);
		this.errorCode = code;
		this.errorMessage = message;
	}

	private static String messageOf(String code) {
		// getIdentifier reads a number as the id itself, so a server code like "110" names no string
		int id = code == null || !code.matches("[A-Za-z_]\\w*") ? 0 : Resource.R("R.string." + code);
		// 0 when no string has that name; the code then stands as its own message.
		if (id == 0) {
			return code;
		}
		return CSHubInternal.getInstance().getMainActivity().getString(id);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public static String getErrorCodeWithEmail(String email) {
		// A blank or whitespace-only address gives 001 before the format is tested.
		if (email == null || email.trim().length() == 0) {
			return "HUB_ERRORMSG_JOIN_EMAIL_001";
		}
		if (!EMAIL.matcher(email).matches()) {
			return "HUB_ERRORMSG_JOIN_EMAIL_002";
		}
		return NO_ERROR;
	}

	public static String getErrorCodeWithPassword(String password) {
		if (password == null || password.length() == 0) {
			return "HUB_ERRORMSG_JOIN_PASSWORD_001";
		}
		// Counts chars: 6 to 20 are accepted, so 5 gives 002 and 21 gives 003.
		if (password.length() < PASSWORD_MIN) {
			return "HUB_ERRORMSG_JOIN_PASSWORD_002";
		}
		if (password.length() > PASSWORD_MAX) {
			return "HUB_ERRORMSG_JOIN_PASSWORD_003";
		}
		return NO_ERROR;
	}

	public static String getErrorCodeWithUsername(String username) {
		if (username == null || username.trim().length() == 0) {
			return "HUB_ERRORMSG_JOIN_USERNAME_001";
		}
		// trim is used only for the blank test; the length limit counts surrounding spaces too.
		if (username.length() > USERNAME_MAX) {
			return "HUB_ERRORMSG_JOIN_USERNAME_002";
		}
		return NO_ERROR;
	}

	public static String getErrorCodeWithAge(String age) {
		// "-1" is refused like null.
		if (age == null || age.equals("-1")) {
			return "HUB_ERRORMSG_JOIN_AGE_001";
		}
		return NO_ERROR;
	}
}
