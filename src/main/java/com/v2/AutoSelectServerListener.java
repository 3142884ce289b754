/*
 * Mirrors a checkbox into the app-wide auto-select-server flag. While auto-select is on, the
 * server spinner is not clickable, so a server can be picked by hand only when the box is off.
 */
package com.v2;

import android.widget.CompoundButton;

import calreno.V2Application;

final class AutoSelectServerListener implements CompoundButton.OnCheckedChangeListener
{
	final MeetingInfo meetingInfo;
	
	AutoSelectServerListener(MeetingInfo owner)
	{
		meetingInfo = owner;	
	}
	
	public void onCheckedChanged(CompoundButton view, boolean b)
	{
		if (b) {
			V2Application.mAutoSelectServer = true;
			meetingInfo.serverSpinner.setClickable(false);
		} else {
			V2Application.mAutoSelectServer = false;
			meetingInfo.serverSpinner.setClickable(true);
		}
	}
}
