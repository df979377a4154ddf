package com.tnkfactory.ad;

import android.content.Context;

/**
 * Stand-in for the ad SDK's theme manager (the ad SDK is not part of this code).
 */
public class ThemeManager {

	// Screen density (1.0 at 160 dpi), scales the paddings in TnkStyle.
	public float density = 1.0f;
	
	ThemeManager(Context context) {
		// Density is dpi / 160: a 480 dpi screen gives 3.0, so 10 padding units become 30 pixels.
		density = context.getResources().getDisplayMetrics().density;
	}
}
