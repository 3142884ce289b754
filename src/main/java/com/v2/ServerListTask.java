/*
 * Fetches the server list in the background and turns each MessageInfo into an
 * "ipaddress"/"server_name" map. A non-empty result replaces the global server list and posts
 * message 2 then 4 to ConferenceList; an empty result, a non-zero query status or any exception
 * posts 2 then 8.
 */
package com.v2;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import com.v2.webservice.MessageInfo;
import calreno.V2Application;

final class ServerListTask
  implements Runnable
{
  final ConferenceList conferenceList;

  ServerListTask(ConferenceList conferenceList)
  {
    this.conferenceList = conferenceList;
  }

  public final void run()
  {
    try
    {
      if (this.conferenceList.webService.queryAllServers() == 0)
      {
	// cachedList keeps the raw MessageInfo objects, and pendingList holds the converted maps.
	this.conferenceList.cachedList = this.conferenceList.webService.getServerList();

	this.conferenceList.pendingList = new ArrayList();
	for (int i = 0; i < this.conferenceList.cachedList.size(); i++)
        {
	  HashMap map = new HashMap();
	  MessageInfo info = (MessageInfo)this.conferenceList.cachedList.get(i);
	  map.put("ipaddress", info.getMachineJabberIp());
	  map.put("server_name", info.getMachineName());
	  this.conferenceList.pendingList.add(map);
	}
	Log.i(ConferenceList.TAG, 
	  "ServerList.size() = " + this.conferenceList.cachedList.size());
	if (this.conferenceList.pendingList.size() == 0)
        {
	  this.conferenceList.messageHandler.obtainMessage(2).sendToTarget();
	  this.conferenceList.messageHandler.obtainMessage(8).sendToTarget();
	}
	else
        {
	  // Clearing first also empties the old list object for anything still holding it, such as an
	  // adapter built on it, before the global reference moves to the new list.
	  V2Application.mServerList.clear();
	  V2Application.mServerList = this.conferenceList.pendingList;
	  this.conferenceList.messageHandler.obtainMessage(2).sendToTarget();
	  this.conferenceList.messageHandler.obtainMessage(4).sendToTarget();
	}
      }else
      {
	this.conferenceList.messageHandler.obtainMessage(2).sendToTarget();
	this.conferenceList.messageHandler.obtainMessage(8).sendToTarget();
      }
    }
    catch (Exception e)
    {
      Log.e(ConferenceList.TAG, "------ 查询服务器列表失败... ------");
      this.conferenceList.messageHandler.obtainMessage(2).sendToTarget();
      this.conferenceList.messageHandler.obtainMessage(8).sendToTarget();
    }
  }
}
