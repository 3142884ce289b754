/*
 * Routes clicks on the meeting info screen by view id: back, modify, enter meeting and delete.
 * Modify passes every meeting field to the modify screen and waits for its result. Enter checks
 * the nickname, the meeting password and the camera before calling MeetingInfo.enterMeeting.
 * Delete builds a confirmation dialog whose buttons get DeleteCancelListener and
 * DeleteConfirmListener; both hold this listener so they can reach the screen.
 */
package com.v2;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ui.LayoutDialog;
import v2av.VideoCaptureDevInfo;

import calreno.V2Application;

final class MeetingInfoClickListener implements View.OnClickListener
{
	final MeetingInfo meetingInfo;
	
	MeetingInfoClickListener(MeetingInfo owner)
	{
		meetingInfo = owner;	
	}
	
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.title_first: {
				meetingInfo.finish();
				break;
			}
			case R.id.meeting_modify: {
				//修改会议
				Intent intent = new Intent(meetingInfo, MeetingModify.class);
				intent.putExtra("topic", meetingInfo.topic);
				intent.putExtra("confid", meetingInfo.confId);
				intent.putExtra("begintime", meetingInfo.beginTime);
				intent.putExtra("endtime", meetingInfo.endTime);
				intent.putExtra("subject", meetingInfo.subject);
				intent.putExtra("passwd", meetingInfo.passwd);
				intent.putExtra("chairmanpwd", meetingInfo.chairmanPwd);
				intent.putExtra("bandwidth", meetingInfo.bandwidth);
				intent.putExtra("attendnum", meetingInfo.attendNum);
				intent.putExtra("hoster", meetingInfo.hoster);
				intent.putExtra("confType", meetingInfo.confType);
				
				// Request code 0; the modify screen sends the edited fields back with RESULT_OK
				// under the same extra keys, as MeetingModifyHandler shows.
				meetingInfo.startActivityForResult(intent, 0);
				break;
			}
			
			case R.id.meetingroom_login: {
				// 登录
				meetingInfo.confPassword = meetingInfo.confPasswordEdit.getText().toString().trim();

				// A user who is not logged in must type a nickname. A logged-in user always enters
				// under the stored real name, and the nickname checks are skipped.
				if (!V2Application.mHasLogin) {
					meetingInfo.nickName = meetingInfo.usernameEdit.getText().toString();

					if (meetingInfo.nickName == null || meetingInfo.nickName.trim().equals("")) {
						Toast.makeText(meetingInfo, meetingInfo.getString(R.string.meeting_inputnickname), Toast.LENGTH_SHORT).show();
						break;
					}

					// A nickname containing &, > or ' is refused.
					if (meetingInfo.nickName.contains("&") || meetingInfo.nickName.contains(">") || meetingInfo.nickName.contains("'")) {
						Toast.makeText(meetingInfo, meetingInfo.getString(R.string.illegal_nickname), Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					// 已经登录V2表示要用V2的姓名
					meetingInfo.nickName = V2Application.mRealName;
				}

				// This check applies in both cases: a meeting password containing & is refused
				// before the camera is checked.
				if(meetingInfo.confPassword.contains("&"))
				{
					Toast.makeText(meetingInfo, meetingInfo.getString(R.string.servicecode_401617), Toast.LENGTH_SHORT).show();
					break;
				}
				//获取视频采集设备信息
				VideoCaptureDevInfo info = VideoCaptureDevInfo.CreateVideoCaptureDevInfo();
				// Entry is blocked when no capture device info is returned or its device list is
				// empty; a long toast then asks the user to reconnect the camera.
				if(info == null||info.deviceList.size() == 0)
				{
					Toast.makeText(meetingInfo.getApplicationContext(),"您的摄像头没有插好，请重新插入并重启设备",Toast.LENGTH_LONG).show();
				}
				else
				{
					MeetingInfo.enterMeeting(meetingInfo);
				}
				break;
			}
			case R.id.meeting_delete: {
				// A new dialog is built on every delete click and stored on the screen, so that
				// the delete listeners can dismiss it.
				meetingInfo.deleteDialog = new LayoutDialog(meetingInfo, R.layout.dialog_exit);
				meetingInfo.deleteDialog.show();

				TextView titleText = (TextView) meetingInfo.deleteDialog.findViewById(R.id.titleText);
				TextView tv = (TextView) meetingInfo.deleteDialog.findViewById(R.id.message);

				titleText.setText(meetingInfo.getString(R.string.meeting_delete_sms));
				tv.setText(meetingInfo.getString(R.string.delete_conf));

				Button cancelbut = (Button) meetingInfo.deleteDialog.findViewById(R.id.cancelbut);
				Button okbut = (Button) meetingInfo.deleteDialog.findViewById(R.id.okbut);

				cancelbut.setOnClickListener(new DeleteCancelListener(this));
				okbut.setOnClickListener(new DeleteConfirmListener(this));
				break;
			}
		}
	}
}
