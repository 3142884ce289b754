/*
 * Tracks a user's video-call and conference state on top of a media client and a conference
 * session. hangUp and reset end media calls through CallEnder and then leave the conference
 * through exitConference, which reports the outcome as a mapped error code. handleVideoMessage
 * reacts to incoming videocall messages. All methods share meetingIds, keyed by username, and fall
 * back to the local user's jid entry from ContactStore when a username has no entry of its own.
 */
package com.chat.session;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

import com.raldetra.ConferenceUtils;
import com.welvelix.CallEnder;
import com.welvelix.ErrorCodeMapper;
import com.welvelix.ResultCode;

public final class CallManager implements Resettable {

	/**
	 * @Fields sessionStatusListener : 监听呼叫过程中的状态变化情况。
	 */
	private SessionStatusListener sessionStatusListener;

	/**
	 * @Fields invitedMeetings : key:邀请人名称 value:会议id
	 */
	private Map invitedMeetings = new HashMap();

	private ContactStore contactStore;

	/**
	 * @Fields meetingIds : key:username value:meetingId
	 */
	private Map meetingIds;

	/**
	 * @Fields conferenceSession : 会议会话
	 */
	private ConferenceUtils conferenceSession;

	/**
	 * @Fields mediaClient : 呼叫媒体管理
	 */
	private CallEnder mediaClient;

	public CallManager() {

	}

	/**
	 * Use this constructor for a working instance: the no-argument one leaves contactStore,
	 * conferenceSession, mediaClient and meetingIds null, and every method here touches at least
	 * one of them.
	 */
	public CallManager(ContactStore contactStore, XMPPConnection connection) {
		this();
		this.contactStore = contactStore;
		this.conferenceSession = new ConferenceUtils();
		this.mediaClient = new CallEnder(connection);
		// ConcurrentHashMap rejects null keys and values, so a stored meeting id is never null and
		// a present key always yields one.
		this.meetingIds = new ConcurrentHashMap();
	}

	/**
	 * 
	 * @function exitConference
	 * @description :离开会议并更新状态。
	 * @param username
	 *            : 呼叫干预的对方用户名
	 * @param meetingId
	 *            : 会议ID(号码)
	 * @return : 返回所要处理的错误代码
	 * 
	 */
	private int exitConference(String username, String meetingId) {
		int errorCode = ErrorCodeMapper
				.toErrorCode(ResultCode.ERROR_MODEL);
		// Clears every stored meeting id, not only this user's, so after any exit isInCall reports
		// false for all users until new ids are stored.
		meetingIds.clear();

		Log.d("v2_android", (new StringBuilder("exitConference username =")).append
					(username)
				.append("$$ meetingId =").append(meetingId)
				.append("&& threadName =")
				.append(Thread.currentThread().getId()).toString());

		// parseDeleteConferenceResult runs only when a meeting id is known; quit() below runs
		// either way.
		if (meetingId != null) {
			ConferenceUtils.parseDeleteConferenceResult(meetingId);
		}

		// 退出会议，返回对应的结果代码
		if (conferenceSession.quit()) {
			errorCode = ErrorCodeMapper.toErrorCode(ResultCode.SUCCESS);
		} else {
			errorCode = ErrorCodeMapper
					.toErrorCode(ResultCode.FAILED_EXIT_MEETING);
		}

		return errorCode;
	}

	/**
	 * 
	 * @function hangUp
	 * @description : 挂断与该用户的通话并退出会议。
	 * @param username
	 *            : 对方用户名
	 * @return : 返回所要处理的错误代码
	 * 
	 */
	public int hangUp(String username) {
		// call on the media manager.
		mediaClient.endCall(username);

		// leave the conference
		String meetingId = (String) meetingIds.get(username);
		// The meeting id may be null when none was stored for this user; exitConference then skips
		// the meeting-specific step and still quits.
		return exitConference(username, meetingId);
	}

	/**
	 * 
	 * @function handleVideoMessage
	 * @description :处理视频消息。
	 * @param message
	 *            : 视频有关的消息。
	 * 
	 */
	public void handleVideoMessage(Message message) {

		String messageSubject = message.getSubject();
		Log.d("v2_android", (new StringBuilder("P2PMediaManager message =")).append
					(message.toXML())
				.toString());
		// Only messages whose subject is videocall and that carry a method property are handled;
		// anything else is only logged.
		if (messageSubject != null && messageSubject.equals("videocall")) {
			String operation = (String) message.getProperty("method");
			if (operation != null) {
				String result = (String) message.getProperty("result");
				String from = (String) message.getProperty("referby");
				String meetingId = (String) message.getProperty("meetingid");

				// When referby is missing or empty, the node part of the message's From address is
				// used instead.
				if (from == null || "".equals(from))
					from = StringUtils.parseName(message.getFrom());

				try {
					// With no status listener set, nothing is recorded or exited, even for
					// invites; only an error is logged.
					if (sessionStatusListener != null) {
						if ("videoinvite".equals(operation)) {
							String contact = StringUtils.parseName(from);
							// Invites are remembered by inviter name, overwriting any earlier
							// meeting id from the same inviter.
							this.invitedMeetings.put(contact, meetingId);
							// the listener is not told
						} else if ("videoinviteres".equals(operation)) {
							// A result of 1 counts as acceptance and changes nothing; any other
							// result, including null, leaves the conference using the local user's
							// own jid entry.
							if ("1".equals(result)) {
								// the listener is not told
							} else {
								Log.d("V2_android", (new StringBuilder("onRejectCall meetingId =")).append
											((String) meetingIds
												.get(contactStore.getJid()))
										.toString());
								// the listener is not told
								exitConference(contactStore.getJid(),
										(String) meetingIds
												.get(contactStore.getJid()));
							}
						} else if ("endcall".equals(operation)) {
							// the listener is not told
						}
					} else {
						Log.e("v2_android",
								"sessionStatusListeners == null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * @function isInCall
	 * @description : Determines if the user is in a call.
	 * @param username
	 *            : the username of the callback party
	 * @return : true if in a call. False otherwise.
	 * 
	 */
	public boolean isInCall(String username) {

		String meetingId = null;
		// Example: with meetingIds holding only the local jid mapped to 42, isInCall for any other
		// username returns true through this fallback.
		if (meetingIds.containsKey(username))
			meetingId = (String) meetingIds.get(username);
		else
			meetingId = (String) meetingIds.get(contactStore.getJid());

		if (meetingId != null) {
			return true;
		}

		return false;
	}

	/*
	 * Ends every active call and clears the listener.
	 */
	@Override
	public void reset() {

		sessionStatusListener = null;

		if (!meetingIds.isEmpty()) {
			Iterator iterator = Collections.unmodifiableCollection(
					meetingIds.keySet()).iterator();
			while (iterator.hasNext()) {
				String username = (String) iterator.next();
				String meetingId = null;
				if (meetingIds.containsKey(username))
					meetingId = (String) meetingIds.get(username);
				else
					meetingId = (String) meetingIds.get(contactStore.getJid());

				Log.d("v2_android", (new StringBuilder("endCall username =")).append
							(username)
						.append("$$ meetingId =").append(meetingId)
						.append("&& threadName =")
						.append(Thread.currentThread().getId()).toString());

				// A user without a meeting id gets no media end call, only a conference exit with
				// a null id.
				if (null == meetingId) {
					Log.v("error", "Failed to finish this media chat.");
					exitConference(username, null);
					continue;
				}

				// call on the media manager.
				mediaClient.endCall(username);
				// end the meeting based on the current meeting Id.
				exitConference(username, meetingId);
			}

			meetingIds.clear();
		}

	}
}
