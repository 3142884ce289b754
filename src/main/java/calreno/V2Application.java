/*
 * Holds app-wide settings in static fields and, per instance, the state of a single conference
 * session: the user roster with each user's devices, voice-apply IDs, pending file transfers,
 * video selection lists and H.323 settings. TryEnterConf checks its arguments and calls
 * InitConference, which creates the collections and starts a MsgScheduler. It then queues a
 * MsgConfEnter through EnqueueMsg. ReleaseConf resets the flags, drops the collections, and stops
 * the scheduler and the shared-document manager. Roster and device methods read mUsers, which is
 * only non-null between InitConference and ReleaseConf, so call them only while a conference is
 * starting or entered.
 */
package calreno;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import v2av.ConfRoomListener;

import calreno.message.ConfMessage;
import calreno.message.MsgConfEnter;
import calreno.message.MsgUploadFile;
import calreno.shareddoc.SharedDocManager;

public class V2Application extends Application 
{ 
	public final static String MSG_BC = "v2message";
	
	public final static int PUBLIC_CHAT = 0;
	public final static int  PRIVATE_CHAT = 1;

	public static int MAX_VIDEO_NUM = 4;
	public static final int MAX_CHANNEL_VIDEO_NUM = 4;
	
	public static final boolean SUPPORT_MULTICHANNEL_VIDEO = true;
	
	public static  String		mServerIP;
	public static  String		mServerPort = "8080";
	
	public static  String		mUserName = null;
	public static  String       mUserPass = null;
	
	public static  boolean       mHasLogin = false;
	public static  boolean      mLaunchFromURL = false;
	public static  List<Map<String, String>> mServerList = new ArrayList<Map<String, String>>();
	public static  int		    mSelection = 0;
	public static  boolean     mVideoSync = false;	
	public static  boolean     mAutoSelectServer = false;
	
	public static  String      mChatCurrent = "";
	public static  boolean	mChatCurrentLeave = false;
	public static  boolean      mWebControl = false;
	public static  boolean      mLaunchFromWX = false;
	
	public static  String		mAudioTransType = "UDP";
	public static  boolean 	mLeftColumnIsFloat = false;
	
	public static  String mLastNickname;
	public static  String mLastServerIP;
	public static  String mLastSubject;
	public static  String mLastTopic;
	public static  String mLastConfChairPwd;
	public static  String mRealName;
	
	public static  String mLastConfID;
	public static  String mLastConfPwd;
	
	/**
	 * Static, yet it follows the session: InitConference replaces it with a new Vector and
	 * ReleaseConf sets it back to null.
	 */
	public static Vector mVideoSyncList = null;
	
	public static List mCallUserList = new ArrayList();
	
	/**
	 * Set in onCreate, so GetApplication returns null until the framework has created the
	 * application.
	 */
	private static V2Application s_v2application ;
	/**
	 * Built once, when the class is initialised, from the external storage root plus a trailing
	 * slash, so callers can append a file name directly.
	 */
	private final static String SHARE_DOC_PATH = Environment.getExternalStorageDirectory().getPath() +"/shareddoc/";
	
    public static V2Application GetApplication()
    {
    	return s_v2application;
    }
	//共享文档的缓存路径
	
	public static String GetShareDocCachePath()
	{
		return SHARE_DOC_PATH;
	}
	
    
    
    @Override  
    public void onCreate()  
    {        
    	super.onCreate();  
    	// Publishes this instance for the static GetApplication accessor.
    	s_v2application = this;
    	
    }
	
	//告知Activity 有关会议事件
    ConfRoomListener mListener = null;
	
	/**
	 * Exists only between InitConference and ReleaseConf; while it is null, EnqueueMsg rejects
	 * every message.
	 */
	private MsgScheduler mMsgScheduler = null;
	
	public boolean 	   	mHasEnteredConf = false;		 
	/**
	 * Set by TryCancelEnterConf and cleared only by InitConference, because ReleaseConf leaves it
	 * alone; it therefore stays true after a cancel until the next entry attempt.
	 */
	public boolean 		mHasEnterConfCanceled = false;
	public boolean		   	mWantExit = false;
	
	public String		   	mTargetName;
	//conference infomation
	private boolean		mConfStarting = false;
	private boolean		mbIsChair = false;
	private boolean           mbMuteAll = false;
	private boolean            mbChatForbiden = false;
	private boolean            mbTransferFileForbiden = false;
	
	private boolean 		mbTestOver = false;
	private boolean		mbOpenMyVideo = false;
	private boolean          mbVideoSync = false;
	
	/**
	 * Single-ID and list forms of the video selections; the three lists are created on first
	 * access by their getters and dropped by ReleaseConf.
	 */
	private String			mRemoteVideoMMID = null;
	private List mRemoteVideoMMIDList = null;
	private String			mLatestApplyVideoMMID = null ;
	private List mLatestApplyVideoMMIDList= null ;
	private List mLatestApplyCloseVideoMMIDList = null;

	private int			mH323VideoCodec = 0;
	private int			mH323VideoSize = 0;
	private int			mH323Bandwidth = 0;
	private boolean		mSendVideoH323Enabled = false;
	
	/**
	 * Roster of conference users; lookups scan it linearly and take the first match.
	 */
	private Vector             mUsers = null;
	public ConfUser      mMySelf = null;
	private Vector		   mVoiceApplyMMIDS = null;
	private boolean			mConfAlarm = false;
	private boolean			mConfLock = false;
	private boolean     		mRaisingHand = false;
	private boolean               mCallingName = false;
	private boolean 			mCallingNameResult = false;
	/**
	 * Created by InitConference but not cleared by ReleaseConf, so entries survive until the next
	 * InitConference replaces the Vector.
	 */
	private Vector							mFileTransInfos;
	public String		    mMediaServerIp = null;
	/**
	 * Default media port, restored to the same value by ReleaseConf.
	 */
	public int			  	mMediaPort = 8085;
	public String		    mConfId = null;
	public String		    mJID=null;
	//共享文档
	public SharedDocManager mSharedManager = null;
	
	public V2Application()
	{

	}
	
	private void InitConference(Context context)
	{
		// Marks the session as starting, which makes TryEnterConf reject further calls and lets
		// TryCancelEnterConf act.
		mConfStarting = true;
		mHasEnterConfCanceled = false;
		
		// The scheduler must exist before anything is queued, because EnqueueMsg returns false
		// while it is null.
		mMsgScheduler = new MsgScheduler(context);	
		mMsgScheduler.Start();
		
		mUsers = new Vector();
		mVoiceApplyMMIDS = new Vector();
		mVideoSyncList = new Vector();
		mFileTransInfos = new Vector();
	}
	
	public void AddTransFileInfo(FileTransInfo info)
	{
		mFileTransInfos.add(info);
	}
	
	public void AddUser(ConfUser user)
	{
		mUsers.add(user);
	}
	
	public void AddVoiceApplyID(String uid)
	{
		mVoiceApplyMMIDS.add(uid);
	}
	
	public boolean ContainsVoiceApplyID(String uid)
	{
		return mVoiceApplyMMIDS.contains(uid);
	}
	
	/**
	 * A null jid does nothing; otherwise only the first user with that JID is removed, and the
	 * loop stops at once, so index shifting after remove does no harm.
	 */
	public void DeleteUserByJID(String jid)
	{
		if (null == jid)
		{
			return;
		}
		
		for (int i = 0; i < mUsers.size(); i++)
		{
			if (((ConfUser)mUsers.elementAt(i)).GetJid().equals(jid))
			{
				mUsers.remove(i);
				break;
			}
		}
	}
	
	public void DisableSendVideoH323()
	{
		mSendVideoH323Enabled = false;
	}
	
	public void EnableSendVideoH323()
	{
		mSendVideoH323Enabled = true;
	}
	
	/**
	 * Returns false when no session is active; otherwise returns whatever the scheduler reports
	 * for the enqueue.
	 */
	public boolean EnqueueMsg(ConfMessage msg)
	{
		if (mMsgScheduler == null)
		{
			return false;
		}
		
		return mMsgScheduler.EnqueueMsg(msg);
	}
	
	/**
	 * Returns the first user whose IsChairMan is true, or null when there is none.
	 */
	public ConfUser GetChairUser()
	{
		ConfUser user = null;
		for (int i = 0; i < mUsers.size(); i++)
		{
			if (((ConfUser)mUsers.elementAt(i)).IsChairMan())
			{
				user = ((ConfUser)mUsers.elementAt(i));
				break;
			}
		}
		
		return user;
	}
	
	public int GetH323Bandwidth()
	{
		return mH323Bandwidth;
	}
	
	public int GetH323VideoCodec()
	{
		return mH323VideoCodec;
	}
	
	public int GetH323VideoSize()
	{
		return mH323VideoSize;
	}
	
	/**
	 * Created on demand, so after ReleaseConf the next call returns a fresh empty list rather than
	 * null.
	 */
	public List GetLatestApplyCloseVideoMMIDList(){
		if( mLatestApplyCloseVideoMMIDList == null){
			mLatestApplyCloseVideoMMIDList = new LinkedList();
		}
		return mLatestApplyCloseVideoMMIDList;
	}
	
	public String GetLatestApplyVideoMMID()
	{
		return mLatestApplyVideoMMID;
		
	}
	
	public List GetLatestApplyVideoMMIDList(){
		if( mLatestApplyVideoMMIDList == null){
			mLatestApplyVideoMMIDList = new LinkedList();
		}
		return mLatestApplyVideoMMIDList;
	}
	
	public String GetMyDeviceMMID()
	{
		// Only the first device of the local user counts; null when the local user is unknown or
		// has no devices.
		if(mMySelf == null || mMySelf.Devices().size() == 0)
		{
			return null;
		}
		else
		{
			return ((DeviceInfo)mMySelf.Devices().elementAt(0)).mMMID;
		}
	}
	
	public String GetMyJID()
	{
		if (null == mMySelf)
		{
			return null;
		}
		
		return mMySelf.GetJid();
	}
	
	public String GetMyLocate()
	{
		if (null == mMySelf)
		{
			return null;
		}
		
		return mMySelf.GetLocate();
	}
	
	public String GetMyMMID()
	{
		if (null == mMySelf)
		{
			return null;
		}
		
		return mMySelf.GetMMID();
	}
	
	/**
	 * These three collections are not touched by ReleaseConf, so their contents outlive a
	 * conference.
	 */
	public Map userNameMap = new HashMap();
	public Map magicMap = new HashMap();
	public HashSet serFileNameSet = new HashSet();
	
	/**
	 * Searches every user's devices for the MMID. A default device, marked "true", yields the
	 * plain user name; any other yields name, underscore and device caption. For example, user
	 * "userA" with a non-default device captioned "Pad" gives "userA_Pad". Returns null for a null
	 * ID or when no device matches.
	 */
	public String GetNameByDevID(String devId)
	{
		if(devId == null)
		{
			return null;
		}
		else
		{
			for (int i = 0; i < mUsers.size(); i++)
			{
				ConfUser confUser = (ConfUser)mUsers.elementAt(i);
				Vector deviceList = confUser.Devices();
				for (int j = 0; j < deviceList.size(); j++)
				{
					if (((DeviceInfo)deviceList.elementAt(j)).mMMID.equals(devId))
					{
						if("true".equals(((DeviceInfo)deviceList.elementAt(j)).mDeviceDefault))
						{
							return confUser.GetName();
						}
						else
						{
							return confUser.GetName() + "_" + ((DeviceInfo)deviceList.elementAt(j)).mDeviceCaption;
						}
					}
				}
			}			
		}
		return null;
	}
	
	public String GetRemoteVideoMMID()
	{
		return mRemoteVideoMMID;
	}
	
	public List GetRemoteVideoMMIDList()
	{
		if(mRemoteVideoMMIDList == null){
			mRemoteVideoMMIDList = new LinkedList();
		}
		return mRemoteVideoMMIDList;
	}
	
	/**
	 * Returns as soon as a device matches, so the local user variable stays null and is returned
	 * only when nothing matches.
	 */
	public ConfUser GetUserByDevID(String devId)
	{
		ConfUser user = null;
		
		if (devId != null)
		{
			for (int i = 0; i < mUsers.size(); i++)
			{
				ConfUser confUser = (ConfUser)mUsers.elementAt(i);
				Vector deviceList = confUser.Devices();
				
				for (int j = 0; j < deviceList.size(); j++)
				{
					if (((DeviceInfo)deviceList.elementAt(j)).mMMID.equals(devId))
					{
						return confUser;
					}
				}
			}			
		}
		
		return user;
	}
	
	public ConfUser GetUserByJID(String jid)
	{
		ConfUser user = null;
		
		if (null == jid)
		{
			return null;
		}
		
		for (int i = 0; i < mUsers.size(); i++)
		{
			if (((ConfUser)mUsers.elementAt(i)).GetJid().equals(jid))
			{
				user = ((ConfUser)mUsers.elementAt(i));
				break;
			}
		}
		
		return user;
	}
	
	public ConfUser GetUserByMMid(String mmid)
	{
		ConfUser user = null;
		
		if (null == mmid)
		{
			return null;
		}
		
		for (int i = 0; i < mUsers.size(); i++)
		{
			if (((ConfUser)mUsers.elementAt(i)).GetMMID().equals(mmid))
			{
				user = ((ConfUser)mUsers.elementAt(i));
				break;
			}
		}
		
		return user;
	}
	
	public ConfUser GetUserByName(String userName)
	{
		ConfUser user = null;
		
		// Unlike the JID and MMID lookups, this one also tolerates a missing roster and returns
		// null for it.
		if (userName == null || mUsers == null)
		{
			return null;
		}
		
		for (int i = 0; i < mUsers.size(); i++)
		{
			if (((ConfUser)mUsers.elementAt(i)).GetName().equals(userName))
			{
				user = ((ConfUser)mUsers.elementAt(i));
				break;
			}
		}
		
		return user;
	}
	
	/**
	 * Returns a new Vector holding the same user objects, so callers can iterate or alter the copy
	 * without changing the roster; the users themselves are shared. Null when no session is
	 * active.
	 */
	public Vector GetUsers()
	{
		if (null == mUsers)
		{
			return null;
		}
		Vector vt= new Vector();
		for (int i = 0; i < mUsers.size(); i++)
		{
			vt.add(mUsers.elementAt(i));
		}
		
		return vt;
	}
	
	public boolean GetVoiceMuteStatus()
	{
		return mbMuteAll;
	}
	
	
	/**
	 * True when any user other than the local one has IsAudioCap set; the local user is skipped by
	 * comparing MMIDs.
	 */
	public boolean IsAnyoneSpeaking()
	{
		boolean got = false;
		
		for (int i = 0; i < mUsers.size(); i++)
		{
			if (((ConfUser)mUsers.elementAt(i)).IsAudioCap())
			{
				if (!IsMyselfMMID(((ConfUser)mUsers.elementAt(i)).GetMMID()))
				{
					got = true;
					break;
				}
			}
		}
		
		return got;
	}
	
	public boolean IsChair()
	{
		return mbIsChair;
	}
	
	public boolean IsConfAlarm()
	{
		return mConfAlarm;
	}
	
	public boolean IsConfLock()
	{
		return mConfLock;
	}
	
	public boolean IsConfStarting()
	{
		return mConfStarting;
	}

	/**
	 * Returns false when the local user is unknown; String.equals also gives false for a null
	 * argument.
	 */
	public boolean IsMyselfJID(String jid)
	{
		if (null == mMySelf)
		{
			return false;
		}
		return mMySelf.GetJid().equals(jid);
	}
	
	public boolean IsMyselfMMID(String mmid)
	{
		if (null == mMySelf)
		{
			return false;
		}
		return mMySelf.GetMMID().equals(mmid);
	}
	
	public boolean IsMyselfName(String name)
	{
		if (null == mMySelf)
		{
			return false;
		}
		return mMySelf.GetName().equals(name);
	}
	
	public boolean IsRaisingHand()
	{
		return mRaisingHand;
	}
	
	public boolean IsSendVideoH323Enabled()
	{
		return mSendVideoH323Enabled;
	}
	
	public boolean IsVideoSync()
	{
		return mbVideoSync;
	}
	
	public boolean IsMyVideoOpened()
	{
		return mbOpenMyVideo;
	}
	
	/**
	 * Returns the instance to its idle state so TryEnterConf can accept a new entry. The listener
	 * is cleared first, which is why TryCancelEnterConf saves it beforehand.
	 */
	public void ReleaseConf()
	{
		mListener = null;
		
		mHasEnteredConf = false;
		mWantExit = false;
		
		//conference infomation
		mConfStarting = false;
		mbIsChair = false;
		mbMuteAll = false;
		mbChatForbiden = false;
		mbTransferFileForbiden = false;
	
		mbTestOver = false;
		mbOpenMyVideo = false;
		mbVideoSync = false;
		
		mRemoteVideoMMID = null;
		// Cleared and then dropped, so the lazy getters hand out fresh empty lists next time.
		if(mRemoteVideoMMIDList != null){
			mRemoteVideoMMIDList.clear();
			mRemoteVideoMMIDList = null;
		}
		
		mLatestApplyVideoMMID = null ;
		if(mLatestApplyVideoMMIDList != null){
			mLatestApplyVideoMMIDList.clear();
			mLatestApplyVideoMMIDList = null;
		}
		
		if(mLatestApplyCloseVideoMMIDList != null){
			mLatestApplyCloseVideoMMIDList.clear();
			mLatestApplyCloseVideoMMIDList = null;
		}

		mH323VideoCodec = 0;
		mH323VideoSize = 0;
		mH323Bandwidth = 0;
		mSendVideoH323Enabled = false;
		
		mUsers = null;
		mMySelf = null;
		mVoiceApplyMMIDS = null;
		mVideoSyncList = null;
		mConfAlarm = false;
		mConfLock = false;
		
		mMediaServerIp = null;
		mMediaPort = 8085;
		mConfId = null;
		mJID = null;

		// The scheduler is told to exit before the reference is dropped, so messages still queued
		// belong to the old session only.
		if (null != mMsgScheduler)
		{
			mMsgScheduler.Exit();
			mMsgScheduler = null;
		}
		// The shared-document manager gets its conference-exit call before it is released.
		if (mSharedManager!=null)
		{
			mSharedManager.DoConfExit();
			mSharedManager = null;
		}
	}

	/**
	 * Touches only the first user with the given JID and removes only its first device with that
	 * MMID. The loop breaks right after the removal, so the size captured before the loop is never
	 * read past the shrunk list.
	 */
	public void RemoveDevice(String mmID, String jid)
	{
		ConfUser user = null;

		for (int i = 0; i < mUsers.size(); i++)
		{
			user = ((ConfUser)mUsers.elementAt(i));
			
			if (user.GetJid().equals(jid))
			{
				Vector deviceList = user.Devices();
				int size = deviceList.size();

				for (int j = 0; j < size; j++)
				{
					if (((DeviceInfo)deviceList.elementAt(j)).mMMID.equals(mmID))
					{
						deviceList.remove(j);
						
						break;
					}
				}
				
				break;
			}
		}
	}
	
	public FileTransInfo RemoveTransFileInfo(String fileJid)
	{
		// A null fileJid or an empty list yields null without scanning.
		if(fileJid == null || mFileTransInfos.size() == 0)
		{
			return null;
		}
		FileTransInfo info = null;
		// Removes and returns the first entry with that file JID, or returns null when none
		// matches.
		for(int i = 0;i<mFileTransInfos.size();i++)
		{
			if(((FileTransInfo)mFileTransInfos.elementAt(i)).mFileJid.equals(fileJid))
			{
				info = (FileTransInfo)mFileTransInfos.elementAt(i);
				mFileTransInfos.remove(i);
				break;
			}
		}
		return info;
	}
	
	public void RemoveVoiceApplyID(String mmid)
	{
		mVoiceApplyMMIDS.remove(mmid);
	}
	
	public FileTransInfo SearchTransFileInfo(String fileJid)
	{
		// Same matching as RemoveTransFileInfo, but the entry stays in the list.
		if(fileJid == null || mFileTransInfos == null|| mFileTransInfos.size() == 0)
		{
			return null;
		}
		for(int i = 0;i<mFileTransInfos.size();i++)
		{
			if(((FileTransInfo)mFileTransInfos.elementAt(i)).mFileJid.equals(fileJid))
			{
				return (FileTransInfo)mFileTransInfos.elementAt(i);
			}
		}
		return null;
	}
	
	public void SetChair(boolean isChair)
	{
		mbIsChair = isChair;
	}
	
	public void SetConfAlarm(boolean alarm)
	{
		mConfAlarm = alarm;
	}
	
	public void SetConfLock(boolean lock)
	{
		mConfLock = lock;
	}
	
	public void SetH323Bandwidth(int bandWidth)
	{
		mH323Bandwidth = bandWidth;
	}
	
	public void SetH323VideoCodec(int videoCodec)
	{
		mH323VideoCodec = videoCodec;
	}
	
	public void SetH323VideoSize(int videoSize)
	{
		mH323VideoSize = videoSize;
	}
	
	public void SetLatestApplyVideoMMID(String mmID)
	{
		mLatestApplyVideoMMID = mmID;
	}
	
	/**
	 * Also records the user's name as the last nickname; the argument must not be null, because
	 * its name is read at once.
	 */
	public void SetMyself(ConfUser user)
	{
		mMySelf = user;
		mLastNickname = mMySelf.GetName();
	}
	
	/**
	 * Requires SetMyself to have been called first, because it writes through mMySelf.
	 */
	public void SetMyselfMMID(String mmID)
	{
		mMySelf.SetMMID(mmID);
	}
	
	public void SetOpenMyVideo(boolean mbOpen)
	{
		mbOpenMyVideo = mbOpen;
	}
	
	public void SetRaisingHand(boolean raise)
	{
		mRaisingHand = raise;
	}
	
	public void SetRemoteVideoMMID(String mmID)
	{
		mRemoteVideoMMID = mmID;
	}
	
	public void SetTestOver(boolean over)
	{
		mbTestOver = over;
	}
	
	public void SetVideoSync(boolean videoSync)
	{
		mbVideoSync = videoSync;
	}
	
	public void SetVoiceMuteStatus(boolean isMuteAll)
	{
		mbMuteAll = isMuteAll;
	}
	
	public boolean TestOver()
	{
		return mbTestOver;
	}
	
	/**
	 * Acts only while an entry is in progress and not yet confirmed; otherwise the call does
	 * nothing.
	 */
	public void TryCancelEnterConf()
	{
		if (mConfStarting && (!mHasEnteredConf))
		{
			mHasEnterConfCanceled = true;
			
			// ReleaseConf clears mListener, so keep it for the notification
			ConfRoomListener listener = mListener;
			ReleaseConf();
		    
		    if (listener != null)
		    {
		    	// The listener is told entry failed only after the state has been reset, so it
		    	// sees an idle application.
		    	listener.OnEnterState(false);
		    }
			
			return;
		}
	}
	
	/**
	 * Returns false, and changes nothing, when serverIp, confid or nickname is null or a conference
	 * is already starting or entered. Once accepted, mConfStarting stays true until ReleaseConf,
	 * so a second call is rejected.
	 */
	public boolean TryEnterConf(String serverIp, String confid, String nickname, String pwd, String userName, String userPwd, Context context, ConfRoomListener listener)
	{
		if ((serverIp == null) ||
				(confid == null) ||
				(nickname == null) || 
				(mConfStarting) ||
				(mHasEnteredConf))
		{
			return false;
		}

		// A missing conference password is sent as an empty string.
		String confPwd = (pwd == null) ? "" : pwd;

		// Must run before EnqueueMsg, because it creates the scheduler the message goes to.
		InitConference(context);
		
		// The listener is stored before the enter message is queued, so it is already in place for
		// any later notification.
		mConfId = confid; 
		mListener = listener;
		
		MsgConfEnter enter = new MsgConfEnter(serverIp, confid, nickname, confPwd, userName, userPwd);
		EnqueueMsg(enter);
		
		
		return true;
	}
	
	/**
	 * Appends a device to the local user without checking for an existing one with the same MMID.
	 * It is marked default, so GetNameByDevID returns the plain name for it. Does nothing when the
	 * local user is unknown.
	 */
	public void UpdataMyDevice(String deviceMMID, String deviceCaption)
	{
		if (mMySelf == null)
		{
			return;
		}
		DeviceInfo device = new DeviceInfo();
		device.mMMID = deviceMMID;
		device.mDeviceCaption = deviceCaption;
		device.mJid = mMySelf.GetJid();
		device.mDeviceDefault = "true";
		mMySelf.Devices().add(device);
	}
	
	/**
	 * For the first user whose JID matches info.mJid, copies caption, default flag and style into
	 * the device with the same MMID. If that user has no such device, the passed object itself is
	 * added to the list. When no user matches, nothing changes.
	 */
	public void UpdateDevice(DeviceInfo info)
	{
		DeviceInfo tmpinfo = null;
		ConfUser user = null;
		boolean updated = false;

		for (int i = 0; i < mUsers.size(); i++)
		{
			user = ((ConfUser)mUsers.elementAt(i));
			
			if (user.GetJid().equals(info.mJid))
			{
				Vector deviceList = user.Devices();

				for (int j = 0; j < deviceList.size(); j++)
				{
					tmpinfo = ((DeviceInfo)deviceList.elementAt(j));
					
					if (tmpinfo.mMMID.equals(info.mMMID))
					{
						tmpinfo.mDeviceCaption = info.mDeviceCaption;
						tmpinfo.mDeviceDefault = info.mDeviceDefault;
						tmpinfo.mDeviceStyle = info.mDeviceStyle;
						
						updated = true;
						
						break;
					}
				}
				
				if (!updated)
				{
					user.Devices().add(info);
				}
				
				break;
			}
		}
	}
	
	/**
	 * A pending entry is matched on file path and time together, so two uploads of the same path
	 * are told apart by time. The matched entry gets the server-assigned JID, address, path and name.
	 * Returns null when nothing matches.
	 */
	public FileTransInfo UpdateTransFileInfo(MsgUploadFile msg)
	{
		FileTransInfo info;
		for(int i = 0;i<mFileTransInfos.size();i++)
		{
			info = (FileTransInfo)mFileTransInfos.elementAt(i);
			// Both path and time must match, so an upload is bound only to the request made at
			// that moment.
			if(info.mFilePath.equals(msg.mFilePath) && info.mTime.equals(msg.mTime))
			{
				info.mFileJid = msg.mFileJID;
				info.mClientJid = msg.mClientJID;
				info.mServerIp = msg.mUploadIp;
				info.mServerPort = msg.mUploadPort;
				info.mUploadPath = msg.mUploadPath;
				info.mSerFileName = msg.mSerName;
				return info;
			}
		}
		
		return null;
	}
	
	public Map getMagicMap() {
		return magicMap;
	}
	
	public HashSet getSerFileNameSet() {
		return serFileNameSet;
	}
	
	public Map getUserNameMap() {
		return userNameMap;
	}

	public boolean isCallingName() {
		return mCallingName;
	}

	public boolean isCallingNameResult() {
		return mCallingNameResult;
	}

	public boolean isChatForbid()
	{
		return mbChatForbiden;
	}
	
	/**
	 * Only the transfer-file flag is read and written under the instance lock; the other flags are
	 * plain field accesses.
	 */
	public synchronized boolean isTransferFileForbid()
	{
		return mbTransferFileForbiden;
	}
	
	public void setCallingName(boolean mCallingName) {
		this.mCallingName = mCallingName;
	}

	public void setCallingNameResult(boolean mCallingNameResult) {
		this.mCallingNameResult = mCallingNameResult;
	}

	public void setChatForbid(boolean bForbid)
	{
		mbChatForbiden = bForbid;
	}

	/**
	 * Replaces the map reference rather than copying entries, so a later getMagicMap call returns
	 * the caller's own map.
	 */
	public void setMagicMap(Map magicMap) {
		this.magicMap = magicMap;
	}

	public void setSerFileNameSet(HashSet serFileNameSet) {
		this.serFileNameSet = serFileNameSet;
	}
	public synchronized void setTransferFileForbid(boolean bForbid)
	{
		mbTransferFileForbiden = bForbid;
	}

	public void setUserNameMap(Map userNameMap) {
		this.userNameMap = userNameMap;
	}
}
