/*
 * Click handler that flips the shared V2Application.mLeftColumnIsFloat flag. It swaps the left
 * column's background and the toggle button's icon to match the new mode, then has the activity
 * lay out the left column again.
 */
package lantanor;

import android.view.View;

import com.v2.R;

import calreno.V2Application;

final class LeftColumnToggleClickListener
  implements View.OnClickListener
{
  final ConfRoomActivity activity;
  
  LeftColumnToggleClickListener(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (V2Application.mLeftColumnIsFloat)
    {
      V2Application.mLeftColumnIsFloat = false;
      this.activity.leftColumn.setBackgroundResource(R.drawable.bg_1);
      this.activity.userListToggleButton.setImageResource(R.drawable.pop_yes);
    }
    else
    {
      // Only switching into float mode sets audioRouteForced; switching back leaves it unchanged.
      this.activity.audioRouteForced = true;
      V2Application.mLeftColumnIsFloat = true;
      this.activity.leftColumn.setBackgroundResource(R.drawable.bg_translucence_1);
      this.activity.userListToggleButton.setImageResource(R.drawable.pop_not);
    }
    this.activity.layoutLeftColumn();
  }
}
