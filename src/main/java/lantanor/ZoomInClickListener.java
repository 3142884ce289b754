/*
 * Click handler for SharedDocWindow. Each click goes straight to the window's imageView, which
 * holds the zoom level, so the handler keeps only the window reference.
 */
package lantanor;

import android.view.View;

final class ZoomInClickListener
  implements View.OnClickListener
{
  final SharedDocWindow panel;
  
  /**
   * Button handler that zooms the document in one step through zoomIn().
   */
  ZoomInClickListener(SharedDocWindow panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.panel.imageView.zoomIn();
  }
}
