/*
 * Caches the local user's profile (jid, username, nickname, presence, status, avatar) together
 * with the contact and group lists built from the roster. The lists are guarded by locking on the
 * list objects themselves, and the lookup methods do linear scans by username or group name.
 * firstRun stays true until clearFirstRun is called.
 */
package com.chat.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

public final class ContactStore implements Resettable {

	// Users
	private List contacts;

	// Groups in your contact list.
	private List groups;

	// is this the first run of the user application
	private boolean firstRun;

	// this user status
	private String status;

	// the image for this user
	private String avatarUrl;

	private boolean visible = true;

	private boolean enabled = true;

	// the jid of this user
	private String jid;

	// the username of this user
	private String username;

	// the nickname of this user
	private String nickname;

	// the presence of this user.
	private Presence presence;

	// Constructor
	public ContactStore() {
		// RosterManager loads offline messages at construction only while this flag is true.
		firstRun = true;
		contacts = new ArrayList();
		groups = new ArrayList();

	}

	public String getJid() {
		return jid;
	}

	/**
	 * 
	 * @function addGroup
	 * @description : Adds a group
	 * @param aGroup
	 *            : group to be added.
	 * 
	 */
	public void addGroup(UserGroup aGroup) {
		synchronized (groups) {
			if (!groups.contains(aGroup)) {
				groups.add(aGroup);
			}
		}
	}

	/**
	 * 
	 * @function : addContact
	 * @description : Adds a contact
	 * @param contact
	 *            : the contact to be added
	 * 
	 */
	public void addContact(Contact contact) {
		synchronized (contacts) {
			if (!contacts.contains(contact)) {
				contacts.add(contact);
			}
		}
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setPresence(Presence presence) {
		this.presence = presence;
	}

	/**
	 * 
	 * @function : removeEmptyGroups
	 * @description : remove all groups that have no members.
	 * 
	 */
	public void removeEmptyGroups() {
		synchronized (groups) {
			// Iterating a copy lets the loop remove from groups without a
			// ConcurrentModificationException; a group is dropped when getOnlineMembers() is
			// empty, removal goes through findGroupByName, and the nested lock on groups is
			// reentrant, so it does not block.
			ArrayList temp = new ArrayList(groups);
			for (Iterator iterator = temp.iterator(); iterator.hasNext();) {
				UserGroup group;
				group = (UserGroup) iterator.next();
				if (group.getOnlineMembers().isEmpty()) {
					groups.remove(findGroupByName(group.getName()));
				}
			}
		}
	}

	/**
	 * 
	 * @function : removeContact
	 * @description : remove the contact from all available groups and from
	 *              the contact list.
	 * @param contact
	 *            : the contact to be removed.
	 * 
	 */
	public void removeContact(Contact contact) {
		// Detaches the contact from every group through removeMember before removing it from the
		// contact list; the groups themselves stay, even when left empty.
		synchronized (contacts) {
			UserGroup group;
			for (Iterator iterator = groups.iterator(); iterator.hasNext(); group
				.removeMember(contact)) {
				group = (UserGroup) iterator.next();
			}

			contacts.remove(contact);
		}
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public synchronized void reset() {
		// Clears both lists; firstRun and the profile fields are kept.
		groups.clear();
		contacts.clear();
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void clearFirstRun() {
		firstRun = false;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public boolean isFirstRun() {
		return firstRun;
	}

	public Contact findContactByUsername(String username) {
		synchronized (contacts) {
			Contact contact;
			for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
				contact = (Contact) iterator.next();
				// Returns the first contact whose username equals the argument, or null when none
				// matches; a null argument never matches.
				if (contact.getUsername().equals(username)) {
					return contact;
				}
			}
		}
		return null;
	}

	public UserGroup findGroupByName(String groupName) {
		synchronized (groups) {
			UserGroup group;
			for (Iterator iterator = groups.iterator(); iterator
				.hasNext();) {
				group = (UserGroup) iterator.next();
				// groupName must not be null, since equals is called on it; a group with a null
				// name never matches.
				if (groupName.equals(group.getName())) {
					return group;
				}
			}

			return null;
		}

	}
}
