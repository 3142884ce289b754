/*
 * Contract for components whose cached session data can be cleared on demand.
 */
package com.chat.session;

public interface Resettable {
	// reset data stored.
	public abstract void reset();
}
