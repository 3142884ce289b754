package com.v2;

import android.content.DialogInterface;

final class SettingsDismissListener implements DialogInterface.OnDismissListener {
	final ConferenceListClickListener clickHandler;

	SettingsDismissListener(ConferenceListClickListener clickHandler) {
		this.clickHandler=clickHandler;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// serverQueryThread may be null, and it is notified only when set.
		if (clickHandler.conferenceList.serverQueryThread != null) {
			clickHandler.conferenceList.serverQueryThread.detach();
		}
	}
}
