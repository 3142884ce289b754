/*
 * Guest-side twin of AccountEnterStateListener. On successful entry it saves the owning
 * MeetingInfo's server, name, password, conference id, topic, subject, attendee count, times and
 * bandwidth. In either case it re-enables the login button and dismisses the progress dialog if
 * the dialog is still up.
 */
package com.v2;

import v2av.ConfRoomListener;

import com.v2.webservice.ConfUserListManager;

/**
 * Same behaviour as AccountEnterStateListener: info is saved only on a successful entry.
 */
final class GuestEnterStateListener implements ConfRoomListener
{
	
	final MeetingInfo meetingInfo;
	
	GuestEnterStateListener(MeetingInfo owner)
	{
		meetingInfo = owner;	
	}
	
	public void OnEnterState(boolean loginState)
	{
		// loginState is the room-entry result passed to OnEnterState. false skips saving entirely.
		if (loginState) {
			//如果进入成功，保存会议信息
			ConfUserListManager.saveConfInfo(
					meetingInfo, 
					meetingInfo.serverIp, 
					meetingInfo.nickName, 
					meetingInfo.passwd, 
					meetingInfo.confId, 
					meetingInfo.topic, 
					meetingInfo.subject, 
					meetingInfo.attendNum, 
					meetingInfo.beginTime, 
					meetingInfo.endTime, 
					meetingInfo.bandwidth);
		}
		
		// Runs for both outcomes. A dialog that was already dismissed, for example by cancelling,
		// is left alone.
		if (meetingInfo.progressDialog.isShowing()) {
			meetingInfo.loginButton.setClickable(true);
			meetingInfo.progressDialog.dismiss();
		}
	}
}
