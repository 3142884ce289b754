/*
 * Turns UTF-8 XML streams into lists of model objects using Android's pull parser: conf elements
 * become ProfileInfo, machine elements become MessageInfo, and User elements become NewsItem. Each
 * static method walks the event stream once and creates its list at START_DOCUMENT. It fills a
 * fresh object from the attributes of each matching start tag and adds that object at the matching
 * end tag. Text, elements with other names and nesting depth are skipped, so matching elements are
 * found anywhere in the tree. A parse error stops the walk, and whatever was collected by then is
 * returned.
 */
package com.v2.webservice;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Has no fields, and each call builds its own parser, so calls share no state.
 */
public final class XmlParser {
	
	/**
	 * Reads conf elements into ProfileInfo objects; the result is empty when there are none, and
	 * null when the loop throws before the list exists.
	 */
	public static List parseConfList(InputStream is){
		// Stays null until the parser reports START_DOCUMENT, and that null is what a caller gets
		// when the loop fails before that event.
		List<ProfileInfo> list = null;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        
        try {
             xmlPullParser.setInput(is, "UTF-8");
        } catch (XmlPullParserException e) {
        	 // A failure here is only logged; the method goes on, and any error from the loop
        	 // below is caught there.
        	 Log.e("MainActivity", "(setInput)XmlPullParserException:" + e.toString());
        	e.printStackTrace();
        }
        
        // Holds the object being filled between a conf start tag and its end tag.
        ProfileInfo profileInfo = null;
        
        try {
             int eventType;
             
			eventType = xmlPullParser.getEventType();
			// Each pass handles the current event and next() then moves on; END_DOCUMENT ends the
			// loop with the finished list.
			while (eventType != XmlPullParser.END_DOCUMENT) {                
				 switch (eventType) {
			        case XmlPullParser.START_DOCUMENT:
			        	list = new ArrayList<ProfileInfo>();
			             break;
			        case XmlPullParser.START_TAG:
			             // The name test is exact and case-sensitive, and attributes are read
			             // without a namespace.
			             if ("conf".equals(xmlPullParser.getName())) {
			                  profileInfo = new ProfileInfo();
			                  // Several attribute names differ from the setter they feed: username
			                  // goes to setHoster, content to setSubject and confuserpwd to
			                  // setConfpwd. Values pass through as the parser gives them, with no
			                  // trimming or conversion.
			                  profileInfo.setConfid(xmlPullParser.getAttributeValue(null,"confid"));       
			                  profileInfo.setHoster(xmlPullParser.getAttributeValue(null,"username"));      
			                  profileInfo.setTopic(xmlPullParser.getAttributeValue(null, "topic"));             
			                  profileInfo.setBegintime(xmlPullParser.getAttributeValue(null, "begintime"));        
			                  profileInfo.setEndtime(xmlPullParser.getAttributeValue(null, "endtime"));         
			                  profileInfo.setSubject(xmlPullParser.getAttributeValue(null, "content"));          
			                  profileInfo.setConfType(xmlPullParser.getAttributeValue(null, "conftype"));      
			                  profileInfo.setConfShow(xmlPullParser.getAttributeValue(null, "confshow"));      
			                  profileInfo.setAttendnum(xmlPullParser.getAttributeValue(null, "attendnum"));  
			                  profileInfo.setChairmanpwd(xmlPullParser.getAttributeValue(null, "chairmanpwd"));
			                  profileInfo.setConfpwd(xmlPullParser.getAttributeValue(null, "confuserpwd"));
			                  profileInfo.setBandwidth(xmlPullParser.getAttributeValue(null, "bandwidth"));
			                  profileInfo.setEncrypt(xmlPullParser.getAttributeValue(null,"encrypt"));                   
			                  profileInfo.setCurrentPersonNum(xmlPullParser.getAttributeValue(null,"currentPersonNum"));
			                  profileInfo.setAllowVisitor(xmlPullParser.getAttributeValue(null,"allowvistor"));
			                  profileInfo.setConfMonitor(xmlPullParser.getAttributeValue(null, "confmonitor"));
			                  profileInfo.setFlashUse(xmlPullParser.getAttributeValue(null, "flashuse"));
			             }
			             break;             
			        case XmlPullParser.END_TAG:             
					    if ("conf".equals(xmlPullParser.getName())) {                  
					    	// An object joins the list only at its end tag, so a conf element cut
					    	// short by a parse error is left out.
					    	list.add(profileInfo);                 
					    	profileInfo = null;             
					    }
					    break;             
				}                  
				eventType = xmlPullParser.next();       
			}
        } catch (Exception e) {
        	// Any exception, including one thrown by a setter, ends parsing here, and the list
        	// built so far is returned instead of the error.
        	Log.e("mymeeting","parse xml fail");
        }
        return list;
    }
	
	
	/**
	 * Takes exactly the steps and attribute mapping of parseConfList, with the same null and
	 * partial-list results.
	 */
	public static List parseConfs(InputStream is){
        List<ProfileInfo> list = null;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        
        try {
             xmlPullParser.setInput(is, "UTF-8");
        } catch (XmlPullParserException e) {
        	 Log.e("MainActivity", "(setInput)XmlPullParserException:" + e.toString());
        	e.printStackTrace();
        }
        
        ProfileInfo profileInfo = null;
        
        try {
             int eventType;
             
			eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {                
				 switch (eventType) {
			        case XmlPullParser.START_DOCUMENT:
			        	list = new ArrayList<ProfileInfo>();
			             break;
			        case XmlPullParser.START_TAG:
			             if ("conf".equals(xmlPullParser.getName())) {
			                  profileInfo = new ProfileInfo();
			                  profileInfo.setConfid(xmlPullParser.getAttributeValue(null,"confid"));       
			                  profileInfo.setHoster(xmlPullParser.getAttributeValue(null,"username"));      
			                  profileInfo.setTopic(xmlPullParser.getAttributeValue(null, "topic"));             
			                  profileInfo.setBegintime(xmlPullParser.getAttributeValue(null, "begintime"));        
			                  profileInfo.setEndtime(xmlPullParser.getAttributeValue(null, "endtime"));         
			                  profileInfo.setSubject(xmlPullParser.getAttributeValue(null, "content"));          
			                  profileInfo.setConfType(xmlPullParser.getAttributeValue(null, "conftype"));      
			                  profileInfo.setConfShow(xmlPullParser.getAttributeValue(null, "confshow"));      
			                  profileInfo.setAttendnum(xmlPullParser.getAttributeValue(null, "attendnum"));  
			                  profileInfo.setChairmanpwd(xmlPullParser.getAttributeValue(null, "chairmanpwd"));
			                  profileInfo.setConfpwd(xmlPullParser.getAttributeValue(null, "confuserpwd"));
			                  profileInfo.setBandwidth(xmlPullParser.getAttributeValue(null, "bandwidth"));
			                  profileInfo.setEncrypt(xmlPullParser.getAttributeValue(null,"encrypt"));                   
			                  profileInfo.setCurrentPersonNum(xmlPullParser.getAttributeValue(null,"currentPersonNum"));
			                  profileInfo.setAllowVisitor(xmlPullParser.getAttributeValue(null,"allowvistor"));
			                  profileInfo.setConfMonitor(xmlPullParser.getAttributeValue(null, "confmonitor"));
			                  profileInfo.setFlashUse(xmlPullParser.getAttributeValue(null, "flashuse"));
			             }
			             break;             
			        case XmlPullParser.END_TAG:             
					    if ("conf".equals(xmlPullParser.getName())) {                  
					    	list.add(profileInfo);                 
					    	profileInfo = null;             
					    }
					    break;             
				}                  
				eventType = xmlPullParser.next();       
			}
        } catch (Exception e) {
        	Log.e("mymeeting","parse xml fail");
        }
        return list;
    }
	
	/**
	 * Reads machine elements into MessageInfo objects with the same start-tag and end-tag pattern
	 * as parseConfList.
	 */
	public static List parseMachines(InputStream is){
        List<MessageInfo> listMachines = null;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {  
             xmlPullParser.setInput(is, "UTF-8");
        } catch (XmlPullParserException e) {
        	Log.e("XmlPullParser", "(setInput)XmlPullParserException : " + e.toString());
			e.printStackTrace();
		}
        MessageInfo messageInfo = null;
        
        try {
             int eventType;
             
			eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {                
				 switch (eventType) {
			        case XmlPullParser.START_DOCUMENT:
			        	listMachines = new ArrayList<MessageInfo>();
			             break;
			        case XmlPullParser.START_TAG:
			             if("machine".equals(xmlPullParser.getName())) {
			            	messageInfo = new MessageInfo();
				             // A missing attribute gives null.
				             messageInfo.setMachineId(xmlPullParser.getAttributeValue(null, "machineid"));
				             messageInfo.setMachineName(xmlPullParser.getAttributeValue(null, "machinename"));
				             // The attribute machinejabberdip feeds setMachineJabberIp, and
				             // machineparentmid on the next line feeds setMachineParentId.
				             messageInfo.setMachineJabberIp(xmlPullParser.getAttributeValue(null, "machinejabberdip"));
				             messageInfo.setMachineParentId(xmlPullParser.getAttributeValue(null, "machineparentmid"));
				             messageInfo.setMachinePersonNum(xmlPullParser.getAttributeValue(null, "machinepersonnum"));
				             messageInfo.setMachineOnlineNum(xmlPullParser.getAttributeValue(null, "machineonlinenum"));
			             }
			             break;             
			        case XmlPullParser.END_TAG:             
					    if ("machine".equals(xmlPullParser.getName())) { 
					    	// Added only at the closing machine tag, so an element cut short by an
					    	// error is dropped.
					    	listMachines.add(messageInfo);                 
					    	messageInfo = null;             
					    }
					    break;             
				}                  
				eventType = xmlPullParser.next();       
			}
        } catch (Exception e) {
        	Log.e("machine","machine parse xml fail");
        }
        return listMachines;
    }
	
	
	/**
	 * Reads User elements into NewsItem objects, taking only username, realname and mobile.
	 */
	public static List parseUsers(InputStream inputStream) {
		List users = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			// Unlike in the other methods, setInput sits inside the try here, so a stream it
			// rejects makes the method return null at once.
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			NewsItem currentUser = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					users = new ArrayList();
					break;
				case XmlPullParser.START_TAG:
					// The match is case-sensitive, so elements named user or USER are skipped.
					if ("User".equals(parser.getName())) {
						currentUser = new NewsItem();
						currentUser.setUsername(parser.getAttributeValue(null,
								"username"));
						currentUser.setRealname(parser.getAttributeValue(null,
								"realname"));
						currentUser.setMobile(parser.getAttributeValue(null,
								"mobile"));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("User".equals(parser.getName())) {
						users.add(currentUser);
						currentUser = null;
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			// Errors are printed to the stack trace instead of being logged, and the partial list,
			// or null, is returned.
			e.printStackTrace();
		}
		return users;
	}
}
