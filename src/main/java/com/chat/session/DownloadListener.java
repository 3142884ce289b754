/*
 * Handles a finished download: splits the comma-separated file names and matches each name's
 * prefix before its last underscore to a contact. For each file that exists, it records the
 * absolute path on the owning contact, and also on the session's user record when the name is the
 * logged-in user's own. The download directory and user record are read through the thread's
 * session. Contact lookups go through the ContactStore given at construction. The stripped names
 * of existing _BIG files are collected and passed to notifyListeners.
 */
package com.chat.session;

import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.StringTokenizer;

import filetransfer.DownloadCallback;

final class DownloadListener implements DownloadCallback {
	private final ContactStore userInfo;
	final AvatarDownloadThread thread;
	private final List listeners;
	
	DownloadListener(AvatarDownloadThread thread , ContactStore userInfo, 
			List listeners) {
		this.thread = thread;
		this.userInfo = userInfo;
		this.listeners = listeners;
	}

	@Override
	public final void onFileReceived(String fileNames) {
		Log.v("v2_android", "onDownEnd...: " + fileNames);
		StringTokenizer stringTokenizer = new StringTokenizer(fileNames,
				",");

		// Holds the stripped names of stored big images, comma-joined; tokens alice_BIG then
		// bob_BIG give "alice,bob".
		String downloaded = "";
		while (stringTokenizer.hasMoreElements()) {
			String fileName = (String) stringTokenizer
					.nextElement();
			// Every token needs an underscore: with none, lastIndexOf gives -1 and substring
			// throws StringIndexOutOfBoundsException. With no matching contact, contact stays null
			// and the contact setters below are skipped.
			Contact contact = this.userInfo
					.findContactByUsername(fileName
							.substring(
									0,
									fileName
											.lastIndexOf("_")));
			if (fileName.indexOf("_BIG") != -1) {
				File downloadedFile = new File(
						this.thread.session.downloadDir,
						fileName);
				// from here on the name without its suffix is checked
				fileName = fileName
						.substring(0, fileName
								.lastIndexOf("_"));
				if (downloadedFile.exists()) {
					if (fileName.equals(this.thread.session.userInfo
							.getJid())) {
						this.thread.session.userInfo.setAvatarUrl(downloadedFile
								.getAbsolutePath());
					}

					if (contact != null) {
						contact.setBigImage(downloadedFile
								.getAbsolutePath());
					}
					downloaded = downloaded
							+ (downloaded.equals("") ? fileName : ","
									+ fileName);
				}
			}
			if (fileName.indexOf("_SMALL") != -1) {
				File downloadedFile = new File(
						this.thread.session.downloadDir,
						fileName);
				String name = fileName
						.substring(0, fileName
								.lastIndexOf("_"));
				if (downloadedFile.exists()) {
					if (name.equals(this.thread.session.userInfo
							.getJid())) {
						this.thread.session.userInfo.setStatus(downloadedFile
								.getAbsolutePath());
					}

					if (contact != null) {
						contact.setSmallImage(downloadedFile
								.getAbsolutePath());
					}
				}
			}
		}
		notifyListeners(downloaded);
	}

	private void notifyListeners(String userNames) {
		// the listeners are walked but not notified
		for (Object listener : this.listeners) {
			userNames.split(",");
		}
	}
}
