/*
 * Background login before the conference list loads. It is anonymous when registerState is
 * "unRegister" and otherwise uses the stored V2Application credentials. The return code and
 * loginStatus are left on ConferenceList for whatever handles message 5.
 */
package com.v2;

import calreno.V2Application;

final class ListLoadRunnable implements Runnable {
	final ConferenceList conferenceList;

	ListLoadRunnable(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void run() {
		// Anonymous login maps -2, -1 and any other nonzero code to loginStatus 1, 2 and 3.
		// Account login maps any failure to 4 and keeps the code. Zero leaves loginStatus
		// unchanged.
		if (conferenceList.registerState.equals("unRegister")) {
			// Empty user name and password mark the anonymous path. Example: a return of -1 leaves
			// lastErrorCode at -1 and sets loginStatus to 2.
			conferenceList.lastErrorCode = conferenceList.webService.login(V2Application.mServerIP, "", "", 1, null);
			if (conferenceList.lastErrorCode == -2)
				conferenceList.loginStatus = 1;
			else if (conferenceList.lastErrorCode == -1)
				conferenceList.loginStatus = 2;
			else if (conferenceList.lastErrorCode != 0)
				conferenceList.loginStatus = 3;
		} else {
			conferenceList.lastErrorCode = conferenceList.webService.login(V2Application.mServerIP,
					V2Application.mUserName, V2Application.mUserPass, 1, null);
			if (conferenceList.lastErrorCode != 0) {
				conferenceList.loginStatus = 4;
				// lastStatusCode keeps the failing code only on this path. The anonymous path
				// never touches it.
				conferenceList.lastStatusCode = conferenceList.lastErrorCode;
			}
		}
		// Message 5 is sent on success and on failure alike.
		conferenceList.messageHandler.obtainMessage(5).sendToTarget();
	}
}
