/*
 * Watches the server address field and, on each change, makes the field focused, clickable and
 * enabled once it is long enough.
 */
package com.v2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Attached to the address field of the settings dialog.
 */
final class ServerIpTextWatcher implements TextWatcher {
	final ConferenceListClickListener clickHandler;

	ServerIpTextWatcher(ConferenceListClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Once the field holds 12 or more characters, it is focused and enabled. Shorter text
		// changes nothing.
		if (clickHandler.conferenceList.serverIpInput.length() >= 12) {
			clickHandler.conferenceList.serverIpInput.requestFocus();
			clickHandler.conferenceList.serverIpInput.setClickable(true);
			clickHandler.conferenceList.serverIpInput.setEnabled(true);
		}
	}
}
