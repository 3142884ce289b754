package com.v2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Attached to the port field of the settings dialog. The port is checked only when the next
 * button is pressed, so typing changes nothing.
 */
final class ServerPortTextWatcher implements TextWatcher {
	final ConferenceListClickListener clickHandler;

	ServerPortTextWatcher(ConferenceListClickListener clickHandler) {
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
	}
}
