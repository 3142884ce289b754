package com.v2;

import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calreno.V2Application;

final class LoginClickListener
  implements View.OnClickListener
{
  final ConferenceListClickListener settingsView;

  LoginClickListener(ConferenceListClickListener listener)
  {
    this.settingsView = listener;
  }

  public final void onClick(View view)
  {
    this.settingsView.conferenceList.progressBar.setVisibility(0);
    this.settingsView.conferenceList.pendingTextA = this.settingsView.conferenceList.secondaryInput.getText().toString().trim();
    this.settingsView.conferenceList.pendingTextB = this.settingsView.conferenceList.tertiaryInput.getText().toString().trim();

    String regEx = "[^\\d .]";
    Matcher matcher = Pattern.compile(regEx).matcher(
        this.settingsView.conferenceList.pendingTextA);

    if (("".equals(this.settingsView.conferenceList.pendingTextA)) || 
      (matcher.find()))
    {
      this.settingsView.conferenceList.progressBar.setVisibility(8);
      this.settingsView.conferenceList.secondaryInput.setError(this.settingsView.conferenceList.getString(R.string.ip_address_illegal));
    }
    else if (!Pattern.compile(
      "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}")
      .matcher(this.settingsView.conferenceList.pendingTextA).matches())
    {
      this.settingsView.conferenceList.progressBar.setVisibility(8);
      this.settingsView.conferenceList.secondaryInput.setError(this.settingsView.conferenceList.getString(R.string.login_ipillegal));
    }
    else if (("".equals(this.settingsView.conferenceList.pendingTextB)) || 
      (!Pattern.compile("[0-9]{1,5}").matcher(this.settingsView.conferenceList.pendingTextB).matches()))
    {
      this.settingsView.conferenceList.progressBar.setVisibility(8);
      this.settingsView.conferenceList.tertiaryInput.setError(this.settingsView.conferenceList.getString(R.string.login_portillegal));
    }
    else
    {
      int portNum = Integer.parseInt(this.settingsView.conferenceList.pendingTextB);
      if ((portNum <= 0) || (portNum > 65535))
      {
	this.settingsView.conferenceList.progressBar.setVisibility(8);
	this.settingsView.conferenceList.tertiaryInput.setError(this.settingsView.conferenceList.getString(R.string.login_portillegal));
      }
      else
      {
	this.settingsView.conferenceList.secondaryButton.setClickable(false);

	this.settingsView.conferenceList.webService.setServerAddress(this.settingsView.conferenceList.pendingTextA);
	V2Application.mServerPort = this.settingsView.conferenceList.pendingTextB;
	this.settingsView.conferenceList.helper = new ServerQueryThread(this.settingsView.conferenceList);
	this.settingsView.conferenceList.helper.start();
      }
    }
  }
}
