/*
 * Click handler for the cancel button of the calling-name dialog; callingNameDialog must be set on
 * the activity before any click.
 */
package lantanor;

import android.view.View;

final class CallingNameCancelListener
  implements View.OnClickListener
{
  final ConfRoomActivity activity;
  
  /**
   * Dismisses the calling-name dialog without sending anything.
   */
  CallingNameCancelListener(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.callingNameDialog.dismiss();
  }
}
