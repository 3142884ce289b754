/*
 * Runs on its own thread. It checks its inputs against the SessionManager's serverName and
 * downloadDir, builds a FileDownloader for that server and directory, and hands it a
 * DownloadListener that shares the session's userInfo and fileListeners. All work happens in run,
 * so nothing is downloaded until the thread is started.
 */
package com.chat.session;

import java.io.IOException;
import java.net.UnknownHostException;

import com.welvelix.ErrorCodeMapper;
import com.welvelix.ResultCode;

import filetransfer.FileDownloader;

/**
 * Downloads the named user images (see DownloadListener) from the file server into the session's
 * download directory. Returns silently when there are no files, serverName is blank, or the
 * download directory doesn't exist.
 */
final class AvatarDownloadThread extends Thread {
	final SessionManager session;
	/**
	 * Kept as given. The array is not copied, so changes the caller makes before run starts are
	 * what get downloaded.
	 */
	private final String[] files;

	AvatarDownloadThread(SessionManager session , String[] files) {
		this.session = session;
		this.files = files ;
	}

	public final void run() {
		try {

			if ((files == null) || (files.length == 0)) {
				return;
			}
			// trim() means a name of spaces only is also treated as blank.
			if ((this.session.serverName == null)
					|| ("".equals(this.session.serverName.trim()))) {
				return;
			}
			if ((this.session.downloadDir == null)
					|| (!this.session.downloadDir.exists())) {
				return;
			}

			FileDownloader fileDownloader = new FileDownloader(
					this.session.serverName,
					this.session.downloadDir.getAbsolutePath());
			
			// The callback is set before downloadFiles runs, so the listener is in place for every
			// callback the downloader makes.
			fileDownloader.setCallback(new DownloadListener(this , this.session.userInfo, this.session.fileListeners));
			// Every exception from downloadFiles is caught here, so the outer handlers only see
			// failures from creating the FileDownloader.
			try {
				fileDownloader.downloadFiles(this.files);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (UnknownHostException e) {
			int errorCode = ErrorCodeMapper
					.toErrorCode(ResultCode.UNABLECONNECTTOSERVER);
			// the listeners are walked but not notified
			for (Object listener : this.session.fileListeners) {
			}
			e.printStackTrace();
		} catch (IOException e) {
			int errorCode = ErrorCodeMapper
					.toErrorCode(ResultCode.NORESPONSEFROMSERVER);
			// the listeners are walked but not notified
			for (Object listener : this.session.fileListeners) {
			}
			e.printStackTrace();
		}
	}
}
