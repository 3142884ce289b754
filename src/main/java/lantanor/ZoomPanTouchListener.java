/*
 * Touch listener for the shared document image that keeps its gesture state in the SharedDocWindow
 * panel's fields. One-finger drags of more than 5 pixels pan the image. Two-finger pinches step
 * panel.zoom up or down and apply it with zoomTo. On release the zoom snaps to fitZoom when at or
 * below it. A touch with no drag or pinch clicks the container, runs createSlideInAnimation on a
 * visible floating left column, and toggles the close button. Exceptions are printed and
 * swallowed, and every event is consumed.
 */
package lantanor;

import android.view.MotionEvent;
import android.view.View;

import calreno.V2Application;

final class ZoomPanTouchListener
  implements View.OnTouchListener
{
  final SharedDocWindow panel;
  
  ZoomPanTouchListener(SharedDocWindow panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    try
    {
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN: 
        // secondX/Y hold the previous single-finger point here; during a pinch the same fields
        // hold the second pointer's position.
        this.panel.secondX = event.getX(0);
        this.panel.secondY = event.getY(0);
        this.panel.lastDistance = 0.0D;
        this.panel.tapPending = true;
        break;
      case MotionEvent.ACTION_UP: 
        this.panel.lastDistance = 0.0D;
        // Zoom at or below fitZoom is reset to fitZoom, anchored at the horizontal center and the
        // view's height; e.g. fitZoom 1.0 and zoom 0.8 end at 1.0.
        if (this.panel.zoom <= this.panel.fitZoom)
        {
          this.panel.imageView.zoomToPoint(this.panel.fitZoom, this.panel.imageView.getWidth() / 2, this.panel.imageView.getHeight());
          this.panel.zoom = this.panel.fitZoom;
        }
        else
        {
          this.panel.imageView.zoomToPoint(this.panel.zoom, 0.0F, 0.0F);
        }
        if (this.panel.tapPending) {
          this.panel.container.performClick();
        }
        if (this.panel.tapPending)
        {
          if ((V2Application.mLeftColumnIsFloat) && (((ConfRoomActivity)this.panel.context).leftColumn.getVisibility() != View.GONE))
          {
            ((ConfRoomActivity)this.panel.context).leftColumn.startAnimation(((ConfRoomActivity)this.panel.context).createSlideInAnimation());
            ((ConfRoomActivity)this.panel.context).userListRadio.setChecked(false);
            ((ConfRoomActivity)this.panel.context).documentRadio.setChecked(false);
            ((ConfRoomActivity)this.panel.context).chatRadio.setChecked(false);
            ((ConfRoomActivity)this.panel.context).placeholderRadio.setChecked(true);
          }
          // Each tap flips the close button between INVISIBLE and VISIBLE.
          if (this.panel.closeButton.getVisibility() == View.INVISIBLE) {
            this.panel.closeButton.setVisibility(View.VISIBLE);
          } else {
            this.panel.closeButton.setVisibility(View.INVISIBLE);
          }
        }
        break;
      case MotionEvent.ACTION_MOVE: 
      {
        // panel.zoom is re-read from the image view on every move, so pinch steps start from the
        // actual current scale.
        this.panel.zoom = this.panel.imageView.getCurrentScale();
        this.panel.firstX = event.getX(0);
        this.panel.firstY = event.getY(0);
        if (event.getPointerCount() == 1)
        {
          if (this.panel.secondX == -1.0F)
          {
            this.panel.secondX = this.panel.firstX;
            this.panel.secondY = this.panel.firstY;
          }
          if ((Math.abs(this.panel.firstX - this.panel.secondX) > 5.0F) || (Math.abs(this.panel.firstY - this.panel.secondY) > 5.0F))
          {
            this.panel.tapPending = false;
            this.panel.imageView.panBy(this.panel.firstX - this.panel.secondX, this.panel.firstY - this.panel.secondY);
            this.panel.secondX = this.panel.firstX;
            this.panel.secondY = this.panel.firstY;
          }
          this.panel.lastDistance = 0.0D;
          break;
        }
        // Second pointer down: pinch zoom
        this.panel.tapPending = false;
        this.panel.secondX = event.getX(1);
        this.panel.secondY = event.getY(1);
        double d = SharedDocWindow.distance(this.panel.firstX, this.panel.firstY, this.panel.secondX, this.panel.secondY);
        if (this.panel.lastDistance == 0.0D)
        {
          this.panel.lastDistance = d;
          break;
        }
        // When the distance grows, the zoom gains +0.1 above 2.0 and then also +0.05 while below
        // 5.0; e.g. 3.0 becomes 3.15, 1.0 becomes 1.05 and 5.0 becomes 5.1.
        if (d > this.panel.lastDistance)
        {
          if (this.panel.zoom > 2.0F) {
            this.panel.zoom = ((float)(this.panel.zoom + 0.1D));
          }
          if (this.panel.zoom < 5.0F) {
            this.panel.zoom = ((float)(this.panel.zoom + 0.05D));
          }
          this.panel.imageView.zoomTo(this.panel.zoom);
        }
        else
        {
          // When the distance shrinks, the zoom loses -0.1 above 2.0 and then also -0.05 while
          // above 0.5; e.g. 3.0 becomes 2.85, 1.0 becomes 0.95, and 0.5 stays.
          if (this.panel.zoom > 2.0F) {
            this.panel.zoom = ((float)(this.panel.zoom - 0.1D));
          }
          if (this.panel.zoom > 0.5D) {
            this.panel.zoom = ((float)(this.panel.zoom - 0.05D));
          }
          this.panel.imageView.zoomTo(this.panel.zoom);
        }
        this.panel.lastDistance = d;
        // A value of -1 marks the anchor as stale, so the next single-finger move re-anchors
        // instead of panning from the second pointer's position.
        this.panel.secondX = -1.0F;
        this.panel.secondY = -1.0F;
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
