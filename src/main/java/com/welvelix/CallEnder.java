/*
 * Sends a videocall end signal: a message to the remote party's address without its resource, with
 * subject videocall and property method set to endcall. When the connection is null or
 * disconnected, nothing is sent and the failure is only logged.
 */
package com.welvelix;

import android.util.Log;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public final class CallEnder {
	private XMPPConnection connection;

	public CallEnder(XMPPConnection connection) {
		this.connection = connection;
	}

	public final void endCall(String remotejid) {
		if (this.connection == null || !this.connection.isConnected()) {
			Log.d("v2_android", "endCall failed");
			return;
		}

		Message message = new Message();
		message.setTo(StringUtils.parseXMPPAddressWithoutResource(remotejid, this.connection));

		message.setSubject("videocall");
		message.setProperty("method", "endcall");

		this.connection.sendPacket(message);
		Log.d("v2_android", "endCall seccess" + message.toXML());
	}
}
