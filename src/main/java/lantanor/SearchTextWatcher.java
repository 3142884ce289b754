/*
 * Text watcher that runs on each change to the search field. It stores the trimmed text in the
 * activity and shows the clear button only when that text is non-empty. It then refills the user
 * adapter from userListManager.loadUsers.
 */
package lantanor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher
  implements TextWatcher
{
  final ConfRoomActivity activity;
  
  SearchTextWatcher(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void afterTextChanged(Editable editable) {}
  
  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // Trimming makes a query of only spaces count as empty; e.g. "  " hides the clear button.
    this.activity.searchText = text.toString().trim();
    if ("".equals(this.activity.searchText)) {
      this.activity.searchClear.setVisibility(View.GONE);
    } else {
      this.activity.searchClear.setVisibility(View.VISIBLE);
    }
    // Filtering is skipped until the user adapter exists. The lowercased query is passed to
    // loadUsers.
    if (this.activity.userAdapter != null) {
      this.activity.userAdapter.setUsers(this.activity.userListManager.loadUsers(this.activity.searchText.toLowerCase()));
    }
  }
}
