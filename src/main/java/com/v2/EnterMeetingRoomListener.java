/*
 * Receives the enter-room result for URLEnterMeeting. Only on success, it saves the server
 * address, nickname, conference password and conference id through ConfUserListManager, passing
 * empty strings for the six remaining fields.
 */
package com.v2;

import v2av.ConfRoomListener;

import com.v2.webservice.ConfUserListManager;

import calreno.V2Application;

final class EnterMeetingRoomListener implements ConfRoomListener {
	final URLEnterMeeting enterMeeting;

	EnterMeetingRoomListener(URLEnterMeeting enterMeeting) {
		this.enterMeeting = enterMeeting;
	}

	@Override
	public final void OnEnterState(boolean status) {
		if (status) {
			ConfUserListManager.saveConfInfo(enterMeeting,
					V2Application.mServerIP, enterMeeting.nickName,
					enterMeeting.confPwd, enterMeeting.confId, "", "",
					"", "", "", "");
		}
	}
}
