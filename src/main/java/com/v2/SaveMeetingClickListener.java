/*
 * Validates the meeting edit form and, when every check passes, shows progress through handler
 * message 3 and starts ModifyMeetingRunnable on a new thread. The checks run in order and stop at
 * the first failure with a toast: attendance, chairman password, normal password, the two
 * passwords differing, then each length.
 */
package com.v2;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

final class SaveMeetingClickListener implements View.OnClickListener {
	final MeetingModify meetingModify;

	SaveMeetingClickListener(MeetingModify meetingModify) {
		this.meetingModify = meetingModify;
	}

	@Override
	public final void onClick(View v) {
		meetingModify.attendNum = meetingModify.attendNumEdit.getText().toString();
		// Attendance is checked for blankness after trimming, but it is stored untrimmed.
		if (meetingModify.attendNum == null || "".equals(meetingModify.attendNum.trim())) {
			Toast.makeText(meetingModify,meetingModify.getString(R.string.addmeeting_input_usernum),Toast.LENGTH_SHORT).show();
		} else {
			meetingModify.savedBeginTime = meetingModify.beginTime;
			Log.e(MeetingModify.tag, "beginTime  = " + meetingModify.savedBeginTime);
			Log.e(MeetingModify.tag, "timelength = " + meetingModify.timeLength);
			meetingModify.savedEndTime = meetingModify.endTime;
			Log.e(MeetingModify.tag, "endTime   = " + meetingModify.savedEndTime);
			meetingModify.chairmanPwd = meetingModify.chairPassEdit.getText().toString();
			meetingModify.passwd = meetingModify.userPassEdit.getText().toString();
			// Passwords are not trimmed, so a single space passes the empty checks.
			if ("".equals(meetingModify.chairmanPwd)) {
				Toast.makeText(meetingModify, meetingModify.getString(R.string.input_chairman_pwd), Toast.LENGTH_SHORT).show();
			} else {
				if ("".equals(meetingModify.passwd)) {
					Toast.makeText(meetingModify, meetingModify.getString(R.string.input_normal_pwd), Toast.LENGTH_SHORT).show();
				} else {
					// Equal passwords are rejected before the length checks, so "abc" for both
					// gives the equality toast rather than a length one.
					if (meetingModify.passwd.equals(meetingModify.chairmanPwd)) {
						Toast.makeText(meetingModify,meetingModify.getString(R.string.servicecode_401618), Toast.LENGTH_SHORT).show();
					} else {
						// The chairman length is tested before the normal one: a chairman password
						// of "abc" gives the chairman message with any normal password. Both need
						// at least six characters.
						if (meetingModify.chairmanPwd.length() >= 6) {
							if (meetingModify.passwd.length() < 6) {
								Toast.makeText(meetingModify, meetingModify.getString(R.string.confpasswd_no_less_than_6), Toast.LENGTH_SHORT).show();
							} else {
								// All fields above are set before the thread starts, because
								// ModifyMeetingRunnable reads them.
								meetingModify.handler.obtainMessage(3).sendToTarget();

								new Thread(new ModifyMeetingRunnable(this)).start();
							}
						} else {
							Toast.makeText(meetingModify,
									meetingModify.getString(R.string.chairpasswd_no_less_than_6),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}
}
