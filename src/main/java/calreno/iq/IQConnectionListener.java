/*
 * Reacts to Smack connection events: every event except a close on error is only logged, while the
 * first close on error puts a connection-close leave message on the application's queue.
 */
package calreno.iq;

import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;

import calreno.V2Application;
import calreno.message.MsgConfLeave;

public class IQConnectionListener implements ConnectionListener {
	
	private String mLogTag = "IQConnectionListener";
	
	/**
	 * Only the first close-on-error produces a leave message
	 */
	private boolean mbFirstCloseOnError = true;

	@Override
	public void connectionClosed() {
		Log.e(mLogTag, "connection closed");
		
	}

	@Override
	public void connectionClosedOnError(Exception exception) {
		// The flag is never set back to true, so later error closes on this listener queue
		// nothing.
		if(mbFirstCloseOnError){
			mbFirstCloseOnError = false;
			
			MsgConfLeave msg = new MsgConfLeave();
			msg.mLeaveCode = MsgConfLeave.LeaveCode.LeaveCode_ConnectionClose;
			V2Application.GetApplication().EnqueueMsg(msg);
			
		}
	}

	@Override
	public void reconnectingIn(int seconds) {
		Log.e(mLogTag, "reconnectingIn");
	}

	@Override
	public void reconnectionFailed(Exception exception) {
		Log.e(mLogTag, "reconnection failed");
	}

	@Override
	public void reconnectionSuccessful() {
		Log.e(" ", "connection successful");
	}

}
