/*
 * Click handler for the download button of an incoming file row. It fills in the conference id and
 * target folder on the item, copies the item into a file transfer message, queues that message
 * with the application, and switches the row to its downloading text.
 */
package lantanor;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.v2.R;

import java.io.File;

import calreno.V2Application;
import calreno.message.MsgFileTransMessage;

final class FileDownloadClickListener implements View.OnClickListener {
	final FileTransportAdapter adapter;
	FileDownloadClickListener(FileTransportAdapter owner, int pos, FileTransportHolder hold) {
		super();
		adapter = owner;
		position = pos;
		holder = hold;
	}

	private final int position;
	private final FileTransportHolder holder;
	@Override
	public final void onClick(View v) {
		// The item is looked up by the position captured when the row was last bound, so it reads
		// whatever item sits at that index when the click happens.
		FileTransItem item = (FileTransItem)adapter.items.get(position);
		item.confId = ((V2Application)((Activity)adapter.context).getApplication()).mConfId;
		// The target folder is <external storage>/<confId>. mkdir creates only the last level, so
		// the storage root itself must already exist.
		File fsFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + item.confId + "/");
		if(!fsFile.exists()) {
			fsFile.mkdir();
		}
		item.filePath = fsFile.getAbsolutePath();
		Log.i("FileDownAdapter", item.filePath);
		MsgFileTransMessage msg = new MsgFileTransMessage();
		msg.mFromUser = item.fromUser;
		msg.mJid = item.jid;
		msg.mDesc = item.desc;
		msg.mSize = item.size;
		msg.mConfID = item.confId;
		msg.mFilePath = item.filePath;
		msg.mType = item.type;
		// Status 2 is one of the values the adapter renders as "downloading", so a later rebind of
		// this row keeps the button hidden.
		item.downloadStatus = 2;
		msg.downloadStatus = 2;
		V2Application.GetApplication().EnqueueMsg(msg);
		holder.downButton.setVisibility(View.GONE);
		holder.downText.setVisibility(View.VISIBLE);
		holder.downText.setText(adapter.context.getString(R.string.downloading));
	}
}
