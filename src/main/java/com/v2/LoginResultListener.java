/*
 * Receives the result of an account login started by AccountLoginRunnable and forwards the code to
 * ConferenceList.postStatus after closing the progress dialog.
 */
package com.v2;

import com.v2.webservice.ResultListener;

final class LoginResultListener implements ResultListener {
	final ConferenceList conferenceList;

	LoginResultListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void onResult(int resultCode) {
		// Reports only while the progress dialog is up. After a cancel has dismissed it, the
		// result is dropped.
		if (conferenceList.progressDialog.isShowing()) {
			// Dismissed before postStatus, so the dialog is already closed when the status is
			// handled.
			conferenceList.progressDialog.dismiss();
			conferenceList.postStatus(resultCode);
		}
	}
}
