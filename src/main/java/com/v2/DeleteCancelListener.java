/*
 * Closes the delete confirmation dialog without deleting anything; it reaches the dialog through
 * the info screen's click listener.
 */
package com.v2;

import android.view.View;

final class DeleteCancelListener implements View.OnClickListener
{

	final MeetingInfoClickListener clickListener;

	DeleteCancelListener(MeetingInfoClickListener listener)
	{
		clickListener = listener;
	}

	public void onClick(View v) 
	{		
		clickListener.meetingInfo.deleteDialog.dismiss();
	}
}
