/*
 * Caches the icon and name views of one picker row for FolderChooserAdapter.
 */
package lantanor;

import android.widget.ImageView;
import android.widget.TextView;

/*
 * 文件选择项的视图持有类
 */
public final class FolderChooserHolder {
	final FolderChooserAdapter owner;
	public FolderChooserHolder(FolderChooserAdapter adapter) {
		owner = adapter;
	}
	ImageView icon;
	TextView nameView;
}
