package com.v2;

import android.widget.RadioGroup;

import calreno.V2Application;

final class ProtocolChangeListener
  implements RadioGroup.OnCheckedChangeListener
{
  final ConferenceListClickListener settingsView;

  ProtocolChangeListener(ConferenceListClickListener settingTask)
  {
    this.settingsView = settingTask;
  }

  public final void onCheckedChanged(RadioGroup group, int checkedId)
  {
    switch (checkedId)
    {
      case R.id.mudp:
	this.settingsView.conferenceList.pendingTextC = "UDP";
	break;
      case R.id.mhttp:
	this.settingsView.conferenceList.pendingTextC = "HTTP";
    }
    V2Application.mAudioTransType = this.settingsView.conferenceList.pendingTextC;
    this.settingsView.conferenceList.preferences.edit()
	.putString("protocol", this.settingsView.conferenceList.pendingTextC).commit();
  }
}
