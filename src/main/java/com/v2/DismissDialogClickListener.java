/*
 * Closes the exit dialog of the conference list when the view it is attached to is clicked.
 */
package com.v2;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
	final ConferenceList conferenceList;

	DismissDialogClickListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void onClick(View v) {
        conferenceList.exitDialog.dismiss();
	}
}
