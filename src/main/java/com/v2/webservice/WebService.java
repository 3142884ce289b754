/*
 * Wraps the conference server's SOAP web services behind a single shared object, so screens can
 * log in, query, create, modify and delete conferences, and look up users. Each public call either
 * runs its private Call_ worker on the caller's thread when no WorkListener is given and returns
 * its code, or starts a Thread that hands the code to WorkComplete and returns 0 at once. The
 * workers build an XML Package string with escaped attribute values, send it with a trade code
 * through ksoap2, and parse the reply into a result code or into the cached lists read back
 * through the getters. Init (called by Login) must set the server address first, and Login must
 * succeed before the create, modify and delete calls will go to the server.
 */
package com.v2.webservice;

import android.content.Context;
import android.util.Log;

import com.v2.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

import calreno.V2Application;

/**
 * WebService
 *
 * 功能描述：
 *  （1）调用WebService发起的多线程操作；
 *	（2）WebService通讯；
 *
 */
public class WebService {
    /**
     * Eagerly built single instance handed out by GetWebServiceInstance; the constructor is
     * private, so all callers share the cached lists, login state and result codes below.
     */
    private static final WebService s_WebService = new WebService();
    private final String s_strHttpPrefix = "http://";

    private final String s_strMLWSDLPath = ":23459/Service.wsdl";
    /**
     * Default path only; Init overwrites both this and the user path, adding ":" plus the
     * configured port when the service name has no port of its own.
     */
    private String s_strConfWSDLPath = "/Conf/services/ConferenceWebService?wsdl";
    private String s_strUserWSDLPath = "/Conf/services/UserWebService?wsdl";

    /**
     * Host part of the service name with any ":port" removed, used only by the queryConference
     * request, whose path already carries its own fixed port.
     */
    private String ipAddress;// 服务器IP地址
    /**
     * Listener of the most recent public call; each call overwrites it, so it is only meaningful
     * for the call in progress.
     */
    private WorkListener mListener;
    /**
     * Set to the started worker by an asynchronous call and cleared by that worker when it
     * finishes, so a non-null value means the last background call is still running.
     */
    private Thread mWorkThread;
    private Xml_PullParser xmlParser = new Xml_PullParser();

    /**
     * Replaced wholesale by queryConference and by queryDeptConference, so it holds whichever of
     * the two room queries finished last.
     */
    private List<ConferenceBean> AllRoomList = new ArrayList<ConferenceBean>();
    private List<ConferenceBean> AllRoom = new ArrayList<ConferenceBean>();
    private List<ConferenceBean> MyRoomList = new ArrayList<ConferenceBean>();
    /**
     * Reset to a new empty list before each invitee query, so a failed query leaves it empty
     * rather than stale.
     */
    private List<ConferenceBean> InviteeMeetInfo = new ArrayList<ConferenceBean>();
    /**
     * Filled only when Call_queryConferenceUsers runs with an empty user name; null until then.
     */
    private List<ConferenceUser> mWebServiceUsers;
    /**
     * Conference id taken from the last create reply whose code was "1"; a failed create leaves
     * the previous id in place.
     */
    private String mLastCreateConfID;
    /**
     * Written by several workers (invitee query, create, modify, delete, login), possibly from
     * worker threads, so it reflects whichever call wrote it last.
     */
    private int resultCode = 0;// 最近一次WebService调用的结果码
    /**
     * Set only by Call_Login from its result code and cleared by LogOut; create, modify and delete
     * refuse to run while it is false.
     */
    private boolean mBIsLogin = false;
    private String mLoginedName = "";
    /**
     * Stored by Login and sent again, escaped, in the create, modify and delete packages.
     */
    private String mLoginedPasswd;
    /**
     * Full server name as given to Init, possibly including ":port"; it is the host part of every
     * Conf and User service URL.
     */
    private String mServiceName = "";

    /**
     * Result slot for the user search: GetUserInfo nulls it, Call_queryConferenceUsers sets it on
     * an exact user name match.
     */
    private ConferenceUser mMySelf;

    private WebService() {
    }

    public static WebService GetWebServiceInstance(){
        return s_WebService;
    }

    public boolean IsLogin() {
        return mBIsLogin;
    }
    public void LogOut() {
        mBIsLogin = false;
    }

    /**
     * 设置登录名
     */
    public void setmLoginedName(String loginedname) {
        this.mLoginedName = loginedname;
    }

    /**
     * 获取登录名
     */
    public String getmLoginedName() {
        return mLoginedName;
    }

    /**
     * 获取密码
     */
    public String GetLoginedPasswd() {
        return mLoginedPasswd;
    }

    public Thread GetLastWorkThread(){return mWorkThread;}

    /**
     * Runs the user query synchronously on the calling thread, so the match is ready when it
     * returns. mMySelf is cleared first because the query only assigns it on a match; the result
     * is null if no user matches or the call fails.
     */
    public ConferenceUser GetUserInfo(String username){
        mMySelf = null;
        Call_queryConferenceUsers(username);
        return mMySelf;
    }

    /**
     * 初始化函数，用来做需要初始化内容比如初始化IP地址
     *
     * @param serviceName
     *            服务器IP地址
     */
    public void Init(String serviceName) {
        if(!serviceName.contains(":")){
            s_strConfWSDLPath = ":" + V2Application.mServerPort + "/Conf/services/ConferenceWebService?wsdl";
            s_strUserWSDLPath = ":" + V2Application.mServerPort + "/Conf/services/UserWebService?wsdl";
            ipAddress = serviceName;
        }
        else{
            s_strConfWSDLPath = "/Conf/services/ConferenceWebService?wsdl";
            s_strUserWSDLPath = "/Conf/services/UserWebService?wsdl";
            ipAddress = serviceName.substring(0, serviceName.lastIndexOf(":"));
        }
        // Kept unchanged, port included, because every Conf and User URL is built as prefix +
        // mServiceName + path.
        mServiceName = serviceName;
    }

    // 查询会议
    public String queryConference() {
        // Returns the raw result string: "1" when the list was parsed, "-1" on parse or other
        // errors, null on network failure, otherwise whatever Result the server sent.
        return Call_queryAllAvailableConference();
    }

    public List<ConferenceBean> getAllRoomlist() {
        return AllRoomList;
    }

    public List<ConferenceBean> getAllRoom() {
        return AllRoom;
    }

    public List<ConferenceBean> getMyRoomlist() {
        return MyRoomList;
    }

    /**
     * 查询所有会议响应，调用查询所有会议WebService，把结果转为节点即会议列表
     */
    private String Call_queryAllAvailableConference() {
        // 调用WebService
        AndroidHttpTransport mlht = new AndroidHttpTransport(s_strHttpPrefix + ipAddress+s_strMLWSDLPath);
        SoapObject request = new SoapObject("http://tempuri.org/ns.xsd","queryConference");
        request.addProperty("visible", false);
        request.addProperty("Result", "allLimitResult");
        request.addProperty("conferencelist", "allLimitLimitXML");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Set the same way on every envelope in this class, along with SOAP 1.1.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        mlht.debug = true;

        String b_result = null; // 用于存储查询会议回调的返回值
        try {
            mlht.call("http://tempuri.org/queryConference", envelope);
            SoapObject result = (SoapObject) envelope.bodyIn;
            b_result = result.getProperty("Result").toString();

            Log.e("MainActivity", "*** 查询会议 *** b_result = " + b_result);
            // Only a Result of exactly "1" triggers parsing; any other value is returned as is and
            // AllRoomList keeps its previous contents.
            if("1".equals(b_result)){
                String xml = result.getProperty("conferencelist").toString();
                String roomXML = "";
                try {
                    // Re-encodes the reply's characters as ISO-8859-1 bytes and decodes those
                    // bytes as UTF-8, so text the transport read byte-per-character comes out as
                    // proper UTF-8. If this fails, roomXML stays "" and the parser gets an empty
                    // stream.
                    roomXML = new String(xml.getBytes("ISO-8859-1"), "UTF-8");
                    Log.i("MainActivity", "roomXML = " + roomXML);
                }
                catch (UnsupportedEncodingException e1) {
                    Log.e("MainActivity", "failed to change Stringbytes");
                    e1.printStackTrace();
                }

                // getBytes() uses the platform default charset, which must agree with what
                // Xml_PullParser expects when reading the stream.
                ByteArrayInputStream stream = new ByteArrayInputStream(roomXML.getBytes());
                AllRoomList = xmlParser.getMLConference(stream);
            }
        }
        catch (IOException e) {
            Log.e("MainActivity","IOException;"+e.toString());
            e.printStackTrace();
            // A network failure is reported as null, unlike the "-1" used for parse and other
            // errors, so callers can tell the two apart.
            b_result = null;
        }catch (XmlPullParserException e) {
            Log.e("MainActivity","XmlPullParserException");
            e.printStackTrace();
            b_result = "-1";
        }catch (Exception e) {
            Log.e("MainActivity","Exception");
            e.printStackTrace();
            b_result = "-1";
        }
        return b_result;
    }


    /**
     * 查询部门中的会议室
     */
    public int queryDeptConference(String username) {

        // 调用WebService
        int tradeCode = 12000;
        int ret = 0;
        // User input goes through escapeXml so quotes or "<" in the name cannot break the
        // single-quoted attribute.
        String xml = "<?xml version='1.0' encoding='UTF-8'?>"
                + "<Package username='" + escapeXml(username) + "' webservicepwd='' />"; // 组织参数xml
        SoapObject request = new SoapObject("http://webservices.cms.v2tech.com", "getWebServiceResult");
        request.addProperty("tradeCode", tradeCode);
        request.addProperty("xml", xml);
        request.addProperty("webservicepass", "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        AndroidHttpTransport confhtTemp = new AndroidHttpTransport(s_strHttpPrefix + mServiceName+s_strConfWSDLPath);
        confhtTemp.debug = true;

        try {
            confhtTemp.call("http://webservices.cms.v2tech.com", envelope);

            SoapObject result = (SoapObject) envelope.bodyIn;
            String b_result = result.getProperty("getWebServiceResultResult").toString();
            // Checks whether characters 1 and 2 of the reply are "re", for example a reply opening
            // with "<re", which marks a coded reply whose quoted number parseString returns. Any
            // other reply is taken as the room list XML. A reply shorter than five characters
            // makes substring throw, and that exception is not caught here.
            if (b_result.substring(1, 5).startsWith("re")) {
                // ret holds whatever code the server sent; AllRoomList is left unchanged on this
                // branch.
                ret = parseString(b_result);
            } else {
                Log.i("MainActivity", "结果：b_result = " + b_result);
                ByteArrayInputStream stream = new ByteArrayInputStream(b_result.getBytes());
                AllRoomList = xmlParser.getCMSConferenceRoom(stream);
            }
        }catch (IOException e) {
            // -100 marks a network failure and -1 a parse failure, the same codes
            // GetWebServiceResultCode turns into messages.
            ret = -100;
            e.printStackTrace();
        }catch (XmlPullParserException e) {
            ret = -1;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 查询分配到的会议室
     * @param servicename
     *            服务器地址
     * @param confid
     *            会议号
     * @param listener
     *            结果回调，为null时同步执行
     */
    public int queryConference(final String servicename, final String confid, final WorkListener listener) {
        mListener = listener;
        mWorkThread = null;
        int ret = -100;

        // Refuses only when no server name is given and nobody is logged in; a listener, if
        // present, gets -100 synchronously on the calling thread.
        if (null == servicename && !mBIsLogin) {
            ret = -100;
            if (null != mListener) {
                mListener.WorkComplete(ret);
            }
        }
        else if (null == mListener) {
            // No listener: the query runs on the caller's thread and its result code is returned
            // directly.
            ret = Call_queryInviteeConference(servicename, confid);
        }
        else {
            // With a listener the query runs on a new thread; the caller gets 0 at once and the
            // real code arrives through WorkComplete on that worker thread, before mWorkThread is
            // cleared.
            mWorkThread = new Thread() {
                public void run() {
                    listener.WorkComplete(Call_queryInviteeConference(servicename, confid));
                    mWorkThread = null;
                }
            };
            mWorkThread.start();
            ret = 0;
        }
        return ret;
    }

    /**
     * 获取会议信息
     *
     */
    public List<ConferenceBean> getConferenceInfo(){
        return InviteeMeetInfo;
    }

    /**
     * 对相关分配会议响应，处理WebService返回的数据转为与会者会议列表
     *
     * @param servicename
     *            服务器地址
     * @param confid
     *            会议号
     */
    private int Call_queryInviteeConference(String servicename, String confid) {
        // 调用WebService
        int tradeCode = 8000;
        // The conference id is escaped into the single-quoted confid attribute; it is sent as
        // trade code 8000.
        String xml = "<?xml version='1.0' encoding='UTF-8'?>" + "<Package confid='" + escapeXml(confid)
                + "' webservicepwd='' />"; // 组织参数xml
        SoapObject request = new SoapObject("http://webservices.cms.v2tech.com", "getWebServiceResult");
        request.addProperty("tradeCode", tradeCode);
        request.addProperty("xml", xml);
        request.addProperty("webservicepass", "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // Uses the servicename argument rather than mServiceName, so this query can reach a server
        // other than the one Init configured.
        AndroidHttpTransport confhtTemp = new AndroidHttpTransport(s_strHttpPrefix + servicename+s_strConfWSDLPath);
        confhtTemp.debug = true;
        // Cleared before the call so a network or parse failure leaves getConferenceInfo returning
        // an empty list, not the previous result.
        InviteeMeetInfo = new ArrayList<ConferenceBean>();

        try {
            confhtTemp.call("http://webservices.cms.v2tech.com", envelope);

            SoapObject result = (SoapObject) envelope.bodyIn;
            String b_result = result.getProperty("getWebServiceResultResult").toString();
            ByteArrayInputStream stream = new ByteArrayInputStream(b_result.getBytes());
            InviteeMeetInfo = xmlParser.getInviteeMeetingInfo(stream);
            // Success is recorded as 0 no matter what the parsed list contains.
            resultCode = 0;
        }catch (IOException e) {
            resultCode = -100;
            e.printStackTrace();
        }catch (XmlPullParserException e) {
            resultCode = -1;
            e.printStackTrace();
        }
        return resultCode;
    }




    /**
     * 获取最后创建的ID
     */
    public String GetLastCreateConfID() {
        return mLastCreateConfID;
    }

    /**
     * 新建一个会议
     */
    public int createConfernece(final String topic, final String subject, final String beginTime, final String endTime,
            final String chairpwd, final String confpwd, final String attendnum, final boolean hasPwd, final boolean clientconf,
            final WorkListener listener) {
        mListener = listener;
        mWorkThread = null;
        int ret = -100;

        // Create requires a successful Login; otherwise -100 is returned and, if a listener is
        // given, also passed to it synchronously.
        if (!mBIsLogin) {
            ret = -100;
            if (null != mListener) {
                mListener.WorkComplete(ret);
            }
        }
        else if (null == mListener) {
            // Call_ConfWebService returns "code_confid". For "1_12345", split("_") gives
            // ["1","12345"], so the id is stored and 1 returned. For "-100_" the trailing empty
            // part is dropped, leaving ["-100"], and only result[0] is read.
            String result[] = Call_createConference(topic, subject, beginTime, endTime, chairpwd, confpwd, attendnum,
                    hasPwd ? 1 : 0, clientconf ? 1 : 0).split("_");

            if (result[0].equals("1"))
                this.mLastCreateConfID = result[1];

            // The returned value is the server's code, so 1 (not 0) means the conference was
            // created.
            ret = Integer.parseInt(result[0]);
        }
        else {
            // Background form: the same parsing runs on the worker thread, which stores the id
            // before calling WorkComplete, so the listener can read GetLastCreateConfID at once.
            mWorkThread = new Thread() {
                public void run() {

                    String result[] = Call_createConference(topic, subject, beginTime, endTime, chairpwd, confpwd, attendnum,
                            hasPwd ? 1 : 0, clientconf ? 1 : 0).split("_");

                    if (result[0].equals("1"))
                        mLastCreateConfID = result[1];

                    listener.WorkComplete(Integer.parseInt(result[0]));
                    mWorkThread = null;
                }
            };
            mWorkThread.start();
            ret = 0;
        }
        return ret;

    }

    /**
     * 新建会议响应，调用创建会议WebService
     *
     * @param topic
     *            会议标题
     * @param subject
     *            主题
     * @param beginTime
     *            开始时间
     * @param endTime
     *            结束时间
     */
    private String Call_createConference(String topic, String subject, String beginTime, String endTime, String chairpwd,
            String confpwd, String attendnum, int bmusthavepwd, int clientConf) {
        // 调用WebService
        int speaknum = 5;
        // attendnum is parsed and capped at 9 for maxpersonspeak. If it is not a number, speaknum
        // stays 5 and attendnum itself becomes "5", so the package carries a numeric attendnum.
        try {
            speaknum = Integer.parseInt(attendnum);
            if (speaknum > 9) {
                speaknum = 9;
            }
        } catch (Exception e) {
            attendnum = "5";
        }
        int videonum = 5;
        // Parses attendnum again, capped at 10 for maxvideo. After a failed first parse attendnum
        // is already "5", so this gives 5; "12" gives videonum 10 and speaknum 9.
        try {
            videonum = Integer.parseInt(attendnum);
            if (videonum > 10) {
                videonum = 10;
            }
        } catch (Exception e) {
        }

        // 无密码会议使用默认密码
        if (bmusthavepwd == 0) {
            // When no password is required, fixed chairman and attendee passwords are sent in
            // place of the ones given.
            chairpwd = "111111";
            confpwd = "222222";
        }

        int tradeCode = 1000;
        // beginTime and endTime are sent with ":00" appended, so they are expected without
        // seconds. The other attributes are fixed values sent with every create.
        String xml = "<?xml version='1.0' encoding='UTF-8'?>" + "<Package username='" + escapeXml(this.mLoginedName)
                + "' userpassword='" + escapeXml(this.mLoginedPasswd) + "' topic='" + escapeXml(topic) + "' chairmanpwd='" + escapeXml(chairpwd)
                + "' confuserpwd='" + escapeXml(confpwd) + "' content='" + escapeXml(subject) + "' begintime='" + escapeXml(beginTime) + ":00' endtime='"
                + escapeXml(endTime) + ":00' attendnum='" + escapeXml(attendnum) + "' bandwidth='256' maxvideo='" + String.valueOf(videonum)
                + "' audiotype='1' mustreguser='0' confshow='1' driftds='0' confdrift='0' driftapp='0'"
                + " extendpwd='' confmulti='0' multipwd='' videotype='320x240' encrypt='0' multinum='0' musthavepwd='1'"
                + " clientconf='" + clientConf + "' maxpersonspeak='" + speaknum + "' driftpwd=''" + " driftnum=''"
                + " videocode='1' h323_videocode='3' h323_videotype='1' h323_bandwidth ='256' webservicepwd=''/>";
        // Uses the string-returning helper because the create reply carries the new conference id
        // as well as the code.
        return Call_ConfWebService(tradeCode, xml);
    }

    /**
     * 修改会议
     *
     * @param confid
     *            会议号
     * @param attendnum
     *            与会人数
     * @param endtime
     *            结束时间
     * @param chairpwd
     *            主席密码
     * @param confpwd
     *            会议密码
     */
    public int modifyConference(final String confid, final String attendnum, final String endtime, final String chairpwd,
            final String confpwd, final WorkListener listener) {
        mListener = listener;
        mWorkThread = null;
        int ret = -100;

        // Same login guard as create: -100 without a successful Login, passed to the listener
        // synchronously if one is given.
        if (!mBIsLogin) {
            ret = -100;
            if (null != mListener) {
                mListener.WorkComplete(ret);
            }
        }
        else if (null == mListener) {
            ret = Call_ModifyConference(confid, attendnum, endtime, chairpwd, confpwd);
        }
        else {
            mWorkThread = new Thread() {
                public void run() {
                    listener.WorkComplete(Call_ModifyConference(confid, attendnum, endtime, chairpwd, confpwd));
                    mWorkThread = null;
                }
            };
            mWorkThread.start();
            ret = 0;
        }
        return ret;
    }

    /**
     * 修改会议响应，调用修改会议WebService
     *
     * @param confid
     *            会议号
     * @param attendnum
     *            与会人数
     * @param endtime
     *            结束时间
     * @param chairpwd
     *            主席密码
     * @param confpwd
     *            会议密码
     */
    private int Call_ModifyConference(String confid, String attendnum, String endtime, String chairpwd, String confpwd) {
        // 调用WebService
        int tradeCode = 3000;
        // Sends the logged-in user name and password, escaped, together with the new values as
        // trade code 3000.
        String xml = "<?xml version='1.0' encoding='UTF-8'?><Package confid='" + escapeXml(confid) + "' username='"
                + escapeXml(mLoginedName) + "' userpassword='" + escapeXml(mLoginedPasswd) + "' chairmanpwd='" + escapeXml(chairpwd) + "' confuserpwd='"
                + escapeXml(confpwd)
                + "'  end_time='"
                + escapeXml(endtime)
                + "' attendnum='" + escapeXml(attendnum)
                + "' driftds='0' driftpwd=''  driftnum='' driftapp='0' confdrift='0' extendpwd='' musthavepwd='1' clientconf='1' confmulti='0' multinum='0'/>";
        AndroidHttpTransport ht = new AndroidHttpTransport(s_strHttpPrefix + mServiceName+s_strConfWSDLPath);
        // The returned value is the code parsed from the reply, or -100 or -1 on network or parse
        // failure.
        int resultcode = Call_ConfSimpleWebService(ht, tradeCode, xml);
        return resultcode;
    }

    /**
     * 删除会议
     *
     * @param confid
     *            会议号
     */
    public int deleteConference(final String confid, final WorkListener listener) {
        mListener = listener;
        mWorkThread = null;
        int ret = -100;

        // Delete is guarded by the login flag the same way as create and modify.
        if (!mBIsLogin) {
            ret = -100;
            if (null != mListener) {
                mListener.WorkComplete(ret);
            }
        }
        else if (null == mListener) {
            ret = Call_DeleteConference(confid);
        }
        else {
            mWorkThread = new Thread() {
                public void run() {
                    listener.WorkComplete(Call_DeleteConference(confid));
                    mWorkThread = null;
                }
            };
            mWorkThread.start();
            ret = 0;
        }
        return ret;
    }

    /**
     * 删除会议，调用删除会议WebService
     *
     * @param confid
     *            会议号
     */
    private int Call_DeleteConference(String confid) {
        // 调用WebService
        int tradeCode = 4000;
        // The package carries the conference id, the stored credentials and reservetype '1', sent
        // as trade code 4000.
        String xml = "<?xml version='1.0' encoding='UTF-8'?>" + "<Package confid='" + escapeXml(confid) + "' username='"
                + escapeXml(mLoginedName) + "' userpassword='" + escapeXml(mLoginedPasswd) + "' reservetype='1'/>";

        AndroidHttpTransport ht = new AndroidHttpTransport(s_strHttpPrefix +mServiceName + s_strConfWSDLPath);
        int result_code = Call_ConfSimpleWebService(ht, tradeCode, xml);
        return result_code;
    }

    /**
     * No login check here, unlike create, modify and delete; without a listener the code is
     * returned, otherwise 0 is returned and the code goes to WorkComplete on a worker thread.
     */
    public int queryConferenceUsers(final String username,final WorkListener listener){
        mListener = listener;
        mWorkThread = null;
        int ret = 0;
        if (null == mListener) {
            ret = Call_queryConferenceUsers(username);
        }
        else {
            mWorkThread = new Thread() {
                public void run() {
                    listener.WorkComplete(Call_queryConferenceUsers(username));
                    mWorkThread = null;
                }
            };
            mWorkThread.start();
            ret = 0;
        }
        return ret;
    }

    /**
     * Public, so it can run directly on the caller's thread as GetUserInfo does. It sends trade
     * code 300 to the User service and keeps its results in mWebServiceUsers or mMySelf rather
     * than returning them.
     */
    public int Call_queryConferenceUsers(String username){
        AndroidHttpTransport userht = new AndroidHttpTransport(s_strHttpPrefix + mServiceName + s_strUserWSDLPath);

        //调用WebService
        int tradeCode = 300;
        String xml = "<?xml version='1.0' encoding='UTF-8'?>" + "<Package query='username' key='" + escapeXml(username) + "' />";// 组织参数xml

        SoapObject request = new SoapObject("http://webservices.cms.v2tech.com", "getWebServiceResult");
        request.addProperty("tradeCode", tradeCode);
        request.addProperty("xml", xml);
        request.addProperty("webservicepass", "");
        int result_code = 0;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        userht.debug = true;
        try {
            userht.call("http://webservices.cms.v2tech.com", envelope);
            SoapObject result = (SoapObject) envelope.bodyIn;
            String b_result = result.getProperty("getWebServiceResultResult").toString();
            ByteArrayInputStream stream = new ByteArrayInputStream(b_result.getBytes());
            List<ConferenceUser> mTempUsers = xmlParser.getConferenceUser(stream);
            // An empty user name means "all users": the parsed list replaces mWebServiceUsers. A
            // null name has already been written as "null" into the package and throws
            // NullPointerException here, which the generic catch turns into -1.
            if(username.equals("")){// 获取全部用户
                mWebServiceUsers = mTempUsers;
            }
            else if(mTempUsers.size() >= 1){// 获取登录用户
                // Only an exact, case-sensitive match is taken, and the first one wins; without a
                // match mMySelf keeps whatever value it had before.
                for(ConferenceUser conferenceUser:mTempUsers){
                    if(username.equals(conferenceUser.getUsername())){
                        mMySelf = conferenceUser;
                        break;
                    }
                }
            }
            // 0 means the call and parse worked, even if no user matched; every exception ends as
            // -1.
            result_code = 0;
        }catch (IOException e) {
            e.printStackTrace();
            result_code = -1;
        }catch (XmlPullParserException e) {
            e.printStackTrace();
            result_code = -1;
        }catch (Exception e) {
            e.printStackTrace();
            result_code = -1;
        }
        return result_code;
    }

    /**
     * 获取会议用户
     */
    public List<ConferenceUser> getWebServiceUsers(){
        return mWebServiceUsers;
    }

    /**
     * 调用会议WebService，如创建会议，返回"结果码_会议号"形式的字符串
     *
     * @param tradeCode
     *            关键字，用来区分
     * @param xml
     *            请求数据
     */
    private String Call_ConfWebService(int tradeCode, String xml) {

        String b_result = "";

        // Always uses the Conf service at mServiceName, so it depends on Init having run.
        AndroidHttpTransport ht = new AndroidHttpTransport(s_strHttpPrefix + mServiceName + s_strConfWSDLPath);

        SoapObject request = new SoapObject("http://webservices.cms.v2tech.com", "getWebServiceResult");
        request.addProperty("tradeCode", tradeCode);
        request.addProperty("xml", xml);
        request.addProperty("webservicepass", "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        ht.debug = true;
        try {
            ht.call("http://webservices.cms.v2tech.com", envelope);
            SoapObject result = (SoapObject) envelope.bodyIn;
            b_result = result.getProperty("getWebServiceResultResult").toString();
            // parseString takes the number between the first and last single quote of the reply; a
            // reply without a quoted number gives -1.
            this.resultCode = parseString(b_result);
            if (resultCode == 1) {
                // On code 1 the new id is cut from between "<confid>" and "</confid>", giving for
                // example "1_12345"; any other code gives "code_" with nothing after the
                // underscore.
                String confid = b_result.substring(b_result.indexOf("<confid>") + "<confid>".length(),
                        b_result.indexOf("</confid>"));
                b_result = String.valueOf(this.resultCode) + "_" + confid;
            } else {
                b_result = String.valueOf(this.resultCode) + "_";
            }
        } catch (IOException e) {
            this.resultCode = -100;
            b_result = String.valueOf(this.resultCode) + "_";
            e.printStackTrace();
        }  catch (XmlPullParserException e) {
             // A parse failure returns "-1_" directly; unlike the IOException branch, resultCode
             // is not written here.
             b_result =  "-1_";
            e.printStackTrace();
        }
        return b_result;
    }

    /**
     * 与WebService通讯，返回一个值，即结果码
     *
     * @param ht
     *            传输对象
     * @param tradeCode
     *            关键字，用来区分
     * @param xml
     *            请求数据
     */
    private int Call_ConfSimpleWebService(AndroidHttpTransport ht, int tradeCode, String xml) {

        SoapObject request = new SoapObject("http://webservices.cms.v2tech.com", "getWebServiceResult");
        request.addProperty("tradeCode", tradeCode);
        request.addProperty("xml", xml);
        request.addProperty("webservicepass", "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        ht.debug = true;
        try {
            ht.call("http://webservices.cms.v2tech.com", envelope);
            SoapObject result = (SoapObject) envelope.bodyIn;
            String b_result = result.getProperty("getWebServiceResultResult").toString();
            // A reply whose quoted text is not an integer makes parseString throw
            // NumberFormatException, which the generic catch below turns into -100.
            resultCode = parseString(b_result);
        } catch (IOException e) {
            resultCode = -100;
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            resultCode = -1;
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
            resultCode = -100;
        }
        return resultCode;
    }

    /**
     * 登录
     *
     * @param servicename
     *            服务器地址
     * @param username
     *            用户名
     * @param password
     *            密码
     */
    public int Login(String servicename, String username, String password, final WorkListener listener) {
        // The credentials and server name are stored before the request is sent, because
        // Call_Login and the later create, modify and delete packages read them from these fields.
        mListener = listener;
        mLoginedName = username;
        mLoginedPasswd = password;
        mWorkThread = null;
        // Init runs on the calling thread before any worker starts, so the service URLs are set
        // even for the asynchronous path.
        Init(servicename);

        int ret = 0;
        if (null == mListener) {
            ret = Call_Login();
        } else {
            mWorkThread = new Thread() {
                public void run() {
                    try {
                        listener.WorkComplete(Call_Login());
                    } catch (Exception e) {
                    }
                    mWorkThread = null;
                }
            };
            mWorkThread.start();
            ret = 0;
        }
        return ret;
    }

    /**
     * 登录，调用登录的WebService
     */
    private int Call_Login() {

        // 调用WebService
        String xml = "<?xml version='1.0' encoding='UTF-8'?>" + "<Package username='" + escapeXml(mLoginedName) + "' userpasswd='"
                + escapeXml(mLoginedPasswd) + "' />";
        AndroidHttpTransport ht = new AndroidHttpTransport(s_strHttpPrefix + mServiceName + s_strUserWSDLPath);
        int result_code = Call_ConfSimpleWebService(ht,500, xml);
        // Only code 0 counts as logged in; any other code, including failure codes, clears the
        // flag, so a failed re-login also logs the user out.
        if (result_code == 0){
            mBIsLogin = true;
        }
        else{
            mBIsLogin = false;
        }
        return result_code;

    }

    /**
     * 转义XML属性值中的特殊字符
     */
    private static String escapeXml(String s) {
        if (s == null)
            return null;
        // "&" must be replaced first, or the "&" in the entities added afterwards would be escaped
        // again. Example: "a'b&c" becomes "a&amp;apos;..." if done in the other order, but here
        // gives "a&apos;b&amp;c". A null input returns null, which string concatenation writes as
        // "null".
        return s.replace("&", "&amp;").replace("'", "&apos;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 取结果串中第一个与最后一个单引号之间的内容转为整型结果码
     *
     * @param s
     *            结果串
     */
    private int parseString(String s) {
        // If there is no quote, start is 0 and end is -1; with only one quote, end equals start -
        // 1. Both give -1. For "<result code='40013'/>" start and end enclose 40013. Text between
        // the quotes that is not a number throws NumberFormatException to the caller.
        int start = s.indexOf("'") + 1;
        int end = s.lastIndexOf("'");
        int i_result;
        if (end <= start)
            i_result = -1;
        else
            i_result = Integer.parseInt(s.substring(start, end));
        return i_result;
    }


    /**
     * 判断是否为自己的会议
     *
     * @param sConfid
     *            会议号
     */
    public boolean isMyRoom(String sConfid) {
        boolean flag = false;
        // Linear scan comparing confid strings with equals, stopping at the first match; false for
        // an empty list.
        for (int i = 0; i < MyRoomList.size(); i++) {
            if (MyRoomList.get(i).getConfid().equals(sConfid)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /** 返回错误码 */
    public static String GetWebServiceResultCode(Context context, int code) {
        // Maps a result code to a user message from the app's string resources; codes not listed
        // give the "unknown" message followed by the number.
        String retcode = "";

        Log.i("WebService", "错误码 code = " + code);

        // Code 4013 is changed to 4012 before the switch, so both get the 4012 message.
        if (code == 4013) {
            code = 4012;
        }

        switch (code) {

            // -1 and -100 are the local codes this class uses for parse failures and network
            // failures; the remaining cases are server codes.
            case -1:
                retcode = context.getString(R.string.mobilecode__1);
                break;
            case -100:
                retcode = context.getString(R.string.mobilecode__100);
                break;
            case 40001:
                retcode = context.getString(R.string.servicecode_40001);
                break;
            case 40013:
                retcode = context.getString(R.string.servicecode_40013);
                break;
            case 40020:
                retcode = context.getString(R.string.servicecode_40020);
                break;
            case 40040:
                retcode = context.getString(R.string.servicecode_40040);
                break;
            case 100001:
                retcode = context.getString(R.string.servicecode_100001);
                break;
            case 100007:
                retcode = context.getString(R.string.servicecode_100007);
                break;
            case 100009:
                retcode = context.getString(R.string.servicecode_100009);
                break;
            case 160032:
                retcode = context.getString(R.string.servicecode_160032);
                break;
            case 190013:
                retcode = context.getString(R.string.servicecode_190013);
                break;
            case 190019:
                retcode = context.getString(R.string.servicecode_190019);
                break;
            case 3000:
                retcode = context.getString(R.string.servicecode_3000);
                break;
            case 4012:
                retcode = context.getString(R.string.servicecode_4012);
                break;
            case 4013:
                retcode = context.getString(R.string.servicecode_4013);
                break;
            case 4015:
                retcode = context.getString(R.string.servicecode_4015);
                break;
            case 4041:
                retcode = context.getString(R.string.servicecode_4041);
                break;
            case 4051:
                retcode = context.getString(R.string.servicecode_4051);
                break;
            case 6000:
                retcode = context.getString(R.string.servicecode_6000);
                break;
            case 401608:
                retcode = context.getString(R.string.servicecode_401608);
                break;
            case 401609:
                retcode = context.getString(R.string.servicecode_401609);
                break;
            case 401610:
                retcode = context.getString(R.string.servicecode_401610);
                break;
            case 401611:
                retcode = context.getString(R.string.servicecode_401611);
                break;
            case 401616:
                retcode = context.getString(R.string.servicecode_401616);
                break;
            case 401617:
                retcode = context.getString(R.string.servicecode_401617);
                break;
            case 401618:
                retcode = context.getString(R.string.servicecode_401618);
                break;
            case 401629:
                retcode = context.getString(R.string.servicecode_401629);
                break;
            case 401639:
                retcode = context.getString(R.string.servicecode_401639);
                break;
            case 401735:
                retcode = context.getString(R.string.servicecode_401735);
                break;
            case 401748:
                retcode = context.getString(R.string.servicecode_401748);
                break;
            case 406225:
                retcode = context.getString(R.string.servicecode_406225);
                break;

            default:
                // The numeric code is appended so that an unmapped code can still be told apart
                // from others.
                retcode = context.getString(R.string.mobilecode__unknow) + code;
                break;
        }
        return retcode;
    }
}
