/*
 * Click handler that empties the activity's search input; setText also notifies any TextWatcher
 * registered on that field.
 */
package lantanor;

import android.view.View;

final class ClearSearchClickListener
  implements View.OnClickListener
{
  final ConfRoomActivity activity;
  
  ClearSearchClickListener(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.searchInput.setText("");
  }
}
