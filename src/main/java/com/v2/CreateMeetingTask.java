/*
 * Runs the create-conference web call off the UI thread, using the form values stored on the
 * create screen. It then reports back through that screen's handler: message 1 when the returned
 * status is 1, or else message 2 with the status carried in arg1.
 */
package com.v2;

final class CreateMeetingTask implements Runnable
{
	final CreateMeetingClickListener		clickListener;

	CreateMeetingTask(CreateMeetingClickListener listener)
	{
		clickListener = listener;	
	}
    
	public final void run()
		{
			clickListener.meetingCreate.status = clickListener.meetingCreate.webService.createConference(
					clickListener.meetingCreate.topicText, 
					clickListener.meetingCreate.subjectText, 
					clickListener.meetingCreate.beginTimeText, 
					clickListener.meetingCreate.endTimeText, 
					clickListener.meetingCreate.chairPasswordText, 
					clickListener.meetingCreate.userPasswordText, 
					clickListener.meetingCreate.attendNumText);
			
			if (clickListener.meetingCreate.status == 1) 
			{
				clickListener.meetingCreate.handler.obtainMessage(1).sendToTarget();
			} 
			else 
			{
				clickListener.meetingCreate.handler.obtainMessage(2, clickListener.meetingCreate.status, 0).sendToTarget();
			}
		}
}
