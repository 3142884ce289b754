/*
 * The UI side of deleting a meeting. Message 3 shows a loading dialog. Message 1 dismisses it,
 * shows a success toast and closes the info screen. Message 2 dismisses it and shows the error for
 * the status in arg1.
 */
package com.v2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import ui.LoadingDialog;
import com.v2.webservice.WebServiceClient;

final class MeetingDeleteHandler extends Handler
{
	final MeetingInfo meetingInfo;
	
	MeetingDeleteHandler(MeetingInfo owner)
	{
		meetingInfo = owner;	
	}
    
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		switch(msg.what)
		{
			case 1:
				Log.i(meetingInfo.tag, "----------删除会议成功----------");
				meetingInfo.dialog.dismiss();
				// After the success toast, the info screen closes because the meeting it showed
				// has been deleted.
				Toast.makeText(meetingInfo, meetingInfo.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();

				// 删除成功后返回
				meetingInfo.finish();
				
				break;
	
			case 2:
				Log.i(meetingInfo.tag, "----------删除会议失敗----------");
				meetingInfo.dialog.dismiss();
				Toast.makeText(meetingInfo, WebServiceClient.getErrorMessage(meetingInfo, msg.arg1), Toast.LENGTH_LONG).show();
				break;
			
			case 3:
				meetingInfo.dialog = new LoadingDialog(meetingInfo);
				meetingInfo.dialog.show();
				break;	
			
			default:
				break;
		}
	}
}
