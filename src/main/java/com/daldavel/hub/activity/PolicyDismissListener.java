package com.daldavel.hub.activity;

import android.content.DialogInterface;
import android.view.View;

/** When the policy dialog is gone, its link can be clicked again. */
class PolicyDismissListener implements DialogInterface.OnDismissListener {

	final ActivityJoin activity;
	private final View v;

	PolicyDismissListener(ActivityJoin activity, View v) {
		this.activity = activity;
		this.v = v;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The link is made clickable again however the dialog was closed.
		v.setClickable(true);
	}
}
