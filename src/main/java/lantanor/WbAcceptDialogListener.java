package lantanor;

import android.content.DialogInterface;

import calreno.ConfUser;
import calreno.message.MsgWbCtrl;

final class WbAcceptDialogListener
  implements DialogInterface.OnClickListener
{
  final ConfRoomActivity activity;
  
  WbAcceptDialogListener(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The user is looked up by wbApplicantName, and ACCEPT is sent with no pending check.
    ConfUser user = this.activity.app.GetUserByName(this.activity.wbApplicantName);
    if (user != null)
    {
      MsgWbCtrl wbCtrl = new MsgWbCtrl();
      wbCtrl.mPurpose = MsgWbCtrl.Purpose.ACCEPT;
      wbCtrl.mUserJID = user.GetJid();
      this.activity.app.EnqueueMsg(wbCtrl);
    }
    dialog.dismiss();
  }
}
