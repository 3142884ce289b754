/*
 * Click handler that, when the application reports a chair user, enqueues a raising-hand message
 * for the current conference addressed to that user's name. It then dismisses the hand-raise
 * dialog either way.
 */
package lantanor;

import android.view.View;

import calreno.ConfUser;
import calreno.message.MsgRaisingHand;

final class RaiseHandClickListener
  implements View.OnClickListener
{
  final ConfRoomActivity activity;
  
  RaiseHandClickListener(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    ConfUser chairUser = this.activity.app.GetChairUser();
    if (chairUser != null)
    {
      MsgRaisingHand raisingHand = new MsgRaisingHand();
      raisingHand.mConfid = this.activity.app.mConfId;
      raisingHand.mTo = chairUser.GetName();
      this.activity.app.EnqueueMsg(raisingHand);
    }
    this.activity.handRaiseDialog.dismiss();
  }
}
