package com.v2.webservice;

/**
 * 聊天列表中的一条消息（MessageAdapter按这个类读取）。
 * 标题、时间、内容和聊天类型分别由getUserName、getPassword、getServerAddress和getNickname读出；
 * isEnabled为true表示是自己发出的消息。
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

	public String getUserName() {
		return title;
	}

	public String getPassword() {
		return time;
	}

	public String getServerAddress() {
		return content;
	}

	public String getNickname() {
		return chatType;
	}

	public boolean isEnabled() {
		return !received;
	}
}
