package com.daldavel.hub.activity;

import android.content.DialogInterface;

/** The join confirm dialog's confirm button: joins with the checked details. */
class JoinConfirmListener implements DialogInterface.OnClickListener {

	final ActivityJoin.AsyncTaskForCheckJoin task;

	JoinConfirmListener(ActivityJoin.AsyncTaskForCheckJoin task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// the join button lives in ActivityJoin's own layout
		ActivityJoin activity = (ActivityJoin) task.v.getContext();
		// A new task each time, because an AsyncTask can run only once.
		activity.joinTask = activity.new AsyncTaskForJoin(task.v);
		activity.joinTask.execute(task.joinInfo);
	}
}
