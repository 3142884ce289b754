/*
 * Caches the text views and download button of one file transfer row, and is kept in the row's
 * tag.
 */
package lantanor;

import android.widget.ImageButton;
import android.widget.TextView;

/*
 * 文件传输项使用的视图持有类
 */
final class FileTransportHolder {
	final FileTransportAdapter owner;
	FileTransportHolder(FileTransportAdapter adapter) {
		owner = adapter;
	}
	TextView nameView;
	TextView sizeView;
	TextView senderView;
	ImageButton downButton;
	TextView downText;
}
