/*
 * Checks the create-meeting form and, if every check passes, starts the create request on a
 * background thread. Input is copied from the screen's input views into the screen's text fields.
 * CreateMeetingTask and MeetingCreateHandler later read those same fields, so they are the state
 * that the click, the task and the handler share. Each check stops at its first failure and shows
 * a toast. When all checks pass, message 3 is sent to show the loading dialog before the thread
 * starts.
 */
package com.v2;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import ui.ClickThrottle;
import com.v2.webservice.ConfUserListManager;

final class CreateMeetingClickListener implements View.OnClickListener 
{
	final MeetingCreat meetingCreate;

	CreateMeetingClickListener(MeetingCreat owner)
	{
		meetingCreate = owner;
	}

	public void onClick(View v) 
	{
		// A click that ClickThrottle reports as too soon after the last one is dropped, so one
		// quick double tap cannot start two create requests.
		if (ClickThrottle.isRapidClick()) 
		{
            return;
        }
		
		meetingCreate.topicText = meetingCreate.topicInput.getText().toString();
		meetingCreate.attendNumText = meetingCreate.userLimitInput.getText().toString();

		if (meetingCreate.topicText == null || "".equals(meetingCreate.topicText.trim())) 
		{
			Toast.makeText(meetingCreate, meetingCreate.getString(R.string.addmeeting_meetingname_notnull), Toast.LENGTH_SHORT).show();
			return;
		}
		if (meetingCreate.attendNumText == null || "".equals(meetingCreate.attendNumText.trim())) 
		{
			Toast.makeText(meetingCreate, meetingCreate.getString(R.string.addmeeting_input_usernum), Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the exact text "0", after trimming, is refused here; any other participant count is
		// passed on as typed.
		if (meetingCreate.attendNumText.trim().equals("0"))
		{
			Toast.makeText(meetingCreate, meetingCreate.getString(R.string.addmeeting_numnot0), Toast.LENGTH_SHORT).show();
			return;
		}

		meetingCreate.beginTimeText = ConfUserListManager.currentTimeString();
		// The end time is the current time plus the chosen duration in milliseconds; with the
		// 30-minute choice (1,800,000 ms), a meeting created at 10:00 ends at 10:30.
		long endTimeMillis = System.currentTimeMillis() + meetingCreate.timeLength;
		meetingCreate.endTimeText = ConfUserListManager.formatTime(endTimeMillis);

		meetingCreate.chairPasswordText = meetingCreate.chairPasswordInput.getText().toString().trim();
		meetingCreate.userPasswordText = meetingCreate.userPasswordInput.getText().toString().trim();
			
			// The password checks run in a fixed order: chairman password empty, user password
			// empty, both the same, chairman under 6 characters, user under 6 characters. Only the
			// first check that fails shows its toast.
			if("".equals(meetingCreate.chairPasswordText))
			{
				Toast.makeText(meetingCreate, meetingCreate.getString(R.string.input_chairman_pwd), Toast.LENGTH_SHORT).show();
			} 
            else if("".equals(meetingCreate.userPasswordText))
			{
				Toast.makeText(meetingCreate, meetingCreate.getString(R.string.input_normal_pwd), Toast.LENGTH_SHORT).show();
			} 			
			else if(meetingCreate.userPasswordText.equals(meetingCreate.chairPasswordText))
			{
				Toast.makeText(meetingCreate, meetingCreate.getString(R.string.servicecode_401618), Toast.LENGTH_SHORT).show();
			} 
			else if(meetingCreate.chairPasswordText.length()<6)
			{
				Toast.makeText(meetingCreate, meetingCreate.getString(R.string.chairpasswd_no_less_than_6), Toast.LENGTH_SHORT).show();
			} 
			else if(meetingCreate.userPasswordText.length()<6)
			{
				Toast.makeText(meetingCreate, meetingCreate.getString(R.string.confpasswd_no_less_than_6), Toast.LENGTH_SHORT).show();
			} 
			else 
			{	
				meetingCreate.handler.obtainMessage(3).sendToTarget();
				
				meetingCreate.subjectText = meetingCreate.subjectInput.getText().toString();
				
				Log.i("CreatMeeting", "beginTime = " + meetingCreate.beginTimeText);
				Log.i("CreatMeeting", "endTime   = " + meetingCreate.endTimeText);
				// Divides milliseconds by 1000, 60 and 60 in integer steps, so a 30-minute meeting
				// logs as 0 hours.
				Log.i("CreatMeeting", "timelength= " + meetingCreate.timeLength / 1000 / 60 / 60);
				Log.i("CreatMeeting", "attendnum = " + meetingCreate.attendNumText);
				Log.i("CreatMeeting", "S_subject = " + meetingCreate.subjectText);
				
				// The send button stays disabled on success, because the handler finishes the screen.
				// The handler re-enables it on failure.
				meetingCreate.sendButton.setClickable(false);
				new Thread(new CreateMeetingTask(this)).start();
			}		
	}
}
