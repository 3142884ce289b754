/*
 * Turns the duration spinner's position into a meeting length in milliseconds on the create
 * screen; the create click adds that length to the current time to get the end time.
 */
package com.v2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class DurationSelectListener implements AdapterView.OnItemSelectedListener
{
	final MeetingCreat meetingCreate;

	DurationSelectListener(MeetingCreat owner)
	{
		meetingCreate = owner;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		// The selected item's text is made white; the cast expects each spinner item view to be a
		// TextView.
		TextView tv = (TextView) view;
		tv.setTextColor(meetingCreate.getResources().getColor(R.color.white));
		
		// 0 = 30 min (1,800,000), 1 = 1 h, 2 = 2 h, 3 = 24 h, 4 = 7 days (604,800,000). Other
		// positions leave timeLength unchanged.
		if(position == 0)
		{	
			meetingCreate.timeLength = 1800000;
		}
		else if(position == 1)
		{
			meetingCreate.timeLength = 3600000;
		}
		else if(position == 2)
		{
			meetingCreate.timeLength = 7200000;
		}
		else if(position == 3)
		{
			meetingCreate.timeLength = 86400000;
		}
		else if(position == 4)
		{
			meetingCreate.timeLength = 604800000;
		}
	}	
		
	public void onNothingSelected(AdapterView<?> statusSpinbox) 
	{
	}
}
