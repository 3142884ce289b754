/*
 * Handles the modify request's progress on the modify screen. Message 3 shows a loading dialog.
 * Message 2 dismisses it and shows the error for the status in arg1. Message 1 sends the updated
 * meeting fields back to the caller with RESULT_OK and finishes the screen.
 */
package com.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import ui.LoadingDialog;
import com.v2.webservice.WebServiceClient;

final class MeetingModifyHandler extends Handler
{
	final MeetingModify meetingModify;
	
	MeetingModifyHandler(MeetingModify owner)
	{
		meetingModify = owner;	
	}
    
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		switch(msg.what)
		{
			case 1: {
				Toast.makeText(meetingModify, meetingModify.getString(R.string.meeting_modify_success), Toast.LENGTH_SHORT).show();
				
				meetingModify.dialog.dismiss();
				
				Intent intent = new Intent();
				intent.putExtra("topic", meetingModify.topic);			//会议主题
				intent.putExtra("confid", meetingModify.confId);			//会议id
				intent.putExtra("begintime", meetingModify.savedBeginTime);		//开始时间
				intent.putExtra("endtime", meetingModify.savedEndTime);			//结束时间
				intent.putExtra("subject", meetingModify.subject);			//主题
				intent.putExtra("passwd", meetingModify.passwd);			//普通用户密码
				intent.putExtra("chairmanpwd", meetingModify.chairmanPwd);	//主持人密码
				intent.putExtra("bandwidth", meetingModify.bandwidth);
				intent.putExtra("attendnum",  meetingModify.attendNum);
				intent.putExtra("hoster", meetingModify.hoster);
				intent.putExtra("confType", meetingModify.confType);
				
				// The extras use the same keys that MeetingInfoClickListener sends to open this
				// screen, so the caller can read them back the same way.
				meetingModify.setResult(Activity.RESULT_OK, intent);
				meetingModify.finish();
				break;
			}
			case 2: {
				meetingModify.dialog.dismiss();
				Toast.makeText(meetingModify, WebServiceClient.getErrorMessage(meetingModify, msg.arg1), Toast.LENGTH_LONG).show();
				break;
			}
			case 3: {
				meetingModify.dialog = new LoadingDialog(meetingModify);
				meetingModify.dialog.show();
				break;
			}
		}
	}
}
