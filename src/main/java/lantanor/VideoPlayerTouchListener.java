/*
 * Touch listener over a VideoPlayer. One-finger drags become translate calls, two-finger pinches
 * become single zoomIn or zoomOut steps, and a touch with neither becomes a click on the view. On
 * release after a gesture it calls zoomTo with the current scale when that scale is non-zero.
 * Exceptions are printed and swallowed, and every event is consumed.
 */
package lantanor;

import android.view.MotionEvent;
import android.view.View;

import v2av.VideoPlayer;

public final class VideoPlayerTouchListener
  implements View.OnTouchListener
{
  private float currentX = 0.0F;
  private float currentY = 0.0F;
  private float lastX = 0.0F;
  private float lastY = 0.0F;
  private double lastDistance = 0.0D;
  /**
   * Stays true until a drag of more than 5 pixels or a second pointer is seen; once false,
   * ACTION_UP does not click.
   */
  private boolean tapPending = true;
  private VideoPlayer player = null;
  
  public VideoPlayerTouchListener(VideoPlayer player)
  {
    this.player = player;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    try
    {
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN: 
        this.lastX = event.getX(0);
        this.lastY = event.getY(0);
        this.lastDistance = 0.0D;
        this.tapPending = true;
        break;
      case MotionEvent.ACTION_UP: 
        this.lastDistance = 0.0D;
        if (this.tapPending)
        {
          view.performClick();
          break;
        }
        if (this.player.getScale() != 0.0F) {
          this.player.zoomTo(this.player.getScale(), 0.0F, 0.0F, 1.0F);
        }
        break;
      case MotionEvent.ACTION_MOVE: 
      {
        this.currentX = event.getX(0);
        this.currentY = event.getY(0);
        if (event.getPointerCount() == 1)
        {
          // A value of -1 means the last point came from a pinch, so the anchor is re-taken here
          // and the first drag after a pinch does not jump.
          if (this.lastX == -1.0F)
          {
            this.lastX = this.currentX;
            this.lastY = this.currentY;
          }
          if ((Math.abs(this.currentX - this.lastX) > 5.0F) || (Math.abs(this.currentY - this.lastY) > 5.0F))
          {
            this.tapPending = false;
            this.player.translate(this.currentX - this.lastX, this.currentY - this.lastY);
            this.lastX = this.currentX;
            this.lastY = this.currentY;
          }
          this.lastDistance = 0.0D;
          break;
        }
        // Second pointer down: pinch zoom
        this.tapPending = false;
        this.lastX = event.getX(1);
        this.lastY = event.getY(1);
        // Euclidean distance between pointer 0 and pointer 1, with each squared difference written
        // out expanded; e.g. (0,0) and (3,4) give 5.
        double d = Math.sqrt((double)(this.currentY * this.currentY + this.lastY * this.lastY - this.currentY * 2.0F * this.lastY)
            + (this.currentX * this.currentX + this.lastX * this.lastX - this.currentX * 2.0F * this.lastX));
        // The first pinch move only records the baseline; each later move zooms one step by
        // comparing against the previous distance.
        if (this.lastDistance == 0.0D)
        {
          this.lastDistance = d;
          break;
        }
        if (d > this.lastDistance) {
          this.player.zoomIn();
        } else {
          this.player.zoomOut();
        }
        this.lastDistance = d;
        this.lastX = -1.0F;
        this.lastY = -1.0F;
        break;
      }
      default: 
        break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return true;
  }
}
