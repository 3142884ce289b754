package com.v2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Map;

import calreno.V2Application;

/**
 * Opens the details screen for the tapped conference and records it as the last one used.
 */
final class ConferenceItemClickListener implements AdapterView.OnItemClickListener {
	final ConferenceList conferenceList;

	ConferenceItemClickListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		conferenceList.extraParams = (Map<String, String>) parent.getItemAtPosition(position);
		// The last-used values are stored before the login check, so they change even when entry
		// is refused.
		V2Application.mLastServerIP = V2Application.mServerIP;
		V2Application.mLastNickname = V2Application.mRealName;
		V2Application.mLastConfPwd = conferenceList.extraParams.get("confpwd");
		V2Application.mLastConfChairPwd = conferenceList.extraParams.get("chairmanpwd");
		V2Application.mLastConfID = conferenceList.extraParams.get("confid");
		V2Application.mLastTopic = conferenceList.extraParams.get("topic");
		V2Application.mLastSubject = conferenceList.extraParams.get("subject");
		// Types starting with "i" need a logged-in user. Every row must carry confType, since
		// toString is called on it.
		if (conferenceList.extraParams.get("confType").toString().startsWith("i") && !V2Application.mHasLogin){
			Toast.makeText(conferenceList,R.string.conf_only_registered,Toast.LENGTH_SHORT).show();
		}else{
			// The password travels under the "passwd" key even though the row key is "confpwd".
			Intent intent = new Intent(conferenceList, MeetingInfo.class);
			intent.putExtra("topic", conferenceList.extraParams.get("topic"));
			intent.putExtra("confid", conferenceList.extraParams.get("confid"));
			intent.putExtra("begintime", conferenceList.extraParams.get("begintime"));
			intent.putExtra("endtime", conferenceList.extraParams.get("endtime"));
			intent.putExtra("subject", conferenceList.extraParams.get("subject"));
			intent.putExtra("passwd", conferenceList.extraParams.get("confpwd"));
			intent.putExtra("chairmanpwd", conferenceList.extraParams.get("chairmanpwd"));
			intent.putExtra("confType", conferenceList.extraParams.get("confType"));
			intent.putExtra("attendnum", conferenceList.extraParams.get("attendnum"));
			intent.putExtra("bandwidth", conferenceList.extraParams.get("bandwidth"));
			intent.putExtra("hoster", conferenceList.extraParams.get("hoster"));
			conferenceList.startActivity(intent);
		}
	}
}
