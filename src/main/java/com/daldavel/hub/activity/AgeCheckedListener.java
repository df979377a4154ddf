/*
 * Listens for check changes on an age choice of ActivityJoin's form and asks for privacy consent
 * in a modal dialog before the choice stands. Answering No empties ActivityJoin's ageRadioGroup,
 * so the join form has no age chosen again.
 */
package com.daldavel.hub.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.daldavel.hub.api.resource.Resource;

/** Choosing "under" the age asks for the privacy consent; No clears the choice. */
class AgeCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final ActivityJoin activity;

	AgeCheckedListener(ActivityJoin activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking shows nothing, so the uncheck that clearCheck causes does not reopen the
		// dialog.
		if (!isChecked) {
			return;
		}
		// The dialog is not cancelable, so back or an outside tap cannot close it. Only Yes or No
		// ends it, and Yes just closes it and keeps the choice.
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(Resource.R("R.string.HUB_JOIN_MODAL_PRIVACY_TITLE")))
				.setMessage(activity.getString(Resource.R("R.string.HUB_JOIN_MODAL_PRIVACY_CONTENTS")))
				.setCancelable(false)
				.setPositiveButton(activity.getString(Resource.R("R.string.HUB_JOIN_MODAL_PRIVACY_YES")), null)
				.setNegativeButton(activity.getString(Resource.R("R.string.HUB_JOIN_MODAL_PRIVACY_NO")),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.ageRadioGroup.clearCheck();
							}
						})
				.show();
	}
}
