/*
 * Click handler that pans the shared-document image by -30 on x and then calls center on the image
 * view. The step is fixed and does not depend on zoom.
 */
package lantanor;

import android.util.Log;
import android.view.View;

final class ScrollLeftClickListener
  implements View.OnClickListener
{
  private String logTag;
  final SharedDocWindow panel;
  
  ScrollLeftClickListener(SharedDocWindow panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View view)
  {
    Log.e(this.logTag, "---------------------->左左");
    this.panel.imageView.panBy(-30.0F, 0.0F);
    this.panel.imageView.center();
  }
}
