/*
 * Packs the five values of a transport status report into a Bundle under fixed keys and sends it
 * as a broadcast Intent with the action "v2message". The Intent carries the message type
 * Msg_ReportTransStatus, and receivers read the bundle from its "MSG" extra. ConfAV hands
 * instances to the network manager through SetBitRateListener.
 */
package v2av;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import calreno.V2Application;
import calreno.message.Messages;

/**
 * 推流状态的回调，以广播通知
 *
 */
public class IRTStatusListener 
{
	public void OnReportTransStatus(int mediaType, int status, String srcMemberID, int transNo, int reconnect)
	{
		Log.e("OnReportTransStatus", mediaType +" "+ status +" "+ srcMemberID +" "+ transNo +" "+ reconnect);
		
		Bundle bundle = new Bundle();
		bundle.putInt("mediatype", mediaType);
		bundle.putInt("status", status);
		bundle.putString("srcMMID", srcMemberID);
		bundle.putInt("transno", transNo);
		bundle.putInt("reconnect", reconnect);
    	Intent intent = new Intent("v2message");
    	intent.putExtra("MsgType", Messages.Msg_ReportTransStatus);
    	intent.putExtra("MSG", bundle);
    	V2Application.GetApplication().sendBroadcast(intent);
	}
}
