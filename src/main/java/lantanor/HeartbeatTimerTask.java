/*
 * Timer task that posts message 1 to the activity's UI handler, so the heartbeat work runs on the
 * handler's thread.
 */
package lantanor;

import java.util.TimerTask;

final class HeartbeatTimerTask
  extends TimerTask
{
  final ConfRoomActivity activity;
  
  HeartbeatTimerTask(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    this.activity.uiHandler.obtainMessage(1).sendToTarget();
  }
}
