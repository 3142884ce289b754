/*
 * Closes the modify screen without setting a result for the info screen.
 */
package com.v2;

import android.view.View;

final class MeetingModifyCloseListener implements View.OnClickListener 
{
	final MeetingModify meetingModify;

	MeetingModifyCloseListener(MeetingModify owner)
	{
		meetingModify = owner;
	}

	public void onClick(View v) 
	{
		meetingModify.finish();
	}	
}
