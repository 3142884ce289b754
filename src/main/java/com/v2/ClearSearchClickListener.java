/*
 * Empties the conference id input on the list screen when the clear button it is attached to is
 * clicked.
 */
package com.v2;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
	final ConferenceList conferenceList;

	ClearSearchClickListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void onClick(View v) {
        conferenceList.confIdInput.setText("");
	}
}
