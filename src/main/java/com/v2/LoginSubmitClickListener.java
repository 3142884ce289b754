/*
 * Forwards every click, whatever the view, to the static ConferenceList.submitLogin with the list
 * screen given at construction.
 */
package com.v2;

import android.view.View;

/**
 * Submits the login dialog of the list screen.
 */
final class LoginSubmitClickListener implements View.OnClickListener {
	final ConferenceList conferenceList;

	LoginSubmitClickListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void onClick(View v) {
		ConferenceList.submitLogin(conferenceList);
	}
}
