/*
 * Holds one progress dialog in a static slot for the whole app.
 */
package com.daldavel.hub.internal;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Keeps the hub's one progress dialog and shows toasts.
 */
public class UIAssistance {

	private static ProgressDialog progressDialog = null;

	public static void showProgressDialog(ProgressDialog pd) {
		// This only records pd and does not show it; showing it is the caller's job. A dialog held
		// before is dropped from the slot as it is.
		progressDialog = pd;
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Clearing the slot makes a second call do nothing.
			progressDialog = null;
		}
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
