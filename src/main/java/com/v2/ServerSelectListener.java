/*
 * When the spinner selection changes, the chosen server entry's ipaddress value is stored on the
 * info screen; clearing the selection leaves the last address in place.
 */
package com.v2;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class ServerSelectListener implements AdapterView.OnItemSelectedListener
{
	final MeetingInfo meetingInfo;

	ServerSelectListener(MeetingInfo owner)
	{
		meetingInfo = owner;
	}	
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Each adapter item is cast to a string map; a map without an ipaddress key sets serverIp
		// to null.
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) meetingInfo.serverAdapter.getItem(position);

		meetingInfo.serverIp = map.get("ipaddress");
		Log.i(meetingInfo.tag, "mServerIP = " + meetingInfo.serverIp);
	}

	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
