/*
 * Callback contract RosterManager uses to report subscription traffic: incoming subscribe requests
 * that need a decision, subscribed and unsubscribed replies, and contacts removed after an
 * unsubscribe. Every username passed is the node part of the sender's address.
 */
package com.chat.session;

public interface SubscriptionListener {
	/**
	 * 
	 * @function onSubscribeRequest
	 * @description : 收到订阅请求时的通知。
	 * @param username : 发出请求的用户名
	 * @param when
	 *            : 请求附带的 when 属性
	 * 
	 */
	public abstract void onSubscribeRequest(String username, String when);

	/**
	 * 
	 * @function : onSubscribed
	 * @description : 对于订阅请求的响应通知。 
	 * @param username
	 *            : 此响应针对的用户名
	 * 
	 */
	public abstract void onSubscribed(String username);

	/**
	 * 
	 * @function : onUnsubscribed
	 * @description : 订阅请求被拒绝（unsubscribed）时的通知 
	 * @param username: 此响应针对的用户名
	 * 
	 */
	public abstract void onUnsubscribed(String username);

	/**
	 * 
	 * @function : onContactRemoved
	 * @description : 当用户被从好友列表中移除是调用
	 * @param username : 被移除的目标联系人用户名
	 * 
	 */
	public abstract void onContactRemoved(String username);
}
