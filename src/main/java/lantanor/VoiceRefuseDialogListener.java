/*
 * Dialog button handler that refuses the voice request of the user named voiceApplicantName. It
 * removes that user's MMID from the application's pending voice-apply IDs and enqueues a
 * voice-refuse message with the user's JID.
 */
package lantanor;

import android.content.DialogInterface;

import calreno.ConfUser;
import calreno.message.MsgVoiceRefuse;

final class VoiceRefuseDialogListener
  implements DialogInterface.OnClickListener
{
  final ConfRoomActivity activity;
  
  VoiceRefuseDialogListener(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Refuses only a still-pending request for the voiceApplicantName user; the dialog always closes.
    MsgVoiceRefuse voiceRefuse = new MsgVoiceRefuse();
    ConfUser user = this.activity.app.GetUserByName(this.activity.voiceApplicantName);
    if ((user != null) && (this.activity.app.ContainsVoiceApplyID(user.GetMMID())))
    {
      // Removing the ID before sending means a repeated click, or the accept handler, finds no
      // pending request and sends nothing.
      this.activity.app.RemoveVoiceApplyID(user.GetMMID());
      voiceRefuse.mUserJid = user.GetJid();
      this.activity.app.EnqueueMsg(voiceRefuse);
    }
    dialog.dismiss();
  }
}
