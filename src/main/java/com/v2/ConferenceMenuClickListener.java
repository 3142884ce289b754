/*
 * Opens the conference list menu through ConferenceList.showMenu whenever its view is clicked.
 */
package com.v2;

import android.view.View;

final class ConferenceMenuClickListener implements View.OnClickListener {
    final ConferenceList conferenceList;

	ConferenceMenuClickListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}
	@Override
	public final void onClick(View v) {
        ConferenceList.showMenu(conferenceList);
	}
}
