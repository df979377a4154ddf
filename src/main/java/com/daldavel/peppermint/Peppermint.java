/*
 * Returns the distribution version string that CSHubSettings reports.
 */
package com.daldavel.peppermint;

import com.daldavel.hub.api.CSHubSettings;

public class Peppermint {
	
	public static String getVersion() {
		return CSHubSettings.getDistVersionInfo();
	}

}
