/*
 * Closes the create-meeting screen without creating anything.
 */
package com.v2;

import android.view.View;

final class MeetingCreateFinishListener implements View.OnClickListener 
{
	final MeetingCreat meetingCreate;

	MeetingCreateFinishListener(MeetingCreat owner)
	{
		meetingCreate = owner;
	}

	public void onClick(View v) 
	{
		meetingCreate.finish();
	}
}
