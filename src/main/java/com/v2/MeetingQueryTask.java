package com.v2;

import android.content.Intent;

import java.util.List;

import com.v2.webservice.ProfileInfo;
import calreno.V2Application;

final class MeetingQueryTask
  implements Runnable
{
  final ConferenceListClickListener settingsView;
  private final String confId;

  MeetingQueryTask(ConferenceListClickListener settingTask, String confId)
  {
    this.settingsView = settingTask;
    this.confId = confId;
  }

  public final void run()
  {
    this.settingsView.conferenceList.webService.queryConfInfo(V2Application.mServerIP, this.confId);
    List infoList = this.settingsView.conferenceList.webService.getConfInfoList();
    if ((infoList != null) && (!infoList.isEmpty()))
    {
      ProfileInfo info = (ProfileInfo)infoList.get(0);
      if ((!info.getCountry().startsWith("i")) || (V2Application.mHasLogin))
      {
	Intent intent = new Intent(this.settingsView.conferenceList, MeetingInfo.class);
	intent.putExtra("topic", info.getPhone());
	intent.putExtra("confid", info.getAvatar());
	intent.putExtra("begintime", info.getName());
	intent.putExtra("endtime", info.getEmail());
	intent.putExtra("subject", info.getId());
	intent.putExtra("passwd", info.getProvince());
	intent.putExtra("chairmanpwd", info.getCity());
	intent.putExtra("confType", info.getCountry());
	intent.putExtra("attendnum", info.getRemark());
	intent.putExtra("bandwidth", info.getToken());
	intent.putExtra("hoster", info.getAddress());
	this.settingsView.conferenceList.startActivity(intent);
	this.settingsView.conferenceList.messageHandler.obtainMessage(2).sendToTarget();
      }
      else
      {
	this.settingsView.conferenceList.messageHandler.obtainMessage(2).sendToTarget();
	this.settingsView.conferenceList.messageHandler.obtainMessage(9).sendToTarget();
      }
    }
    else
    {
      this.settingsView.conferenceList.messageHandler.obtainMessage(7).sendToTarget();
      this.settingsView.conferenceList.messageHandler.obtainMessage(2).sendToTarget();
    }
  }
}
