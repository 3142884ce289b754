/*
 * Holds one conference member's attributes as plain settable strings plus a vector of DeviceInfo,
 * and is Serializable. The chairman is tracked through one static JID shared by every instance.
 * IsChairMan compares this user's JID against it, so no user reports as chairman until
 * SetChairManJid has been called with a matching JID.
 */
package calreno;

import java.io.Serializable;
import java.util.Vector;

/**
 * A conference member as the conf:user IQ describes it. The chairman is kept once for all users,
 * by JID.
 */
public class ConfUser implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so it is not written with any instance's serialized form. A change here at once
	 * alters IsChairMan for every ConfUser.
	 */
	private static String mChairManJid = null;
	
	private String mJid;
	private String mName;
	private String mMMID;
	private String mLocate;
	private String mUserType;
	private String mLoginDevice;
	private String mVoiceState;
	private String mVideoCap;
	private String mWbCtrlType;
	private String mColor;
	private Vector<DeviceInfo> mDevices = new Vector<DeviceInfo>();
	
	public ConfUser()
	{
	}
	
	public static void SetChairManJid(String jid)
	{
		mChairManJid = jid;
	}
	
	public static String getChairManJid()
	{
		return mChairManJid;
	}
	
	/**
	 * False when this user's JID is null, and also while no chairman JID is set, because
	 * equals(null) is false.
	 */
	public boolean IsChairMan()
	{
		return mJid != null && mJid.equals(mChairManJid);
	}
	
	public void SetJid(String jid)
	{
		mJid = jid;
	}
	
	public String GetJid()
	{
		return mJid;
	}
	
	public void SetName(String name)
	{
		mName = name;
	}
	
	public String GetName()
	{
		return mName;
	}
	
	public void SetMMID(String mmid)
	{
		mMMID = mmid;
	}
	
	public String GetMMID()
	{
		return mMMID;
	}
	
	public void SetLocate(String locate)
	{
		mLocate = locate;
	}
	
	public String GetLocate()
	{
		return mLocate;
	}
	
	public void SetUserType(String type)
	{
		mUserType = type;
	}
	
	public void setmLoginDevice(String loginDevice)
	{
		mLoginDevice = loginDevice;
	}
	
	public String getmLoginDevice()
	{
		return mLoginDevice;
	}
	
	/**
	 * "speaking" or "listen".
	 */
	public void SetVoiceState(String state)
	{
		mVoiceState = state;
	}
	
	/**
	 * Only the exact string "speaking" counts. "listen", null or any other value gives false.
	 */
	public boolean IsAudioCap()
	{
		return "speaking".equals(mVoiceState);
	}
	
	public void SetVideoCap(String cap)
	{
		mVideoCap = cap;
	}
	
	public void SetWbCtrlType(String type)
	{
		mWbCtrlType = type;
	}
	
	public String GetWbCtrlType()
	{
		return mWbCtrlType;
	}
	
	public void setmColor(String color)
	{
		mColor = color;
	}
	
	public String getmColor()
	{
		return mColor;
	}
	
	/**
	 * Returns the live vector, not a copy, so callers add and remove devices on this user
	 * directly.
	 */
	public Vector<DeviceInfo> Devices()
	{
		return mDevices;
	}
}
