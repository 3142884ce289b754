/*
 * Posts message 1 to the conference list handler every three seconds while the list's initialized
 * flag stays true.
 */
package com.v2;

import android.os.Message;

final class RefreshPollThread extends Thread {
	final ConferenceList conferenceList;

	RefreshPollThread(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void run() {
		// The flag is checked only after each sleep and post, so clearing it stops the loop within
		// about 3000 ms. An interrupt only ends the current sleep early, and that round posts
		// nothing.
		while (conferenceList.initialized) {
			try {
				sleep(3000L);
				Message msg = Message.obtain(conferenceList.handler, 1);
				msg.sendToTarget();
			} catch (InterruptedException e) {
			}
		}
	}
}
