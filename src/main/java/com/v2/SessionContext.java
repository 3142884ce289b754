/*
 * Holds static session settings for the whole process: login names, server address, the last
 * conference's ID, passwords and subject, the audio transport type and the chat-mode constants.
 */
package com.v2;

public class SessionContext{
	
	// 使用登录用户名
	public static boolean mUseLoginName = false;	
	public static String mUserName = null;
	public static String mRealName = null;
	
	public static boolean mFromURL = false;
	
	public static boolean mHasUserLogOut = false;
	
	// 服务器IP地址
	public static String mServerIP = null;
	
	// 最后一次登录服务器地址
	public static String mLastServer = null;

	// 最后一次登录用户昵称
	public static String mLastNickname = null;
	
	/**
	 * Holds the string HTTP until other code assigns a different value.
	 */
	public static String mAudioTransType = "HTTP";
	
	// 上次的会议ID、主持人密码、会议密码
	public static String mLastConfID = null;
	public static String mChairmanPwd = null;
	public static String mLastConfPwd = null;
	
	//聊天对话  公聊 或者 私聊
	public static final int PUBLIC_CHAT = 0;
	public static final int PRIVATE_CHAT = 1;
	
	
	public static String mLastSubject = null;
	public static String mLastTopic = null;
	
}
