/*
 * Makes each hub screen route results through handleActivityResult and close on the navigation
 * bar's back button.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Base of the hub screens.
 */
public abstract class HubActivity extends Activity {

	abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The super call runs first, so subclasses get the result after Activity's own handling.
		handleActivityResult(requestCode, resultCode, data);
	}

	/** The navigation bar's back button. */
	public void clickNavigationBack(View v) {
		finish();
	}
}
