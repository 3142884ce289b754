/*
 * Save button of the server picker: it reloads the conference list, then closes the picker dialog
 * that ConferenceListHandler opened after a server check.
 */
package com.v2;

import android.view.View;

final class ServerSaveClickListener implements View.OnClickListener {
    final ConferenceListHandler handler;

	ServerSaveClickListener(ConferenceListHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {
        ConferenceList.refreshList(handler.conferenceList);
        handler.conferenceList.serverDialog.dismiss();
	}
}
