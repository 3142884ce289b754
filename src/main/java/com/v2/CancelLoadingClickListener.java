/*
 * Cancels a pending conference-list request from the loading dialog: it interrupts the request
 * thread when one is set, then dismisses the progress dialog either way.
 */
package com.v2;

import android.content.DialogInterface;

final class CancelLoadingClickListener implements DialogInterface.OnClickListener {
    final ConferenceList conferenceList;

	CancelLoadingClickListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        if (conferenceList.pendingRequestThread != null) {
            conferenceList.pendingRequestThread.interrupt();
        }
        conferenceList.progressDialog.dismiss();
	}
}
