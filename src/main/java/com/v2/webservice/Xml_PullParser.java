/*
 * Parses server replies with Android's XmlPullParser. Each public method walks the whole stream
 * once, builds one object per element of a given name and copies that element's attributes into
 * setters. The three conference methods share getConfs, so they return the same result for the
 * same input. The stream is neither closed nor reset here; the caller owns it.
 */
package com.v2.webservice;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Turns a server XML stream into lists of records, one per matching element, read from that
 * element's attributes, as XmlParser does. The lists are never null: a stream that fails to
 * parse gives the records completed before the failure.
 */
public class Xml_PullParser {

	/**
	 * ML service conference list. Its format is not known here; <conf> elements are read as for
	 * the CMS service.
	 */
	public List<ConferenceBean> getMLConference(InputStream is) {
		return getConfs(is);
	}

	/** Department conference rooms (tradeCode 12000), one per <conf> element. */
	public List<ConferenceBean> getCMSConferenceRoom(InputStream is) {
		return getConfs(is);
	}

	/** Conference looked up by id (tradeCode 8000), one per <conf> element. */
	public List<ConferenceBean> getInviteeMeetingInfo(InputStream is) {
		return getConfs(is);
	}

	/** Users (tradeCode 300), one per <User> element. */
	public List<ConferenceUser> getConferenceUser(InputStream is) {
		List<ConferenceUser> list = new ArrayList<ConferenceUser>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			// Matching is by exact, case-sensitive name at any depth, so nested or repeated <User>
			// elements each add a record, and <user> matches nothing.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				if (eventType == XmlPullParser.START_TAG && "User".equals(parser.getName())) {
					ConferenceUser user = new ConferenceUser();
					user.setUsername(parser.getAttributeValue(null, "username"));
					user.setRealname(parser.getAttributeValue(null, "realname"));
					user.setMobile(parser.getAttributeValue(null, "mobile"));
					list.add(user);
				}
			}
		} catch (Exception e) {
			Log.e("Xml_PullParser", "user parse xml fail");
		}
		return list;
	}

	/**
	 * Eleven attributes are copied, and three go to setters with other names: username to
	 * setHoster, content to setSubject and confuserpwd to setConfpwd. For <conf confid="7"
	 * topic="A"/> the bean gets confid 7, topic A and null elsewhere.
	 */
	private List<ConferenceBean> getConfs(InputStream is) {
		List<ConferenceBean> list = new ArrayList<ConferenceBean>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				if (eventType == XmlPullParser.START_TAG && "conf".equals(parser.getName())) {
					ConferenceBean conf = new ConferenceBean();
					conf.setConfid(parser.getAttributeValue(null, "confid"));
					conf.setHoster(parser.getAttributeValue(null, "username"));
					conf.setTopic(parser.getAttributeValue(null, "topic"));
					conf.setSubject(parser.getAttributeValue(null, "content"));
					conf.setBegintime(parser.getAttributeValue(null, "begintime"));
					conf.setEndtime(parser.getAttributeValue(null, "endtime"));
					conf.setConfType(parser.getAttributeValue(null, "conftype"));
					conf.setConfShow(parser.getAttributeValue(null, "confshow"));
					conf.setAttendnum(parser.getAttributeValue(null, "attendnum"));
					conf.setChairmanpwd(parser.getAttributeValue(null, "chairmanpwd"));
					conf.setConfpwd(parser.getAttributeValue(null, "confuserpwd"));
					list.add(conf);
				}
			}
		} catch (Exception e) {
			Log.e("Xml_PullParser", "conf parse xml fail");
		}
		return list;
	}
}
