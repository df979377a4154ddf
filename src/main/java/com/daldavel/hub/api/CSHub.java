package com.daldavel.hub.api;

/**
 * The hub's public API for the game.
 */
public class CSHub {

	/**
	 * Held in memory only; nothing here writes it to LocalStorage.
	 */
	private static String lastLoginID = null;

	/** The id (e-mail) the next login screen offers first. */
	public static void setLastLoginID(String id) {
		lastLoginID = id;
	}
}
