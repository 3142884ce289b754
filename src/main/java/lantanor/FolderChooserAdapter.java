/*
 * List adapter for a file or folder picker whose items are File objects. Each row shows the last
 * path segment as its title, an icon chosen by whether the entry is a directory or by the file's
 * extension, and a gray background for the one selected position. setItems and setSelectedPosition
 * only change state; the caller must trigger the redraw itself.
 */
package lantanor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.v2.R;

import java.io.File;
import java.util.List;

public final class FolderChooserAdapter extends BaseAdapter{
	private List items;
	/**
	 * -1 matches no row position, so no row is highlighted until a position is set.
	 */
	private int selectedPosition = -1;
	private Context context;
	public FolderChooserAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public final void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}

	public final void setItems(List list) {
		items = list;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched from the system service on every bind instead of being cached.
		LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.folder_chooser_item, null);
		}

		// A new holder is built and the views are looked up on each call, even for a recycled row.
		// The tag is overwritten and never read here.
		FolderChooserHolder holder = new FolderChooserHolder(this);
		holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
		holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
		holder.icon.setPadding(0, 0, 10, 0);
		convertView.setTag(holder);

		// Both branches set a color, so a recycled row never keeps the highlight of the position
		// it showed before.
		if (selectedPosition == position) 
			convertView.setBackgroundColor(Color.GRAY);
		else
			convertView.setBackgroundColor(Color.TRANSPARENT);
		
		File file = (File)getItem(position);
		if (file.isDirectory()) {
			holder.icon.setImageResource(R.drawable.icon_list_folder);
		}
			
		// A single trailing slash is dropped first, so "/sdcard/Music/" gives the title "Music"
		// rather than an empty string.
		String p = file.toString();
		if(p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		String title = p.substring(p.lastIndexOf("/") + 1, p.length());
		
		// Files are matched on the text after the last dot. For example, "a.tar.gz" gives "gz",
		// which falls through to the unknown icon, and "Report.PDF" matches pdf because the
		// comparisons ignore case.
		if (((File)getItem(position)).isFile()) {
			if (title.contains(".")) {
				String extension = title.substring(title.lastIndexOf(".") + 1, title.length());
				if (extension != null) {
					if ("apk".equalsIgnoreCase(extension)) {
						holder.icon.setImageResource(R.drawable.icon_list_apk);
					} else if ("mp3".equalsIgnoreCase(extension)
							 || "wav".equalsIgnoreCase(extension)
							 || "wma".equalsIgnoreCase(extension)
							 || "m4v".equalsIgnoreCase(extension)
							 || "aac".equalsIgnoreCase(extension)
							 || "flac".equalsIgnoreCase(extension)
							 || "ogg".equalsIgnoreCase(extension)
							 || "ape".equalsIgnoreCase(extension)) {
						holder.icon.setImageResource(R.drawable.icon_list_audiofile);
					} else if ("doc".equalsIgnoreCase(extension)
							 || "docx".equalsIgnoreCase(extension)) {
						holder.icon.setImageResource(R.drawable.icon_list_doc);
					} else if ("xls".equalsIgnoreCase(extension)
							 || "xlsx".equalsIgnoreCase(extension)) {
						holder.icon.setImageResource(R.drawable.icon_list_excel);
					} else if ("htm".equalsIgnoreCase(extension)
							 || "html".equalsIgnoreCase(extension)) {
						holder.icon.setImageResource(R.drawable.icon_list_html);
					} else if ("zip".equalsIgnoreCase(extension)
							 || "rar".equalsIgnoreCase(extension)
							 || "tar".equalsIgnoreCase(extension)) {
						holder.icon.setImageResource(R.drawable.icon_list_compressfile);
					} else if ("rmvb".equalsIgnoreCase(extension)
							 || "mp4".equalsIgnoreCase(extension)
							 || "avi".equalsIgnoreCase(extension)
							 || "wmv".equalsIgnoreCase(extension)
							 || "3gp".equalsIgnoreCase(extension)
							 || "flv".equalsIgnoreCase(extension)
							 || "mkv".equalsIgnoreCase(extension)
							 || "asf".equalsIgnoreCase(extension)
							 || "mov".equalsIgnoreCase(extension)) {
						holder.icon.setImageResource(R.drawable.icon_list_videofile);
					} else if ("vcf".equalsIgnoreCase(extension)) {
						holder.icon.setImageResource(R.drawable.icon_list_vcard);
					} else if ("vsd".equalsIgnoreCase(extension)) {
						holder.icon.setImageResource(R.drawable.icon_list_visio);
					} else if ("txt".equalsIgnoreCase(extension)) {
						holder.icon.setImageResource(R.drawable.icon_list_txtfile);
					} else if ("pdf".equalsIgnoreCase(extension)) {
						holder.icon.setImageResource(R.drawable.icon_list_pdf);
					} else if ("ppt".equalsIgnoreCase(extension)
							 || "pptx".equalsIgnoreCase(extension)) {
						holder.icon.setImageResource(R.drawable.icon_list_ppt);
					} else {
						// Image extensions are checked last. Anything not matched by any list gets
						// the unknown icon.
						if ("jpg".equalsIgnoreCase(extension)
								|| "jpeg".equalsIgnoreCase(extension)
								|| "png".equalsIgnoreCase(extension)
								|| "bmp".equalsIgnoreCase(extension)
								|| "gif".equalsIgnoreCase(extension)) {
							holder.icon.setImageResource(R.drawable.icon_list_image);
						} else {
							holder.icon.setImageResource(R.drawable.icon_list_unknown);
						}
					}
				} else {
					holder.icon.setImageResource(R.drawable.icon_list_unknown);
				}
			} else {
				// A file name with no dot at all, such as "Makefile", gets the unknown icon.
				holder.icon.setImageResource(R.drawable.icon_list_unknown);
			}
		}

		holder.nameView.setText(title);
		return convertView;
	}
}
