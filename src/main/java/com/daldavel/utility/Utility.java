/*
 * Connects native code to the Android activity and GL view. The constructor stores both in static
 * fields, runs the native initializer and then builds an InviteFriend helper over the same
 * activity and view.
 */
package com.daldavel.utility;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.daldavel.utility.invitefriend.InviteFriend;

public class Utility {

	public final static int VERSION = 102;
	/**
	 * Also copied into InviteFriend.LOG by setLog, so one call controls logging in both classes.
	 */
	public static boolean LOG = false;
	private static Activity activity = null;
	private static GLSurfaceView glView = null;
	
	protected static InviteFriend inviteFriend = null;
	
	public Utility(Activity _activity, GLSurfaceView _glView) {
		activity = _activity;
		glView = _glView;
		
		utilityInitialize();
		
		inviteFriend = new InviteFriend(activity, glView);
		
		LogI("Utility Version : v" + getVersion());
	}
	
	public int getVersion() {
		return VERSION;
	}
	
	/**
	 * Logging is on only for 1; any other value, including 0 or 2, turns it off.
	 */
	public static void setLog(int log) {
        LOG = log == 1 ? true : false;
        InviteFriend.LOG =  LOG;
    }

	private static void LogI(String msg) {
		if(LOG)
			Log.d("Utility", msg);
	}
	
	public static native void utilityInitialize();
}
