/*
 * Deletes the shown conference in the background. It first posts message 3 to show the loading
 * dialog, calls the web service with the conference id, then posts 1 on status 1, or else posts 2
 * with the status.
 */
package com.v2;

final class DeleteMeetingTask implements Runnable
{
	final DeleteConfirmListener confirmListener;

	DeleteMeetingTask(DeleteConfirmListener dcl)
	{
		confirmListener = dcl;
	}

	public void run() 
	{
		confirmListener.clickListener.meetingInfo.handler.obtainMessage(3).sendToTarget();
		
		// 删除会议记录
		int status = confirmListener.clickListener.meetingInfo.webService.deleteConference(confirmListener.clickListener.meetingInfo.confId);
		if (status == 1)
		{
			confirmListener.clickListener.meetingInfo.handler.obtainMessage(1).sendToTarget();
		} 
		else 
		{
			confirmListener.clickListener.meetingInfo.handler.obtainMessage(2, status, 0).sendToTarget();
		}
	}
}
