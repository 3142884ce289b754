package lantanor;

import android.view.View;

final class FitViewClickListener
  implements View.OnClickListener
{
  final DocViewPanel panel;
  
  /**
   * Button handler that scales the document to fit through fitView().
   */
  FitViewClickListener(DocViewPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.panel.docView.fitView();
  }
}
