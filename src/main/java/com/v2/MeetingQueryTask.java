/*
 * Looks up one conference by id on the current server and, if the user may see it, opens
 * MeetingInfo with its details under the same extra keys MeetingInfo reads in onCreate. Every path
 * posts message 2 to the ConferenceList handler; message 9 is added when access is refused, and
 * message 7 is posted before 2 when nothing is found.
 */
package com.v2;

import android.content.Intent;

import java.util.List;

import com.v2.webservice.ProfileInfo;
import calreno.V2Application;

final class MeetingQueryTask
  implements Runnable
{
  final ConferenceListClickListener clickListener;
  private final String confId;

  MeetingQueryTask(ConferenceListClickListener listener, String confId)
  {
    this.clickListener = listener;
    this.confId = confId;
  }

  public final void run()
  {
    this.clickListener.conferenceList.webService.queryConfInfo(V2Application.mServerIP, this.confId);
    List infoList = this.clickListener.conferenceList.webService.getConfInfoList();
    if ((infoList != null) && (!infoList.isEmpty()))
    {
      // Only the first result of the query is used.
      ProfileInfo info = (ProfileInfo)infoList.get(0);
      // A conference type starting with "i" needs a logged-in user; a guest querying such a
      // conference goes to the else branch, while any other type opens the details.
      if ((!info.getConfType().startsWith("i")) || (V2Application.mHasLogin))
      {
	Intent intent = new Intent(this.clickListener.conferenceList, MeetingInfo.class);
	intent.putExtra("topic", info.getTopic());
	intent.putExtra("confid", info.getConfid());
	intent.putExtra("begintime", info.getBegintime());
	intent.putExtra("endtime", info.getEndtime());
	intent.putExtra("subject", info.getSubject());
	intent.putExtra("passwd", info.getConfpwd());
	intent.putExtra("chairmanpwd", info.getChairmanpwd());
	intent.putExtra("confType", info.getConfType());
	intent.putExtra("attendnum", info.getAttendnum());
	intent.putExtra("bandwidth", info.getBandwidth());
	intent.putExtra("hoster", info.getHoster());
	this.clickListener.conferenceList.startActivity(intent);
	this.clickListener.conferenceList.messageHandler.obtainMessage(2).sendToTarget();
      }
      else
      {
	this.clickListener.conferenceList.messageHandler.obtainMessage(2).sendToTarget();
	this.clickListener.conferenceList.messageHandler.obtainMessage(9).sendToTarget();
      }
    }
    else
    {
      this.clickListener.conferenceList.messageHandler.obtainMessage(7).sendToTarget();
      this.clickListener.conferenceList.messageHandler.obtainMessage(2).sendToTarget();
    }
  }
}
