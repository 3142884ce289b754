package com.v2;

import android.content.DialogInterface;

final class ConfirmLogoutDialogListener implements
        DialogInterface.OnClickListener {
    final ConferenceList conferenceList;

	ConfirmLogoutDialogListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Shows the login dialog of the list screen, then closes the confirming dialog.
		ConferenceList.showLoginDialog(conferenceList);
		dialog.dismiss();
	}
}
