package lantanor;

import android.view.View;
import android.view.animation.Animation;

final class LeftColumnHideAnimationListener
  implements Animation.AnimationListener
{
  final ConfRoomActivity activity;
  
  LeftColumnHideAnimationListener(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * The column becomes GONE only after the animation ends, so it stays visible while it slides
   * out.
   */
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    this.activity.leftColumn.setVisibility(View.GONE);
  }
  
  @Override
  public final void onAnimationRepeat(Animation animation) {}
  
  @Override
  public final void onAnimationStart(Animation animation) {}
}
