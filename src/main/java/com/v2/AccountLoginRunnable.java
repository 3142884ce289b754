/*
 * Worker body for an interactive account login. It calls webService.login with the typed
 * credentials and a LoginResultListener, which reports back through ConferenceList.postStatus.
 */
package com.v2;

import calreno.V2Application;

final class AccountLoginRunnable implements Runnable {
	final ConferenceList conferenceList;

	AccountLoginRunnable(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void run() {
		// The fourth argument is 0 here, while ListLoadRunnable passes 1 with no listener.
		conferenceList.webService.login(V2Application.mServerIP, conferenceList.username,
				conferenceList.password, 0, new LoginResultListener(conferenceList));
		// Kept so that a cancel click can interrupt the worker. The cancel path allows this field
		// to be null.
		conferenceList.pendingRequestThread = conferenceList.webService.getWorkerThread();
	}
}
