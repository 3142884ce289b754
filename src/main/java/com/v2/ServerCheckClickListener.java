/*
 * Validates the server address and port typed into the list screen's settings dialog and, when
 * both pass, starts a ServerQueryThread against them. The progress bar is shown first and hidden
 * again on every rejection, with the error set on the field that failed. The checks run in order,
 * so only the first failure is reported.
 */
package com.v2;

import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calreno.V2Application;

final class ServerCheckClickListener
  implements View.OnClickListener
{
  final ConferenceListClickListener clickListener;

  ServerCheckClickListener(ConferenceListClickListener listener)
  {
    this.clickListener = listener;
  }

  public final void onClick(View view)
  {
    this.clickListener.conferenceList.progressBar.setVisibility(View.VISIBLE);
    this.clickListener.conferenceList.serverIp = this.clickListener.conferenceList.serverIpInput.getText().toString().trim();
    this.clickListener.conferenceList.serverPort = this.clickListener.conferenceList.serverPortInput.getText().toString().trim();

    // First pass: any character other than a digit, space or dot, such as the letter in
    // "10.0.0.a", rejects the input with ip_address_illegal.
    String regEx = "[^\\d .]";
    Matcher matcher = Pattern.compile(regEx).matcher(
        this.clickListener.conferenceList.serverIp);

    if (("".equals(this.clickListener.conferenceList.serverIp)) || 
      (matcher.find()))
    {
      this.clickListener.conferenceList.progressBar.setVisibility(View.GONE);
      this.clickListener.conferenceList.serverIpInput.setError(this.clickListener.conferenceList.getString(R.string.ip_address_illegal));
    }
    else if (!Pattern.compile(
      "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}")
      .matcher(this.clickListener.conferenceList.serverIp).matches())
    {
      this.clickListener.conferenceList.progressBar.setVisibility(View.GONE);
      this.clickListener.conferenceList.serverIpInput.setError(this.clickListener.conferenceList.getString(R.string.login_ipillegal));
    }
    else if (("".equals(this.clickListener.conferenceList.serverPort)) || 
      (!Pattern.compile("[0-9]{1,5}").matcher(this.clickListener.conferenceList.serverPort).matches()))
    {
      this.clickListener.conferenceList.progressBar.setVisibility(View.GONE);
      this.clickListener.conferenceList.serverPortInput.setError(this.clickListener.conferenceList.getString(R.string.login_portillegal));
    }
    else
    {
      // The pattern allows at most five digits, so parseInt cannot overflow; "0" and "70000" pass
      // the pattern but are rejected by this range check.
      int portNum = Integer.parseInt(this.clickListener.conferenceList.serverPort);
      if ((portNum <= 0) || (portNum > 65535))
      {
	this.clickListener.conferenceList.progressBar.setVisibility(View.GONE);
	this.clickListener.conferenceList.serverPortInput.setError(this.clickListener.conferenceList.getString(R.string.login_portillegal));
      }
      else
      {
	// Clicks on nextButton are disabled before the query starts; nothing here turns them back on.
	this.clickListener.conferenceList.nextButton.setClickable(false);

	this.clickListener.conferenceList.webService.setServerAddress(this.clickListener.conferenceList.serverIp);
	V2Application.mServerPort = this.clickListener.conferenceList.serverPort;
	this.clickListener.conferenceList.serverQueryThread = new ServerQueryThread(this.clickListener.conferenceList);
	this.clickListener.conferenceList.serverQueryThread.start();
      }
    }
  }
}
