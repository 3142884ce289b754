/*
 * List adapter for file transfer rows. Each row shows the file name, size and sender. Incoming
 * rows are colored by transfer type and show either a download button or a status text, depending
 * on downloadStatus. Outgoing rows are blue and show neither. Every bind attaches a fresh
 * FileDownloadClickListener that carries the row position and its view holder, and that listener
 * updates the shared items and the same holder.
 */
package lantanor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.v2.R;

import java.util.List;

public final class FileTransportAdapter extends BaseAdapter {
	List items;
	Context context;
	private LayoutInflater inflater;
	public FileTransportAdapter(Context context, List items) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public final int getCount() { return this.items.size(); }
	@Override
	public final Object getItem(int position) { return this.items.get(position); }
	@Override
	public final long getItemId(int position) { return position; }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FileTransportHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_file_transport_list_item, null);
			// The holder is stored in the view's tag, so a recycled row skips the findViewById
			// lookups and reuses the one built here.
			holder = new FileTransportHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.file_size);
			holder.senderView = (TextView) convertView.findViewById(R.id.sender_name);
			holder.downButton = (ImageButton) convertView.findViewById(R.id.file_down);
			holder.downText = (TextView) convertView.findViewById(R.id.file_down_tv);
			convertView.setTag(holder);
		} else {
			holder = (FileTransportHolder) convertView.getTag();
		}

		FileTransItem item = (FileTransItem) items.get(position);
		holder.nameView.setText(item.desc);
		holder.nameView.setTextSize(15);
		holder.nameView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		// The size is divided by 1000 as a float, so a size of 2500 is shown as "2.5k".
		holder.sizeView.setText(item.size / 1000.0f + "k");
		holder.sizeView.setTextSize(15);
		holder.sizeView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		holder.senderView.setText(item.fromUser);
		holder.senderView.setTextSize(15);
		holder.senderView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		// Only incoming rows can be downloaded. Black marks a direct "transfile", gray marks a
		// "grouptransfile", and any other type keeps the color left over from the recycled view.
		if (item.incoming) {
			if (item.type.equals("transfile")) {
				holder.nameView.setTextColor(Color.rgb(0, 0, 0));
				holder.sizeView.setTextColor(Color.rgb(0, 0, 0));
				holder.senderView.setTextColor(Color.rgb(0, 0, 0));
			} else if (item.type.equals("grouptransfile")) {
				holder.nameView.setTextColor(Color.rgb(100, 100, 100));
				holder.sizeView.setTextColor(Color.rgb(100, 100, 100));
				holder.senderView.setTextColor(Color.rgb(100, 100, 100));
			}

			// Status 0 offers the button, 1 and 2 both show the downloading text, and 3 shows the
			// downloaded text. Any other value leaves the visibility as the recycled row had it.
			switch (item.downloadStatus) {
				case 0:
					holder.downButton.setVisibility(View.VISIBLE);
					holder.downText.setVisibility(View.GONE);
					break;
				case 1:
				case 2:
					holder.downButton.setVisibility(View.GONE);
					holder.downText.setVisibility(View.VISIBLE);
					holder.downText.setText(context.getString(R.string.downloading));
					break;
				case 3:
					holder.downButton.setVisibility(View.GONE);
					holder.downText.setVisibility(View.VISIBLE);
					holder.downText.setText(context.getString(R.string.downloaded));
					break;
				default:
					break;
			}
		} else {
			holder.nameView.setTextColor(Color.rgb(0, 0, 255));
			holder.sizeView.setTextColor(Color.rgb(0, 0, 255));
			holder.senderView.setTextColor(Color.rgb(0, 0, 255));
			holder.downButton.setVisibility(View.GONE);
			holder.downText.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind, so a recycled row always points at its current
		// position, not at the one it was first inflated for.
		holder.downButton.setOnClickListener(new FileDownloadClickListener(this, position, holder));
		return convertView;
	}
}
