/*
 * Queries all servers off the main thread and posts message 3 on success or 6 on failure to the
 * ConferenceList handler, unless detach has already cleared that handler.
 */
package com.v2;

import android.os.Handler;
import android.util.Log;

final class ServerQueryThread extends Thread
{
  private Handler handler;
  final ConferenceList conferenceList;

  ServerQueryThread(ConferenceList conferenceList)
  {
    super();

    this.conferenceList = conferenceList;
    this.handler = conferenceList.messageHandler;
  }

  public final synchronized void detach()
  {
    this.handler = null;
  }

  public final void run()
  {
    Log.i("ConferenceList", "----------dialog dismiss----------");
    if (this.conferenceList.webService.queryAllServers() == 0)
    {
      this.conferenceList.cachedList = this.conferenceList.webService.getServerList();
      // Checking and posting under the same lock detach uses means no message is sent once detach
      // has returned.
      synchronized (this)
      {
	if (this.handler == null) 
	  return;
	this.handler.obtainMessage(3).sendToTarget();
      }
    }else
    {
      synchronized (this)
      {
	if (this.handler == null) 
	  return;
	this.handler.obtainMessage(6).sendToTarget();
      }
    }
  }
}
