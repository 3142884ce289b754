/*
 * Caches a chat row's three text views and is stored as that row's view tag.
 */
package lantanor;

import android.widget.TextView;

final class MessageViewHolder {
	
	public TextView contentView;
	
	public TextView timeView;
	
	public TextView nameView;
	
	public boolean isSelf = true;

}
