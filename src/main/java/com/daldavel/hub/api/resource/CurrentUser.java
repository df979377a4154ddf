/*
 * Holds an account's id, name, e-mail and temp flag, all set once in the constructor with no
 * setters.
 */
package com.daldavel.hub.api.resource;

/**
 * A logged-in hub account.
 */
public class CurrentUser implements Cloneable {

	private String userId;
	private String userName;
	private String email;
	private boolean temp;

	public CurrentUser(String userId, String userName, String email, boolean temp) {
		this.userId = userId;
		this.userName = userName;
		this.email = email;
		this.temp = temp;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getEmail() {
		return email;
	}

	public boolean isTemp() {
		return temp;
	}

	/**
	 * Object.clone copies the four fields. The class implements Cloneable, so the exception, and
	 * with it the null return, cannot happen.
	 */
	public Object getClone() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
