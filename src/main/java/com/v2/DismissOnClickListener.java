/*
 * Dialog button listener for the conference list whose click handler has an empty body, so a press
 * runs no code here.
 */
package com.v2;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    final ConferenceList conferenceList;

	DismissOnClickListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
