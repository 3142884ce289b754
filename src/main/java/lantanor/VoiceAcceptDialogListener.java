/*
 * Dialog button handler that accepts the voice request of the user named voiceApplicantName. If
 * that user's MMID is still among the application's voice-apply IDs, the ID is removed and a
 * voice-accept message with the user's JID is enqueued.
 */
package lantanor;

import android.content.DialogInterface;

import calreno.ConfUser;
import calreno.message.MsgVoiceAccept;

final class VoiceAcceptDialogListener
  implements DialogInterface.OnClickListener
{
  final ConfRoomActivity activity;
  
  VoiceAcceptDialogListener(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The user is looked up by voiceApplicantName; if none matches, the dialog stays open.
    ConfUser user = this.activity.app.GetUserByName(this.activity.voiceApplicantName);
    if (user != null)
    {
      // The pending check means a request that was already answered sends no second message.
      if (this.activity.app.ContainsVoiceApplyID(user.GetMMID()))
      {
        this.activity.app.RemoveVoiceApplyID(user.GetMMID());
        MsgVoiceAccept voiceAccept = new MsgVoiceAccept();
        voiceAccept.mUserJid = user.GetJid();
        this.activity.app.EnqueueMsg(voiceAccept);
      }
      dialog.dismiss();
    }
  }
}
