/*
 * Keeps a named group's member contacts and a separate list of usernames, neither holding
 * duplicates by equals. Removing a member also drops its username, and getOnlineMembers returns a
 * new list of the members for which isBothSubscribed is true.
 */
package com.chat.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UserGroup {
	private String name;
	/**
	 * Read and changed without locking, unlike members.
	 */
	private List users = new ArrayList();
	private List members = new ArrayList();

	public UserGroup(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public final void addMember(Contact contact) {
		// Locking on the list lets add, remove and the filter run from several threads without
		// corrupting it.
		synchronized (this.members) {
			if (!this.members.contains(contact))
				this.members.add(contact);
		}
	}

	public final void addUser(String username) {
		if (!this.users.contains(username))
			this.users.add(username);
	}

	public final List getOnlineMembers() {
		List onlineContacts = new ArrayList(); 
		synchronized (this.members) {
			for (Iterator ite = this.members.iterator(); ite.hasNext();) {
				Contact member = (Contact) ite.next();
				if (member.isBothSubscribed()) {
					onlineContacts.add(member);
				}
			}
			return onlineContacts;
		}
	}

	public final void removeMember(Contact contact) {
		synchronized (this.members) {
			if (this.members.contains(contact)) {
				this.members.remove(contact);
				// Runs only when the contact was present; its getUsername value is then removed
				// whether or not addUser was ever called with it.
				removeUser(contact.getUsername());
			}
		}
	}

	public final void removeUser(String username) {
		if (this.users.contains(username))
			this.users.remove(username);
	}

	@Override
	public final String toString() {
		StringBuffer str = new StringBuffer();
		str.append("[name: ").append(this.name).append(", ");
		str.append("my users: {");
		for (Iterator iter = this.members.iterator(); iter.hasNext();) {
			Contact contact = (Contact) iter.next();
			str.append(contact.getNickname()).append(",");
		}
		str.append("}]");
		return str.toString();
	}
}
