package lantanor;

import android.view.View;
import android.view.animation.Animation;

final class LeftColumnShowAnimationListener
  implements Animation.AnimationListener
{
  final ConfRoomActivity activity;
  
  LeftColumnShowAnimationListener(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation) {}
  
  @Override
  public final void onAnimationRepeat(Animation animation) {}
  
  /**
   * The column becomes VISIBLE before the animation runs, so the animation can be seen.
   */
  @Override
  public final void onAnimationStart(Animation animation)
  {
    this.activity.leftColumn.setVisibility(View.VISIBLE);
  }
}
