package lantanor;

import android.view.View;

final class CloseOptionsClickListener
  implements View.OnClickListener
{
  final ConfRoomActivity activity;
  
  /**
   * Dismisses the calling-name dialog without sending anything.
   */
  CloseOptionsClickListener(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.callingNameDialog.dismiss();
  }
}
