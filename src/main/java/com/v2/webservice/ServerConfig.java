/*
 * Plain holder for one chat list entry. isFromMe is the negation of received, so a new object,
 * whose received defaults to false, counts as sent by the local user until setReceived(true) is
 * called.
 */
package com.v2.webservice;

/**
 * 聊天列表中的一条消息（MessageAdapter按这个类读取）。
 * isFromMe为true表示是自己发出的消息。
 */
public class ServerConfig {
	private String title;
	private String time;
	private String content;
	private boolean received;
	private String chatType;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setReceived(boolean received) {
		this.received = received;
	}

	/**
	 * "groupchat", "chat", "transfile" or "grouptransfile".
	 */
	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getChatType() {
		return chatType;
	}

	public boolean isFromMe() {
		return !received;
	}
}
