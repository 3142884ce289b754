/*
 * Singleton client for a conference server's SOAP service. Each operation writes a small XML
 * Package with escaped attribute values, sends it with a trade code as a getWebServiceResult call,
 * and turns the reply into an int code, a parsed list or a cached field. login stores the
 * credentials and runs queryConfStatus, whose list reply sets loggedIn; create, modify and delete
 * refuse to run without it. Long calls can run on the Thread subclasses in this package, which
 * report through listener on their own thread and clear workerThread when done. Results are cached
 * in fields that the getters return directly.
 */
package com.v2.webservice;

import android.content.Context;
import android.util.Log;

import com.v2.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

import calreno.V2Application;

/**
 * 会议WebService访问客户端，单例。
 */
public final class WebServiceClient
{
    // WebService的操作类型定义开始. -----------------------------
    /** 创建一个新会议. */
    private static final int tradeCode_CreateConference = 1000;
    
    /** 修改已有会议. */
    private static final int tradeCode_ModifyConference = 3000;
    
    /** 删除一个已有会议. */
    private static final int tradeCode_DeleteConference = 4000;
    
    /** 查询会议列表. */
    private static final int tradeCode_QueryConference = 11000;
    
    /** 按会议号查询会议信息. */
    private static final int tradeCode_QueryConfInfo = 8000;
    
    /** 查询所有可用服务器列表. */
    private static final int tradeCode_QueryMachines = 10000;
    
    /** 用户查询. */
    private static final int tradeCode_QueryUsers = 300;
    
    /** WebService Service.wsdl后缀名. */
    private static final String Service_wsdl = ":23459/Service.wsdl";
    
    // WebService的操作类型定义结束. -----------------------------
    
    /** 标签页的标识. */
    private static String TAG = "WebService";
    
    /** WebService结果检测操作. */
    private int callWebService(final AndroidHttpTransport transportSE, final int tradeCode,
            final String xml)
    {
        // Builds the same request shape used throughout this class: tradeCode, the payload xml and
        // an empty webservicepass as properties of getWebServiceResult, inside a SOAP 1.1
        // envelope.
        final String NAMESPACE = "http://webservices.cms.v2tech.com";
        SoapObject rpc = new SoapObject(NAMESPACE, "getWebServiceResult");
        rpc.addProperty("tradeCode", tradeCode);
        rpc.addProperty("xml", xml);
        rpc.addProperty("webservicepass", "");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Selects ksoap2's .NET-compatible serialization; every request here sets it the same way.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        // Makes the ksoap2 transport keep the raw request and response text for inspection.
        transportSE.debug = true;
        try
        {
            transportSE.call(NAMESPACE, envelope);
            // A response body that is not a SoapObject, such as a SoapFault, fails the cast and
            // lands in the generic catch, giving -100.
            Object object = ((SoapObject)envelope.bodyIn).getProperty("getWebServiceResultResult");
            final String strResult = object.toString();
            // The code is the text between the reply's first and last single quote. A non-numeric
            // value throws NumberFormatException, which the generic catch also turns into -100.
            lastResultCode = parseResultCode(strResult);
        }
        catch (IOException e)
        {
            // Transport failures map to -100 and reply parse failures to -1. These are the local
            // codes that getErrorMessage describes.
            lastResultCode = -100;
            e.printStackTrace();
        }
        catch (XmlPullParserException e)
        {
            lastResultCode = -1;
            e.printStackTrace();
        }
        catch (Exception e)
        {
            // 捕获其他所有异常。
            e.printStackTrace();
            lastResultCode = -100;
        }
        // The same value stays in lastResultCode, which is shared by every call on the singleton.
        return lastResultCode;
    }
    
    /** 协议前缀. */
    private final String protocol = "http://";
    
    /** WebService描述文件会议服务路径. */
    private String conferenceServicePath = "/Conf/services/ConferenceWebService?wsdl";
    
    /** WebService描述文件用户服务路径. */
    private String userServicePath = "/Conf/services/UserWebService?wsdl";
    
    /** 单例. */
    private static final WebServiceClient INSTANCE = new WebServiceClient();
    
    /** 获取单例. */
    public static WebServiceClient getInstance()
    {
        return INSTANCE;
    }
    
    /** 用户名. */
    private String username = "";
    
    /** 用户密码，用于登录与创建会议. */
    private String userPassword;
    
    /** 服务器地址. */
    private String serverAddress = "";
    
    /** 解析器，将webService的xml转换为list. */
    private XmlParser xmlParser = new XmlParser();
    
    /** 会议列表. */
    private List confList = new ArrayList();
    
    private List pendingList = new ArrayList();
    
    private List infoList = new ArrayList();
    
    /** 按会议号查到的会议信息. */
    private List confInfoList = new ArrayList();
    
    /** 服务器列表. */
    private List serverList = new ArrayList();
    
    /** 状态码，服务器返回的结果. */
    private int lastResultCode = 0;
    
    /** 单例，是否已登录. */
    private boolean loggedIn = false;
    
    /**
     * 创建、修改、删除与查询会议等操作可在工作线程中进行。以下成员用于管理工作线程。
     */
    /** 用户操作线程. */
    Thread workerThread;
    
    /** 工作线程的回调接口. */
    ResultListener listener;
    
    /** 新建会议返回的会议标识. */
    String confId;
    
    /** 转义XML属性值中的特殊字符. */
    private static String escapeXml(final String value)
    {
        // Needed because every value is placed inside a single-quoted attribute. A null value
        // becomes the text null, as plain concatenation would give.
        if (value == null)
        {
            return "null";
        }
        // The ampersand is replaced first, so the entities added by the later replacements are not
        // escaped twice; for example a<b&c becomes a&lt;b&amp;c.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }
    
    /** 登录服务器. */
    public int login(final String serverAddr, final String username, final String userPassword,
            final int isQueryConf, final ResultListener resultListener)
    {
        // The fields are stored before the query because queryConfStatus and every later request
        // read the credentials and address from them.
        this.listener = resultListener;
        this.username = username;
        this.userPassword = userPassword;
        this.workerThread = null;
        this.serverAddress = serverAddr;
        // Without a listener the query runs on the caller's thread and its code is returned. With
        // one, 0 only means the thread started; the real code reaches onResult on that thread.
        if (listener == null)
        {
            return queryConfStatus(isQueryConf);
        }
        else
        {
            workerThread = new QueryConferenceThread(this, isQueryConf);
            workerThread.start();
            return 0;
        }
    }
    
    /**
     * Looks up one conference by id at the address passed in, not the stored serverAddress. It
     * replaces confInfoList with the parsed reply.
     */
    public int queryConfInfo(final String serverAddr, final String confId)
    {
        Object object;
        String strResult;
        final String NAMESPACE = "http://webservices.cms.v2tech.com";
        // 会议号查询条件.
        final String xml = "<?xml version='1.0' encoding='UTF-8'?>"
                + "<Package confid='" + escapeXml(confId) + "' webservicepwd='' />";
        SoapObject rpc = new SoapObject(NAMESPACE, "getWebServiceResult");
        rpc.addProperty("tradeCode", tradeCode_QueryConfInfo);
        rpc.addProperty("xml", xml);
        rpc.addProperty("webservicepass", "");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        // The URL is protocol, address, a colon, V2Application.mServerPort and the conference
        // service path, joined with nothing in between.
        AndroidHttpTransport transportSE = new AndroidHttpTransport(protocol + serverAddr + ":"
                + V2Application.mServerPort + conferenceServicePath);
        transportSE.debug = true;
        // Reset before the call, so a failed lookup leaves an empty list instead of the previous
        // result.
        confInfoList = new ArrayList();
        
        try
        {
            transportSE.call(NAMESPACE, envelope);
            object = ((SoapObject)envelope.bodyIn).getProperty("getWebServiceResultResult");
            strResult = object.toString();
            ByteArrayInputStream in = new ByteArrayInputStream(strResult.getBytes());
            confInfoList = xmlParser.parseConfs(in);
            // The result is 0 whenever the reply parses, because the server's own result code is
            // not examined. Exceptions other than the two caught below reach the caller.
            lastResultCode = 0;
        }
        catch (IOException e)
        {
            lastResultCode = -100;
            e.printStackTrace();
        }
        catch (XmlPullParserException e)
        {
            lastResultCode = -1;
            e.printStackTrace();
        }
        return lastResultCode;
    }
    
    /** 核心算法，创建会议. */
    public final int createConference(final String topic, final String content,
            final String startTime, final String endTime, final String chairmanPSW,
            final String userPSW, final String capability)
    {
        listener = null;
        workerThread = null;
        // loggedIn is set only by a list reply in queryConfStatus. Until then the request is
        // refused locally with -100, the same code a transport failure gives.
        if (!loggedIn)
        {
            if (listener != null)
            {
                listener.onResult(-100);
            }
            return -100;
        }
        else
        {
            if (listener == null)
            {
                // 回调为空，此时为同步调用。
                String result = buildCreateConfXml(topic, content, startTime, endTime,
                        chairmanPSW, userPSW, capability, 1, 1);
                // buildCreateConfXml returns code_id, and confId is replaced only when the code is
                // 1, so a failed create keeps the earlier id.
                final String[] elements = result.split("_");
                if (elements[0].equals("1"))
                {
                    confId = elements[1];
                }
                // For example, "-100_" yields -100 and "1_abc" yields 1.
                return Integer.parseInt(elements[0]);
            }
            else
            {
                // 异步调用
                workerThread = new CreateConferenceThread(this, topic, content, startTime, endTime,
                        chairmanPSW, userPSW, capability);
                workerThread.start();
                return 0;
            }
        }
    }
    
    /**
     * Derives limits from capability: speakers are capped at 9 and video windows at 10. For "4"
     * both are 4; for "12" speakers are 9 and video is 10. A non-number such as "x" makes
     * capability "5" and both limits 5, and the possibly replaced capability is also sent as
     * attendnum. Returns sendCreateConf's code_id string.
     */
    final String buildCreateConfXml(final String topic, final String content,
            final String startTime, final String endTime, final String chairmanPSW,
            final String userPSW, String capability, final int checkPSW, final int isClientConf)
    {
        int maxVideoNum = 5;
        int maxSpeakers = 9;
        try
        {
            int capInt = Integer.parseInt(capability);
            if (capInt > 9)
            {
                maxSpeakers = 9;
            }
            else
            {
                maxSpeakers = capInt;
            }
            
        }
        catch (Exception e)
        {
            capability = "5";
            maxVideoNum = 5;
            maxSpeakers = 5;
        }
        try
        {
            maxVideoNum = Integer.parseInt(capability);
            if (maxVideoNum > 10)
            {
                maxVideoNum = 10;
            }
        }
        catch (Exception e)
        {}
        // When checkPSW is 0, fixed passwords replace the supplied ones. Both createConference and
        // CreateConferenceThread pass 1, so the supplied passwords are sent.
        String chairmanPWD = chairmanPSW;
        String userPWD = userPSW;
        if (checkPSW == 0)
        {
            chairmanPWD = "111111";
            userPWD = "222222";
        }
        
        // The username and password come from the fields set by login. All attributes not taken
        // from parameters are fixed values sent unchanged with every create.
        final String xml = "<?xml version='1.0' encoding='UTF-8'?><Package username='"
                + escapeXml(username) + "' userpassword='" + escapeXml(userPassword)
                + "' topic='" + escapeXml(topic) + "' chairmanpwd='" + escapeXml(chairmanPWD)
                + "' confuserpwd='" + escapeXml(userPWD) + "' content='" + escapeXml(content)
                + "' begintime='" + escapeXml(startTime) + "' endtime='" + escapeXml(endTime)
                + "' attendnum='" + escapeXml(capability) + "' bandwidth='256' maxvideo='"
                + maxVideoNum
                + "' audiotype='3' mustreguser='0' confshow='1' driftds='0' confdrift='0' driftapp='0' extendpwd='' confmulti='0' multipwd='' videotype='320x240' encrypt='0' multinum='0' musthavepwd='1' clientconf='"
                + isClientConf + "' maxpersonspeak='" + maxSpeakers
                + "' driftpwd='' driftnum='' videocode='1' h323_videocode='3' h323_videotype='1' h323_bandwidth ='256' webservicepwd=''/>";
        return sendCreateConf(xml);
    }
    
    /**
     * Changes the attendee count, end time and both passwords of an existing conference;
     * useCommonPassword is sent as confuserpwd. Returns -100 without contacting the server when
     * not logged in; otherwise it returns the code from sendModifyConf.
     */
    public final int modifyConference(final String confId, final String attendNum,
            final String endTime, final String chairmanPassword, final String useCommonPassword)
    {
        
        listener = null;
        workerThread = null;
        if (!loggedIn)
        {
            if (listener != null)
            {
                listener.onResult(-100);
            }
            return -100;
        }
        else
        {
            if (listener == null)
            {
                // 回调为空，此时为同步调用。
                return sendModifyConf(confId, attendNum, endTime, chairmanPassword,
                        useCommonPassword);
            }
            else
            {
                // 异步
                workerThread = new ModifyConferenceThread(this, confId, attendNum, endTime,
                        chairmanPassword, useCommonPassword);
                workerThread.start();
                return 0;
            }
        }
    }
    
    /** 核心算法，删除会议. */
    public final int deleteConference(final String confId)
    {
        listener = null;
        workerThread = null;
        // As with create, the request is refused locally with -100 until a queryConfStatus list
        // reply sets loggedIn.
        if (!loggedIn)
        {
            if (listener != null)
            {
                listener.onResult(-100);
            }
            return -100;
        }
        else
        {
            if (listener == null)
            {
                // 回调为空，此时为同步调用。
                return sendDeleteConf(confId);
            }
            else
            {
                // 异步
                workerThread = new DeleteConferenceThread(this, confId);
                workerThread.start();
                return 0;
            }
        }
    }
    
    /**
     * Returns the entry whose username equals the key exactly. It returns null when nothing
     * matches, when the request fails, or when the key is empty, because an empty key fills users
     * instead.
     */
    public final NewsItem findUser(final String username)
    {
        // Reset first so that a match from an earlier search is never returned.
        currentUser = null;
        queryUsers(username);
        return currentUser;
    }
    
    /**
     * Set only by queryUsers with an empty key, to the whole parsed list.
     */
    private List users;
    
    /** 查询结果中与关键字匹配的项. */
    private NewsItem currentUser;
    
    /** 注销登录. */
    public void logout()
    {
        // Only the flag is cleared: the username, password and server address stay stored, and a
        // later list reply from queryConfStatus sets loggedIn again.
        loggedIn = false;
    }
    
    /** 服务器访问地址. */
    public void setServerAddress(final String serverAddr)
    {
        // Read by every later request except queryConfInfo, which takes its own address.
        this.serverAddress = serverAddr;
    }
    
    /**
     * Sends the stored credentials with isQueryConf and also serves as the login check. A reply
     * whose characters 1 to 4 start with re carries a result code; any other reply is parsed as
     * the conference list.
     */
    public final int queryConfStatus(final int isQueryConf)
    {
        final String xml = "<?xml version='1.0' encoding='UTF-8'?>" + "<Package username='"
                + escapeXml(username) + "' userpasswd='" + escapeXml(userPassword)
                + "' isqueryconf='" + isQueryConf + "' />";
        AndroidHttpTransport transportSE = new AndroidHttpTransport(protocol + serverAddress + ":"
                + V2Application.mServerPort + conferenceServicePath);
        final String NAMESPACE = "http://webservices.cms.v2tech.com";
        SoapObject rpc = new SoapObject(NAMESPACE, "getWebServiceResult");
        rpc.addProperty("tradeCode", tradeCode_QueryConference);
        rpc.addProperty("xml", xml);
        rpc.addProperty("webservicepass", "");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        transportSE.debug = true;
        
        try
        {
            transportSE.call(NAMESPACE, envelope);
            Object object = ((SoapObject)envelope.bodyIn).getProperty("getWebServiceResultResult");
            final String strResult = object.toString();
            // For a reply beginning <res the checked text starts with res. A reply shorter than
            // five characters throws here, and the generic catch returns -1.
            final String result = strResult.substring(1, 5);
            if (result.startsWith("re"))
            {
                int code = parseResultCode(strResult);
                return code;
            }
            else
            {
                // This is the only place loggedIn is decided, and only on a list reply; an empty
                // username leaves it false.
                if (!"".equals(username))
                {
                    loggedIn = true;
                }
                else
                {
                    loggedIn = false;
                }
                Log.i(TAG, "结果：b_result = " + strResult);
                ByteArrayInputStream in = new ByteArrayInputStream(strResult.getBytes());
                // confList is replaced only here, so an error reply or a failure keeps the
                // previous list.
                confList = xmlParser.parseConfList(in);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return -100;
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            return -1;
        }
        catch (Exception e)
        {
            // 捕获其他所有异常，如SOAP错误或过短的应答。
            e.printStackTrace();
            return -1;
        }
        // 0 means the list was parsed; error replies return the server's code from parseResultCode
        // instead.
        return 0;
    }
    
    /**
     * Builds the delete Package with the stored credentials. It is used by deleteConference and
     * DeleteConferenceThread, and returns callWebService's code.
     */
    final int sendDeleteConf(final String confId)
    {
        // 设置WebService描述文件路径等
        final String xml = "<?xml version='1.0' encoding='UTF-8'?>" + "<Package confid='"
                + escapeXml(confId) + "' username='" + escapeXml(username) + "' userpassword='"
                + escapeXml(userPassword) + "' reservetype='1'/>";
        AndroidHttpTransport transportSE = new AndroidHttpTransport(protocol + serverAddress + ":"
                + V2Application.mServerPort + conferenceServicePath);
        
        Log.i(TAG, "***删除会议 *** WSDL Address = " + protocol + serverAddress + ":"
                + V2Application.mServerPort + conferenceServicePath);
        return callWebService(transportSE, tradeCode_DeleteConference, xml);
    }
    
    public final String getUsername()
    {
        return username;
    }
    
    public final void clearUsername()
    {
        // Set to null rather than empty, so escapeXml then sends the text null as the username in
        // later requests.
        this.username = null;
    }
    
    public final String getPassword()
    {
        return this.userPassword;
    }
    
    /**
     * Puts the stored credentials and the new values into one Package and returns callWebService's
     * code. The attributes not taken from parameters are fixed.
     */
    final int sendModifyConf(final String confId, final String attendNum, final String endTime,
            final String chairmanPassword, final String useCommonPassword)
    {
        // 设置WebService描述文件路径等
        final String xml = "<?xml version='1.0' encoding='UTF-8'?>" + "<Package confid='"
                + escapeXml(confId) + "' username='" + escapeXml(username) + "' userpassword='"
                + escapeXml(userPassword) + "' chairmanpwd='" + escapeXml(chairmanPassword)
                + "' confuserpwd='" + escapeXml(useCommonPassword) + "'  end_time='"
                + escapeXml(endTime) + "' attendnum='" + escapeXml(attendNum)
                + "' driftds='0' driftpwd=''  driftnum='' driftapp='0' confdrift='0' extendpwd='' musthavepwd='1' clientconf='1' confmulti='0' multinum='0'/>";
        
        AndroidHttpTransport transportSE = new AndroidHttpTransport(protocol + serverAddress + ":"
                + V2Application.mServerPort + conferenceServicePath);
        Log.i(TAG, "***修改当前会议 *** WSDL Address = " + protocol + serverAddress + ":"
                + V2Application.mServerPort + conferenceServicePath);
        return callWebService(transportSE, tradeCode_ModifyConference, xml);
    }
    
    /**
     * Takes the text between the first and last single quote as the code; for x='4012', start
     * points just past the first quote and end at the last, giving 4012. With no quote, start is 0
     * and end is -1; with one quote, end is one less than start. Both cases return -1, and a
     * non-numeric value throws NumberFormatException to the caller.
     */
    private int parseResultCode(final String output)
    {
        int start = output.indexOf("'") + 1;
        int end = output.lastIndexOf("'");
        if (end <= start)
        {
            return -1;
        }
        
        return Integer.parseInt(output.substring(start, end));
    }
    
    /** 查询用户. */
    private int queryUsers(final String UniqueStr)
    {
        // Sends the key to the user service path rather than the conference one. An empty key
        // stores the whole parsed list in users; otherwise currentUser becomes the first entry
        // whose username equals the key, and stays unchanged when none does.
        AndroidHttpTransport transportSE = new AndroidHttpTransport(protocol + serverAddress + ":"
                + V2Application.mServerPort + userServicePath);
        Log.i(TAG, "***查询用户 *** WSDL Address = " + protocol + serverAddress + ":"
                + V2Application.mServerPort + conferenceServicePath);
        final String xml = "<?xml version='1.0' encoding='UTF-8'?>" + "<Package query='username' key='"
                + escapeXml(UniqueStr) + "' />";
        final String NAMESPACE = "http://webservices.cms.v2tech.com";
        SoapObject rpc = new SoapObject(NAMESPACE, "getWebServiceResult");
        rpc.addProperty("tradeCode", tradeCode_QueryUsers);
        rpc.addProperty("xml", xml);
        rpc.addProperty("webservicepass", "");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        transportSE.debug = true;
        
        try
        {
            transportSE.call(NAMESPACE, envelope);
            Object object = ((SoapObject)envelope.bodyIn).getProperty("getWebServiceResultResult");
            final String strResult = object.toString();
            
            ByteArrayInputStream in = new ByteArrayInputStream(strResult.getBytes());
            List list = xmlParser.parseUsers(in);
            // A null key throws here inside the try, so the generic catch returns -1.
            if (UniqueStr.equals(""))
                users = list;
            else if (list.size() > 0)
            {
                // 按关键字查找
                Iterator ite = list.iterator();
                while (ite.hasNext())
                {
                    NewsItem item = (NewsItem)ite.next();
                    if (UniqueStr.equals(item.getUsername()))
                    {
                        // 找到匹配项
                        currentUser = item;
                        break;
                    }
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return -1;
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            return -1;
        }
        catch (Exception e)
        {
            // 捕获其他所有异常。
            e.printStackTrace();
            return -1;
        }
        // 0 only means the reply parsed, whether or not a match was found; every failure returns
        // -1.
        return 0;
    }
    
    /**
     * Returns the code and the new id joined by an underscore. Code 1 gives 1_ followed by the
     * confid text, and any other code gives the code followed by an underscore and nothing else.
     */
    private String sendCreateConf(final String xml)
    {
        // 设置WebService描述文件路径等
        AndroidHttpTransport transportSE = new AndroidHttpTransport(protocol + serverAddress + ":"
                + V2Application.mServerPort + conferenceServicePath);
        final String NAMESPACE = "http://webservices.cms.v2tech.com";
        Log.i(TAG, "***创建会议 *** WSDL Address = " + protocol + serverAddress + ":"
                + V2Application.mServerPort + conferenceServicePath);
        SoapObject rpc = new SoapObject(NAMESPACE, "getWebServiceResult");
        rpc.addProperty("tradeCode", tradeCode_CreateConference);
        rpc.addProperty("xml", xml);
        rpc.addProperty("webservicepass", "");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        transportSE.debug = true;
        try
        {
            transportSE.call(NAMESPACE, envelope);
            Object object = ((SoapObject)envelope.bodyIn).getProperty("getWebServiceResultResult");
            final String strResult = object.toString();
            lastResultCode = parseResultCode(strResult);
            if (lastResultCode == 1)
            {
                // The id is the text between the first <confid> and </confid>. If either tag is
                // missing, substring throws, and since only the two exceptions below are caught
                // here, it reaches the caller.
                String confid = strResult.substring(strResult.indexOf("<confid>")
                        + "<confid>".length(), strResult.indexOf("</confid>"));
                return lastResultCode + "_" + confid;
            }
            else
            {
                return lastResultCode + "_";
            }
        }
        catch (IOException e)
        {
            lastResultCode = -100;
            e.printStackTrace();
            // A transport failure gives -100_ and a parse failure -1_, which the callers split
            // back into the int code.
            return lastResultCode + "_";
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            return "-1_";
        }
    }
    
    /**
     * 获取可用的会议列表.
     * @return List：可用的会议列表
     */
    public List getConferenceList()
    {
        // Returns the same list object last stored by queryConfStatus.
        return confList;
    }
    
    /**
     * 获取可用的服务器列表.
     * @return List：可用的服务器列表
     */
    public List getServerList()
    {
        return serverList;
    }
    
    /**
     * 查询所有可用服务器列表.
     * @return int：结果码
     */
    public int queryAllServers()
    {
        // Asks the stored server for its machine list. A SoapFault body returns -1, and an error
        // reply returns its parsed code with serverList unchanged; otherwise serverList is
        // replaced and 0 is returned.
        Object object;
        String strResult;
        int code = 0;
        Log.i(TAG, "tradeCode = 10000" + "--查询所有可用服务器列表" + ":try to call");
        final String NAMESPACE = "http://webservices.cms.v2tech.com";
        final String xml = "<?xml version='1.0' encoding='UTF-8'?> <Package />";
        SoapObject rpc = new SoapObject(NAMESPACE, "getWebServiceResult");
        rpc.addProperty("tradeCode", tradeCode_QueryMachines);
        rpc.addProperty("xml", xml);
        rpc.addProperty("webservicepass", "");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        AndroidHttpTransport transportSE = new AndroidHttpTransport(protocol + serverAddress + ":"
                + V2Application.mServerPort + conferenceServicePath);
        Log.i(TAG, "***查询所有可用服务器 *** WSDL Address = " + protocol + serverAddress + ":"
                + V2Application.mServerPort + conferenceServicePath);
        transportSE.debug = true;
        
        try
        {
            transportSE.call(NAMESPACE, envelope);
            Object result = envelope.bodyIn;
            if (result instanceof SoapFault)
                return -1;
            else
                object = ((SoapObject)envelope.bodyIn).getProperty("getWebServiceResultResult");
            strResult = object.toString();
            Log.i(TAG, "结果：b_result = " + strResult);
            // A reply shorter than five characters, or a non-numeric code, throws past the two
            // catches below to the caller.
            final String a_result = strResult.substring(1, 5);
            if (a_result.startsWith("re"))
                code = parseResultCode(strResult);
            else
            {
                ByteArrayInputStream in = new ByteArrayInputStream(strResult.getBytes());
                serverList = xmlParser.parseMachines(in);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return -1;
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            return -1;
        }
        return code;
    }
    
    public List getConfInfoList()
    {
        return confInfoList;
    }
    
    public String getConfId()
    {
        // Holds the id from the last create that returned code 1.
        return confId;
    }
    
    public final Thread getWorkerThread()
    {
        // Non-null from the moment a worker starts until its run clears the field.
        return workerThread;
    }
    
    /**
     * 获取与服务器相关的错误信息.
     * @param errorCode：错误码，如果传入未知错误码，将返回指示和错误码的组合字符串。
     * @return String：错误码的描述
     */
    public static String getErrorMessage(final Context context, final int errorCode)
    {
        // Maps a code to a localized string from the app resources. -100 and -1 are the codes this
        // class produces itself for transport and reply failures and for requests refused before
        // login.
        String returnCode = "";
        Log.i(TAG, "错误码 code = " + errorCode);
        int code = errorCode;
        // 4013 is folded into 4012 here, so both codes show the 4012 text.
        if (code == 4013)
        {
            code = 4012;
        }
        switch (code)
        {
            case 100009:
                returnCode = context.getString(R.string.servicecode_100009);
                break;
            case 3000:
                returnCode = context.getString(R.string.servicecode_3000);
                break;
            case 4012:
                returnCode = context.getString(R.string.servicecode_4012);
                break;
            case 4013:
                returnCode = context.getString(R.string.servicecode_4013);
                break;
            case 4015:
                returnCode = context.getString(R.string.servicecode_4015);
                break;
            case 4051:
                returnCode = context.getString(R.string.servicecode_4051);
                break;
            case 6000:
                returnCode = context.getString(R.string.servicecode_6000);
                break;
            case 40001:
                returnCode = context.getString(R.string.servicecode_40001);
                break;
            case 40013:
                returnCode = context.getString(R.string.servicecode_40013);
                break;
            case 40020:
                returnCode = context.getString(R.string.servicecode_40020);
                break;
            case 40040:
                returnCode = context.getString(R.string.servicecode_40040);
                break;
            case 100001:
                returnCode = context.getString(R.string.servicecode_100001);
                break;
            case 100007:
                returnCode = context.getString(R.string.servicecode_100007);
                break;
            case 401735:
                returnCode = context.getString(R.string.servicecode_401735);
                break;
            // 401760 shares the text used for 160032.
            case 401760:
                returnCode = context.getString(R.string.servicecode_160032);
                break;
            case 160032:
                returnCode = context.getString(R.string.servicecode_160032);
                break;
            case 190013:
                returnCode = context.getString(R.string.servicecode_190013);
                break;
            case 190019:
                returnCode = context.getString(R.string.servicecode_190019);
                break;
            case 401608:
                returnCode = context.getString(R.string.servicecode_401608);
                break;
            case 401609:
                returnCode = context.getString(R.string.servicecode_401609);
                break;
            case 401610:
                returnCode = context.getString(R.string.servicecode_401610);
                break;
            case 401611:
                returnCode = context.getString(R.string.servicecode_401611);
                break;
            case 401616:
                returnCode = context.getString(R.string.servicecode_401616);
                break;
            case 401617:
                returnCode = context.getString(R.string.servicecode_401617);
                break;
            case 401618:
                returnCode = context.getString(R.string.servicecode_401618);
                break;
            case 401629:
                returnCode = context.getString(R.string.servicecode_401629);
                break;
            case 401639:
                returnCode = context.getString(R.string.servicecode_401639);
                break;
            case 406225:
                returnCode = context.getString(R.string.servicecode_406225);
                break;
            case 401748:
                returnCode = context.getString(R.string.servicecode_401748);
                break;
            case -100:
                returnCode = context.getString(R.string.mobilecode__100);
                break;
            case -1:
                returnCode = context.getString(R.string.mobilecode__1);
                break;
            default:
                returnCode = context.getString(R.string.mobilecode__unknow);
                // Unknown codes get the generic text with the number appended; for example, 123
                // gives that text followed by 123.
                returnCode += errorCode;
                break;
        }
        return returnCode;
    }
}
