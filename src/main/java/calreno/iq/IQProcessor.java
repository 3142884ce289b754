/*
 * Manages one XMPP conference session for the app. It opens the connection, logs in and enters a
 * conference, builds and sends outgoing conference requests, and turns received conference packets
 * into Msg objects broadcast inside the app. Setup runs in order: the constructor registers
 * IQPacketProvider for every handled namespace, SetServerInfo gives the host and port, and
 * Connection() connects, derives the server index and conference JID, and attaches the packet and
 * connection listeners. EnterConference() then sends the login and enter sequence built from the
 * SetUserInfo and SetConfInfo values. The Handle methods build IQPacket trees addressed with the
 * shared server index and send them through the static SendPacket. Each Do method reads one
 * received packet and broadcasts a "v2message" intent whose MsgType and MSG extras carry the
 * result.
 */
package calreno.iq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Authentication;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.IQPresence;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;

import calreno.ConfUser;
import calreno.DeviceInfo;
import calreno.V2Application;
import calreno.iq.IQPacket.Element;
import calreno.message.MsgApplyChair;
import calreno.message.MsgCallingName;
import calreno.message.MsgChatForbid;
import calreno.message.MsgChatMessage;
import calreno.message.MsgConfAlarm;
import calreno.message.MsgConfCapability;
import calreno.message.MsgConfChair;
import calreno.message.MsgConfEnterFailed;
import calreno.message.MsgConfEnterSuccess;
import calreno.message.MsgConfKick;
import calreno.message.MsgConfLeave;
import calreno.message.MsgConfLock;
import calreno.message.MsgConfMode;
import calreno.message.MsgConfSendVideo;
import calreno.message.MsgConfSync;
import calreno.message.MsgConfSyncList;
import calreno.message.MsgConfUserAdd;
import calreno.message.MsgConfUserMMID;
import calreno.message.MsgConfUserRemove;
import calreno.message.MsgConfVideo;
import calreno.message.MsgCreateAudioUdp;
import calreno.message.MsgCreateTransport;
import calreno.message.MsgDeleteAllFile;
import calreno.message.MsgDeviceRemove;
import calreno.message.MsgFileDownloadPath;
import calreno.message.MsgFileTransErr;
import calreno.message.MsgFileTransForbid;
import calreno.message.MsgFileTransMessage;
import calreno.message.MsgMMsrc;
import calreno.message.MsgRaisingHand;
import calreno.message.MsgSharedDocChangePage;
import calreno.message.MsgSharedDocCreate;
import calreno.message.MsgSharedDocDownload;
import calreno.message.MsgSharedDocEnd;
import calreno.message.MsgSharedDocLabel;
import calreno.message.MsgSharedDocUpdatePageNum;
import calreno.message.MsgTransferOK;
import calreno.message.MsgUpdateUserList;
import calreno.message.MsgUploadFile;
import calreno.message.MsgUploadFileComplete;
import calreno.message.MsgVideoAccept;
import calreno.message.MsgVideoClose;
import calreno.message.MsgVideoRefuse;
import calreno.message.MsgVideoRevolve;
import calreno.message.MsgVideoStatus;
import calreno.message.MsgVoiceAccept;
import calreno.message.MsgVoiceApply;
import calreno.message.MsgVoiceMute;
import calreno.message.MsgVoiceMuteAll;
import calreno.message.MsgVoiceRefuse;
import calreno.message.MsgWannaEnter;
import calreno.message.MsgWannaTransport;
import calreno.message.MsgWbCtrl;
import calreno.shareddoc.XPath;

public class IQProcessor implements ConnectionListener {
	static String mLogTag = "IQProcessor";
	/**
	 * Used only for the package name and for sending broadcasts.
	 */
	Context mContext;
	private String mServiceName;
	private PacketFilter mFilter = null;
	private PacketListener mListener = null;
	/**
	 * Static, so every IQProcessor and the static SendPacket share one connection. Connection()
	 * creates it and Close() sets it back to null.
	 */
	private static XMPPConnection mConnection = null;
	/**
	 * Kept after Close() and reused by the next Connection(). Only a failed connect clears it, so
	 * host and port from a later SetServerInfo take effect only once it is null.
	 */
	private ConnectionConfiguration mConnectConfig = null;
	private String mServerIp = null;
	private int mServerPort = 0;
	/**
	 * Random for each instance. EnterConference sends it in braces as the login resource.
	 */
	private String mUUid = null;
	private String mUserName;
	private String mUserPwd;
	private String mConfPwd;
	private String mNick;
	/**
	 * The deferred-leave thread started by HandleConfExit(true). HandleKillExitThread interrupts
	 * and clears it.
	 */
	private Thread mExitThread = null;
	/**
	 * Cleared on the first connection error and never set back to true, so only the first error on
	 * this instance is reported.
	 */
	private boolean mbFirstCloseOnError = true;
	/**
	 * The text between the first underscore and the first dot of the server's service name, set in
	 * Connection(). Every slavemcu and slavefs address in this class is built from it.
	 */
	private String mServiceIndex;

	/**
	 * Registers one IQPacketProvider instance for each element and namespace pair below.
	 * ProviderManager is a process-wide singleton, so these registrations outlive this processor,
	 * and each new IQProcessor registers them again.
	 */
	private void InitIQParser() {
		// 分类处理IQ消息
		IQPacketProvider IQProvider = new IQPacketProvider();
		ProviderManager pm = ProviderManager.getInstance();
		pm.addIQProvider("query", "jabber:iq:agents", IQProvider);
		pm.addIQProvider("query", "jabber:iq:chair", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:enter", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:chair", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:visitor", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:user", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:limit", IQProvider);
        pm.addIQProvider("query","v2tech:conf:chairadv", IQProvider );
        pm.addIQProvider("query","v2tech:conf:agenda", IQProvider );
		pm.addIQProvider("query", "v2tech:conf:multigroup", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:wannaTransportMM",
				IQProvider);
		pm.addIQProvider("query", "v2tech:conf:capability", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:videostatus", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:testOver", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:statusTransferOk",
				IQProvider);
		pm.addIQProvider("query", "v2tech:conf:wannaEnter", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:mmsrc", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:deviceremove", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:kick", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:sync", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:syncmmidlist", IQProvider);
		pm.addIQProvider("query", "v2tech:wb:create", IQProvider);
		pm.addIQProvider("query", "v2tech:mm:create", IQProvider);
		pm.addIQProvider("query", "v2tech:mg:createudpforaudio",
				IQProvider);
		pm.addIQProvider("query", "v2tech:mg:createtransport", IQProvider);
		pm.addIQProvider("query", "v2tech:share:browse", IQProvider);
		pm.addIQProvider("query", "v2tech:video:accept", IQProvider);
        pm.addIQProvider("query", "v2tech:video:close", IQProvider);
        pm.addIQProvider("query", "v2tech:video:refuse", IQProvider);
		pm.addIQProvider("query", "v2tech:conf:videorevolve", IQProvider);//视频格式
		pm.addIQProvider("query", "v2tech:voice:mute", IQProvider);
        pm.addIQProvider("query", "v2tech:voice:apply", IQProvider);
        pm.addIQProvider("query","v2tech:doc:share",IQProvider);
        pm.addIQProvider("query", "v2tech:conf:sendvideo", IQProvider);
        pm.addIQProvider("query","v2tech:conf:alarm",IQProvider);
        pm.addIQProvider("query","v2tech:conf:lock",IQProvider);
        pm.addIQProvider("query", "v2tech:voice:accept", IQProvider);
        pm.addIQProvider("query","v2tech:conf:mode",IQProvider);
        pm.addIQProvider("query", "v2tech:voice:refuse", IQProvider);
        pm.addIQProvider("query", "v2tech:voice:muteall", IQProvider);
        pm.addIQProvider("query", "v2tech:wb:ctrl", IQProvider);// 白板
        pm.addIQProvider("query", "v2tech:object:share", IQProvider);// 共享
        // Unlike the other pairs, this one is keyed on the message element in the jabber:client
        // namespace rather than on a query element.
        pm.addIQProvider("message", "jabber:client", IQProvider);// 聊天
        pm.addIQProvider("query", "v2tech:conf:video", IQProvider);
        pm.addIQProvider("query", "v2tech:conf:sendvideo", IQProvider);
        pm.addIQProvider("query", "v2tech:conf:chairadv", IQProvider);
        pm.addIQProvider("query", "v2tech:file:transmit", IQProvider);// 文件传输
        pm.addIQProvider("query", "v2tech:mg:createtransport", IQProvider);// 创建mediagateway
        pm.addIQProvider("query", "v2tech:conf:videorevolve", IQProvider);// video信息
        pm.addIQProvider("query", "v2tech:s2s:status", IQProvider);
        pm.addIQProvider("query", "v2tech:conf:eraisinghand", IQProvider);// 返回举手
        pm.addIQProvider("query", "v2tech:conf:callingname", IQProvider);// 返回点名
        pm.addIQProvider("query", "v2tech:conf:calluser", IQProvider);
        pm.addIQProvider("query", "v2tech:video:reset", IQProvider);
    }

    private void InitPacketListener() {
        // A type filter on Packet accepts every packet, so the listener receives all traffic, not
        // only IQs.
        mFilter = new PacketTypeFilter(Packet.class);
        // The listener is given this processor. Connection() adds it to the connection only after
        // a successful connect.
        mListener = new IQPacketListener(this);
    }

    private void broadcast(Intent intent) {
        // Setting the package limits delivery to receivers inside this app. Every intent sent here
        // carries conference data.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * Static, and sends on the shared connection. Returns false without retrying when the
     * connection is down or the send throws; most Handle methods ignore the result. mConnection
     * must be non-null when this runs.
     */
    public static boolean SendPacket(Packet pk) {

        if (mConnection.isConnected()) {
            // only the packet id is logged, packets may carry passwords
            Log.i("Send", "packet " + pk.getPacketID());
            try {
                mConnection.sendPacket(pk);
                return true;
            } catch (Exception e) {
                Log.i("Send", "---- Send Failed --- Not connected to server ----");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Announces leaving the conference with an unavailable presence. The destination is always
     * mServiceName; the argument only decides whether a to address is set at all, and a null
     * argument sends the presence unaddressed.
     */
    private void SendUnavailable(String ServiceName) {

        Presence presence = new Presence(Presence.Type.unavailable);
        presence.setPacketID(null);
        if (ServiceName != null)
            presence.setTo(mServiceName);
        SendPacket(presence);
    }

    /**
     * Detaches both listeners before disconnecting, so no callback reaches this processor for the
     * shutdown itself. mConnectConfig is kept, so the next Connection() reuses the same host and
     * port.
     */
    public void Close() {
        if (mConnection != null) {
            mConnection.removeConnectionListener(this);
            mConnection.removePacketListener(mListener);
            mConnection.disconnect();
            mConnection = null;
            // Cleared so that the next Connection() builds a fresh listener.
            mListener = null;
        }

    }

    /**
     * Sends the login and enter sequence jcl_1 to jcl_5 on the open connection and returns false
     * at the first failed send, leaving later steps unsent. It does not wait for replies; their
     * outcome arrives later as received packets, such as the enter reply that DoConfEnter reads.
     * SetUserInfo, SetConfInfo and Connection() must have run first.
     */
    public boolean EnterConference() {
        // The first step asks the server for the authentication fields for the user guest.
        Authentication auth = new Authentication();
        auth.setPacketID("jcl_1");
        auth.setType(IQ.Type.GET);
        auth.setUsername("guest");
        if (!SendPacket(auth))
            return false;
        // The second step authenticates. The resource is mUUid in braces and the digest is
        // computed from mUserName and mUserPwd, while the user name field stays guest.
        auth = new Authentication();
        auth.setPacketID("jcl_2");
        auth.setType(IQ.Type.SET);
        auth.setResource("{" + mUUid + "}");
        auth.setDigest(mUserName, mUserPwd);
        auth.setUsername("guest");

        if (!SendPacket(auth))
            return false;
        // The third step queries the agents list at the server IP.
        IQPacket agents = new IQPacket();
        agents.setPacketID("jcl_3");
        agents.setTo(mServerIp);
        agents.setType(IQ.Type.GET);
        agents.AddElement("query");
        agents.GetElement("query").SetNamespace("jabber:iq:agents");
        if (!SendPacket(agents))
            return false;
        // A 100 ms pause between the agents query and the enter presence. An interrupt only prints
        // the stack trace, and the sequence continues.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A presence in the conference-enter namespace, sent to the conference JID before the
        // enter IQ.
        IQPresence pres = new IQPresence();
        pres.setPacketID(null);
        pres.setTo(mServiceName);
        pres.SetXmlns("v2tech:conf:enter");
        if (!SendPacket(pres))
            return false;
        // The fourth step is the enter request. It carries the conference password, the nickname,
        // client type mobi, the account and a new GUID.
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_4");
        pk.setTo(mServiceName);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");

        IQPacket.Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:conf:enter");
        IQPacket.Element child = pk.new Element("password");
        elem.AddChildElement(child);
        child.SetContent(mConfPwd);

        child = pk.new Element("nick");
        elem.AddChildElement(child);
        child.SetContent(mNick);
        child = pk.new Element("usertype");
        elem.AddChildElement(child);
        child.SetContent("mobi");

        // Guest credentials are used unless both the user name and the password were set; one of
        // them alone is not enough.
        String UserName = "guest";
        String UserPwd = "guest";

        if (mUserName != null && mUserPwd != null) {
            UserName = mUserName;
            UserPwd = mUserPwd;
        }

        child = pk.new Element("username");
        elem.AddChildElement(child);
        child.SetContent(UserName);
        child = pk.new Element("userpass");
        elem.AddChildElement(child);
        child.SetContent(UserPwd);
        // GUID
        child = pk.new Element("lastGUID");
        elem.AddChildElement(child);
        // A new random UUID in braces on every call, separate from mUUid.
        child.SetContent("{" + UUID.randomUUID().toString() + "}");

        if (!SendPacket(pk))
            return false;

        // The fifth step requests private storage in the imprefs namespace. Its send result is
        // what the method returns.
        pk = new IQPacket();
        pk.setPacketID("jcl_5");
        pk.setType(IQ.Type.GET);
        pk.AddElement("query");
        elem = pk.GetElement("query");
        elem.SetNamespace("jabber:iq:private");

        IQPacket.Element sub = pk.new Element("storage");
        elem.AddChildElement(sub);
        sub.SetNamespace("storage:imprefs");
        return SendPacket(pk);
    }

    /**
     * Asks Chair for the chair role, sending pass as the chair password in a GET query.
     */
    public void HandleApplyChair(String Chair, String pass) {
        IQPacket pk = new IQPacket();
        pk.setTo(Chair);
        pk.setType(IQ.Type.GET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:conf:chair");
        Element child = pk.new Element("pass");
        child.SetContent(pass);
        elem.AddChildElement(child);

        SendPacket(pk);
    }

    public void HandleCallingName(String confId, String pubId){
        IQPacket pk = new IQPacket();
        pk.setTo(confId+"@slavemcu_" + mServiceIndex + ".machine"
                + mServiceIndex + ".v2c/" + pubId);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        // The query carries type result while the IQ itself is a SET.
        elem.AddProperty("type", "result");
        elem.SetNamespace("v2tech:conf:callingname");
        Element child = pk.new Element("name");
        child.SetContent(V2Application.mLastNickname);
        elem.AddChildElement(child);

        SendPacket(pk);
    }

    /**
     * Announces this client's media capability for jid. Video send follows EnableCamera, audio
     * send and both receive flags are always enable, and camera control is always disable.
     */
    public void HandleCapability(String To, String jid, boolean EnableCamera) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_7");
        pk.setTo(To);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:conf:capability");
        Element child = pk.new Element("user");

        // "<" and ">" in the jid are escaped when the packet is written, like every other value.
        child.AddProperty("jid", jid);
        elem.AddChildElement(child);

        Element sub = pk.new Element("vSend");
        if (EnableCamera) {
            sub.SetContent("enable");
        } else {
            sub.SetContent("disable");
        }
        child.AddChildElement(sub);

        sub = pk.new Element("aSend");
        sub.SetContent("enable");
        child.AddChildElement(sub);

        sub = pk.new Element("vRecv");
        sub.SetContent("enable");
        child.AddChildElement(sub);

        sub = pk.new Element("aRecv");
        sub.SetContent("enable");
        child.AddChildElement(sub);

        sub = pk.new Element("camctrl");
        sub.SetContent("disable");
        child.AddChildElement(sub);
        SendPacket(pk);
    }

    /**
     * Takes To first, then PublisherMMID, then MMID; HandleOpenVideo takes PublisherMMID first, so
     * callers must not swap them. Packet id jcl_26 is shared with HandleConfMode, so a reply id
     * alone does not tell the two apart.
     */
    public void HandleCloseVideo(String To, String PublisherMMID, String MMID) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_26");
        pk.setTo(To);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:video:close");
        Element child = pk.new Element("mmid");
        child.SetContent(MMID);
        elem.AddChildElement(child);
        child = pk.new Element("providermmid");
        child.SetContent(PublisherMMID);
        elem.AddChildElement(child);
        SendPacket(pk);
    }

    /**
     * Hands the chair role to ChairJid, which is sent as the text of the user element.
     */
    public void HandleConfChair(String Chair, String ChairJid) {
        IQPacket pk = new IQPacket();
        pk.setTo(Chair);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:conf:chair");
        Element child = pk.new Element("user");

        child.SetContent(ChairJid);
        elem.AddChildElement(child);
        SendPacket(pk);
    }

    /**
     * Returns true when the caller may finish leaving at once: either there is no live connection,
     * or WaitForExit is false. Returns false when the leave is deferred. In that case an
     * ExitConfThread broadcasts MsgConfExitComplete after two seconds. mConnection must be
     * non-null here.
     */
    public boolean HandleConfExit(boolean WaitForExit) {
        Log.i(mLogTag, "HandleConfExit()");
        if (!mConnection.isConnected()) {
            Log.i(mLogTag, "HandleConfExit() not connected return true");
            return true;
        }

        // The unavailable presence is sent in both branches. WaitForExit only decides whether the
        // caller finishes at once or after the exit thread.
        SendUnavailable(mServiceName);

        if (WaitForExit) {
            // leave after two seconds unless the thread is interrupted
            mExitThread = new ExitConfThread(this);
            mExitThread.start();

            Log.v(mLogTag, "HandleConfExit() wait 2 second to exit return false");
            return false;
        } else {
            Log.v(mLogTag, "HandleConfExit() not enter room return true");
            return true;
        }
    }

    /**
     * Kicks UserJid, sending the request to KickBy with the item time set to 0.
     */
    public void HandleConfKick(String KickBy, String UserJid) {
        IQPacket pk = new IQPacket();
        pk.setPacketID(null);
        pk.setTo(KickBy);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:conf:kick");
        Element child = pk.new Element("item");
        child.AddProperty("time", "0");

        child.AddProperty("jid", UserJid);
        elem.AddChildElement(child);
        SendPacket(pk);
    }

    /**
     * Publishes this device's camera as a media source. The mmid element under mmsrc carries the
     * lid, the MMID as value, and fixed flags saying it sends video but not to H.323 or mobile
     * clients. DoMMsrc reads these same attributes from incoming packets.
     */
    public void HandleConfMMsrc(String User, String UserApplyLid, String MMID) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_10");
        pk.setTo(User);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:conf:mmsrc");
        Element child = pk.new Element("mmsrc");
        elem.AddChildElement(child);
        // elem is reused for the new mmid element. The query element is not referenced after this
        // line; the mmid element hangs under the mmsrc child.
        elem = pk.new Element("mmid");
        elem.AddProperty("bsend", "true");
        elem.AddProperty("devicecaption", "Android Camera");
        elem.AddProperty("devicedefault", "true");
        elem.AddProperty("devicestyle", "");

        elem.AddProperty("lid", UserApplyLid);

        elem.AddProperty("mmtype", "video");
        elem.AddProperty("sendvideotoh323", "false");
        elem.AddProperty("sendvideotomobi", "false");
        elem.AddProperty("value", MMID);

        child.AddChildElement(elem);

        SendPacket(pk);
    }

    /**
     * A mode other than AUTO or CHAIR sends the query with no type attribute.
     */
    public void HandleConfMode(String To, MsgConfMode.ConfMode Mode) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_26");
        pk.setTo(To);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        if (Mode == MsgConfMode.ConfMode.AUTO) {
            elem.AddProperty("type", "auto");
        } else if (Mode == MsgConfMode.ConfMode.CHAIR) {
            elem.AddProperty("type", "chair");
        }
        elem.SetNamespace("v2tech:conf:mode");
        SendPacket(pk);
    }

    /**
     * Sends the video sync setting to the conference bare JID. The JID is rebuilt from the current
     * mConfId rather than read from mServiceName. DoConfSync reads the same video element,
     * treating sync and handsync as on and none as off.
     */
    public void HandleConfSync(String Video) {
        IQPacket pk = new IQPacket();
        pk.setTo(V2Application.GetApplication().mConfId + "@slavemcu_"
                + mServiceIndex + ".machine" + mServiceIndex
                + ".v2c");
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:conf:sync");

        Element child = pk.new Element("video");
        child.SetContent(Video);
        elem.AddChildElement(child);
        SendPacket(pk);
    }

    /**
     * NormalList and PollList must hold Strings, since each entry is cast to String. winnum is taken
     * from NormalNum, not from the list size, so winnum 4 can be sent with two mmid entries. A null
     * PollState is sent as "False".
     */
    public void HandleConfSyncList(Vector NormalList, int NormalNum, Vector PollList, int PollNum, String PollState) {
        IQPacket pk = new IQPacket();
        pk.setTo(V2Application.GetApplication().mConfId + "@slavemcu_"
                + mServiceIndex + ".machine" + mServiceIndex
                + ".v2c");
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:conf:syncmmidlist");
        Element child = pk.new Element("synclist");
        elem.AddChildElement(child);
        Element sub = pk.new Element("normallist");
        // DoSyncList reads these winnum, state and value attributes back. It ignores a list's
        // mmids when its winnum is 0.
        sub.AddProperty("winnum", NormalNum+"");
        child.AddChildElement(sub);
        for(int i = 0; i<NormalList.size(); i++){
            Element subsub = pk.new Element("mmid");
            subsub.AddProperty("value", (String)NormalList.get(i));
            sub.AddChildElement(subsub);
        }

        sub = pk.new Element("polllist");
        sub.AddProperty("state", PollState == null ? "False" : PollState);
        sub.AddProperty("winnum", PollNum+"");
        child.AddChildElement(sub);
        for(int i = 0; i<PollList.size(); i++){
            Element subsub = pk.new Element("mmid");
            subsub.AddProperty("value", (String)PollList.get(i));
            sub.AddChildElement(subsub);
        }

        SendPacket(pk);
    }

    public void HandleFileTrans(String to, String jid, String filePath, String fileName) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_11");
        pk.setTo(to + "{" + to + "}@slavefs_" + mServiceIndex
                + ".machine" + mServiceIndex
                + ".v2c");
        pk.setType(IQ.Type.GET);
        Element query = pk.new Element("query");
        query.AddProperty("type","fetch");
        query.SetNamespace("v2tech:file:transmit");
        pk.AddElement(query);

        Element info = pk.new Element("info");
        query.AddChildElement(info);

        Element subJid = pk.new Element("jid");
        subJid.SetContent(jid);
        info.AddChildElement(subJid);

        Element id = pk.new Element("id");
        // The id element repeats the packet id jcl_11.
        id.SetContent("jcl_11");
        info.AddChildElement(id);

        Element file = pk.new Element("file");
        file.SetContent(filePath + "/" + fileName);
        info.AddChildElement(file);

        // The whole packet XML, including the jid and the file path, is written to the info log.
        Log.i(mLogTag, "HandleFileTrans()：xml内容："+pk.toXML());
        SendPacket(pk);
    }

    /**
     * Cancels a pending deferred leave: the conference is being released, so its exit is already
     * complete (for example the room reported this user removed). If the two seconds have already
     * passed, the broadcast has already gone. Calling this again is a no-op because the field is
     * cleared.
     */
    public void HandleKillExitThread() {
        if (mExitThread != null) {
            mExitThread.interrupt();
            mExitThread = null;
        }
    }

    /**
     * Asks the file server to browse page pageNumber of the shared object fileJid, of kind
     * sharedType. Replies in the object-share namespace are the ones DoObjectShare turns into
     * label messages.
     */
    public void HandleObjectShared(String sharedObjectUser, String fileJid, String pageNumber, String sharedType) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("");
        pk.setTo(sharedObjectUser + "{" + sharedObjectUser + "}@slavefs_"
                + mServiceIndex + ".machine" + mServiceIndex
                + ".v2c");
        pk.setType(IQ.Type.GET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:object:share");
        elem.AddProperty("type", "browse");
        Element file = pk.new Element("info");
        Element JID = pk.new Element("jid");
        JID.SetContent(fileJid);
        Element PageNo = pk.new Element("pageno");
        PageNo.SetContent(pageNumber);

        Element type = pk.new Element("type");
        type.SetContent(sharedType);

        file.AddChildElement(JID);
        file.AddChildElement(PageNo);
        file.AddChildElement(type);

        elem.AddChildElement(file);


        SendPacket(pk);

    }

    /**
     * Requests a video stream from its publisher. To comes second here, unlike in
     * HandleCloseVideo.
     */
    public void HandleOpenVideo(String PublisherMMID, String To, String MMID) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_15");
        pk.setTo(To);
        pk.setType(IQ.Type.GET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:video:apply");
        Element child = pk.new Element("mmid");
        child.SetContent(MMID);
        elem.AddChildElement(child);
        child = pk.new Element("providermmid");
        child.SetContent(PublisherMMID);
        elem.AddChildElement(child);
        SendPacket(pk);
    }

    public void HandleRaisingHand(String To, String lid) {
        IQPacket pk = new IQPacket();
        pk.setTo(To + "@slavemcu_" + mServiceIndex + ".machine"
                + mServiceIndex + ".v2c/" + lid);

        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.AddProperty("type", "result");
        elem.SetNamespace("v2tech:conf:eraisinghand");
        SendPacket(pk);
    }

    public void HandleShareBrowse() {
        IQPacket pk = new IQPacket();
        pk.setPacketID("");
        pk.setTo(V2Application.GetApplication().mConfId + "{"
                + V2Application.GetApplication().mConfId + "}@slavefs_"
                + mServiceIndex + ".machine" + mServiceIndex
                + ".v2c");
        pk.setType(IQ.Type.GET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:share:browse");
        SendPacket(pk);
    }

    /**
     * Sends a doc-share message to the conference file server naming the user lid, the document
     * jid and the page number.
     */
    public void HandleSharedDoc(String userlid, String jid, String pageno) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("");
        pk.setType(IQ.Type.GET);
        pk.setTo(V2Application.GetApplication().mConfId + "{"
                + V2Application.GetApplication().mConfId + "}@slavefs_"
                + mServiceIndex + ".machine" + mServiceIndex
                + ".v2c");
        pk.AddElement("query");
        IQPacket.Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:doc:share");
        elem.AddProperty("type", "message");
        IQPacket.Element DocInfo = pk.new Element("info");
        IQPacket.Element Userlid = pk.new Element("userlid");

        Userlid.SetContent(userlid);
        DocInfo.AddChildElement(Userlid);
        IQPacket.Element Jid = pk.new Element("jid");
        Jid.SetContent(jid);
        DocInfo.AddChildElement(Jid);

        IQPacket.Element Pageno = pk.new Element("pageno");
        Pageno.SetContent(pageno);
        DocInfo.AddChildElement(Pageno);
        elem.AddChildElement(DocInfo);

        SendPacket(pk);
    }

    /**
     * Reports the end of the transport test. Audio uses the caller's trnsType, video is fixed to
     * HTTP, and the user's MMID and client type android are attached.
     */
    public void HandleTestOver(String To, String MMID, String trnsType) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_9");
        pk.setTo(To);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:conf:testOver");
        Element child = pk.new Element("audio");
        child.AddProperty("trnsType", trnsType);
        elem.AddChildElement(child);
        child = pk.new Element("video");
        child.AddProperty("trnsType", "HTTP");
        elem.AddChildElement(child);
        child = pk.new Element("userDes");
        child.AddProperty("mmid", MMID);
        elem.AddChildElement(child);

        child = pk.new Element("usertype");
        child.AddProperty("usertype", "android");
        elem.AddChildElement(child);
        SendPacket(pk);
    }

    /**
     * Asks the file server to create an upload slot for a file of FileSize bytes. The create reply
     * carries the upload URL that DoTransferFile splits into host, port and path.
     */
    public void HandleTransferFile(String ServerFsUser, long FileSize, String file, String time, String MyName) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_11");
        // A failing setTo is only printed; the packet is still built and sent.
        try {
            pk.setTo(ServerFsUser + "{" + ServerFsUser + "}@slavefs_"
                    + mServiceIndex + ".machine" + mServiceIndex
                    + ".v2c");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pk.setType(IQ.Type.GET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.AddProperty("type", "create");
        elem.SetNamespace("v2tech:file:transmit");

        Element child = pk.new Element("info");
        elem.AddChildElement(child);

        Element sub = pk.new Element("size");
        sub.SetContent(FileSize + "");
        child.AddChildElement(sub);

        sub = pk.new Element("file");
        sub.SetContent(file);
        child.AddChildElement(sub);

        sub = pk.new Element("time");
        sub.SetContent(time);
        child.AddChildElement(sub);

        sub = pk.new Element("transmiter");
        // The transmiter address has two forms. After login, MyName is appended as-is. Otherwise
        // its first and last characters are dropped and the rest is wrapped in angle brackets.
        // For example, "<abc>" becomes ".v2c/<abc>". In that branch, MyName must
        // be at least two characters long or substring throws.
        if (V2Application.mHasLogin) {

            sub.SetContent(ServerFsUser + "@slavefs_" + mServiceIndex
                    + ".machine" + mServiceIndex + ".v2c/"
                    + MyName);
            child.AddChildElement(sub);
        } else {
            sub.SetContent(ServerFsUser + "@slavefs_" + mServiceIndex
                    + ".machine" + mServiceIndex + ".v2c/<"
                    + MyName.substring(1, MyName.length() - 1) + ">");
            child.AddChildElement(sub);
        }

        sub = pk.new Element("id");
        sub.SetContent("jcl_11");
        child.AddChildElement(sub);
        SendPacket(pk);
    }

    /**
     * Tells To that this client's media transport is up, identified by MyMMID, with the conference
     * JID set as sender.
     */
    public void HandleTransferOK(String To, String MyMMID) {
        // setDefaultXmlns is a static setter, so the jabber:client default it sets is not limited
        // to the packet built below.
        Packet.setDefaultXmlns("jabber:client");

        IQPacket pk = new IQPacket();
        pk.setFrom(mServiceName);
        pk.setTo(To);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:conf:statusTransferOk");
        Element child = pk.new Element("userDes");
        child.AddProperty("mmid", MyMMID);
        elem.AddChildElement(child);
        SendPacket(pk);
    }

    /**
     * The file name is the text after the last "/". For example, "/sdcard/a/b.txt" gives "b.txt",
     * and a path without "/" is used whole. A group transfer goes to the conference bare JID as
     * "grouptransfile". Otherwise it goes to the ToUser resource as "transfile". DoFileTransMsg
     * reads these same jid, desc and size fields back.
     */
    public void HandleUploadComplete(String To, String ToUser, String LocalFile, String Jid, long TotalSize,
                                     boolean GroupTransferFile) {
        String name = LocalFile.substring(LocalFile.lastIndexOf("/") + 1, LocalFile.length());

        ExpandMessage chat = new ExpandMessage();
        if (GroupTransferFile) {
            chat.setTo(To + "@slavemcu_" + mServiceIndex + ".machine"
                    + mServiceIndex + ".v2c");
            chat.setType("grouptransfile");
        } else {
            chat.setTo(To + "@slavemcu_" + mServiceIndex + ".machine"
                    + mServiceIndex + ".v2c/" + ToUser);
            chat.setType("transfile");
        }
        chat.setBody(name);
        chat.setX_Element("v2tech:x:oob");
        chat.setJID(Jid);
        chat.setDesc(name);
        chat.setSize(TotalSize + "");
        SendPacket(chat);
    }

    /**
     * Grants User's voice request with packet id jcl_27.
     */
    public void HandleVoiceAccept(String User) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_27");
        pk.setTo(User);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:voice:accept");
        SendPacket(pk);
    }

    /**
     * Sends a voice application to User with an empty desc element. DoVoiceApply handles incoming
     * applications by reading their first id element.
     */
    public void HandleVoiceApply(String User) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_12");
        // A failing setTo is logged, and the request is still sent.
        try {
            pk.setTo(User);
        } catch (Exception e) {
            Log.e(mLogTag, e.toString());
        }
        pk.setType(IQ.Type.GET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:voice:apply");
        Element child = pk.new Element("desc");
        elem.AddChildElement(child);
        SendPacket(pk);
    }

    /**
     * With mute true an empty muteall query is sent. With false a cancel child is added, which
     * DoVoiceMuteAll reads back as mMuteAll false.
     */
    public void HandleVoiceMuteAll(String User, boolean mute) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_25");
        pk.setTo(User);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:voice:muteall");
        if (!mute) {
            Element child = pk.new Element("cancel");
            elem.AddChildElement(child);
        }
        SendPacket(pk);
    }

    /**
     * Refuses a voice request. It shares packet id jcl_25 with HandleVoiceMuteAll.
     */
    public void HandleVoiceRefuse(String User) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_25");
        pk.setTo(User);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:voice:refuse");
        SendPacket(pk);
    }

    /**
     * The angle brackets in the destination address are escaped when the packet is written, as
     * for the other senders.
     */
    public void HandleVoiceStop(String User) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_13");

        pk.setTo(User);
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:voice:stop");
        SendPacket(pk);
    }

    /**
     * The lid is placed in a user attribute. The camera is always announced as
     * "Android Camera".
     */
    public void HandleWannaEnter(String To, String lid) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_9");
        pk.setTo(To);
        pk.setType(IQ.Type.GET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:conf:wannaEnter");

        // DoWannaEnter reads the same user lid and the videodevice name and mmid attributes from
        // incoming requests.
        Element child = pk.new Element("user");
        child.AddProperty("lid", lid);
        elem.AddChildElement(child);
        Element sub = pk.new Element("videodevice");
        sub.AddProperty("name", "Android Camera");
        child.AddChildElement(sub);
        SendPacket(pk);
    }

    /**
     * Offers UDP and HTTP transports to the conference. DoWannaTransportMM reads the HTTP address
     * out of the reply.
     */
    public void HandleWannaTransportMM() {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_6");
        pk.setType(IQ.Type.GET);

        pk.setTo(mServiceName);

        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:conf:wannaTransportMM");
        Element child = pk.new Element("protDes");
        elem.AddChildElement(child);
        Element sub = pk.new Element("UDP");
        child.AddChildElement(sub);
        sub = pk.new Element("HTTP");
        child.AddChildElement(sub);
        SendPacket(pk);
    }

    /**
     * HandleWbCtrl
     * @param To
     * @param purpose (accept,refuse,apply,stop)
     */
    public void HandleWbCtrl(String To, MsgWbCtrl.Purpose purpose) {
        // The IQ is a RESULT for accept, refuse and stop, and switches to GET only for apply.
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_37");
        pk.setTo(To);
        pk.setType(IQ.Type.RESULT);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");

        // Accept also grants the controller role through the ctl attribute. STOP adds no type
        // attribute at all.
        if (purpose == MsgWbCtrl.Purpose.ACCEPT) {
            elem.AddProperty("type", "accept");
            elem.AddProperty("ctl", "controller");
        } else if (purpose == MsgWbCtrl.Purpose.REFUSE) {
            elem.AddProperty("type", "refuse");
        } else if (purpose == MsgWbCtrl.Purpose.APPLY) {
            elem.AddProperty("type", "apply");
            pk.setType(IQ.Type.GET);
        }
        // else stop control
        elem.SetNamespace("v2tech:wb:ctrl");
        SendPacket(pk);
    }

    /**
     * Sends the same refusal as HandleWbCtrl with REFUSE, but uses packet id jcl_38.
     */
    public void HandleWbCtrlRefuse(String To) {
        IQPacket pk = new IQPacket();
        pk.setPacketID("jcl_38");

        Log.i("MsgScheduler", "---9999  HandleWbCtrl comming.********** ");

        pk.setTo(To);
        pk.setType(IQ.Type.RESULT);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");

        elem.AddProperty("type", "refuse");

        elem.SetNamespace("v2tech:wb:ctrl");
        SendPacket(pk);
    }
    @Override
    public void connectionClosed() {
        Log.e(mLogTag, "connection closed");

    }
    @Override
    public void connectionClosedOnError(Exception e) {
        // Detaches the listeners, then reports the loss once as MsgConfLeave with
        // LeaveCode_ConnectionClose. mConnection is left set, so IsConnection() keeps querying it.
        if (mbFirstCloseOnError) {
            mConnection.removeConnectionListener(this);
            mConnection.removePacketListener(mListener);
            mbFirstCloseOnError = false;
            MsgConfLeave event = new MsgConfLeave();
            event.mLeaveCode = MsgConfLeave.LeaveCode.LeaveCode_ConnectionClose;
            Intent intent = new Intent("v2message");
            intent.putExtra("MsgType",
                    event.mMsgType);
            intent.putExtra("MSG", event);
            broadcast(intent);
        }
    }

    public void reLoginSucessful() {

    }

    @Override
    public void reconnectingIn(int seconds) {
        Log.e(mLogTag, "reconnectingIn");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Log.e(mLogTag, "reconnection failed");
    }

    @Override
    public void reconnectionSuccessful() {
        Log.e(" ", "connection successful");
    }

    /**
     * False when no connection exists; otherwise returns the connection's own connected state.
     */
    public boolean IsConnection() {
        if (mConnection == null) {
            return false;
        }
        return mConnection.isConnected();
    }

    /**
     * Parsers are registered and the listener is made at construction, but nothing connects until
     * Connection().
     */
    public IQProcessor(Context target) {
        super();
        mContext = target;
        mUUid = UUID.randomUUID().toString();
        InitIQParser();
        InitPacketListener();
    }

    /**
     * Connects with the stored host and port, then derives the conference address. SetServerInfo
     * must come first, and V2Application.mConfId must already be set because it is baked into
     * mServiceName here. Returns false on a connect failure after clearing both the connection and
     * the config.
     */
    public boolean Connection() {
        if (mConnectConfig == null) {
            mConnectConfig = new ConnectionConfiguration(mServerIp, mServerPort);
            mConnectConfig.setReconnectionAllowed(false);
        }
        if (mConnection == null) {
            // A connection left over from an earlier call, for example after a connection error,
            // is reused rather than replaced.
            mConnection = new XMPPConnection(mConnectConfig);
        }
        try {
            mConnection.connect();
        } catch (XMPPException e1) {
            // Clearing the config as well means the next attempt reads mServerIp and mServerPort
            // again.
            mConnection = null;
            mConnectConfig = null;
            Log.i(mLogTag, " ------ 连接失败 --------");

            e1.printStackTrace();
            return false;
        }

        // Listeners are attached only after connect() succeeds, so no packets are dispatched and
        // no connection callbacks arrive from a connection that never opened. Close() drops the
        // packet listener, so a Connection() after it makes a new one.
        if (mListener == null) {
            InitPacketListener();
        }
        // Every packet from now on goes to mListener, and connection events come back to this
        // processor's callbacks.
        mConnection.addPacketListener(mListener, mFilter);
        mConnection.addConnectionListener(this);

        mServiceName = mConnection.getServiceName();
        mServiceIndex = mServiceName.substring(mServiceName.indexOf("_") + 1, mServiceName.indexOf("."));
        mServiceName = V2Application.GetApplication().mConfId + "@slavemcu_"
                + mServiceIndex + ".machine" + mServiceIndex
                + ".v2c";
        return true;
    }

    /**
     * Port must be decimal text or parseInt throws. The server IP is also published as the media
     * server IP, and DoWannaTransportMM uses it as the media address.
     */
    public void SetServerInfo(String ServerIp, String Port) {
        mServerIp = ServerIp;
        mServerPort = Integer.parseInt(Port);
        V2Application.GetApplication().mMediaServerIp = mServerIp;
        Log.i(mLogTag, "mServerIp = " + mServerIp);
    }

    /**
     * Both values must be non-null for EnterConference to send them in place of guest.
     */
    public void SetUserInfo(String userName, String userPasswd) {
        mUserName = userName;
        mUserPwd = userPasswd;
    }

    /**
     * Stores the conference password and nickname that EnterConference puts into the enter
     * request.
     */
    public void SetConfInfo(String ConfName, String confPwd, String Nick) {

        mConfPwd = confPwd;
        mNick = Nick;

    }

    /**
     * Turns a roll-call packet into MsgCallingName. For type pubresult each entry is counted by
     * its value: 0 not attending, 1 attending but not registered, 2 registered; any other value
     * counts only toward mTotal. Values 0, 2, 2, 5 give total 4, one not attending and two
     * registered. The query must carry a type.
     */
    public void DoCallingName(IQPacket pk){
        Element child = pk.GetElement("query");
        MsgCallingName msg = new MsgCallingName();
        String type = child.GetProperty("type");
        msg.mType = type;
        if(type.equalsIgnoreCase("pubresult")) {
            Vector pubresultlist = child.GetChildElement("pubresultlist");
            msg.mTotal = pubresultlist.size();
            for (int i=0; i<pubresultlist.size(); i++){
                Element element = (Element)pubresultlist.elementAt(i);
                String value = element.GetProperty("value");
                if("0".equals(value)){
                    msg.mNotAttend++;
                }
                else if("1".equals(value)){
                    msg.mAttend_not_register++;
                }
                else if("2".equals(value)){
                    msg.mRegistered++;
                }
            }
        }

        Intent intent = new Intent(
                "v2message");
        intent.putExtra("MsgType", msg.mMsgType);
        intent.putExtra("MSG", msg);
        broadcast(intent);
    }

    /**
     * Replaces the entries of the shared V2Application.mCallUserList with one map per CallingUser,
     * keyed realname. Nothing is broadcast. A packet without a query leaves the list unchanged.
     */
    public void DoCallUser(IQPacket pk){
        Element child = pk.GetElement("query");
        if(null != child) {
            Vector users = child.GetChildElement("CallingUser");
            V2Application.mCallUserList.clear();
            for( int i=0; i<users.size(); i++){
                Element userElem = (Element)users.elementAt(i);
                String realname = userElem.GetProperty("realname");
                Map map = new HashMap();
                map.put("realname", realname);
                V2Application.mCallUserList.add(map);
            }
        }
    }
    /**
     * Reports the first user's jid and the text of that user's first child named vsend. Nothing is
     * broadcast when there is no user vector.
     */
    void DoCapability(IQPacket pk) {

        Element child = pk.GetElement("query");
        Vector user = child.GetChildElement("user");
        if (user != null) {
            Element userElem = (Element) user.elementAt(0);
            if (userElem != null) {
                String fromJid = userElem.GetProperty("jid");
                Element vsend = (Element) userElem.GetChildElement("vsend").elementAt(0);
                MsgConfCapability msg = new MsgConfCapability();
                msg.mJid = fromJid;
                msg.mVideoCap = vsend.GetContent();
                Intent intent = new Intent("v2message");
                intent.putExtra("MsgType", msg.mMsgType);
                intent.putExtra("MSG", msg);
                broadcast(intent);
            }
        }

    }

	/**
	 * Maps type auto or chair onto the mode. Any other value is broadcast with mConfMode unset,
	 * and the type attribute must be present.
	 */
	public void DoConfMode(IQPacket pk) {

		Element child = pk.GetElement("query");
		MsgConfMode msg = new MsgConfMode();
		String type = child.GetProperty("type");
		if (type.equals("auto")) {
			msg.mConfMode = MsgConfMode.ConfMode.AUTO;
		} else if (type.equals("chair")) {
			msg.mConfMode = MsgConfMode.ConfMode.CHAIR;
		}
		Intent intent = new Intent("v2message");
		intent.putExtra("MsgType", msg.mMsgType);
		intent.putExtra("MSG", msg);
		broadcast(intent);

	}

	/**
	 * Broadcasts an empty MsgConfVideo; the packet's contents are not read.
	 */
	public void DoConfVideo(IQPacket pk) {
		MsgConfVideo Event = new MsgConfVideo();
		Intent intent = new Intent("v2message");
		intent.putExtra("MsgType", Event.mMsgType);
		intent.putExtra("MSG", Event);
		broadcast(intent);
	}

    /**
     * Only SET packets raise the alarm broadcast; other IQ types are ignored.
     */
    void DoConfAlarm(IQPacket packet) {
        if (packet.getType().equals(IQ.Type.SET)){
            MsgConfAlarm event = new MsgConfAlarm();
            Intent intent = new Intent("v2message");
            intent.putExtra("MsgType", event.mMsgType);
            intent.putExtra("MSG", event);
            broadcast(intent);
        }
    }

    /**
     * DoConfChair(IQPacket packet) change chairman
     * @param packet IQPacket
     */
    void DoConfChair(IQPacket packet) {
		boolean bExist;
		Vector x;

		x = packet.GetElement("query").GetChildElement("x");
		bExist = x != null;
		// A first x child whose text is refuse is reported as a refused chair application, and the
		// method stops there. Anything else falls through to a chair change, where the query's own
		// text is the new chair JID.
		if (bExist && x.get(0) != null) {
			String content = ((Element) x.get(0)).GetContent();
			if ("refuse".equals(content)) {
				MsgApplyChair msg = new MsgApplyChair();
				msg.mFlag = "refuse";
				Intent intent = new Intent(
						"v2message");
				intent.putExtra("MsgType", msg.mMsgType);
				intent.putExtra("MSG", msg);
				broadcast(intent);
				return;
			}
		}

		String ChairJid = packet.GetElement("query").GetContent();
		MsgConfChair msg = new MsgConfChair();
		msg.mUserJid = ChairJid;
		Intent intent = new Intent("v2message");
		intent.putExtra("MsgType", msg.mMsgType);
		intent.putExtra("MSG", msg);
		broadcast(intent);
	}

    /**
     * Each adv child is checked separately, so one packet can broadcast both a chat setting and a
     * file-transfer setting, in adv order. For either kind, the first value child's text decides:
     * disable forbids, and any other text allows.
     */
    public void DoChatForbid(IQPacket packet){

        Element chat = packet.GetElement("query");
        if (chat == null) {
            Log.i(mLogTag, "chat elem is null");
            return;
        }
        Vector adv = chat.GetChildElement("adv");
        if (!adv.isEmpty()) {
            for (int i = 0; i < adv.size(); i++) {
                Element advElem = (Element) adv.get(i);
                String type = advElem.GetProperty("type");
                if (type.equalsIgnoreCase("chat")) {
                    MsgChatForbid msgForbid = new MsgChatForbid();
                    Vector chatValueVec = advElem.GetChildElement("value");
                    Element valueElem = (Element) chatValueVec.get(0);
                    String chatMsg = valueElem.GetContent();
                    if (chatMsg.equalsIgnoreCase("disable")) {
                        msgForbid.ChatForbid = true;
                    } else {
                        msgForbid.ChatForbid = false;
                    }
                    Intent intent = new Intent(
                            "v2message");
                    intent.putExtra("MsgType",
                            msgForbid.mMsgType);
                    intent.putExtra("MSG", msgForbid);
                    broadcast(intent);
                }
                if ("file".equalsIgnoreCase(type)) {
                    MsgFileTransForbid msgFileTransForbid = new MsgFileTransForbid();
                    Vector chatValueVec = advElem.GetChildElement("value");
                    Element valueElem = (Element) chatValueVec.get(0);
                    String chatMsg = valueElem.GetContent();
                    if (chatMsg.equalsIgnoreCase("disable")) {
                        msgFileTransForbid.transferFileForbid = true;
                    } else {
                        msgFileTransForbid.transferFileForbid = false;
                    }
                    Intent intent = new Intent(
                            "v2message");
                    intent.putExtra("MsgType",
                            msgFileTransForbid.mMsgType);
                    intent.putExtra("MSG",
                            msgFileTransForbid);
                    broadcast(intent);
                }
            }
        }

    }

    /**
     * Headline and error messages are dropped. Any other type is broadcast, with mChatType left
     * unset for types not listed.
     */
    public void DoChatMsg(Message message){

        MsgChatMessage msg = new MsgChatMessage();
        msg.mFromUser = message.getFrom();
        msg.mText = message.getBody();
        switch (message.getType()) {
            case normal:
                msg.mChatType = MsgChatMessage.ChatType.NORMAL;
                break;
            case chat:
                msg.mChatType = MsgChatMessage.ChatType.CHAT;
                break;
            case groupchat:
                msg.mChatType = MsgChatMessage.ChatType.GROUPCHAT;
                break;
            case headline:
                return;
            case error:
                return;
            case transfile:
                msg.mChatType = MsgChatMessage.ChatType.TRANSFILE;
                break;
            case grouptransfile:
                msg.mChatType = MsgChatMessage.ChatType.GROUPTRANSFILE;
                break;
            default:
                break;
        }
        Intent intent = new Intent(
                "v2message");
        intent.putExtra("MsgType",
                msg.mMsgType);
        intent.putExtra("MSG", msg);
        broadcast(intent);

    }

    /**
     * Reads the jid, desc and size fields that HandleUploadComplete writes. A size that is missing
     * or not decimal is logged and mSize keeps its default; the message is broadcast anyway.
     */
    public void DoFileTransMsg(Message message) {
        MsgFileTransMessage msg = new MsgFileTransMessage();
        msg.mFromUser = message.getFrom();
        msg.mJid = message.getJid();
        msg.mDesc = message.getDesc();
        msg.mType = message.getType().toString();
        try {
            msg.mSize = Integer.valueOf(message.getSize());
        } catch (NumberFormatException e) {
            Log.i(mLogTag, "字符串转换成整型格式错误");
        }
        Log.i(mLogTag, "MsgFileTransMessage:mFromUser:" + msg.mFromUser
                + ",mJid:" + msg.mJid + ",mDesc:" + msg.mDesc
                + ",mSize:" + msg.mSize);
        Intent intent = new Intent("v2message");
        intent.putExtra("MsgType", msg.mMsgType);
        intent.putExtra("MSG", msg);
        broadcast(intent);
    }

    /**
     * DoConfEnter(IQPacket packet) when login success or not
     * @param packet IQPacket
     */
    void DoConfEnter(IQPacket packet) {
        Vector id;
        Vector videoNum;
        Vector curtime;
        Vector endtime;
        Vector begintime;
        Vector sync;
        Vector h323_videocodec;
        Vector h323_videosize;
        Vector h323_bandwidth;

        // An error reply becomes MsgConfEnterFailed carrying the error code.
        if (packet.getType().equals(IQ.Type.ERROR))
        {
            XMPPError err = packet.getError();
            MsgConfEnterFailed msg = new MsgConfEnterFailed(err.getCode());
            Intent intent = new Intent("v2message");
            intent.putExtra("MsgType", msg.mMsgType);
            intent.putExtra("MSG", msg);
            broadcast(intent);
        } else {
            // On success, the first id, videoNum, curtime, endtime, begintime and sync children
            // and the three h323 children are all required. A missing child or a non-numeric
            // number throws, and nothing is broadcast.
            MsgConfEnterSuccess msg = new MsgConfEnterSuccess();
            Element es = packet.GetElement("query");
            id = es.GetChildElement("id");
            msg.mMyJid = ((Element) id.elementAt(0)).GetContent();

            videoNum = es.GetChildElement("videoNum");
            Element videoNumElem = (Element) videoNum.elementAt(0);

            curtime = es.GetChildElement("curtime");
            Element curtimeElem = (Element) curtime.elementAt(0);
            endtime = es.GetChildElement("endtime");
            Element endtimeElem = (Element) endtime.elementAt(0);
            begintime = es.GetChildElement("begintime");
            Element begintimeElem = (Element) begintime.elementAt(0);
            sync = es.GetChildElement("sync");
            Element syncElem = (Element) sync.elementAt(0);
            h323_videocodec = es.GetChildElement("h323_videocodec");
            Element h323_videocodecElem = (Element) h323_videocodec.elementAt(0);
            h323_videosize = es.GetChildElement("h323_videosize");
            Element h323_videosizeElem = (Element) h323_videosize.elementAt(0);
            h323_bandwidth = es.GetChildElement("h323_bandwidth");
            Element h323_bandwidthElem = (Element) h323_bandwidth.elementAt(0);

            msg.mServerCurTime = curtimeElem.GetContent();

            msg.mConfEndTime = endtimeElem.GetContent();

            msg.mConfBeginTime = begintimeElem.GetContent();

            // Sync counts as on for sync or handsync, the same rule DoConfSync uses.
            msg.mVideoSync = syncElem.GetContent().equals("sync")
                    || syncElem.GetContent().equals("handsync");

            msg.mH323VideoCodec = Integer.parseInt(h323_videocodecElem.GetContent());
            msg.mH323VideoSize = Integer.parseInt(h323_videosizeElem.GetContent());
            msg.mH323Bandwidth = Integer.parseInt(h323_bandwidthElem.GetContent());
            msg.mMaxVideoNum = Integer.parseInt(videoNumElem.GetContent());

            Intent intent = new Intent("v2message");
            intent.putExtra("MsgType", msg.mMsgType);
            intent.putExtra("MSG", msg);
            broadcast(intent);
        }
    }

    /**
     * Reads the first user's jid and time attributes and the first reason's text. Both the user
     * child and the reason child are required.
     */
    void DoConfKick(IQPacket packet) {
		// kick
		Vector items;
		items = packet.GetElement("query").GetChildElement("user");
		Element item = (Element) items.elementAt(0);
		items = packet.GetElement("query").GetChildElement("reason");
		Element reason = (Element) items.elementAt(0);
		MsgConfKick msg = new MsgConfKick();
		msg.mReason = reason.GetContent();
		msg.mUserJid = item.GetProperty("jid");
		msg.mTime = item.GetProperty("time");
		Intent intent = new Intent("v2message");
		intent.putExtra("MsgType", msg.mMsgType);
		intent.putExtra("MSG", msg);
		broadcast(intent);
	}

	/**
	 * Only a RESULT with exactly one action whose text is lock is broadcast. Any other action
	 * produces nothing.
	 */
	void DoConfLock(IQPacket packet) {
		if (packet.getType().equals(IQ.Type.RESULT)) {
			Element query = packet.GetElement("query");
			Vector action = query.GetChildElement("action");
			if (action.size() == 1) {
				Element actionElem = (Element) action.elementAt(0);
				if (actionElem.GetContent().equals("lock")) {
					MsgConfLock msg = new MsgConfLock();
					Intent intent = new Intent("v2message");
					intent.putExtra("MsgType", msg.mMsgType);
					intent.putExtra("MSG", msg);
					broadcast(intent);
				}
			}
		}
	}

	/**
	 * Broadcasts sync true for sync or handsync and false for none. Other values and an empty
	 * video list send nothing.
	 */
	void DoConfSync(IQPacket packet) {
		IQPacket.Element query = packet.GetElement("query");
        if(query!=null){
            Vector video = query.GetChildElement("video");
            if(!video.isEmpty()){
                Element videoElem = (Element) video.get(0);
                if(videoElem.GetContent().equals("sync") || videoElem.GetContent().equals("handsync")){
                    MsgConfSync msg = new MsgConfSync();
                    msg.mSync = true;
                    Intent intent = new Intent("v2message");
                    intent.putExtra("MsgType", msg.mMsgType);
                    intent.putExtra("MSG", msg);
                    broadcast(intent);
                }else if(videoElem.GetContent().equals("none")){
                    MsgConfSync msg = new MsgConfSync();
                    msg.mSync = false;
                    Intent intent = new Intent("v2message");
                    intent.putExtra("MsgType", msg.mMsgType);
                    intent.putExtra("MSG", msg);
                    broadcast(intent);
                }
            }
        }
	}

    /**
     * A query without a type attribute lists users to add; with a type it removes the first user
     * and passes the type on as mOpType. When adding, a user with identity becomes a ConfUser in
     * one batched MsgConfUserAdd. A user without identity is sent at once as MsgConfUserMMID, so
     * those messages arrive before the batch.
     */
    void DoConfUser(IQPacket packet) {
        Element item;
        Vector user;
        Element query = packet.GetElement("query");
        user = query.GetChildElement("user");
        if (query.GetProperty("type") == null) {
            MsgConfUserAdd msg = new MsgConfUserAdd();
            for (int j = 0; j < user.size(); ++j) {
                item = (Element) user.elementAt(j);
                // The whole packet is logged once for each user entry.
                Log.i(mLogTag, "--- user = " + packet.toXML());
                if (item.GetProperty("identity") != null) {
                    ConfUser confUser = new ConfUser();

                    confUser.SetJid(item.GetProperty("jid"));
                    confUser.SetUserType(item.GetProperty("identity"));

                    String deviceLogin = item.GetProperty("device");
                    confUser.setmLoginDevice(deviceLogin);

                    confUser.SetName(item.GetProperty("name"));

                    confUser.SetVoiceState(item.GetProperty("voice"));

                    Vector videoCapVec = item.GetChildElement("videocap");
                    String videoCap = ((Element) videoCapVec.elementAt(0)).GetContent();
                    confUser.SetVideoCap(videoCap);

                    Vector mmidVec = item.GetChildElement("mmid");
                    Element mmidElem = (Element) mmidVec.elementAt(0);
                    String mmidValue = mmidElem.GetContent();
                    confUser.SetMMID(mmidValue);

                    Vector locateVec = item.GetChildElement("locate");
                    Element locateElem = (Element) locateVec.elementAt(0);
                    String nearFar = locateElem.GetContent();
                    confUser.SetLocate(nearFar);

                    // Each identified user must carry a ctl attribute. Values other than
                    // controller and operator leave the whiteboard role unset.
                    String ctl = item.GetProperty("ctl");
                    if (ctl.equals("controller"))

                    {
                        confUser.SetWbCtrlType("controller");
                    } else if (ctl.equals("operator"))

                    {
                        confUser.SetWbCtrlType("operator");
                    }

                    // the color arrives as a decimal BGR value
                    Vector colorVec = item.GetChildElement("color");
                    Element colorElem = (Element) colorVec.elementAt(0);
                    String colorStr = colorElem.GetContent();
                    // Example: 255 gives hex ff, which is padded to 0000ff. Its byte pairs
                    // reversed give ff0000, so the stored color is #FFff0000, opaque red.
                    int color = Integer.parseInt(colorStr);
                    colorStr = Integer.toHexString(color);
                    while (colorStr.length() < 6) {
                        colorStr = "0" + colorStr;
                    }
                    // Characters 4 to 6 become the red pair and characters 0 to 2 the blue pair.
                    // Only the first six hex characters are read.
                    colorStr = colorStr.substring(4, 6) + colorStr.substring(2, 4) + colorStr.substring(0, 2);
                    colorStr = "#FF" + colorStr;
                    Log.i(mLogTag, "color = " + colorStr);
                    confUser.setmColor(colorStr);

                    msg.mUsers.add(confUser);
                } else {
                    Vector mmidVec = item.GetChildElement("mmid");
                    Element mmidElem = (Element) mmidVec.elementAt(0);

                    MsgConfUserMMID confMMID = new MsgConfUserMMID();
                    confMMID.mJid = item.GetProperty("jid");
                    confMMID.mMMID = mmidElem.GetContent();
                    confMMID.mName = item.GetProperty("name");

                    Intent intent = new Intent("v2message");
                    intent.putExtra("MsgType", confMMID.mMsgType);
                    intent.putExtra("MSG", confMMID);
                    broadcast(intent);
                }
            }
            // The batch is sent only if at least one identified user was found.
            if (msg.mUsers.size() > 0) {
                Intent intent = new Intent(
                        "v2message");
                intent.putExtra("MsgType",
                        msg.mMsgType);
                intent.putExtra("MSG", msg);
                broadcast(intent);
            }
        } else {
            Element userElem = (Element) user.elementAt(0);

            MsgConfUserRemove event = new MsgConfUserRemove();
            event.mJid = userElem.GetProperty("jid");
            event.mOpType = query.GetProperty("type");
            event.mUserType = userElem.GetProperty("type");
            Intent intent = new Intent(
                    "v2message");
            intent.putExtra("MsgType",
                    event.mMsgType);
            intent.putExtra("MSG", event);
            broadcast(intent);
        }

    }

	/**
	 * Uses the dst attribute as the destination MMID. It takes mmtype, mmid and transno from the
	 * first description, and transno must be a decimal integer.
	 */
	public void DoCreatetransport(IQPacket packet) {

		Element query = packet.GetElement("query");
		if (query == null) {
			Log.i(mLogTag, "chat elem is null");
			return;
		}
		String dst = query.GetProperty("dst");
		Vector description = query.GetChildElement("description");

		if (!description.isEmpty()) {

			String mmtype = ((Element) ((Element) description.get(0))
					.GetChildElement("mmtype").get(0)).GetContent();
			String srcmmid = ((Element) ((Element) description.get(0))
					.GetChildElement("mmid").get(0)).GetContent();
			int transNo =Integer.parseInt(((Element) ((Element) description.get(0))
					.GetChildElement("transno").get(0)).GetContent());

			MsgCreateTransport msg = new MsgCreateTransport();

			msg.srcMMID = srcmmid;
			msg.dstMMID = dst;
			msg.mmType = mmtype;
			msg.transNum = transNo;

			Intent intent = new Intent("v2message");
			intent.putExtra("MsgType", msg.mMsgType);
			intent.putExtra("MSG", msg);
			broadcast(intent);
		}

	}

	/**
	 * The media address sent is mServerIp from SetServerInfo. From the packet only the first
	 * normalPort under the first protDes, HTTP and addr is used, and every element on that path
	 * must exist.
	 */
	void DoWannaTransportMM(IQPacket packet) {

		Element queryElement = packet.GetElement("query");
		Vector protDeses = queryElement.GetChildElement("protDes");
		Element protDesFirst = (Element) protDeses.elementAt(0);
		Vector protDesVecs = protDesFirst.GetChildElement("HTTP");
		Element protDesHTTPFirst = (Element) protDesVecs.elementAt(0);
		Vector addrs = protDesHTTPFirst.GetChildElement("addr");
		Element addr = (Element) addrs.elementAt(0);
		Vector ips = addr.GetChildElement("ip");
		Element ip = (Element) ips.elementAt(0);
		Vector normalPorts = addr.GetChildElement("normalPort");
		Element normalPort = (Element) normalPorts.elementAt(0);

		MsgWannaTransport msg = new MsgWannaTransport();

        msg.mMediaIP = mServerIp;
        msg.mMediaPort =Integer.parseInt(normalPort.GetContent());

		Intent intent = new Intent("v2message");
		intent.putExtra("MsgType", msg.mMsgType);
		intent.putExtra("MSG", msg);
		broadcast(intent);
	}

    /**
     * dst names the user's MMID, and audioport must be decimal text.
     */
    void DoCreateUdpForAudio(IQPacket packet) {

        Element queryElement = packet.GetElement("query");
        String dst = queryElement.GetProperty("dst");
        String audioPort = queryElement.GetProperty("audioport");

        MsgCreateAudioUdp msg = new MsgCreateAudioUdp();

        msg.mUserMMID=(dst);
        msg.mAudioPort=Integer.parseInt(audioPort);

        Intent intent = new Intent("v2message");
        intent.putExtra("MsgType", msg.mMsgType);
        intent.putExtra("MSG", msg);
        broadcast(intent);
    }

	/**
	 * Needs a query with at least one type child and one user child; otherwise it returns
	 * silently. A query type attribute of cancel marks the request as withdrawn.
	 */
	void DoSendVideo(IQPacket packet) {
		Element sendVideo = packet.GetElement("query");
		if (sendVideo == null) {
			return;
		}
		String type = sendVideo.GetProperty("type");

		Vector vectorType = sendVideo.GetChildElement("type");
		if (vectorType.isEmpty()) {
			return;
		}

		Vector vectorUser = sendVideo.GetChildElement("user");
		if (vectorUser.isEmpty()) {
			return;
		}

		Element elementType = (Element) vectorType.get(0);
		Element elementUser = (Element) vectorUser.get(0);

		MsgConfSendVideo msg = new MsgConfSendVideo();
		msg.mType = elementType.GetContent();
		msg.mUserJid = elementUser.GetContent();
		if (type != null && type.equals("cancel")) {
			msg.mCancel = true;
		} else {
			msg.mCancel = false;
		}

		Intent intent = new Intent("v2message");
		intent.putExtra("MsgType", msg.mMsgType);
		intent.putExtra("MSG", msg);
		broadcast(intent);

	}

    /**
     * Acts only when the first status is reconnect, which is reported as MsgConfLeave with
     * LeaveCode_ServerReconect.
     */
    void DoS2SStatus(IQPacket pk){
        Element child = pk.GetElement("query") ;
        Vector vector = child.GetChildElement("status") ;
        String status = ((Element)vector.elementAt(0)).GetContent();
        if(status!=null) {
            if ("reconnect".equals(status)) {
                MsgConfLeave event = new MsgConfLeave();
                event.mLeaveCode = MsgConfLeave.LeaveCode.LeaveCode_ServerReconect;
                Intent intent = new Intent(
                        "v2message");
                intent.putExtra("MsgType",
                        event.mMsgType);
                intent.putExtra("MSG", event);
                broadcast(intent);
            }
        }
    }

    /**
     * The ctl attribute becomes mCtlType, the first id text becomes the user, and the first reason
     * is optional. The type attribute maps accept, refuse and apply to their purposes and any
     * other value to STOP; the attribute must be present.
     */
    public void DoWbCtrl(IQPacket packet) {
        Element query = packet.GetElement("query");
        if (query == null) {
            return;
        }
        String type = query.GetProperty("ctl");
        Vector id = query.GetChildElement("id");
        if (id.isEmpty()) {
            return;
        }
        Element elementID = (Element) id.get(0);
        MsgWbCtrl msg = new MsgWbCtrl();
        msg.mCtlType = type;
        msg.mUserJID = elementID.GetContent();
        Vector reason = query.GetChildElement("reason");
        if (!reason.isEmpty()) {
            msg.mReason = ((Element) reason.elementAt(0)).GetContent();
        }
        String purpose = query.GetProperty("type");
        if (purpose.equals("accept")) {
            msg.mPurpose = MsgWbCtrl.Purpose.ACCEPT;
        } else if (purpose.equals("refuse")) {
            msg.mPurpose = MsgWbCtrl.Purpose.REFUSE;
        } else if (purpose.equals("apply")) {
            msg.mPurpose = MsgWbCtrl.Purpose.APPLY;
        } else {
            msg.mPurpose = MsgWbCtrl.Purpose.STOP;
        }
        Intent intent = new Intent("v2message");
        intent.putExtra("MsgType", msg.mMsgType);
        intent.putExtra("MSG", msg);
        broadcast(intent);
    }

    /**
     * Broadcasts MsgTransferOK without reading any packet.
     */
    void DostatusTransferOk() {

        MsgTransferOK msg = new MsgTransferOK();
        Intent intent = new Intent("v2message");
        intent.putExtra("MsgType", msg.mMsgType);
        intent.putExtra("MSG", msg);
        broadcast(intent);

    }

    /**
     * The first user's lid goes to mJid, and the first videodevice's mmid and name go to the
     * message. Both children are required.
     */
    void DoWannaEnter(IQPacket packet) {
        Vector user;
        Vector devices;
        user = packet.GetElement("query").GetChildElement("user");
        Element item = (Element) user.elementAt(0);
        MsgWannaEnter msg = new MsgWannaEnter();
        msg.mJid = item.GetProperty("lid");

        devices = item.GetChildElement("videodevice");
        Element device = (Element) devices.elementAt(0);
        msg.mMMID = device.GetProperty("mmid");
        msg.mName = device.GetProperty("name");
        Intent intent = new Intent("v2message");
        intent.putExtra("MsgType", msg.mMsgType);
        intent.putExtra("MSG", msg);
        broadcast(intent);
    }

	/**
	 * Collects every mmid of every user, each paired with that user's lid, into one
	 * MsgDeviceRemove. A packet with no users still broadcasts it, empty.
	 */
	void DoDeviceRemove(IQPacket packet) {
		Vector user;
		Vector mmids;
		Element userElem;
		Element mmid;
		user = packet.GetElement("query").GetChildElement("user");
		MsgDeviceRemove msg = new MsgDeviceRemove();
		for (int j = 0; j < user.size(); ++j) {
			userElem = (Element) user.elementAt(j);
			String jid = userElem.GetProperty("lid");
			mmids = userElem.GetChildElement("mmid");
			for (int k = 0; k < mmids.size(); ++k) {
				mmid = (Element) mmids.elementAt(k);
				msg.add(mmid.GetContent(), jid);
			}
		}
		Intent intent = new Intent("v2message");
		intent.putExtra("MsgType", msg.mMsgType);
		intent.putExtra("MSG", msg);
		broadcast(intent);
	}

    /**
     * Passes only the query's type attribute on.
     */
    void DoRaisingHand(IQPacket packet) {
        MsgRaisingHand msg;
        Element query;
        query = packet.GetElement("query");
        msg = new MsgRaisingHand();
        msg.mType = query.GetProperty("type");
        Intent intent = new Intent("v2message");
        intent.putExtra("MsgType", msg.mMsgType);
        intent.putExtra("MSG", msg);
        broadcast(intent);
    }

    /**
     * Only type doc is handled. Each info entry becomes its own MsgSharedDocCreate broadcast.
     */
    void DoSharedBrowse(IQPacket packet) {
		IQPacket.Element query = packet.GetElement("query");
		String type = query.GetProperty("type");
		if (type != null && type.equals("doc")) {
			Vector info = query.GetChildElement("info");
			if (info != null) {
				for (int j = 0; j < info.size(); ++j) {
					Element elemInfo = (Element) info.elementAt(j);
					MsgSharedDocCreate msg = new MsgSharedDocCreate();
					// A doc named wbSharing with size 0 is the shared whiteboard: it gets one page
					// and no download URL. Any other entry needs doc, downloadurl, jid and a
					// decimal pagenum; notation is optional.
					if (((Element) elemInfo.GetChildElement("doc").elementAt(0))
							.GetContent().equals("wbSharing")
							&& ((Element) elemInfo.GetChildElement("size")
									.elementAt(0)).GetContent().equals("0")) {
						msg.mDocName = "wbSharing";
						msg.mFileJid = ((Element) elemInfo.GetChildElement(
								"jid").elementAt(0)).GetContent();
						msg.mPageSum = 1;
					} else {
						msg.mDocName = ((Element) elemInfo.GetChildElement(
								"doc").elementAt(0)).GetContent();
						msg.mDownLoadUrl = ((Element) elemInfo
								.GetChildElement("downloadurl").elementAt(0))
								.GetContent();
						msg.mFileJid = ((Element) elemInfo.GetChildElement(
								"jid").elementAt(0)).GetContent();
						msg.mPageSum = Integer
								.parseInt(((Element) elemInfo.GetChildElement(
										"pagenum").elementAt(0)).GetContent());
						Vector notation = elemInfo.GetChildElement("notation");
						if (notation != null && notation.size() > 0) {
							msg.mNotation = ((Element) notation.elementAt(0))
									.GetContent();
						}
					}

					Intent intent = new Intent(
							"v2message");
					intent.putExtra("MsgType",
							msg.mMsgType);
					intent.putExtra("MSG", msg);
					broadcast(intent);
				}
			}
		}
	}

    /**
     * Broadcasts whenever a query is present, even when synclist or one of the lists is missing,
     * leaving those counts at their defaults.
     */
    void DoSyncList(IQPacket packet) {

        Vector synclist;
        Vector normallist;
        Vector polllist;
        Vector mmids;
        Element s2cMsg = packet.GetElement("query");
        if(s2cMsg!=null) {
            MsgConfSyncList msg = new MsgConfSyncList();
            synclist = s2cMsg.GetChildElement("synclist");
            Element synclistElem = null;
            if (synclist.size() > 0) {
                synclistElem = (Element) synclist.elementAt(0);
            }
            if (null != synclistElem) {
                normallist = synclistElem.GetChildElement("normallist");
                Element normallistElem = null;
                if (normallist.size() > 0) {
                    normallistElem = (Element) normallist.elementAt(0);
                }
                if (null != normallistElem) {
                    msg.mNormalNum = Integer.parseInt(normallistElem.GetProperty("winnum"));
                    // Mmids are read only when winnum is positive. With winnum 0, any listed mmids
                    // are ignored.
                    if (msg.mNormalNum > 0) {
                        mmids = normallistElem.GetChildElement("mmid");
                        for (int j = 0; j < mmids.size(); ++j) {
                            Element mmidelm = (Element) mmids.elementAt(j);
                            String mmid = mmidelm.GetProperty("value");

                            msg.mNormalMMIDs.add(mmid);
                        }
                    }
                }

                polllist = synclistElem.GetChildElement("polllist");
                Element polllistElem = null;
                if (polllist.size() > 0) {
                    polllistElem = (Element) polllist.elementAt(0);
                }
                if (null != polllistElem) {

                    // winnum must be decimal text. The state is passed on as sent, including null
                    // when it is absent.
                    msg.mPollNum = Integer.parseInt(polllistElem.GetProperty("winnum"));
                    msg.mPollState = polllistElem.GetProperty("state");

                    if (msg.mPollNum > 0) {
                        mmids = polllistElem.GetChildElement("mmid");
                        for (int j = 0; j < mmids.size(); ++j) {
                            Element mmidelm = (Element) mmids.elementAt(j);
                            String mmid = mmidelm.GetProperty("value");

                            msg.mPollMMIDs.add(mmid);
                        }
                    }
                }
            }

            Intent intent = new Intent("v2message");
            intent.putExtra("MsgType", msg.mMsgType);
            intent.putExtra("MSG", msg);
            broadcast(intent);
        }
    }

    /**
     * Each mmid of the first mmsrc becomes a DeviceInfo, copying its lid, caption, default flag,
     * style and value. These are the same attributes HandleConfMMsrc writes.
     */
    void DoMMsrc(IQPacket packet) {

        Element query = packet.GetElement("query");
        Vector mmSrcVec = query.GetChildElement("mmsrc");
        Element mmElem = (Element) mmSrcVec.elementAt(0);
        MsgMMsrc msg = new MsgMMsrc();

        Vector mmid = mmElem.GetChildElement("mmid");
        for (int i = 0; i < mmid.size(); i++) {
            Element eleSrc = (Element) mmid.elementAt(i);
            DeviceInfo src = new DeviceInfo();
            src.mJid = eleSrc.GetProperty("lid");
            src.mDeviceCaption = eleSrc.GetProperty("devicecaption");
            src.mDeviceDefault = eleSrc.GetProperty("devicedefault");
            src.mDeviceStyle = eleSrc.GetProperty("devicestyle");
            src.mMMID = eleSrc.GetProperty("value");
            msg.mSrc.add(src);
        }

        Intent intent = new Intent("v2message");
        intent.putExtra("MsgType", msg.mMsgType);
        intent.putExtra("MSG", msg);
        broadcast(intent);
    }

    /**
     * Does nothing when the type is null or browseend, although the first info child is fetched
     * before that check and must exist. The base message carries the jid, the page number and the
     * first object's name. Create and browse broadcast one label per object, delete sends the
     * first object's names, and other types send the base message.
     */
    void DoObjectShare(IQPacket packet) {
		Vector info;
		Vector object;
		Element query;
		Element objectElem;
		Element itemElement;

		query = packet.GetElement("query");
		String type = query.GetProperty("type");

		info = query.GetChildElement("info");
		itemElement = (Element) info.elementAt(0);

		if ((type != null)) {
			if (!(type.equals("browseend"))) {
				object = itemElement.GetChildElement("object");
				objectElem = (Element) object.elementAt(0);
				MsgSharedDocLabel msg = new MsgSharedDocLabel();

				msg.mType = type;

				msg.mFileJid = ((Element) itemElement.GetChildElement("jid")
						.elementAt(0)).GetContent();
				msg.mPageNum = Integer
						.parseInt(((Element) itemElement
								.GetChildElement("pageno").elementAt(0))
								.GetContent());

				msg.mPath = new XPath();

				msg.mPath.mName = ((Element) objectElem.GetChildElement("name")
						.elementAt(0)).GetContent();
				if (type.equals("create") || type.equals("browse")) {
					object = itemElement.GetChildElement("object");
					for (int j = 0; j < object.size(); ++j) {

						objectElem = (Element) object.elementAt(j);

						MsgSharedDocLabel msgLabel = new MsgSharedDocLabel();
						msgLabel.mType = type;
						msgLabel.mFileJid = ((Element) itemElement
								.GetChildElement("jid").elementAt(0))
								.GetContent();
						msgLabel.mPageNum = Integer
								.parseInt(((Element) itemElement
										.GetChildElement("pageno").elementAt(0))
										.GetContent());
						msgLabel.mPath = new XPath();
						msgLabel.mPath.mName = ((Element) objectElem
								.GetChildElement("name").elementAt(0))
								.GetContent();

						// the color arrives as a decimal BGR value
                        Vector colorVec = objectElem.GetChildElement("color");
                        Element colorElem= (Element)colorVec.elementAt(0);
						String colorStr = colorElem.GetContent() ;

						int color = Integer.parseInt(colorStr);
						colorStr = Integer.toHexString(color);
						while (colorStr.length() < 6) {
							colorStr = "0" + colorStr;
						}

						colorStr = colorStr.substring(4, 6)
								+ colorStr.substring(2, 4)
								+ colorStr.substring(0, 2);
						colorStr = "#FF" + colorStr;

						// Example: 16711680 is hex ff0000, which reverses to 0000ff, so parseColor
						// receives #FF0000ff, opaque blue.
						msgLabel.mPath.mColor = Color.parseColor(colorStr);

						msgLabel.mPath.mPenType = ((Element) objectElem
								.GetChildElement("type").elementAt(0))
								.GetContent();

						// thick is optional; when it is absent, mWidth keeps its default.
						if (objectElem.GetChildElement("thick")!=null&&objectElem.GetChildElement("thick").size()>0) {
							msgLabel.mPath.mWidth = Integer
									.parseInt(((Element) objectElem.GetChildElement(
											"thick").elementAt(0))
											.GetContent());
						}
						// A text pen needs text and font children and takes its width from the
						// font size, replacing any thick value.
						if (msgLabel.mPath.mPenType.equals("text")) {
							msgLabel.mPath.mText = ((Element) objectElem
									.GetChildElement("text").elementAt(0))
									.GetContent();
							msgLabel.mPath.mWidth =  Integer.parseInt(((Element) objectElem.GetChildElement("font").elementAt(0)).GetProperty("size"));
						}

						Element points = ((Element) objectElem
								.GetChildElement("points").elementAt(0));
						Vector point = points.GetChildElement("point");
						// A null point vector returns from the whole method, so this object and
						// any after it are not broadcast.
						if (point == null) {
							return;
						}
						// Each point needs decimal x and y attributes, and points are added in
						// document order.
						for (Element itr : (Vector<Element>) point) {
							XPath.XPoint mPoint = msgLabel.mPath.new XPoint();
							mPoint.set(Integer.parseInt(itr.GetProperty("x")),
									Integer.parseInt(itr.GetProperty("y")));
							msgLabel.mPath.mPoints.add(mPoint);
						}

						Intent intent = new Intent(
								"v2message");
						intent.putExtra("MsgType",
								msgLabel.mMsgType);
						intent.putExtra("MSG", msgLabel);
						broadcast(intent);
					}
				} else if (type.equals("delete")) {
					Vector name;
					name = objectElem.GetChildElement("name");
					msg.mNames = new ArrayList<String>();
					// Every name child of the first object is collected, so one delete can name
					// several objects.
					for (Element itr : (Vector<Element>) name) {
						msg.mNames.add(itr.GetContent());
					}

					Intent intent = new Intent(
							"v2message");
					intent.putExtra("MsgType",
							msg.mMsgType);
					intent.putExtra("MSG", msg);
					broadcast(intent);
				} else {

					Intent intent = new Intent(
							"v2message");
					intent.putExtra("MsgType",
							msg.mMsgType);
					intent.putExtra("MSG", msg);
					broadcast(intent);
				}
			}
		}
	}

	/**
	 * Dispatches on the query type. Place is ignored, change and download carry the jid and page,
	 * and share builds the same MsgSharedDocCreate as DoSharedBrowse. End carries the jid and
	 * updatepagenum the new page count; unknown types send nothing.
	 */
	void DoDocShare(IQPacket packet) {
		Vector info;
		Element query;
		Element itemElement;
		query = packet.GetElement("query");
		String type = query.GetProperty("type");
		if (type != null) {

			info = query.GetChildElement("info");

			itemElement = (Element) info.elementAt(0);

			if (type.equals("place")) {
				// nothing to do for "place"
			} else if (type.equals("change")) {
				MsgSharedDocChangePage msg = new MsgSharedDocChangePage();
				msg.mFileJid = ((Element) itemElement.GetChildElement("jid")
						.elementAt(0)).GetContent();
				msg.mPageNum = Integer
						.parseInt(((Element) itemElement
								.GetChildElement("pageno").elementAt(0))
								.GetContent());
				// The mere presence of a download child sets mNeedDownload.
				if (itemElement.GetChildElement("download").size() > 0) {
					msg.mNeedDownload = true;
				}
				Intent intent = new Intent("v2message");
				intent.putExtra("MsgType", msg.mMsgType);
				intent.putExtra("MSG", msg);
				broadcast(intent);
			} else if (type.equals("download")) {
				MsgSharedDocDownload msg = new MsgSharedDocDownload();
				msg.mFileJid = ((Element) itemElement.GetChildElement("jid")
						.elementAt(0)).GetContent();
				msg.mPageNum = Integer
						.parseInt(((Element) itemElement
								.GetChildElement("pageno").elementAt(0))
								.GetContent());

				Intent intent = new Intent("v2message");
				intent.putExtra("MsgType", msg.mMsgType);
				intent.putExtra("MSG", msg);
				broadcast(intent);
			} else if (type.equals("share")) {
				MsgSharedDocCreate msg = new MsgSharedDocCreate();
				if (((Element) itemElement.GetChildElement("doc").elementAt(0))
						.GetContent().equals("wbSharing")
						&& ((Element) itemElement.GetChildElement("size")
								.elementAt(0)).GetContent().equals("0")) {
					msg.mDocName = "wbSharing";
					msg.mFileJid = ((Element) itemElement
							.GetChildElement("jid").elementAt(0)).GetContent();
					msg.mPageSum = 1;
				} else {
					msg.mDocName = ((Element) itemElement.GetChildElement("doc")
							.elementAt(0)).GetContent();
					msg.mDownLoadUrl = ((Element) itemElement.GetChildElement(
							"downloadurl").elementAt(0)).GetContent();
					msg.mFileJid = ((Element) itemElement
							.GetChildElement("jid").elementAt(0)).GetContent();
					msg.mPageSum = Integer
							.parseInt(((Element) itemElement
									.GetChildElement("pagenum").elementAt(0))
									.GetContent());
					Vector notation = itemElement.GetChildElement("notation");

					if (notation != null && notation.size() > 0) {
						msg.mNotation = ((Element) notation.elementAt(0))
								.GetContent();
					}
				}
				Intent intent = new Intent("v2message");
				intent.putExtra("MsgType", msg.mMsgType);
				intent.putExtra("MSG", msg);
				broadcast(intent);
			} else if (type.equals("end")) {
				MsgSharedDocEnd msg = new MsgSharedDocEnd();
				msg.mFileJid = ((Element) itemElement.GetChildElement("jid")
						.elementAt(0)).GetContent();

				Intent intent = new Intent("v2message");
				intent.putExtra("MsgType", msg.mMsgType);
				intent.putExtra("MSG", msg);
				broadcast(intent);
			} else if (type.equals("updatepagenum")) {
				MsgSharedDocUpdatePageNum msg = new MsgSharedDocUpdatePageNum();
				msg.mFileJid = ((Element) itemElement.GetChildElement("jid")
						.elementAt(0)).GetContent();
				msg.mNum = Integer
						.parseInt(((Element) itemElement
								.GetChildElement("pagenum").elementAt(0))
								.GetContent());
				Intent intent = new Intent("v2message");
				intent.putExtra("MsgType", msg.mMsgType);
				intent.putExtra("MSG", msg);
				broadcast(intent);
			}
		}

	}

	/**
	 * Any error on the reply becomes MsgFileTransErr. Otherwise the query type attribute chooses
	 * the branch, and unknown types send nothing.
	 */
	public void DoTransferFile(IQPacket pk) {
        if(pk.getError()!=null){
            MsgFileTransErr msg = new MsgFileTransErr();
            Intent intent = new Intent("v2message");
            intent.putExtra("MsgType", msg.mMsgType);
            intent.putExtra("MSG", msg);
            broadcast(intent);
        }
        else {
            Element child = pk.GetElement("query");
            if (child != null) {
                String type = child.GetProperty("type");
                if ("create".equals(type)) {
                    MsgUploadFile msg = new MsgUploadFile();

                    msg.mClientJID = pk.getFrom();

                    Vector info = child.GetChildElement("info");
                    Element elemInfo = (Element) info.get(0);

                    // upload url has the form scheme://ip:port/...
                    String uploadurl = ((Element) elemInfo.GetChildElement(
                            "uploadurl").elementAt(0)).GetContent();
                    msg.mUploadIp = uploadurl.substring(
                            uploadurl.indexOf(":") + 3,
                            uploadurl.lastIndexOf(":"));
                    String uploadport = uploadurl.substring(uploadurl
                            .lastIndexOf(":") + 1);

                    msg.mUploadPort =Integer.parseInt(uploadport.substring(0,
                            uploadport.indexOf("/")));
                    msg.mUploadPath = uploadport.substring(uploadport.indexOf("/"));

                    String filename = ((Element) elemInfo.GetChildElement(
                            "path").elementAt(0)).GetContent();
                    // Only the part after the last backslash is kept: C:\d\f.doc gives f.doc, and
                    // a path without a backslash is kept whole.
                    msg.mSerName = filename.substring(
                            filename.lastIndexOf("\\") + 1, filename.length());

                    msg.mFileJID = ((Element) elemInfo
                            .GetChildElement("jid").elementAt(0)).GetContent();
                    msg.mFilePath = ((Element) elemInfo.GetChildElement("file")
                            .elementAt(0)).GetContent();
                    // The time child is required, and HandleTransferFile sends one in its create
                    // request.
                    msg.mTime=((Element)elemInfo.GetChildElement("time").elementAt(0)).GetContent();

                    Intent intent = new Intent("v2message");
                    intent.putExtra("MsgType",
                            msg.mMsgType);
                    intent.putExtra("MSG", msg);
                    broadcast(intent);

                } else if ("complete".equals(type)) {
                    // Complete reports success using the first jid child of the query itself, not
                    // of an info element.
                    MsgUploadFileComplete msg = new MsgUploadFileComplete();
                    msg.mFileJID = ((Element) child.GetChildElement("jid")
                            .firstElement()).GetContent();
                    msg.mSuccess = true;
                    Intent intent = new Intent("v2message");
                    intent.putExtra("MsgType",
                            msg.mMsgType);
                    intent.putExtra("MSG", msg);
                    broadcast(intent);
                } else if ("fetch".equals(type)) {
                    MsgFileDownloadPath msg = new MsgFileDownloadPath();

                    Vector info = child.GetChildElement("info");
                    Element elemInfo = (Element) info.elementAt(0);

                    msg.mFileJID = ((Element) elemInfo
                            .GetChildElement("jid").elementAt(0)).GetContent();
                    msg.mFilePath = ((Element) elemInfo.GetChildElement("file")
                            .elementAt(0)).GetContent();
                    msg.mDownloadURL = ((Element) elemInfo.GetChildElement(
                            "downloadurl").elementAt(0)).GetContent();

                    Log.i(mLogTag, "fileDownloadPath.mFileJID:" + msg.mFileJID
                            + ",fileDownloadPath.mFilePath:" + msg.mFilePath
                            + ",fileDownloadPath.mDownloadURL:"
                            + msg.mDownloadURL);
                    Intent intent = new Intent("v2message");
                    intent.putExtra("MsgType",
                            msg.mMsgType);
                    intent.putExtra("MSG", msg);
                    broadcast(intent);
                } else if ("deleteAll".equals(type)) {
                    MsgDeleteAllFile msg = new MsgDeleteAllFile();
                    Intent intent = new Intent("v2message");
                    intent.putExtra("MsgType",
                            msg.mMsgType);
                    intent.putExtra("MSG", msg);
                    broadcast(intent);
                }
            }
        }
	}

	/**
	 * Maps each id's mmid attribute to its text and broadcasts once. A missing query or an empty
	 * id list sends nothing.
	 */
	void DoVideoAccept(IQPacket packet) {
		Element element = packet.GetElement("query");
		if (element == null) {
			return;
		}
		Vector vector = element.GetChildElement("id");
		if (vector.isEmpty()) {
			return;
		}
		MsgVideoAccept msg = new MsgVideoAccept();
		for (int i = 0; i < vector.size(); i++) {
			msg.mUserMMIDs.put(
					((Element) vector.elementAt(i)).GetProperty("mmid"),
					((Element) vector.elementAt(i)).GetContent());
		}

		Intent intent = new Intent("v2message");
		intent.putExtra("MsgType", msg.mMsgType);
		intent.putExtra("MSG", msg);
		broadcast(intent);
	}

    /**
     * The same mapping as DoVideoAccept, reported as closed videos.
     */
    void DoVideoClose(IQPacket packet) {
        Element element = packet.GetElement("query");
        if (element == null) {
            return;
        }
        Vector vector = element.GetChildElement("id");
        if (vector.isEmpty()) {
            return;
        }
        MsgVideoClose msg = new MsgVideoClose();
        for (int i = 0; i < vector.size(); i++) {
            msg.mUserMMIDs.put(
                    ((Element) vector.elementAt(i)).GetProperty("mmid"),
                    ((Element)  vector.elementAt(i)).GetContent());
        }

        Intent intent = new Intent("v2message");
        intent.putExtra("MsgType", msg.mMsgType);
        intent.putExtra("MSG", msg);
        broadcast(intent);
    }

	/**
	 * Like DoVideoAccept, but it also keeps the first id's text as mJid.
	 */
	void DoVideoRefuse(IQPacket packet) {
		Element element = packet.GetElement("query");
		if (element == null) {
			return;
		}
		Vector vector = element.GetChildElement("id");
		if (vector.size() == 0) {
			return;
		}
		Element firstElement = (Element) vector.elementAt(0);
		MsgVideoRefuse msg = new MsgVideoRefuse();
		msg.mJid = firstElement.GetContent();
		for (int i = 0; i < vector.size(); i++) {
			msg.mUserMMIDs.put(
					((Element) vector.elementAt(i)).GetProperty("mmid"),
					((Element) vector.elementAt(i)).GetContent());
		}

		Intent intent = new Intent("v2message");
		intent.putExtra("MsgType", msg.mMsgType);
		intent.putExtra("MSG", msg);
		broadcast(intent);
	}

    /**
     * Sends one MsgUpdateUserList per user, each carrying that user's lid.
     */
    public void DoVideoReset(IQPacket packet) {
        Element element = packet.GetElement("query");
        if (element == null) {
            return;
        }
        Vector users = element.GetChildElement("user");
        if (users.isEmpty()) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            MsgUpdateUserList msg = new MsgUpdateUserList();
            msg.mJid = ((Element) users.elementAt(i)).GetProperty("lid");
            Intent intent = new Intent("v2message");
            intent.putExtra("MsgType", msg.mMsgType);
            intent.putExtra("MSG", msg);
            broadcast(intent);
        }
    }

    /**
     * The first state must be decimal text and is passed on as an integer.
     */
    void DoVideoRevolve(IQPacket packet) {
        Element ve = packet.GetElement("query");
        if (ve == null) {
            Log.i(mLogTag, "chat elem is null");
            return;
        }
        Vector states = ve.GetChildElement("state");
        Element stateElem = (Element) states.get(0);
        int state =Integer.parseInt(stateElem.GetContent());
        MsgVideoRevolve msg = new MsgVideoRevolve();
        msg.mState = state;
        Intent intent = new Intent("v2message");
        intent.putExtra("MsgType", msg.mMsgType);
        intent.putExtra("MSG", msg);
        broadcast(intent);
    }

	/**
	 * Reads the first user's jid and, from its first mmid, the value attribute and the text as the
	 * status.
	 */
	void DoVideoStatus(IQPacket packet) {
		Vector users = packet.GetElement("query").GetChildElement("user");
		if (users == null) {
			return;
		}

        Element userElem = (Element) users.elementAt(0);
        Element mmidElem = (Element) userElem.GetChildElement("mmid")
                .elementAt(0);
        MsgVideoStatus msg = new MsgVideoStatus();

        msg.mJid = userElem.GetProperty("jid");
        msg.mMMID = mmidElem.GetProperty("value");
        msg.mStatus = mmidElem.GetContent();
        Intent intent = new Intent("v2message");
        intent.putExtra("MsgType", msg.mMsgType);
        intent.putExtra("MSG", msg);
        broadcast(intent);
    }

	/**
	 * Passes on only the first mmid's text; the mmid child is required.
	 */
	void DoVoiceAccept(IQPacket packet) {
		Element query = packet.GetElement("query");

		MsgVoiceAccept msg = new MsgVoiceAccept();
		Vector mmid = query.GetChildElement("mmid");
		msg.mUserMMID = ((Element) mmid.elementAt(0)).GetContent();

		Intent intent = new Intent("v2message");
		intent.putExtra("MsgType", msg.mMsgType);
		intent.putExtra("MSG", msg);
		broadcast(intent);
	}

    /**
     * The first id text names the applying user.
     */
    void DoVoiceApply(IQPacket pk){
        Element element = pk.GetElement("query");
        if(element == null) {
            Log.e(mLogTag, "DoVoiceApply query elem is null");
            return;
        }
        Vector vector = element.GetChildElement("id");
        if(vector.isEmpty()) {
            return ;
        }
        Element id= (Element)vector.get(0);

        MsgVoiceApply voice = new MsgVoiceApply();
        voice.mUserJid=id.GetContent();

        Intent intent = new Intent("v2message");
        intent.putExtra("MsgType", voice.mMsgType);
        intent.putExtra("MSG", voice);
        broadcast(intent);


    }
    /**
     * Reason text 1 or missing means the voice was stopped, while 10 and 0 are separate refusals.
     * Any other text leaves mMuteReason unset. The mmid and reason children are required.
     */
    void DoVoiceMute(IQPacket packet) {
		Element query = packet.GetElement("query");
		MsgVoiceMute msg = new MsgVoiceMute();
		Vector mmid = query.GetChildElement("mmid");
		msg.mUserMMID = ((Element) mmid.elementAt(0)).GetContent();

		Vector reason = query.GetChildElement("reason");
		String reasonStr = ((Element) reason.elementAt(0)).GetContent();
		if (reasonStr == null) {
			msg.mMuteReason = MsgVoiceMute.MuteReason.VoiceStop;
		} else if (reasonStr.equals("1")) {
			msg.mMuteReason = MsgVoiceMute.MuteReason.VoiceStop;
		} else if (reasonStr.equals("10")) {
			msg.mMuteReason = MsgVoiceMute.MuteReason.Refuse_10;
		} else if (reasonStr.equals("0")) {
			msg.mMuteReason = MsgVoiceMute.MuteReason.Refuse_0;
		}

		Intent intent = new Intent("v2message");
		intent.putExtra("MsgType", msg.mMsgType);
		intent.putExtra("MSG", msg);
		broadcast(intent);
	}

    /**
     * A cancel child marks the mute as lifted; otherwise mMuteAll keeps its default.
     */
    void DoVoiceMuteAll(IQPacket pk){
        Element query = pk.GetElement("query") ;
        if(query == null) {
            return;
        }
        MsgVoiceMuteAll voicemute = new MsgVoiceMuteAll();
        Vector vector = query.GetChildElement("cancel") ;
        if(vector != null && !vector.isEmpty()) {
            voicemute.mMuteAll = false;
        }

        Intent intent = new Intent("v2message");
        intent.putExtra("MsgType", voicemute.mMsgType);
        intent.putExtra("MSG", voicemute);
        broadcast(intent);

    }

    /**
     * Broadcasts a refusal, reading nothing but whether the query exists.
     */
    void DoVoiceRefuse(IQPacket pk){
        Element query = pk.GetElement("query") ;
        if(query == null) {
            return;
        }
        MsgVoiceRefuse voicerefuse = new MsgVoiceRefuse();
        Intent intent = new Intent("v2message");
        intent.putExtra("MsgType", voicerefuse.mMsgType);
        intent.putExtra("MSG", voicerefuse);
        broadcast(intent);
    }


}
