/*
 * Keeps the local contact cache in ContactStore in step with the Smack roster and relays roster,
 * presence and subscription events to registered listeners. The constructor loads every roster
 * entry into Contact and UserGroup objects and, on a first run, reads stored offline messages into
 * per-sender maps. Once a contact listener is added, this object receives the roster callbacks,
 * which update the cache and then notify SessionListeners. Subscription presences reach
 * onPresenceSubscription, which auto-accepts known contacts or asks SubscriptionListeners, and
 * presence changes hang up calls held through the shared CallManager.
 */
package com.chat.session;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.a.m;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;

/*
1.管理好友列表
2.处理“订阅”请求，接受或拒绝好友请求。
3.联系人列表变化时更新缓存的联系人，并通知监听器。
4.缓存离线消息。
*/
public final class RosterManager implements Resettable, RosterListener {
	private Roster roster;
	/**
	 * Comma-separated usernames of contacts with mutual subscription, filled once by loadRoster.
	 */
	private String onlineUsers = "";
	private XMPPConnection connection;
	// 能够和一个用户聊天
	private ChatManager chatManager;
	// 缓存联系人列表
	private ContactStore contactStore;
	private org.jivesoftware.a.d offlineManager;
	/**
	 * Senders with stored offline messages in first-seen order, plus per-sender message and
	 * extension lists; all three stay null unless loadOfflineMessages gets past the fetch.
	 */
	private List offlineUsers;
	private Map offlineMessages;
	private Map offlineExtensions;
	private m offlineMessageManager;

	// 订阅请求的监听器
	private Collection subscriptionListeners;
	private Collection eventListeners;
	// 联系人变化的监听器
	private Collection contactListeners;
	// 保存联系人的登录状态（好友名称，是否登录）
	private Map presenceMap;
	// 管理呼叫
	private CallManager callManager;

	public RosterManager() {
	}

	public RosterManager(Roster roster, ContactStore contactStore,
			XMPPConnection connection) {
		// Fields are assigned before loadRoster runs, since it reads roster and contactStore; the
		// CallManager shares the same ContactStore for its jid fallback.
		this();
		this.roster = roster;
		this.connection = connection;
		this.contactStore = contactStore;
		this.chatManager = connection.getChatManager();
		this.offlineManager = org.jivesoftware.a.d.a(connection);
		// Listener collections are CopyOnWriteArrayLists, so callbacks can iterate them while
		// listeners are added or removed elsewhere.
		this.subscriptionListeners = new CopyOnWriteArrayList();
		this.eventListeners = new CopyOnWriteArrayList();
		this.contactListeners = new CopyOnWriteArrayList();
		// Maps username to a Boolean: availability from presenceChanged, or whether a subscribe
		// request carried a when property.
		this.presenceMap = new ConcurrentHashMap();
		this.callManager = new CallManager(contactStore,
				connection);
		loadRoster();

		// 第一次登录时预加载离线消息。
		if (this.contactStore.isFirstRun()) {
			Log.v("v2_android", "begin to load offline messages.");
			loadOfflineMessages();
			Log.v("v2_android", "finish loading offline messages.");
		}
	}

	private void loadRoster() {
		// Manual mode keeps Smack from answering subscribe requests itself, leaving them to
		// onPresenceSubscription.
		roster.setSubscriptionMode(Roster.SubscriptionMode.manual);

		Collection rosterEntries = this.roster.getEntries();
		Iterator iterator = rosterEntries.iterator();
		while (iterator.hasNext()) {
			RosterEntry rosterEntry = (RosterEntry) iterator.next();
			Contact contactUser = new Contact(rosterEntry.getUser(),
					StringUtils.parseName(rosterEntry.getUser()),
					rosterEntry.getName(),
					roster.getPresence(rosterEntry.getUser()),
					rosterEntry.getType());

			// Links each contact and group both ways, creating a UserGroup the first time a roster
			// group name is seen.
			for (Iterator groupIter = rosterEntry.getGroups().iterator(); groupIter
					.hasNext();) {
				RosterGroup rosterGroup = (RosterGroup) groupIter.next();
				UserGroup group = contactStore.findGroupByName(rosterGroup
						.getName());

				// if this group is new, then add it to the contact store.
				if (group == null) {
					group = new UserGroup(rosterGroup.getName());
					contactStore.addGroup(group);
				}

				group.addMember(contactUser);
				contactUser.addGroup(group);
			}

			contactStore.addContact(contactUser);
			// Example: entries user1 (both), user2 (to) and user3 (both) produce onlineUsers
			// user1,user3.
			if (contactUser.isBothSubscribed()) {
				// mutual subscription, append the user to the list.
				this.onlineUsers = new StringBuilder(String.valueOf(this.onlineUsers))
						.append(
								!this.onlineUsers.equals("") ? "," + contactUser
										.getUsername() : contactUser
										.getUsername()).toString();
			}
		}
	}

	private void loadOfflineMessages() {
		if (offlineMessageManager == null) {
			offlineMessageManager = new m(
					connection);
			Log
					.v("v2_android",
							"offlineMessageManager has been initialized successully.");
		}
		try {
			// The maps are allocated only after this call returns, so an XMPPException here leaves
			// them null, which reset allows for.
			Iterator offlineMsgIter = offlineMessageManager
					.a();
			Log.v("v2_android",
					"offline messages have been load successfully.");
			this.offlineUsers = new ArrayList();
			this.offlineMessages = new HashMap();
			this.offlineExtensions = new HashMap();
			while (offlineMsgIter.hasNext()) {
				Message message = (Message) offlineMsgIter.next();
				org.jivesoftware.a.a.k offlineExtension = (org.jivesoftware.a.a.k) message
						.getExtension("offline",
								"http://jabber.org/protocol/offline");
				// Messages are grouped by the sender's node name; example: messages from alice,
				// bob, alice give offlineUsers [alice, bob] and two messages under alice.
				String from = StringUtils.parseName(message.getFrom());
				List offlineMsgList = (List) offlineMessages.get(from);

				if (offlineMsgList == null) {
					offlineMsgList = new ArrayList();
					offlineMessages.put(from, offlineMsgList);
					offlineUsers.add(from);
				}

				offlineMsgList.add(message);
				// Extension lists are kept only for messages carrying the offline extension, so a
				// sender may have messages but no extension list.
				if (offlineExtension != null) {
					List offlineExtList = (List) offlineExtensions.get(from);

					if (offlineExtList == null) {
						offlineExtList = new ArrayList();
						offlineExtensions.put(from, offlineExtList);
					}

					offlineExtList.add(offlineExtension.a());
				}
			}
			Log
					.v("v2_android",
							"offline messages have been put into data source objects successully.");
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	public final String getOnlineUsers() {
		return this.onlineUsers;
	}

	public final void addContactListener(SessionListener listener) {
		if (listener != null) {
			// register as roster listener when the first listener is added.
			if (contactListeners.isEmpty()) {
				roster.addRosterListener(this);
			}

			if (!contactListeners.contains(listener))
				contactListeners.add(listener);
		}
	}
    
    public final void addSubscriptionListener(SubscriptionListener listener)
    {
        // Null and already-registered listeners are ignored.
        if(null == listener || this.subscriptionListeners.contains(listener))
            return;
        subscriptionListeners.add(listener);
    }     

    public final void acceptSubscription(String jid, String nickname, String groupName){
        // jid and groupName are required and end the call early when missing; a missing nickname
        // falls back to the jid.
        if(null == jid || "".equals(jid)){
            Log.v("error", "Username must not be null or empty.(acceptSubscription)");
            return;
        }
        if(null == nickname || "".equals(nickname)){
            Log.v("error", "Nickname must not be null or empty.(acceptSubscription)");
            nickname = jid;
        }
        if(null == groupName || "".equals(groupName)){
            Log.v("error", "GroupName must not be null or empty.(acceptSubscription)");
            return;
        }
        // A nickname of assistantNick gets an s appended, giving assistantNicks, so the entry no
        // longer matches the assistantNick removal in the roster callbacks.
        if(("assistantNick".equals(nickname)) && (groupName.equals(groupName))){
            nickname = (new StringBuilder(String.valueOf(nickname))).append("s").toString();
        }
        Log.v("v2_android", "acceptSubscription has been invoked.");
        jid = StringUtils.parseXMPPAddressWithoutResource(jid, connection);
        RosterEntry entry = roster.getEntry(jid);
        try
        {
            // An existing entry with groups has its nickname set and is added to groupName,
            // creating the roster group and a matching UserGroup if absent; otherwise a new entry
            // is created in that group.
            if(null != entry && 0 != entry.getGroups().size()){
                RosterGroup group = roster.getGroup(groupName);
                if(null == group){
                    group = roster.createGroup(groupName);
                    contactStore.addGroup(new UserGroup(groupName));
                }
                entry.setName(nickname);
                group.addEntry(entry);
            } else{
                roster.createEntry(jid, nickname, new String[] {
                    groupName
                });
            }
        }
        catch(XMPPException ex)
        {
            ex.printStackTrace();
        }
        // The subscribed reply is sent even when the roster calls above failed.
        Presence presence = new Presence(Presence.Type.subscribed);
        presence.setTo(jid);
        connection.sendPacket(presence);
    }
	
	public final synchronized void onPresenceSubscription(Packet packet){
        // packet must be a Presence, since it is cast without a check; presences that are not
        // subscriptions are ignored.
        if(!((Presence)packet).isSubscription())
            return;
        Presence presence = (Presence)packet;
        if(presence.getType() == Presence.Type.subscribe){
            Log.v("v2_android", "subscribe has been invoked.");
            Contact contactUser = contactStore.findContactByUsername(StringUtils
					.parseName(presence.getFrom()));
			// A known contact that already has a group is accepted straight into its first group
			// without asking any listener.
			if (contactUser != null && !contactUser.hasNoGroups()) {
				acceptSubscription(contactUser.getUsername(), contactUser
						.getNickname(), ((UserGroup) contactUser.getGroups()
						.get(0)).getName());
			} else {
                for(Iterator iterator = subscriptionListeners.iterator(); iterator.hasNext();)
                {
                    SubscriptionListener sl = (SubscriptionListener)iterator.next();
                    String when = (String)presence.getProperty("when");
                    String userName = StringUtils.parseName(presence.getFrom());
                    // This write runs inside the listener loop, so with no subscription listeners
                    // the request is neither recorded nor reported.
                    presenceMap.put(userName, Boolean.valueOf(when != null));
                    sl.onSubscribeRequest(userName, when);
                }
            }
        } else if(presence.getType() == Presence.Type.unsubscribe){
            Log.v("v2_android", "unsubscribe has been invoked.");
            for(Iterator iterator = subscriptionListeners.iterator(); iterator.hasNext();)
            {
                SubscriptionListener sl = (SubscriptionListener)iterator.next();
                // Entries are looked up by the full From address; senders not in the roster are
                // skipped.
                RosterEntry entry = roster.getEntry(presence.getFrom());
                if(null == entry)
                    continue;
                Contact user = contactStore.findContactByUsername(StringUtils.parseName(presence.getFrom()));
                // An originator property marks the contact as self-removed, which stops
                // entriesDeleted from reporting it unless it is pending.
                if(null != presence.getProperty("originator"))
                    user.setSelfRemoved(true);
                try
                {
                    roster.removeEntry(entry);
                }
                catch(XMPPException e)
                {
                    // If removing the entry fails, an unsubscribed presence is sent back to the
                    // sender instead.
                    Presence unsubscribed = new Presence(Presence.Type.unsubscribed);
                    unsubscribed.setTo(presence.getFrom());
                    connection.sendPacket(unsubscribed);
                    e.printStackTrace();
                }
                // onContactRemoved fires only for entries whose type is none and whose contact has
                // no pending notification.
                if(RosterPacket.ItemType.none.equals(entry.getType()) && !user.isPending())
                    sl.onContactRemoved(StringUtils.parseName(presence.getFrom()));
            }

        } else if(presence.getType() == Presence.Type.subscribed){
            Log.v("v2_android", "subscribed has been invoked.");
            // subscribed and unsubscribed replies are only relayed to listeners as node names; the
            // cache is untouched.
            String userName = StringUtils.parseName(presence.getFrom());
            for(Iterator iterator = subscriptionListeners.iterator(); iterator.hasNext();)
            {
                SubscriptionListener sl = (SubscriptionListener)iterator.next();
                sl.onSubscribed(userName);
            }

        } else if(presence.getType() == Presence.Type.unsubscribed)
        {
            Log.v("v2_android", "unsubscribed has been invoked.");
            for(Iterator iterator = subscriptionListeners.iterator(); iterator.hasNext();)
            {
                SubscriptionListener sl = (SubscriptionListener)iterator.next();
                sl.onUnsubscribed(StringUtils.parseName(presence.getFrom()));
            }

        }
    }
    
    public final CallManager getCallManager()       
    {
        return callManager;
    }

	@Override
	public final void reset() {
		// Null checks are needed because the offline maps exist only after a successful offline
		// load, and the listener collections only with the full constructor.
		if (offlineMessages != null) {
			offlineMessages.clear();
		}
		if (offlineExtensions != null) {
			offlineExtensions.clear();
		}
		if (subscriptionListeners != null) {
			subscriptionListeners.clear();
		}
		if (eventListeners != null) {
			eventListeners.clear();
		}
		if (contactListeners != null) {
			contactListeners.clear();
		}
	}

	@Override
	public final void entriesAdded(Collection addedEntries) {
		Log.v("v2_android", "entriesAdded has been invoked.");
		for (Iterator i = addedEntries.iterator(); i.hasNext();) {
			// Added entries arrive as addresses; each is looked up in the roster and reduced to
			// its node name.
			String username = (String) i.next();
			RosterEntry rosterEntry = roster.getEntry(username);
			username = StringUtils.parseName(rosterEntry.getUser());
			Contact contactUser = contactStore
					.findContactByUsername(username);

			// An existing cached contact is reused, and addContact skips duplicates, so a repeated
			// add only re-links groups.
			if (contactUser == null) {
				contactUser = new Contact(rosterEntry.getUser(), username,
						rosterEntry.getName(), roster
								.getPresence(rosterEntry.getUser()),
						rosterEntry.getType());
			}

			Log.v("v2_android", (new StringBuilder("entriesAdded...")).append
						("rosterEntry.type: ")
					.append(rosterEntry.getType()).append(
					" contactUser.type: ").append(contactUser.getType())
					.append(" time: ").append(System.currentTimeMillis())
					.toString());

			for (Iterator groupIter = rosterEntry.getGroups().iterator(); groupIter
					.hasNext();) {
				RosterGroup rosterGroup = (RosterGroup) groupIter.next();
				UserGroup group = contactStore.findGroupByName(rosterGroup
						.getName());
				// if this group is new, then add it to the contact store.
				if (group == null) {
					group = new UserGroup(rosterGroup.getName());
					contactStore.addGroup(group);
				}

				// add the contact to the group and the group to the contact groups list.
				group.addMember(contactUser);
				contactUser.addGroup(group);
			}

			// add the contact to the store; notify the listeners if the
			// subscription is mutual.
			contactStore.addContact(contactUser);
			// Only mutual subscriptions are announced as added; other contacts are cached silently
			// until entriesUpdated sees them become both.
			if (contactUser.isBothSubscribed()) {
				for (Iterator listenerIter = contactListeners.iterator(); listenerIter.hasNext();)
					((SessionListener) listenerIter.next()).onContactAdded(username);
			}

			// Entries named assistantNick are removed from the server roster right after being
			// cached, and an XMPPException there is only printed.
			if ("assistantNick".equals(rosterEntry.getName())) {
				try {
					roster.removeEntry(rosterEntry);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void entriesDeleted(Collection deletedEntries) {
		Log.v("v2_android", "entriesDeleted has been invoked.");
		for (Iterator i = deletedEntries.iterator(); i.hasNext();) {
			// Deleted entries are matched to cached contacts by node name; unknown ones are
			// skipped.
			String username = (String) i.next();
			username = StringUtils.parseName(username);
			Contact contactUser = contactStore
					.findContactByUsername(username);

			if (contactUser == null)
				continue;

			Log.v("v2_android", (new StringBuilder("entriesDeleted...")).append
						(" contactUser.type: ")
					.append(contactUser.getType()).append(" time: ").append
							(System.currentTimeMillis()).toString());
			// Listeners are told when the contact is pending, or when it still has groups and was
			// not self-removed; a contact nicknamed assistantNick is never reported.
			if ((contactUser.isPending()
					|| !contactUser.isPending()
					&& !contactUser.hasNoGroups() && !contactUser
							.isSelfRemoved())
					&& !"assistantNick".equals(contactUser.getNickname())) {
				for (Iterator listenerIter = contactListeners.iterator(); listenerIter.hasNext();)
					((SessionListener) listenerIter.next()).onContactDeleted(username);
			}
			contactStore.removeContact(contactUser);
			contactUser.clearPending();
			contactUser.setSelfRemoved(false);
		}
	}

	@Override
	public final void entriesUpdated(Collection entryAddressList) {
		Log.v("v2_android", "entriesUpdated has been invoked.");
		for (Iterator entryAddressIter = entryAddressList.iterator(); entryAddressIter.hasNext();) {
			String userAddress = (String) entryAddressIter.next();
			RosterEntry rosterEntry = roster.getEntry(userAddress);
			
			// update other Contact aspects.
			Contact contactUser = this.contactStore.findContactByUsername((StringUtils.parseName(rosterEntry.getUser())));
			Log.v("v2_android", (new StringBuilder("entriesUpdateed...")).append
						("rosterEntry.type: ")
					.append(rosterEntry.getType()).append(" contactUser.type: ")
					.append(contactUser != null ? contactUser.getType() : null)
					.append(" time: ").append(System.currentTimeMillis()).toString());
			// Updates for entries with no cached contact are skipped after logging.
			if (contactUser == null) {
				continue;
			}
			String username = StringUtils.parseName(rosterEntry.getUser());
			// isNewMember must be computed before differsFrom and setType change the cached type;
			// it is true when a contact that was not mutual becomes both.
			boolean isNewMember = !contactUser.isBothSubscribed() && RosterPacket.ItemType.both.equals(rosterEntry.getType());
			boolean infoChanged = contactUser.differsFrom(rosterEntry);
			
			if (infoChanged) {
				String nickname = rosterEntry.getName();
				contactUser.setType(rosterEntry.getType());
				contactUser.setNickname(nickname);

				// remove the contact from all current groups.
				contactUser.removeFromGroups();

				// Groups are rebuilt from the entry after removeFromGroups; afterwards
				// removeEmptyGroups drops any group whose getOnlineMembers() is empty.
				for (Iterator groupIter = rosterEntry.getGroups().iterator(); groupIter.hasNext();) {
					RosterGroup rosterGroup = (RosterGroup) groupIter.next();
					UserGroup group = this.contactStore.findGroupByName(rosterGroup.getName());
					if (group == null) {
						group = new UserGroup(rosterGroup.getName());
						this.contactStore.addGroup(group);
					}
					group.addMember(contactUser);
					contactUser.addGroup(group);
				}

				// remove any empty groups.
				this.contactStore.removeEmptyGroups();

				// notify the listeners about the updated contact
				if (RosterPacket.ItemType.both.equals(rosterEntry.getType())
						&& (!isNewMember)) {
					for (Iterator listenerIter = contactListeners.iterator(); listenerIter.hasNext();)
						((SessionListener) listenerIter.next()).onContactUpdated(username);
				}
			}

			// As in entriesAdded, an entry named assistantNick is removed from the roster once
			// processed.
			if ("assistantNick".equals(rosterEntry.getName())) {
				try {
					roster.removeEntry(rosterEntry);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
			if (isNewMember) {
				Log.v("v2_android", (new StringBuilder("isNewMember onContactAdd: ")).append(username).toString());
				for (Iterator listenerIter = contactListeners.iterator(); listenerIter.hasNext();)
					((SessionListener) listenerIter.next()).onContactAdded(username);
			}
		}
	}

	@Override
	public final void presenceChanged(Presence presence) {
		Log.v("v2_android", "presenceChanged has been invoked.");
		// All work runs inside the listener loop: with no contact listeners, presence is not
		// cached and calls are not hung up, and with several listeners it repeats for each one.
		for (Iterator listenerIter = contactListeners.iterator(); listenerIter
				.hasNext();) {
			SessionListener sessionListener = (SessionListener) listenerIter
					.next();
			Contact contactUser = contactStore
					.findContactByUsername(StringUtils.parseName(
							presence.getFrom()));
			String username = contactUser != null ? contactUser.getUsername()
					: StringUtils.parseName(presence.getFrom());

			// Only cached contacts get their presence recorded and their group registrations
			// updated; unknown senders are still passed to listeners.
			if (contactUser != null) {
				presenceMap.put(username, Boolean.valueOf(presence
						.isAvailable()));
				contactUser.updatePresence(presence);
			}

			// An unavailable user who is in a call is hung up, and the presence is tagged
			// offline_on_calling before listeners see it; isInCall may match through the local jid
			// fallback.
			if (!presence.isAvailable() && callManager.isInCall(username)) {
				Log.v("v2_android", (new StringBuilder(String.valueOf(username))).append(" is off line when we are on calling.").toString());
				callManager.hangUp(username);
				presence.setProperty("offline_on_calling", "true");
			}
			sessionListener.onPresenceChanged(presence);
		}
	}
}
