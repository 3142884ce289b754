/*
 * Caches the title view of one shared document page row.
 */
package lantanor;

import android.widget.TextView;

/*
 * 共享文档page项的视图持有类
 */
final class SharedDocChildHolder {
	final SharedDocTreeAdapter owner;
	SharedDocChildHolder(SharedDocTreeAdapter adapter) {
		owner = adapter;
	}
	TextView titleView;
}
