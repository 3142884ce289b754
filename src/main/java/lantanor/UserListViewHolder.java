package lantanor;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds a row's child views, looked up once when the row is inflated.
 */
final class UserListViewHolder {
	final UserListAdapter adapter;
	RelativeLayout colorBar;
	View flagView;
	TextView nameText;
	ImageView wbCtrlIcon;
	ImageView videoCapIcon;
	ImageView voiceIcon;

	UserListViewHolder(UserListAdapter context) {
		this.adapter = context;
	}
}
