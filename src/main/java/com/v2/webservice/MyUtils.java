/*
 * Shared helpers for a conferencing client, reached through one lazily created instance plus
 * static methods. They keep several in-memory lists of string-keyed maps for list screens: chat
 * partners with unread markers, phone and SIM contacts, conference users fetched from the web
 * service, and the in-meeting roster with per-device rows. Invitations travel as SMS: sending
 * builds a text per contact and counts delivery broadcasts until every accepted message has
 * reported. Scanning reads the inbox newest-first, stops at a remembered date, and queries the web
 * service for each invite found. Static helpers cover time strings, saved connection settings, IP
 * checks and error-code messages.
 */
package com.v2.webservice;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.LinearLayout;

import com.v2.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import calreno.ConfUser;
import calreno.DeviceInfo;
import calreno.V2Application;

/**
 * Instance state is reached through GetUtils, so the lists, counters and listener below are shared
 * by every caller that uses that instance.
 */
public class MyUtils {
	private static final String mLogTag = "MyUtils";
	private WebService webService;
	/**
	 * Created on the first GetUtils call and reused afterwards.
	 */
	private static MyUtils mUtilsSelf = null;
	private WorkListener mListener;
	private Context mContext;
	/**
	 * Date of the newest inbox message seen by the last scan; later scans stop at messages no
	 * newer than this, so each invite is collected only once.
	 */
	private Date mLastSMSDate;
	private static Lock SyncLock = new ReentrantLock();
	/**
	 * Static contact caches filled on demand and guarded by SyncLock in getLocalData and
	 * getContactData; each map uses the keys realname, mobile, ImSelect and ifSelcet.
	 */
	private static List<Map<String, Object>> LocalContactList = new ArrayList<Map<String, Object>>();// 本地联系人
	private static List<Map<String, Object>> ConfUserList = new ArrayList<Map<String, Object>>();// 会议用户，在线用户

	/*----------------------chatUserList---------------------------------*/
	private List<Map<String, Object>> mChatUserList = new ArrayList<Map<String, Object>>();// 所有聊天对象
	/*-------------------------------------------------------------------*/

	private MyUtils() {

		webService = WebService.GetWebServiceInstance();
	}

	/**
	 * Plain holder with no logic here; it is only stored and read back through the accessors
	 * below.
	 */
	private long mConfTime;

	public long getmConfTime() {
		return mConfTime;
	}

	public void setmConfTime(long conftime) {
		this.mConfTime = conftime;
	}

	/**
	 * Builds the instance, and with it the WebService reference, only when none exists yet.
	 */
	public static MyUtils GetUtils() {
		if (mUtilsSelf == null) {
			mUtilsSelf = new MyUtils();
		}

		return mUtilsSelf;
	}

	public List<Map<String, Object>> getChatUserList() {
		return mChatUserList;
	}
	
	/**
	 * 更新聊天对象列表，已有用户更新未读消息，新用户添加到列表
	 * @param name
	 * @param bisHas
	 */
	public void updateChatUserList(String name, boolean bisHas) {
		// Entries are matched by exact username; the hasUnreadMsg value is a drawable resource id,
		// not a boolean, which is what hasUnreadedMsg compares against.
		boolean found = false;
		for (int i = 0; i < mChatUserList.size(); i++) {
			Map<String, Object> item = mChatUserList.get(i);
			if (item.get("username").equals(name)) {
				item.put("hasUnreadMsg", (bisHas == true) ? R.drawable.new_msg : R.drawable.transparent );
				found = true;
				break;
			}
		}
		
		if (!found) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("username", name);
			map.put("hasUnreadMsg", (bisHas == true) ? R.drawable.new_msg : R.drawable.transparent );
			mChatUserList.add(map);
		}
	}

	/**
	 * 是否包含未读消息
	 * @return
	 */
	public boolean hasUnreadedMsg() {
		// A linear scan that returns true as soon as one entry carries the new_msg drawable id; an
		// empty list gives false.
		boolean bRet = false;
		for (int i = 0; i < mChatUserList.size(); i++) {
			Map<String, Object> map = mChatUserList.get(i);
			if (map.get("hasUnreadMsg").equals(R.drawable.new_msg)) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}
	
	/**
	 * 布局背景色由浅灰到深灰渐变
	 * @param ly
	 */
	public static void setLayoutTop(LinearLayout ly) {
		  // Light grey at the top fading to darker grey at the bottom, since the orientation is
		  // TOP_BOTTOM.
		  int[] colors = new int[] {0xffdddddd, 0xff999999 };// 上下背景色的渐变
		  GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
		                            colors);
		  ly.setBackgroundDrawable(grad);	
	}

	/**
	 * 获取联系人
	 */
	public void GetLocalContact(Context c) {
		// The context is kept in mContext, which the SMS methods also read and overwrite.
		mContext = c;
		Cursor cur = null;
		try {
			// Cleared first, so if a query throws part-way the list keeps only the rows read
			// before the failure, and getLocalData will reload it on its next call while it stays
			// empty.
			LocalContactList.clear();
			/* 查询sim卡 */
			Uri Uri_SIM = Uri.parse("content://icc/adn");
			cur = mContext.getContentResolver().query(Uri_SIM, null, null,
					null, null);
			while (cur.moveToNext()) {
				String realname = cur.getString(cur
						.getColumnIndex("name"));// 姓名
				String mobile = cur.getString(cur
						.getColumnIndex("number"));// 手机号码
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("realname", realname);
				map.put("mobile", mobile);
				map.put("ImSelect", R.drawable.contact_normal);
				map.put("ifSelcet", false);

				LocalContactList.add(map);
			}
			cur.close();
			/* 查询手机联系人 */
			cur = mContext.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					null);
			while (cur.moveToNext()) {
				// read the contact id , so you can use it to get the data of
				// name or phones
				int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
				int displayNameColumn = cur
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

				String contactName = cur.getString(displayNameColumn);//姓名
				String contactId = cur.getString(idColumn);//联系人ID

				// read the phone numbers
				int numberCount = cur
						.getInt(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				String phoneNumber = "";

				// HAS_PHONE_NUMBER is read as a count; when it is zero the contact is still added
				// with an empty mobile string.
				if (numberCount > 0) {
					Cursor numbers = mContext.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + contactId, null, null);
					// Only the first phone row of the contact is used, even if it has several
					// numbers.
					if (numbers.moveToNext()) {
						phoneNumber = numbers
								.getString(numbers
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					numbers.close();
				}

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("realname", contactName);
				map.put("mobile", phoneNumber);
				map.put("ImSelect", R.drawable.contact_normal);
				map.put("ifSelcet", false);
				LocalContactList.add(map);
			}
			// 注意关闭Cursor
			cur.close();
			// Replaces the static list with the sorted copy returned by Sort, so existing
			// references to the old list do not see the sorted order.
			LocalContactList = Sort(LocalContactList, "realname");
		} catch (Exception ex) {
			Log.e(mLogTag, "query phone linkman failed,the phone does not support");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

	}

	/**
	 * 联系人按字母顺序排序
	 * 
	 * @param list
	 * @param key
	 *            键
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static List<Map<String, Object>> Sort(
			List<Map<String, Object>> list, final String key) {
		// Null gives null, and lists of size 0 or 1 come back as the same object; larger lists
		// produce a new list and are emptied in the process.
		if (list == null)
			return null;
		if (list.size() == 0 || list.size() == 1)
			return list;
		// Collects the key values, sorts them with a Chinese-locale Collator, then rebuilds the
		// map order by matching each sorted value back to its map.
		String[] arrayString = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arrayString[i] = (String) list.get(i).get(key);
		}

		Comparator cmp = Collator.getInstance(Locale.CHINESE);
		Arrays.sort(arrayString, cmp);
		List<Map<String, Object>> listTemp = new ArrayList<Map<String, Object>>();
		// Each match is removed from the input before the next value is looked up, so two maps
		// with the same name land one after the other instead of both matching the first map; for
		// example names B, A, B become A, B, B with both B maps kept.
		for (int j = 0; j < arrayString.length; j++) {
			for (int i = 0; i < list.size(); i++) {
				if (arrayString[j].equals((String) list.get(i).get(key))) {
					listTemp.add(j, list.get(i));
					list.remove(i);
					break;
				}
			}
		}
		return listTemp;
	}

	/**
	 * 随机生成六位数字
	 * 
	 * @return
	 */
	public String getRandomString() {
		// Builds a six-character string of decimal digits.
		Random rd = new Random();
		String rd_str = new String("");
		int rd_num;
		for (int j = 0; j < 6; j++) {
			// nextDouble times 9 truncates to 0 through 8, so the digit 9 never appears; a leading
			// 0 is redrawn as 1 through 8, so the result never starts with 0.
			rd_num = (int) (rd.nextDouble() * 9);
			if (j == 0 && rd_num == 0)
				rd_num = (int) (rd.nextDouble() * 8) + 1;
			rd_str += String.valueOf(rd_num);
		}
		return rd_str;
	}

	/**
	 * Static, so collected invitations survive across instances and keep accumulating over scans
	 * until a caller changes the list returned by GetConfSMS.
	 */
	private static List<Map<String, Object>> mInviteeList;

	private List<Map<String, Object>> mTotalList;// 选中的邀请对象

	/**
	 * 设置选中的邀请对象
	 */
	public void setTotalList(List<Map<String, Object>> totalList) {
		mTotalList = totalList;
	}

	/**
	 * 扫描短信
	 * 
	 * @param listener
	 */
	public boolean ScanConfSMS(Context c, WorkListener listener) {
		// Without a listener the scan runs on the caller's thread and the return value reports
		// success; with one it runs on a new thread, this returns true at once, and the listener
		// gets 0 on success or -1 on an exception.
		mContext = c;
		mListener = listener;
		if (mInviteeList == null) {
			mInviteeList = new ArrayList<Map<String, Object>>();
		}
		if (mListener == null) {
			try {
				ScanConfSMS();
			} catch (Exception e) {
				return false;
			}

		} else {
			Thread workThread = new Thread() {
				@Override
				public void run() {
					try {
						ScanConfSMS();
						mListener.WorkComplete(0);
					} catch (Exception e) {
						mListener.WorkComplete(-1);
					}
				}
			};
			workThread.start();
		}
		return true;
	}

	/**
	 * 获取会议邀请 InviteeMeetInfo 会议信息
	 * thread_id 与 _id 用于删除sms
	 * IP 会议服务器地址
	 * realname 邀请者姓名
	 * @return
	 */
	public List<Map<String, Object>> GetConfSMS() {
		return mInviteeList;

	}

	/**
	 * 扫描短信收件箱获取会议邀请
	 */
	private void ScanConfSMS() {
		// Rows come newest first because of the date desc sort order, which the early break and
		// the final moveToFirst both depend on.
		ContentResolver cr = mContext.getContentResolver();

		Cursor cursor = cr.query(Uri.parse("content://sms/inbox"), null, null,
				null, "date desc");
		String body;
		while (cursor.moveToNext()) {
			// The loop stops at the first message whose date is not after the remembered one; on
			// the first scan, when no date is stored, the whole inbox is read.
			if (mLastSMSDate != null) {
				Date dfTemp = new Date();
				dfTemp.setTime(cursor.getLong(cursor.getColumnIndex("date")));
				int ret = mLastSMSDate.compareTo(dfTemp);
				if (ret >= 0) {
					break;
				}
			}
			body = cursor.getString(cursor.getColumnIndexOrThrow("body"))
					.toString();
			if (body.startsWith("Conf://")) {
				String strs[] = body.substring(7).split("&");
				// Fewer than four fields skips the message: the fields are read as conference id,
				// server address, inviter name and password, in that order.
				if (strs.length < 4) {
					continue;
				}
				// The server address goes first and the conference id second, the reverse of their
				// order in the message; the result is read back through getConferenceInfo and only
				// its first entry is used.
				WebService.GetWebServiceInstance().queryConference(strs[1],
						strs[0], null);
				// 获取会议邀请短信中的会议信息
				List<ConferenceBean> InviteeMeetInfo = WebService
						.GetWebServiceInstance().getConferenceInfo();
				// 获取会议信息成功
				if (!InviteeMeetInfo.isEmpty()) {
					Map<String, Object> map = new HashMap<String, Object>();
					ConferenceBean room = InviteeMeetInfo.get(0);
					map.put("topic", room.getTopic());
					map.put("confid", room.getConfid());
					map.put("begintime", room.getBegintime());
					map.put("endtime", room.getEndtime());
					map.put("IP", strs[1]);// 邀请人的IP
					map.put("realname", strs[2]);// 邀请人
					map.put("confpwd", strs[3]);
					map.put("thread_id",
							cursor.getLong(cursor.getColumnIndex("thread_id")));
					map.put("_id",
							cursor.getLong(cursor.getColumnIndex("_id")));
					mInviteeList.add(map);
				}
			}

		}
		// After the scan the first row, the newest message, becomes the new stop point; an empty
		// inbox leaves the stored date unchanged.
		if (cursor.moveToFirst()) {
			if (mLastSMSDate == null)
				mLastSMSDate = new Date();
			mLastSMSDate.setTime(cursor.getLong(cursor.getColumnIndex("date")));
		}
		cursor.close();
	}

	/**
	 * Per-send state: the receiver counts outcomes into mAlreadySend and mSendFailedNum until
	 * their sum reaches mInviteNum, the number of messages handed to SmsManager.
	 */
	PendingIntent mSentPI;
	private BroadcastReceiver mSMSSentReceiver;
	private int mInviteNum = 0;
	private int mAlreadySend = 0;
	private int mSendFailedNum = 0;

	public boolean SendConfSMS(Context context, List<Map<String, Object>> contact,
			Map<String, Object> confinfo, WorkListener listener) {
		// Counters are reset on every call, so only one send batch can be tracked at a time.
		mAlreadySend = 0;
		mSendFailedNum = 0;
		mInviteNum = 0;
		mContext = context;
		if (mContext == null) {
			return false;
		}
		mListener = listener;
		if (mListener == null) {
			return false;
		}

		// ---当短信被发送出去后执行动作---
		mSMSSentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Result codes not listed here increase neither counter, so such a message never
				// adds to the completion sum.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					mAlreadySend++;
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					mSendFailedNum++;
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					mSendFailedNum++;
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					mSendFailedNum++;
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					mSendFailedNum++;
					break;
				}
				// When every accepted message has reported, the receiver unregisters itself and
				// passes the success count, not the total, to the listener.
				if (mAlreadySend + mSendFailedNum == mInviteNum) {
					mContext.unregisterReceiver(mSMSSentReceiver);

					if (mListener != null) {
						mListener.WorkComplete(mAlreadySend);
					}
				}
			}
		};

		// ---注册短消息发送的时间---
		mContext.registerReceiver(mSMSSentReceiver, new IntentFilter("SMS_SENT"));

		// ---发送短信---
		mSentPI = PendingIntent.getBroadcast(mContext, 0, new Intent(
				"SMS_SENT"), 0);
		// ---创建发送线程---
		new Thread() {
			@Override
			public void run() {
				// The worker thread gets a Looper of its own before SmsManager is called from it.
				Looper.prepare();
				boolean ret = Call_SendConfSMS(contact,confinfo);
				// On failure no messages were handed off, so the receiver is removed here and the
				// listener gets -1.
				if (ret == false) {
					mContext.unregisterReceiver(mSMSSentReceiver);
					mListener.WorkComplete(-1);
				}
			}

		}.start();

		return true;
	}

	private boolean Call_SendConfSMS(List<Map<String, Object>> contact,
			Map<String, Object> confinfo) {
		// confinfo must hold confid, server and confpwd as strings; topic may be null and is then
		// written into the text as the word null.
		String confid = (String) confinfo.get("confid");
		String server = (String) confinfo.get("server");
		String confpwd = (String) confinfo.get("confpwd");
		String topic = (String) confinfo.get("topic");
		if (confid == null || server == null || confpwd == null) {
			Log.e(mLogTag, "call send sms conf info is null return false...");
			return false;
		}

		SmsManager manager = SmsManager.getDefault();
		if (manager == null) {
			Log.e(mLogTag,
					"call send sms conf info, get sms manager failed, return false...");
			return false;
		}

		for (int j = 0; j < contact.size(); j++) {
			String mobile = (String) contact.get(j).get("mobile");
			// Only mobile values of exactly 11 characters are used; all other contacts are skipped
			// without being counted.
			if (mobile == null || mobile.length() != 11)
				continue;
			String text = mContext.getString(R.string.sms_welcome) + "IP:"
					+ server + ", " + mContext.getString(R.string.sms_meetname)
					+ topic + ", " + mContext.getString(R.string.sms_meetid)
					+ confid + ", " + mContext.getString(R.string.meeting_pwd)
					+ confpwd;
			// 日志中不输出会议密码
			Log.e(mLogTag, "SMS：conf " + confid);
			try {
				// The count is raised before sending and lowered again if sendTextMessage throws,
				// so mInviteNum counts only messages that were accepted.
				mInviteNum++;
				manager.sendTextMessage(mobile, null, text, mSentPI, null);
			} catch (Exception e) {
				Log.e(mLogTag, e.toString());
				mInviteNum--;
			}

		}
		// Zero accepted messages means no broadcast will arrive to finish the batch, so false
		// tells the caller to clean up.
		if (mInviteNum == 0) {
			Log.i(mLogTag, "do send sms conf info no send, return false...");
			return false;
		}
		return true;
	}

	/**
	 * 获取当前时间
	 */
	public static String getTime() {
		// The result has the form year-MM-dd HH:mm, with each field padded to two digits.
		Calendar c = Calendar.getInstance();
		int i_month = c.get(Calendar.MONTH);
		int i_day = c.get(Calendar.DAY_OF_MONTH);
		int i_hour = c.get(Calendar.HOUR_OF_DAY);
		int i_minute = c.get(Calendar.MINUTE);
		String s_month = "";
		// Calendar.MONTH counts from 0, so 1 is added; values below 9 become 01 through 09 and the
		// rest become 10 through 12.
		if (i_month < 9) {
			s_month = "0" + (i_month + 1);
		} else {
			s_month = "" + (i_month + 1);
		}
		String s_hour = checkDigit(i_hour);
		String s_day = checkDigit(i_day);
		String s_minute = checkDigit(i_minute);

		String now_date = c.get(Calendar.YEAR) + "-" + s_month + "-" + s_day;
		String now_time = s_hour + ":" + s_minute;
		return now_date + " " + now_time;
	}

	/**
	 * 在当前时间加按长度增加会议时间
	 * 
	 * @param length
	 *            : 增加的小时数
	 */
	public static String parseTime(String time, int length) {

		// Expects the layout produced by getTime: a four-digit year, then two-digit month, day and
		// hour at fixed offsets.
		int year = Integer.parseInt(time.substring(0, 4));
		int month = Integer.parseInt(time.substring(5, 7));
		int day = Integer.parseInt(time.substring(8, 10));
		int hour = Integer.parseInt(time.substring(11, 13));
		// Everything from the colon after the hour on is copied unchanged, so minutes and any
		// seconds are kept.
		String minute_second = time.substring(13);
		Boolean ifleapyear = false;
		// Any year divisible by 4 is given a 29-day February.
		hour += length;
		if (year % 4 == 0)
			ifleapyear = true;
		int maxday;
		if (month == 2 && ifleapyear) {
			maxday = 29;
		} else if (month == 2 && !ifleapyear) {
			maxday = 28;
		} else if (month == 4 | month == 6 | month == 9 | month == 11) {
			maxday = 30;
		} else {
			maxday = 31;
		}
		// Rolls over at most one day. For example, hour 22 plus 3 gives 25, which becomes hour 01
		// of the next day; day 31 of a 31-day month then becomes day 1 of the next month, and
		// month 13 becomes month 1 of the next year.
		if (hour > 23) {
			day += 1;
			hour -= 24;
			if (day > maxday) {
				month += 1;
				day -= maxday;
				if (month > 12) {
					year += 1;
					month -= 12;
				}
			}
		}
		String end_time = year + "-" + checkDigit(month) + "-" + checkDigit(day)
				+ " " + checkDigit(hour) + minute_second;
		return end_time;
	}

	/**
	 * Pads values below 10 with a leading zero, so 7 becomes 07 and 12 stays 12.
	 */
	private static String checkDigit(int i) {
		String s = "";
		if (i < 10) {
			s = "0" + i;
		} else {
			s += i;
		}
		return s;
	}

	/**
	 * 保存会议信息，根据需要进行扩展 预留是否有常用的会议信息等方式 传入topic和subject
	 * 
	 * @param context
	 * @param mServerPort
	 * @param mServerIp
	 * @param mUserName
	 * @param mPasswd
	 * @param mRoomId
	 */
	public static void saveConfInfo(Context context, int mServerPort,
			String mServerIp, String mUserName, String mPasswd, String mRoomId,
			String topic, String subject) {
		// A null context leaves the stored settings untouched; commit writes them before
		// returning.
		if (context != null) {
			SharedPreferences sharePreferences = context
					.getSharedPreferences("confinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharePreferences.edit();
			editor.putInt("mServerPort", mServerPort);
			editor.putString("mServerIp", mServerIp);
			editor.putString("mUserName", mUserName);
			editor.putString("mPasswd", mPasswd);
			editor.putString("mRoomId", mRoomId);
			editor.putString("mTopic", topic);
			editor.putString("mSubject", subject);
			editor.commit();
		}
	}

	/**
	 * 获取保存的会议信息
	 */
	public static Map<String, String> getConfInfo(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"confinfo", Context.MODE_PRIVATE);
		Map<String, String> result = new HashMap<String, String>();
		// Values missing from storage come back as defaults: port 5222, written as a string, and
		// empty strings for the other fields.
		result.put("mServerPort",
				String.valueOf(sharePreferences.getInt("mServerPort", 5222)));
		result.put("mServerIp", sharePreferences.getString("mServerIp", ""));
		result.put("mUserName", sharePreferences.getString("mUserName", ""));
		result.put("mPasswd", sharePreferences.getString("mPasswd", ""));
		result.put("mRoomId", sharePreferences.getString("mRoomId", ""));
		result.put("mTopic", sharePreferences.getString("mTopic", ""));
		result.put("mSubject", sharePreferences.getString("mSubject", ""));
		return result;
	}

	/**
	 * 获得域名对应的IP
	 * 
	 * @param address
	 * @return
	 */
	public static String GetInetAddress(String address) {

		// An unresolvable host name gives an empty string instead of an exception.
		String IPAddress = "";
		InetAddress inetAddress = null;
		try {
			inetAddress = InetAddress.getByName(address);
			IPAddress = inetAddress.getHostAddress();

		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return IPAddress;
	}

	/**
	 * Function: 判断字符串是否为合法IP
	 * 
	 * @return true or false
	 */
	public static boolean isIp(String IP) {
		boolean b = false;
		IP = trimSpaces(IP);
		// The regex requires four dot-separated groups of one to three digits; each group must
		// then be below 255, so 255 in any position returns false.
		if (IP.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
			String s[] = IP.split("\\.");
			if (Integer.parseInt(s[0]) < 255)
				if (Integer.parseInt(s[1]) < 255)
					if (Integer.parseInt(s[2]) < 255)
						if (Integer.parseInt(s[3]) < 255)
							b = true;
		}
		return b;
	}

	/**
	 * 删除IP地址中的空格
	 * 
	 * @param IP
	 * @return
	 */
	public static String trimSpaces(String IP) {

		// Strips spaces from both ends; each pass also calls trim, so other leading or trailing
		// whitespace is removed once a space has been found.
		while (IP.startsWith(" ")) {
			IP = IP.substring(1, IP.length()).trim();
		}
		while (IP.endsWith(" ")) {
			IP = IP.substring(0, IP.length() - 1).trim();
		}
		return IP;
	}

	/*
	 * 测试该字符串是否为数字
	 * 
	 * @param String str
	 * 
	 * @return boolean
	 */
	public static boolean isNumeric(String str) {
		// Walks backwards from the last character and returns false at the first non-digit; an
		// empty string returns true, and 12a returns false at index 2.
		int i = str.length();
		do {
			if (--i < 0)
				return true;
		} while (Character.isDigit(str.charAt(i)));
		return false;
	}

	/**
	 * 登录错误
	 * 
	 * @param context
	 * @param errCode
	 *            错误代码
	 * @return
	 */
	public static String DoEnterError(Context context, int errCode) {
		String ret;
		// Known login and service codes map to localized strings; any other code gives the text
		// Error = followed by the number.
		switch (errCode) {
		case 102:
			ret = context.getString(R.string.entercode_102);
			break;
		case 106:
			ret = context.getString(R.string.entercode_106);
			break;
		case -100:
			ret = context.getString(R.string.mobilecode__100);
			break;
		case 180:
			ret = context.getString(R.string.entercode_180);
			break;
		case 201:
			ret = context.getString(R.string.entercode_201);
			break;
		case 2007:
			ret = context.getString(R.string.entercode_2007);
			break;
		case 10201:
			ret = context.getString(R.string.entercode_10201);
			break;
		case 10202:
			ret = context.getString(R.string.entercode_10202);
			break;

		case 108:
			ret = context.getString(R.string.servicecode_108);
			break;

		case 4012:
			ret = context.getString(R.string.servicecode_4012);
			break;
		default:
			ret = "Error = " + errCode;
			break;
		}

		return ret;
	}

	/*-------------------------序列化数据-------------*/

	/* 获取本地数据源 */
	public List<Map<String, Object>> getLocalData(Context context) {
		List<Map<String, Object>> retList;
		// The shared contact list is loaded only while it is empty and is returned as the same
		// object, not a copy.
		SyncLock.lock();
		if (LocalContactList.size() == 0) {
			GetLocalContact(context);
		}
		retList = LocalContactList;
		SyncLock.unlock();
		return retList;
	}

	/* 会议用户数据源 */
	public List<Map<String, Object>> getContactData(boolean bHasLogin) {
		List<Map<String, Object>> retList;
		SyncLock.lock();

		// Logging out clears the cached users; when logged in the cache is filled only while it is
		// empty, so later calls reuse the first result.
		if (bHasLogin == false) {
			ConfUserList.clear();
		} else if (ConfUserList.size() == 0) {
			List<ConferenceUser> user_list = null;

			// An empty name and a null second argument are passed; users are read back only when
			// the query returns 0, otherwise the list stays empty.
			int errCode = webService.queryConferenceUsers("", null);
			if (errCode == 0) {
				user_list = webService.getWebServiceUsers();
			}
			if (user_list != null) {
				for (int i = 0; i < user_list.size(); i++) {
					ConferenceUser user = user_list.get(i);

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("realname", user.getRealname());
					map.put("mobile", user.getMobile());
					map.put("ImSelect", R.drawable.contact_normal);
					map.put("ifSelcet", false);

					ConfUserList.add(map);
				}
			}
		}
		retList = ConfUserList;
		SyncLock.unlock();
		return retList;
	}

	/*-------------------------------------------------*/

	/*-------------------------UserListView----------------------------------*/

	private List<Map<String, Object>> mUsersInfo = null;
	private int mUserNum = 0;

	public List<Map<String, Object>> getListData() {
		return mUsersInfo;
	}

	public int getUserNum() {
		return mUserNum;
	}

	public List<Map<String, Object>> updateListData() {

		// The list object is created once and cleared on each rebuild, so callers holding it from
		// getListData see the new contents.
		if (mUsersInfo == null) {
			mUsersInfo = new ArrayList<Map<String, Object>>();
		}

		mUsersInfo.clear();
		// mUserNum counts users only, while the rebuilt list can hold more rows because devices
		// get rows of their own.
		Vector<ConfUser> mUsers = V2Application.GetApplication().GetUsers();
		mUserNum = mUsers.size();
		for (int i = 0; i < mUsers.size(); i++) {
			ConfUser tmpUser = mUsers.elementAt(i);

			Map<String, Object> itemUser = new HashMap<String, Object>();
			itemUser.put("name", tmpUser.GetName());// 用户名
			itemUser.put("mmid", tmpUser.GetMMID());// MMID
			itemUser.put("voice", tmpUser.IsAudioCap() ? 1 : null);// 是否启动语音
			itemUser.put("master", "true");// 是否为组长
			itemUser.put("usertype", tmpUser.getmLoginDevice());// 用户设备类型
			// 是否是主席
			if (tmpUser.IsChairMan()) {
				itemUser.put("chairman", "true");
			}
			itemUser.put("wbctrltype", tmpUser.GetWbCtrlType());

			Vector<DeviceInfo> devices = tmpUser.Devices();
			// Each user gets one row, followed by a row for each non-default device.
			if (devices.size() == 0) {
				mUsersInfo.add(itemUser);
			} else {
				mUsersInfo.add(itemUser);

				for (int j = 0; j < devices.size(); j++) {
					DeviceInfo info = devices.elementAt(j);
					// The default device adds its style and id to the user's row; other devices
					// become rows marked isdevice 1, carrying the owner's MMID and no voice value.
					if (info.mDeviceDefault.equals("true")) {
						itemUser.put("devicestyle", info.mDeviceStyle);
						itemUser.put("deviceid", info.mMMID);
					} else {
						Map<String, Object> itemDevice = new HashMap<String, Object>();
						itemDevice.put("name", info.mDeviceCaption);// 设备PC
						itemDevice.put("mmid", tmpUser.GetMMID());// MMID
						itemDevice.put("voice", null);
						itemDevice.put("deviceid", info.mMMID);
						itemDevice.put("devicestyle", info.mDeviceStyle);
						itemDevice.put("isdevice", "1");
						mUsersInfo.add(itemDevice);
					}
				}
			}
		}
		return mUsersInfo;
	}

	/*-----------------------------------------------------------------------*/
}
