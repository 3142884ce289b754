/*
 * Turns messages posted to the Load screen into long toasts: what 1 shows the web service error
 * text for arg1, what 2 shows the no_server_info string, and any other code is ignored.
 */
package com.v2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.v2.webservice.WebServiceClient;

final class LoadHandler extends Handler
{
  final Load load;

  LoadHandler(Load load)
  {
    super();
    this.load = load;
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1:
      Toast.makeText(this.load, 
	WebServiceClient.getErrorMessage(this.load, msg.arg1), 
	Toast.LENGTH_LONG).show();
      break;
    case 2:
      Toast.makeText(this.load, this.load.getString(R.string.no_server_info), Toast.LENGTH_LONG)
	.show();
      break;
    }
  }
}
