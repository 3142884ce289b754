/*
 * Holds the single XMPP session: getInstance hands out one lazily built instance, and the
 * connection lives in a static field read by getConnection. setServer and setDownloadDir must run
 * first, since login passes host and port to connect and avatar downloads write under downloadDir.
 * login validates the credentials, connects or reuses the connection, and authenticates. It then
 * fills the ContactStore, builds the RosterManager and registers each for reset. logout resets
 * what login registered and closes the link.
 */
package com.chat.session;

import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.welvelix.ErrorCodeMapper;
import com.welvelix.InputValidator;
import com.welvelix.PacketEventDispatcher;
import com.welvelix.ResultCode;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public final class SessionManager {
	/**
	 * Shared by every caller; login sets it to null when a login step throws XMPPException, so
	 * getConnection can return null.
	 */
	private static XMPPConnection connection;
	private static final Object lock = new Object();
	private static SessionManager instance = null;
	private Roster roster;
	private RosterManager contactManager;
	private String host = null;
	/**
	 * Default port, restored each time setServer runs.
	 */
	private int port = 5444;

	private InputValidator inputValidator = new InputValidator();
	File downloadDir;
	String serverName;

	ContactStore userInfo = new ContactStore();
	
	List fileListeners = new CopyOnWriteArrayList();
	/**
	 * Each successful login adds the user store, the roster manager and its call manager, in that
	 * order, and logout resets them in that order. The copy-on-write list lets that iteration run
	 * while another thread adds entries.
	 */
	private List stoppables = new CopyOnWriteArrayList();

	private SessionManager() {
	}

	/**
	 * If already connected and logged in, gives ANOTHER_ACCOUNT_LOGGED (111) for a different user
	 * and ALREADY_LOGGED (110) for the same one. A connected but unauthenticated connection is
	 * reused and gives SUCCESS (0). A null host gives UNKNOWN_SERVER (107).
	 */
	private int connect(String host, int port, String username) {
		if (host != null) {
			try {
				if ((connection != null) && (connection.isConnected())) {
					String user = connection.getUser();
					if (user != null) {
						// parseName keeps the part before the @, so an active user alice@host/v2
						// compared with username alice counts as the same account.
						String name = StringUtils.parseName(user);
						if (!name.equals(username)) {
							return ErrorCodeMapper
									.toErrorCode(ResultCode.ANOTHER_ACCOUNT_LOGGED);
						}
						return ErrorCodeMapper.toErrorCode(ResultCode.ALREADY_LOGGED);
					}
				} else {
					// This is a process-wide Smack setting: every reply wait, including the login
					// below, gives up after 15000 ms.
					SmackConfiguration.setPacketReplyTimeout(15000);

					ConnectionConfiguration configuration = new ConnectionConfiguration(
							host, port);

					// A dropped link stays down until login runs again and connect builds a new
					// connection.
					configuration.setReconnectionAllowed(false);
					configuration.setRosterLoadedAtLogin(true);
					// No presence goes out at login; sendPresence sends it explicitly later.
					configuration.setSendPresence(false);

					configuration.setDebuggerEnabled(true);
					connection = new XMPPConnection(configuration);

					connection.connect();
					connection.addPacketListener(new PacketEventDispatcher(this),
							null);
				}
			} catch (XMPPException e) {
				e.printStackTrace();
				return ErrorCodeMapper.fromException(e);
			}
			return ErrorCodeMapper.toErrorCode(ResultCode.SUCCESS);
		}
		return ErrorCodeMapper
				.toErrorCode(ResultCode.UNKNOWN_SERVER);
	}

	public static SessionManager getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new SessionManager();
			}
		}
		return instance;
	}

	public static XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * mkdir creates only the last level. If the parent is missing, downloadDir points at a
	 * directory that doesn't exist, and AvatarDownloadThread then skips downloading.
	 */
	public final void setDownloadDir(String dir) {
		File directory = new File(dir);
		if ((!directory.exists()) || (!directory.isDirectory())) {
			directory.mkdir();
		}
		this.downloadDir = directory;
	}

	public final void setServer(String dns, String domainName) {
		this.host = dns;
		this.serverName = domainName;
		this.port = 5444;
	}

	public final void sendPresence(Presence presence) {
		// The connection must exist: isConnected is called without a null check, so calling this
		// before any connect throws NullPointerException. When disconnected, nothing is sent and
		// the stored presence is left unchanged.
		if (connection.isConnected()) {
			if (presence == null) {
				presence = new Presence(Presence.Type.available);
			}
			connection.sendPacket(presence);
			this.userInfo.setPresence(presence);
		}
	}
	
	public final void downloadFiles(String[] files) {
		new AvatarDownloadThread(this, files).start();
	}
	
	public final int login(String username, String password) {
		Log.v("v2_android", "Start to login..." + System.currentTimeMillis());

		// Validation runs before any network work, so a username such as ab returns 105 without
		// connecting.
		int result = this.inputValidator.validate(username, password);
		if (result == ErrorCodeMapper.toErrorCode(ResultCode.SUCCESS)) {
			result = connect(this.host, this.port, username);
			try {
				if (result != ErrorCodeMapper
						.toErrorCode(ResultCode.SUCCESS)) {
					// Covers both connect failures and the 110 and 111 codes for an already
					// authenticated connection.
					return result;
				}
				connection.login(username, password, "v2");
				Log.d("v2_android", "auth success");

				this.roster = connection.getRoster();

				// The jid field gets the name as typed, while the username field gets the full
				// address the connection reports after login.
				this.userInfo.setJid(username);

				this.userInfo.setUsername(connection.getUser());

				this.userInfo.setNickname(connection
						.getAccountManager().getAccountAttribute(
								"name"));

				this.userInfo.setPresence(new Presence(
						Presence.Type.available));

				this.userInfo.clearFirstRun();
				Log.d("v2_android", "loadCurrentUserInfo 1");
				this.contactManager = new RosterManager(
						this.roster, this.userInfo, connection);
				
				this.stoppables.add(this.userInfo);
				this.stoppables.add(this.contactManager);
				this.stoppables.add(contactManager.getCallManager());
				Log.d("v2_android", "loadCurrentUserInfo 2");
			} catch (XMPPException e) {
				// Only XMPP failures from the login steps land here, since connect handles its
				// own. The connection is dropped and nulled so the next login builds a fresh one.
				e.printStackTrace();
				if (connection != null) {
					if (connection.isConnected()) {
						connection.disconnect();
					}
					connection = null;
				}
				return ErrorCodeMapper.fromException(e);
			}
			Log.v("v2_android", "Finish logining..." + System.currentTimeMillis());
		}
		return result;
	}

	public final ContactStore getUserInfo() {
		return this.userInfo;
	}

	public final RosterManager getContactManager() {
		return this.contactManager;
	}

	/**
	 * Resets every registered Resettable, then disconnects. The static field keeps the closed
	 * connection, and connect replaces it because isConnected() is false.
	 */
	public final void logout() {
		Log.v("v2_android", "logout has been invoked.");
		for (Iterator ite = this.stoppables.iterator(); ite.hasNext();) {
			Resettable resettable = (Resettable) ite.next();
			resettable.reset();
		}

		if (connection != null && connection.isConnected())
			connection.disconnect();
	}
	
}
