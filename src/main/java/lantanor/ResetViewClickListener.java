package lantanor;

import android.view.View;

final class ResetViewClickListener
  implements View.OnClickListener
{
  final DocViewPanel panel;
  
  /**
   * Button handler that restores the document view through resetView().
   */
  ResetViewClickListener(DocViewPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.panel.docView.resetView();
  }
}
