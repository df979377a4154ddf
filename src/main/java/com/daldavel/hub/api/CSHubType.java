package com.daldavel.hub.api;

public class CSHubType {

	/** Events of the hub screens handed to the game (by their ordinal). */
	public enum HubEventType {
		/**
		 * Ordinals 0, 1 and 2 go to the game: add new values at the end, never reorder.
		 */
		HubEventType_LoginRegisterBegin,
		HubEventType_LoginRegisterCancel,
		HubEventType_LoginRegisterComplete
	}
}
