/*
 * Filters the conference list as the user types. Each text change passes the whole current text,
 * lower-cased with the default locale, to ConferenceList.filterConferences, and the other two
 * callbacks do nothing.
 */
package com.v2;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final ConferenceList conferenceList;

	SearchTextWatcher(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
        conferenceList.filterConferences(s.toString().toLowerCase());
	}
}
