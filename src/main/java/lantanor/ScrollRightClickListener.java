package lantanor;

import android.util.Log;
import android.view.View;

final class ScrollRightClickListener
  implements View.OnClickListener
{
  private String logTag;
  final DocViewPanel panel;
  
  /**
   * Button handler that pans the document view 30 units right on each click.
   */
  ScrollRightClickListener(DocViewPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View view)
  {
    Log.e(this.logTag, "---------------------->右右");
    // Positive x moves the content right; y stays unchanged.
    this.panel.docView.translate(30.0F, 0.0F);
    this.panel.docView.refresh();
  }
}
