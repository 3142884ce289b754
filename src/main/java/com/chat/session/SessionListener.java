package com.chat.session;

import org.jivesoftware.smack.packet.Presence;

/**
 * Callbacks for download and presence events.
 */
public abstract interface SessionListener {
	public abstract void onFileDownloaded(String userName);

	public abstract void onBigFileDownloaded(String userName);

	public abstract void onSmallFileDownloaded(String userName);

	public abstract void onPresenceChanged(Presence presence);
}
