/*
 * Touch listener that lets the user drag a view inside its parent. On each move it shifts the
 * view's layout bounds by the finger's raw screen delta and clamps them to the parent's edges. It
 * consumes every touch event.
 */
package lantanor;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener
  implements View.OnTouchListener
{
  /**
   * Raw screen coordinates of the previous touch point; they are reset after each move, so the
   * next delta is incremental.
   */
  int downX;
  int downY;
  int parentHeight;
  int parentWidth;
  
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    int top = 0;
    this.parentWidth = ((View)view.getParent()).getWidth();
    this.parentHeight = ((View)view.getParent()).getHeight();
    Log.d("dragtag", "TouchListener -- onTouch");
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN: 
    {
      this.downX = ((int)event.getRawX());
      this.downY = ((int)event.getRawY());
      Log.d("dragtag", "down x=" + this.downX + ", y=" + this.downY);
      break;
    }
    case MotionEvent.ACTION_MOVE: 
    {
      int dx = (int)event.getRawX() - this.downX;
      int dy = (int)event.getRawY() - this.downY;
      Log.d("dragtag", "move dx=" + dx + ",  dy=" + dy);
      int left = view.getLeft() + dx;
      int newTop = view.getTop() + dy;
      int right = dx + view.getRight();
      int bottom = dy + view.getBottom();
      Log.d("dragtag", "view  left=" + left + ", top=" + newTop + ", right=" + right + ",bottom=" + bottom);
      // Keep the view inside its parent
      if (left < 0)
      {
        // Past the left edge the view is pinned at x=0 with its width kept; e.g. left -10 and
        // width 100 give bounds 0..100.
        right = view.getWidth();
        left = 0;
      }
      if (right > this.parentWidth)
      {
        right = this.parentWidth;
        left = right - view.getWidth();
      }
      // Above the top edge only bottom is reset to the height, and top keeps its initial 0; e.g.
      // newTop -5 and height 50 give 0..50.
      if (newTop < 0) {
        bottom = view.getHeight();
      } else {
        top = newTop;
      }
      if (bottom > this.parentHeight)
      {
        bottom = this.parentHeight;
        top = bottom - view.getHeight();
      }
      view.layout(left, top, right, bottom);
      this.downX = ((int)event.getRawX());
      this.downY = ((int)event.getRawY());
      break;
    }
    default: 
      break;
    }
    // Returning true consumes ACTION_DOWN, which is needed for the following MOVE events to reach
    // this listener.
    return true;
  }
}
