/*
 * Starts the delete request on a new thread, then closes the confirmation dialog at once, without
 * waiting for the result.
 */
package com.v2;

import android.view.View;

final class DeleteConfirmListener implements View.OnClickListener 
{
	final MeetingInfoClickListener clickListener;

	DeleteConfirmListener(MeetingInfoClickListener listener)
	{
		clickListener = listener;
	}

	public void onClick(View v) 
	{
		new Thread(new DeleteMeetingTask(this)).start();

		clickListener.meetingInfo.deleteDialog.dismiss();
	}
}
