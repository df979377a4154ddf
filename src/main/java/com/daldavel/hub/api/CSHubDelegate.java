package com.daldavel.hub.api;

import com.daldavel.hub.api.resource.CurrentUser;

/**
 * Told by the hub when an account logs in or out. userLoggedOut gets null for a temp account.
 */
public interface CSHubDelegate {

	void userLoggedIn(CurrentUser user);

	/**
	 * Implementations must handle a null user.
	 */
	void userLoggedOut(CurrentUser user);
}
