package lantanor;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import calreno.HttpFileDownloader;
import calreno.message.MsgFileDownloadPath;

/**
 * Works through the download queue one item at a time until the activity is destroyed or no item
 * is waiting.
 */
final class FileDownloadWorker implements Runnable {
	final ConfMessageReceiver controller;

	FileDownloadWorker(ConfMessageReceiver context) {
		this.controller = context;
	}

	@Override
	public final void run() {
		while (!this.controller.activity.destroyed) {
			// This is a fresh copy on each pass, and its URL stays null when no waiting item is
			// found, which ends the loop below.
			MsgFileDownloadPath file = new MsgFileDownloadPath();
			// Take the first waiting download and mark it as in progress
			synchronized (this.controller.activity.monitor) {
				for (MsgFileDownloadPath tmppath : (List<MsgFileDownloadPath>) this.controller.activity.queuedItems) {
					if (tmppath.mDownloadstate == MsgFileDownloadPath.DownLoadState.DOWNLOADWAIT) {
						file.mFileJID = tmppath.mFileJID;
						file.mDownloadURL = tmppath.mDownloadURL;
						file.mFilePath = tmppath.mFilePath;
						// Marking the item DOWNLOADING while the monitor is held means no other
						// pass can take the same item.
						file.mDownloadstate = (tmppath.mDownloadstate = MsgFileDownloadPath.DownLoadState.DOWNLOADING);
						break;
					}
				}
			}

			if (file.mDownloadURL == null) {
				break;
			}
			// Message what 0 carries the finished file's JID to the UI handler, and what 6 a failed
			// one's, whose row then offers the download again. Either way the item leaves the queue.
			int what = 0;
			try {
				HttpFileDownloader.fileDownloadToFile(file.mDownloadURL, file.mFilePath);
			} catch (IOException e) {
				e.printStackTrace();
				what = 6;
			}

			synchronized (this.controller.activity.monitor) {
				for (MsgFileDownloadPath tmpFile : (List<MsgFileDownloadPath>) this.controller.activity.queuedItems) {
					if (tmpFile.mFileJID == file.mFileJID) {
						// The loop breaks straight after removing, so the iterator is never
						// advanced past a modified list.
						this.controller.activity.queuedItems.remove(tmpFile);
						break;
					}
				}
			}
			if (this.controller.activity.uiHandler != null) {
				this.controller.activity.uiHandler
						.obtainMessage(what, file.mFileJID).sendToTarget();
			}
			Log.i("wzl", "文件下载完成");
		}
	}
}
