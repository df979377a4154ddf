/*
 * Closes the policy dialog. Because it dismisses rather than hides, any OnDismissListener set on
 * the dialog runs afterwards.
 */
package com.daldavel.hub.activity;

import android.content.DialogInterface;

/** The policy dialog's close button. */
class PolicyCloseListener implements DialogInterface.OnClickListener {

	final ActivityJoin activity;

	PolicyCloseListener(ActivityJoin activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
