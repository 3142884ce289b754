/*
 * Click handler for SharedDocWindow. Each click goes straight to the window's imageView, which
 * holds the zoom level, so the handler keeps just the window reference.
 */
package lantanor;

import android.view.View;

final class ZoomOutClickListener
  implements View.OnClickListener
{
  final SharedDocWindow panel;
  
  /**
   * Button handler that zooms the document out one step through zoomOut().
   */
  ZoomOutClickListener(SharedDocWindow panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.panel.imageView.zoomOut();
  }
}
