/*
 * Holds one roster contact: its jid, username, nickname, subscription type, presence, profile
 * image paths and the UserGroups it belongs to. Group membership is kept in both directions, so
 * addGroup here is paired by callers with the group's addMember, and removeFromGroups undoes both
 * sides. differsFrom compares this cached state with a Smack RosterEntry to decide whether a
 * roster update changes anything.
 */
package com.chat.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

public final class Contact {

	// corresponding jid
	private String jid;

	// this is the username of this contact, eg user1
	private String username;

	// the nickname of this contact.
	private String nickname;

	// the relationship between you and this contact. both means that the
	// subscription is mutual.
	private RosterPacket.ItemType type;

	// flags if there is a pending notification for this contact.
	private boolean pendingNotify;

	// set when the contact was removed with an originator property.
	private boolean selfRemoved;

	// group to which this contact belongs.
	private List groups;

	// presence indicator. Used mostly to handle to see if user is available to
	// chat.
	private Presence presence;

	private boolean visible = true;

	private boolean enabled = true;

	// big profile image of the user.
	private String bigImage;

	// small profile image of the user.
	private String smallImage;

	/**
	 * Both flags start false and the group list empty; the other constructor chains here, so this
	 * holds for every instance.
	 */
	public Contact() {
		pendingNotify = false;
		selfRemoved = false;
		groups = new ArrayList();
	}

	public Contact(String jid, String username, String nickname,
			Presence presence, RosterPacket.ItemType type) {
		this();
		this.jid = jid;
		this.username = username;
		this.presence = presence;
		this.nickname = nickname;
		this.type = type;
	}

	/**
	 * The lock only guards reading the field; callers get the live list, not a copy, and later
	 * changes to it are visible to them.
	 */
	public List getGroups() {
		List list;
		synchronized (groups) {
			list = groups;
		}
		return list;
	}

	/**
	 * Duplicates are skipped by contains, so linking a contact to a group it already has changes
	 * nothing.
	 */
	public void addGroup(UserGroup group) {
		synchronized (groups) {
			if (!groups.contains(group))
				groups.add(group);
		}
	}

	public void setBigImage(String image) {
		bigImage = image;
	}

	/**
	 * An available presence registers the username with each of the contact's groups through
	 * addUser; any other presence calls removeUser on each.
	 */
	public void updatePresence(Presence presence) {
		this.presence = presence;
		for (Iterator i = groups.iterator(); i.hasNext();) {
			UserGroup group = (UserGroup) i.next();
			if (presence.isAvailable()) {
				group.addUser(username);
			} else {
				group.removeUser(username);
			}
		}

	}

	public void setType(RosterPacket.ItemType type) {
		this.type = type;
	}

	public void setSelfRemoved(boolean flag) {
		selfRemoved = flag;
	}

	/**
	 * Returns true on the first difference found: nickname (null matching null), subscription
	 * type, group count, then group names. Example: own groups Friends and Work against entry
	 * groups Friends and Family give equal counts, but Work is not found, so the result is true.
	 */
	public boolean differsFrom(RosterEntry rosterEntry) {
		if (rosterEntry.getName() == null ? nickname != null : !rosterEntry.getName().equals(nickname))
			return true;
		if (!rosterEntry.getType().equals(type) || rosterEntry.getGroups().size() != groups
			.size())
			return true;
		for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
			UserGroup group = (UserGroup) iterator.next();
			boolean found = false;
			for (Iterator i = rosterEntry.getGroups().iterator(); i.hasNext();) {
				RosterGroup rosterGroup = (RosterGroup) i.next();
				if (group.getName().equals(rosterGroup.getName())) {
					found = true;
					break;
				}
			}
			if (!found)
				return true;
		}
		return false;
	}

	public String getNickname() {
		return nickname;
	}

	public void setSmallImage(String image) {
		smallImage = image;
	}

	public RosterPacket.ItemType getType() {
		return type;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsername() {
		return username;
	}

	public boolean isPending() {
		return pendingNotify;
	}

	public void clearPending() {
		pendingNotify = false;
	}

	public boolean isSelfRemoved() {
		return selfRemoved;
	}

	/**
	 * 
	 * @function removeFromGroups
	 * @description : Removes this contact from all its groups
	 * 
	 */
	public void removeFromGroups() {
		synchronized (groups) {
			UserGroup group;
			// The loop's update clause calls removeMember(this) on each group right after the body
			// fetches it, so every group drops this contact before the list is cleared.
			for (Iterator i = groups.iterator(); i.hasNext(); group
					.removeMember(this))
				group = (UserGroup) i.next();

			if (!groups.isEmpty())
				groups.clear();
		}
	}

	public boolean isBothSubscribed() {
		return RosterPacket.ItemType.both.equals(type);
	}

	public boolean hasNoGroups() {
		return groups.isEmpty();
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[username: ").append(username).append(", ");
		buf.append("nickname: ").append(nickname).append(", ");
		buf.append("bigImage: ").append(bigImage).append(", ");
		buf.append("smallImage: ").append(smallImage).append(", ");
		buf.append("my groups: {");
		// Each group name is followed by a comma, so two groups print as {Friends,Work,}.
		for (Iterator i = groups.iterator(); i.hasNext();) {
			UserGroup group = (UserGroup) i.next();
			buf.append(group.getName()).append(",");
		}

		buf.append("}]");
		return buf.toString();
	}
}
