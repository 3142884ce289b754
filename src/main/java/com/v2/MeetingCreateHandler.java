package com.v2;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import ui.LoadingDialog;
import com.v2.webservice.WebServiceClient;

/**
 * Drives the create screen's UI through the create request. Message 3 shows a new loading dialog.
 * Message 1 dismisses it and opens the meeting info screen with the new meeting's details. Message
 * 2 dismisses it, makes the send button clickable again and shows the error text. Message 3 must
 * come before 1 or 2, because those dismiss the dialog that 3 creates.
 */
final class MeetingCreateHandler extends Handler
{
	final MeetingCreat meetingCreate;
	
	MeetingCreateHandler(MeetingCreat owner)
	{
		meetingCreate = owner;	
	}
    
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
		
		switch(message.what)
		{            
			case 1:
				meetingCreate.dialog.dismiss();
				Log.i(meetingCreate.TAG, "----------创建会议成功----------");
				Toast.makeText(meetingCreate, meetingCreate.getString(R.string.addmeeting_cread_success), Toast.LENGTH_SHORT).show();
				
				Intent intentBack = new Intent(meetingCreate, MeetingInfo.class);
				intentBack.putExtra("topic", meetingCreate.topicText);
				// The conference id is read from the web service client after the create call has
				// run.
				intentBack.putExtra("confid", meetingCreate.webService.getConfId());
				intentBack.putExtra("begintime", meetingCreate.beginTimeText);
				intentBack.putExtra("endtime", meetingCreate.endTimeText);
				intentBack.putExtra("subject", meetingCreate.subjectText);
				intentBack.putExtra("passwd", meetingCreate.userPasswordText);		
				intentBack.putExtra("chairmanpwd", meetingCreate.chairPasswordText);	
				// The conference type and bandwidth are fixed values here; they are not read from
				// the form.
				intentBack.putExtra("confType", "publicconf");						
				intentBack.putExtra("attendnum", meetingCreate.attendNumText);			
				intentBack.putExtra("bandwidth", "256");						
				intentBack.putExtra("hoster", meetingCreate.webService.getUsername());
				
				meetingCreate.startActivity(intentBack);
				
				meetingCreate.finish();
				
				break;
	
			case 2:
				meetingCreate.sendButton.setClickable(true);
				meetingCreate.dialog.dismiss();
				Log.i(meetingCreate.TAG, "----------创建会议失敗----------");
				// arg1 holds the status code that CreateMeetingTask received from the web service.
				Toast.makeText(meetingCreate, WebServiceClient.getErrorMessage(meetingCreate, message.arg1), Toast.LENGTH_LONG).show();
				break;
				
			case 3:
				meetingCreate.dialog = new LoadingDialog(meetingCreate);
				meetingCreate.dialog.show();
				break;
				
			default:
				break;
			}
	}
}
