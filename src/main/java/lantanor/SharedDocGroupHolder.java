/*
 * Caches the expand indicator and title views of one shared document group row.
 */
package lantanor;

import android.widget.ImageView;
import android.widget.TextView;

/*
 * 共享文档组项的视图持有类
 */
final class SharedDocGroupHolder {
	final SharedDocTreeAdapter owner;
	SharedDocGroupHolder(SharedDocTreeAdapter adapter) {
		owner = adapter;
	}
	ImageView indicatorView;
	TextView titleView;
}
