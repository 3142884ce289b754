/*
 * Dialog button handler that stops entry into a conference: it makes the login button clickable
 * again, asks the application to cancel the entry attempt, then dismisses the progress dialog.
 */
package com.v2;

import android.content.DialogInterface;

import calreno.V2Application;

final class CancelEnterConfListener implements DialogInterface.OnClickListener 
{
	final MeetingInfo meetingInfo;
	
	CancelEnterConfListener(MeetingInfo owner)
	{
		meetingInfo = owner;	
	}
	
	public void onClick(DialogInterface dialogInterface, int which) 
	{
		meetingInfo.loginButton.setClickable(true);
		V2Application.GetApplication().TryCancelEnterConf();//退出进入会议房间，用户取消进入会议；
		meetingInfo.progressDialog.dismiss();
	}	
}
