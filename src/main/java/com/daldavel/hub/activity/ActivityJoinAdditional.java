package com.daldavel.hub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daldavel.hub.api.resource.Resource;

/**
 * Shown after a join ("joinInfo" extra: e-mail, password, user name, age). The optional details
 * form is not in this code: skipping returns RESULT_OK so ActivityJoin finishes.
 */
public class ActivityJoinAdditional extends HubActivity {

	/**
	 * Nothing is started from this screen, so there is no result to handle.
	 */
	@Override
	void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so the window is built with it.
		setTheme(Resource.R("R.style.HubTheme"));
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_join_additional"));
	}

	public void clickBtnSkip(View v) {
		// Hands back the intent it was started with, joinInfo included.
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}
}
