/*
 * Handles a tap on a conference row. It stores the chosen row on the list screen and copies its
 * details into the static last-conference fields of V2Application. It then either refuses entry
 * with a toast or opens MeetingInfo with the row's fields as extras.
 */
package com.v2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Map;

import calreno.V2Application;

final class ConferenceItemClickListener implements AdapterView.OnItemClickListener {
	final ConferenceList conferenceList;

	ConferenceItemClickListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row is read as a map from field name to string value, and the choice stays in
		// selectedConference after this method returns.
		conferenceList.selectedConference = (Map<String, String>) parent.getItemAtPosition(position);
		// The last-conference values are written before the check below, so they change even when
		// entry is refused.
		V2Application.mLastServerIP = V2Application.mServerIP;
		V2Application.mLastNickname = V2Application.mRealName;
		V2Application.mLastConfPwd = conferenceList.selectedConference.get("confpwd");
		V2Application.mLastConfChairPwd = conferenceList.selectedConference.get("chairmanpwd");
		V2Application.mLastConfID = conferenceList.selectedConference.get("confid");
		V2Application.mLastTopic = conferenceList.selectedConference.get("topic");
		V2Application.mLastSubject = conferenceList.selectedConference.get("subject");
		// A confType starting with "i" marks a conference that unregistered users may not open;
		// the same test puts the registered-user icon on rows in ConferenceRoomAdapter.
		if (conferenceList.selectedConference.get("confType").toString().startsWith("i") && !V2Application.mHasLogin){
			Toast.makeText(conferenceList,R.string.conf_only_registered,Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(conferenceList, MeetingInfo.class);
			intent.putExtra("topic", conferenceList.selectedConference.get("topic"));
			intent.putExtra("confid", conferenceList.selectedConference.get("confid"));
			intent.putExtra("begintime", conferenceList.selectedConference.get("begintime"));
			intent.putExtra("endtime", conferenceList.selectedConference.get("endtime"));
			intent.putExtra("subject", conferenceList.selectedConference.get("subject"));
			// The password stored under "confpwd" travels under the extra name "passwd".
			intent.putExtra("passwd", conferenceList.selectedConference.get("confpwd"));
			intent.putExtra("chairmanpwd", conferenceList.selectedConference.get("chairmanpwd"));
			intent.putExtra("confType", conferenceList.selectedConference.get("confType"));
			intent.putExtra("attendnum", conferenceList.selectedConference.get("attendnum"));
			intent.putExtra("bandwidth", conferenceList.selectedConference.get("bandwidth"));
			intent.putExtra("hoster", conferenceList.selectedConference.get("hoster"));
			conferenceList.startActivity(intent);
		}
	}
}
