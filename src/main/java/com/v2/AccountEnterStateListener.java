/*
 * Callback for room entry after an account login. On success it passes the owning MeetingInfo's
 * fields to ConfUserListManager.saveConfInfo, and in either case it then re-enables the login
 * button and closes the progress dialog. The fields are read when the callback fires, so whatever
 * they hold at that moment is what gets saved.
 */
package com.v2;

import v2av.ConfRoomListener;

import com.v2.webservice.ConfUserListManager;

/**
 * Room-entry callback. Conference info is saved only when entry succeeded.
 */
final class AccountEnterStateListener implements ConfRoomListener
{
	
	final MeetingInfo meetingInfo;
	
	AccountEnterStateListener(MeetingInfo owner)
	{
		meetingInfo = owner;	
	}
	
	public void OnEnterState(boolean enterRoomState)
	{
		if (enterRoomState) {
			//如果进入成功，保存会议信息
			ConfUserListManager.saveConfInfo(meetingInfo, meetingInfo.serverIp,
					meetingInfo.nickName, meetingInfo.passwd, meetingInfo.confId, meetingInfo.topic, meetingInfo.subject,
					meetingInfo.attendNum, meetingInfo.beginTime, meetingInfo.endTime, meetingInfo.bandwidth);
		}
		
		// Runs on success and failure alike, but only if the dialog is still showing. A cancel has
		// already reset both.
		if (meetingInfo.progressDialog.isShowing()) {
			// The button is re-enabled before the dialog goes, so a new attempt is possible as
			// soon as it closes.
			meetingInfo.loginButton.setClickable(true);
			meetingInfo.progressDialog.dismiss();
		}
	}
}
