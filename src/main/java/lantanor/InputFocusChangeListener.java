/*
 * Focus listener that passes the view to ui.ViewSnapshot.capture on every focus change, whether
 * focus was gained or lost.
 */
package lantanor;

import android.view.View;

final class InputFocusChangeListener
  implements View.OnFocusChangeListener
{
  final ConfRoomActivity activity;
  
  InputFocusChangeListener(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    ui.ViewSnapshot.capture(view);
  }
}
