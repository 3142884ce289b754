/*
 * Focus listener for the search box. On gaining focus it gives the edit layout a dark orange
 * background and swaps in a different hint. On losing focus it restores the normal background and
 * the search hint.
 */
package lantanor;

import android.view.View;

import com.v2.R;

final class SearchBoxFocusListener
  implements View.OnFocusChangeListener
{
  final ConfRoomActivity activity;
  
  SearchBoxFocusListener(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    if (hasFocus)
    {
      this.activity.editLayout.setBackgroundResource(R.color.darkOrange);
      this.activity.searchInput.setHint("请输入");
    }
    else
    {
      this.activity.editLayout.setBackgroundResource(R.drawable.enter_confid_on);
      this.activity.searchInput.setHint("搜索用户");
    }
  }
}
