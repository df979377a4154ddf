package com.daldavel.wrapper;

import android.content.Context;

/**
 * Analytics wrapper. The analytics service itself is not part of this code: this keeps the
 * context a session would report from, and ending the session has nothing to send.
 */
public class WrapperStatistics {
	/**
	 * Static, so one context serves the whole process, and each setContext replaces the last.
	 */
	private static Context context = null;

	public static void setContext(Context _context)
	{
		context = _context;
	}

	// ends the analytics session (stopped activity); no service is here to tell
	public static void FlurryEnd()
	{
	}
}
