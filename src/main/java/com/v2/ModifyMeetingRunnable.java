/*
 * Sends the edited conference to the server on a background thread and reports back through the
 * MeetingModify handler. It reads the id, attendance, end time and both passwords that
 * SaveMeetingClickListener stored just before starting it.
 */
package com.v2;

import android.util.Log;

final class ModifyMeetingRunnable implements Runnable {
	final SaveMeetingClickListener saveListener;

	ModifyMeetingRunnable(SaveMeetingClickListener saveListener) {
		this.saveListener = saveListener;
	}

	@Override
	public final void run() {
		saveListener.meetingModify.status = saveListener.meetingModify.webService.modifyConference(
				saveListener.meetingModify.confId, saveListener.meetingModify.attendNum, 
				saveListener.meetingModify.savedEndTime, saveListener.meetingModify.chairmanPwd,
				saveListener.meetingModify.passwd);
		Log.i(MeetingModify.tag, "resultCode = " + saveListener.meetingModify.status);
		// A status of 1 posts message 1; any other value posts message 2, with the status in arg1
		// for the handler.
		if (saveListener.meetingModify.status == 1) {
			saveListener.meetingModify.handler.obtainMessage(1).sendToTarget();
		} else {
			saveListener.meetingModify.handler.obtainMessage(2, saveListener.meetingModify.status, 0).sendToTarget();
		}
	}
}
