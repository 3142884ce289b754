/*
 * Declares the callbacks a roster observer receives; contact events are keyed by username, and
 * presence changes carry the Smack Presence packet.
 */
package com.chat.session;

import org.jivesoftware.smack.packet.Presence;

/**
 * Callbacks for roster contact and presence events.
 */
public abstract interface SessionListener {
	public abstract void onContactUpdated(String userName);

	public abstract void onContactAdded(String userName);

	public abstract void onContactDeleted(String userName);

	public abstract void onPresenceChanged(Presence presence);
}
