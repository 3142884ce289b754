/*
 * Click handler that, when the application reports a chair user, enqueues a calling-name message
 * for the current conference addressed to that user's name. It then dismisses the activity's
 * calling-name dialog, even when no chair user was found.
 */
package lantanor;

import android.view.View;

import calreno.ConfUser;
import calreno.message.MsgCallingName;

final class CallingNameClickListener
  implements View.OnClickListener
{
  final ConfRoomActivity activity;
  
  CallingNameClickListener(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    ConfUser chairUser = this.activity.app.GetChairUser();
    if (chairUser != null)
    {
      MsgCallingName callingName = new MsgCallingName();
      callingName.mConfid = this.activity.app.mConfId;
      callingName.mTo = chairUser.GetName();
      this.activity.app.EnqueueMsg(callingName);
    }
    this.activity.callingNameDialog.dismiss();
  }
}
