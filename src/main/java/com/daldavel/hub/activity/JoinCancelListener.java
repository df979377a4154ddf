/*
 * Closes the join confirm dialog without starting a join. The held task's details stay unsent,
 * whereas JoinConfirmListener starts AsyncTaskForJoin.
 */
package com.daldavel.hub.activity;

import android.content.DialogInterface;

/** The join confirm dialog's cancel button. */
class JoinCancelListener implements DialogInterface.OnClickListener {

	final ActivityJoin.AsyncTaskForCheckJoin task;

	JoinCancelListener(ActivityJoin.AsyncTaskForCheckJoin task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
