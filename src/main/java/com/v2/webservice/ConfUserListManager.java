/*
 * Builds the participant list for a conference screen and holds static helpers for return-code
 * messages, saved connection settings and time strings. loadUsers reads every user from the
 * application, keeps only those whose name contains the search text (ignoring case) when that text
 * is not empty, and turns each user into a map of display fields. Each non-default device becomes
 * an extra row, and the whole list is sorted by the pinyin of each name through sortByKey. The
 * userMaps and filteredUsers fields are reused and cleared on every loadUsers call, so a list
 * returned earlier can be emptied by a later call. saveConfInfo and loadConfInfo share the
 * "confinfo" preference store and its key names.
 */
package com.v2.webservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.v2.R;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import calreno.ConfUser;
import calreno.DeviceInfo;
import calreno.V2Application;

public final class ConfUserListManager {
    private static ConfUserListManager instance;
    private static Lock lock = new ReentrantLock();
    private static List tempList = new ArrayList();
    private static List sharedList = new ArrayList();


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ConfUserListManager getInstance() {
        if (instance == null)
            instance = new ConfUserListManager();
        return instance;
    }

    /**
     * Private constructor, use {@link #getInstance()}
     */
    private ConfUserListManager() {
    }

    /*---------------------------------------------------------------------------
    FIELDS
---------------------------------------------------------------------------*/
    private long timestamp;

    private List items = new ArrayList();

    private int userCount = 0;
    private int deviceCount = 0;
    private int selectedCount = 0;

    private WebServiceClient state = WebServiceClient.getInstance();

    private List userMaps = null;

    /**
     * Set the timeStamp
     *
     * @param timeStamp
     */
    public final void setTimestamp(long timeStamp) {
        this.timestamp = timeStamp;
    }

    /**
     * Get the items.
     *
     * @return items
     */
    public final List getItems() {
        // Returns the live list held by this manager.
        return items;
    }

    /**
     * Pads a number below ten with a leading zero.
     */
    private static String twoDigit(int i) {
        // Pads by string concatenation, so 7 gives "07" and 12 gives "12".
        return i < 10 ? "0" + i : "" + i;
    }

    /**
     * Known codes map to localized resource strings. Any other code becomes plain text, so 999
     * gives "Error = 999".
     */
    public static String getErrorMessage(Context context, int retCode) {
        String errorMessage = "";
        switch (retCode) {
            case 102:
                errorMessage = context.getString(R.string.entercode_102);
                break;
            case 180:
                errorMessage = context.getString(R.string.entercode_180);
                break;
            case 201:
                errorMessage = context.getString(R.string.entercode_201);
                break;
            case 10201:
                errorMessage = context.getString(R.string.entercode_10201);
                break;
            case 2007:
                errorMessage = context.getString(R.string.entercode_2007);
                break;
            case 10202:
                errorMessage = context.getString(R.string.entercode_10202);
                break;
            case 106:
                errorMessage = context.getString(R.string.entercode_106);
                break;
            case 108:
                errorMessage = context.getString(R.string.servicecode_108);
                break;
            case -100:
                errorMessage = context.getString(R.string.mobilecode__100);
                break;
            case 4012:
                errorMessage = context.getString(R.string.servicecode_4012);
                break;
            default:
                errorMessage = "Error = " + retCode;
                break;
        }
        return errorMessage;
    }

    /**
     * 根据指定键的值排序（会清空传入的列表）
     * @param userList
     * @param sortKey
     */
    public static List sortByKey(List userList, String sortKey) {
        // A null list or one with zero or one element is returned as the same object, and the
        // caller's list is left untouched.
        if (userList == null || userList.size() == 0 || userList.size() == 1)
            return userList ;
        List result = new ArrayList();
        // 准备一个数组
        String[] users = new String[userList.size()];
        // Each element must be a Map whose value under sortKey is a String, or the cast fails.
        for (int i = 0; i < userList.size(); i++) {
            // 把键值传递给数组元素
            users[i] = (String) ((Map) userList.get(i)).get(sortKey);
        }
        // 对数组进行排序
        final Collator sCollator = Collator.getInstance(Locale.CHINESE);
        // The Chinese-locale Collator orders the keys by that locale's rules rather than by raw
        // char codes.
        Arrays.sort(users, sCollator);

        // 遍历数组元素
        for (int j = 0; j < users.length; j++) {
            // 遍历List元素
            for (int k = 0; k < userList.size(); k++) {
                if ((users[j]).equals((String) ((Map) userList.get(k)).get(sortKey))) {
                    // 给结果列表赋值
                    result.add(j, (Map) userList.get(k));
                    // By the end every element has been removed, so the caller's list is left
                    // empty.
                    userList.remove(k);
                    break;
                }

            }

        }
        // Reassigning the parameter only changes the local reference. The caller still holds the
        // list that was just emptied.
        userList = result;
        return userList;


    }

    public static Map loadConfInfo(Context mContext) {
        // Mode 0 is the private mode, and the store name and keys are the ones written by
        // saveConfInfo.
        SharedPreferences userInfo = mContext.getSharedPreferences("confinfo", 0);
        Map map = new HashMap();
        // The port is stored as an int and returned as a String, with 5222 when it has never been
        // saved. Every other key defaults to "".
        map.put("mServerPort", String.valueOf(userInfo.getInt("mServerPort", 5222)));
        map.put("mServerIp", userInfo.getString("mServerIp", ""));
        map.put("mUserName", userInfo.getString("mUserName", ""));
        map.put("mPasswd", userInfo.getString("mPasswd", ""));
        map.put("mRoomId", userInfo.getString("mRoomId", ""));
        map.put("mTopic", userInfo.getString("mTopic", ""));
        map.put("mSubject", userInfo.getString("mSubject", ""));
        map.put("mAttendnum", userInfo.getString("mAttendnum", ""));
        map.put("mBeginTime", userInfo.getString("mBeginTime", ""));
        map.put("mEndTime", userInfo.getString("mEndTime", ""));
        map.put("mBandwidth", userInfo.getString("mBandwidth", ""));
        return map;
    }

    /**
     * 保存数据到本地
     */
    public static void saveConfInfo(Context context, String serverip, String username, String psw, String roomid, String confname, String confkeyword, String attendnum, String
            beginTime, String endTime, String bandwidth) {
        // With a null context nothing is saved and no error is reported.
        if (context != null) {
            SharedPreferences.Editor info = context.getSharedPreferences("confinfo", 0).edit();
            // The port is always written as 5222 and is not a parameter.
            info.putInt("mServerPort", 5222);
            info.putString("mServerIp", serverip);
            info.putString("mUserName", username);
            info.putString("mPasswd", psw);
            info.putString("mRoomId", roomid);
            info.putString("mTopic", confname);
            info.putString("mSubject", confkeyword);
            info.putString("mAttendnum", attendnum);
            info.putString("mBeginTime", beginTime);
            info.putString("mEndTime", endTime);
            info.putString("mBandwidth", bandwidth);
            // commit writes synchronously and returns a success flag, which this method does not
            // check.
            info.commit();
        }

    }

    public static boolean isNumeric(String str) {
        // Scans from the last character to the first. An empty string returns true because the
        // loop body never runs, and a null string throws. "-5" returns false.
        for (int i = str.length(); --i >= 0; ) {
            // Character.isDigit accepts Unicode digits in general, not only ASCII 0–9.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 格式化时间戳
     *
     * @param timeStamp
     */
    public static String formatTime(long timeStamp) {
        String tsStr = "";

        Date date = new Date(timeStamp);

        // Uses the default time zone and a 24-hour clock. The format is made on each call, so no
        // formatter is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tsStr = sdf.format(date);

        return tsStr;
    }

    /**
     * 获取当前时间 取得当前系统时间
     */
    public static String currentTimeString() {

        Calendar cal = Calendar.getInstance();
        int iMonth = cal.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so one is added. The test iMonth < 9 pads months 0–8, so
        // MONTH 8 gives "09" and MONTH 9 gives "10".
        String strMonth = iMonth < 9 ? "0" + (iMonth + 1) : "" + (iMonth + 1);
        int iDay = cal.get(Calendar.DATE);
        String strDay = twoDigit(iDay);
        int iHour = cal.get(Calendar.HOUR_OF_DAY);
        String strHour = twoDigit(iHour);
        int iMinute = cal.get(Calendar.MINUTE);
        String strMinute = twoDigit(iMinute);
        int iSecond = cal.get(Calendar.SECOND);
        String strSecond = twoDigit(iSecond);

        // The year is not padded. The result has the same layout as formatTime's pattern.
        String strDateTime = cal.get(Calendar.YEAR) + "-" + strMonth + "-" + strDay;
        strDateTime = strDateTime + " " + strHour + ":" + strMinute + ":" + strSecond;

        return strDateTime;
    }

    Vector filteredUsers = new Vector();
    private int flag = 0;

    /**
     * Gets the users of the conference, filtered by name, with their devices
     */
    public final List loadUsers(String conditionField) {
        if (userMaps == null)
            userMaps = new ArrayList();


        // Old rows are dropped so that each call rebuilds the list from the current users.
        userMaps.clear();
        filteredUsers.clear();
        //获取所有用户
        Vector allusers = V2Application.GetApplication().GetUsers();


        if (allusers != null) {
            int userSize = allusers.size();
            //搜索
            if (!"".equals(conditionField)) {
                for (int i = 0; i < userSize; i++) {
                    ConfUser windowuser = (ConfUser) allusers.elementAt(i);
                    //判断匹配，过滤
                    if (windowuser.GetName().toLowerCase().contains(conditionField.toLowerCase())) {
                        filteredUsers.add(windowuser);
                    }
                }
                // From here the list-building loop uses only the matching users.
                allusers = filteredUsers;
            }
            //替换为搜索后的结果遍历组装数组
            userSize = allusers.size();
            for (int i = 0; i < userSize; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                ConfUser windowuser = (ConfUser) allusers.elementAt(i);
                map.put("name", windowuser.GetName());
                // This pinyin value is the sort key used at the end of the method.
                map.put("pinyin", lantanor.PinyinUtil.toPinyin(windowuser.GetName()));
                map.put("mmid", windowuser.GetMMID());
                // The "voice" key is always present, holding 1 for audio-capable users and null
                // for the rest.
                map.put("voice", windowuser.IsAudioCap() ? 1 : null);
                map.put("master", "true");
                map.put("usertype", windowuser.getmLoginDevice());
                // "chairman" is added only for the chairman, so other rows have no such key at
                // all.
                if (windowuser.IsChairMan())
                    map.put("chairman", "true");
                map.put("color", windowuser.getmColor());
                map.put("wbctrltype", windowuser.GetWbCtrlType());
                Vector devices = windowuser.Devices();
                // The user row is added in both branches. Later puts for the default device still
                // appear in it because the list holds this same map object.
                if (devices.size() == 0) {
                    userMaps.add(map);
                    continue;
                } else {
                    userMaps.add(map);
                }
                for (int j = 0; j < devices.size(); j++) {
                    DeviceInfo deviceInfo = (DeviceInfo) devices.elementAt(j);
                    //默认设备写入用户条目，其他设备单独追加
                    if (deviceInfo.mDeviceDefault.equals("true")) {
                        map.put("devicestyle", deviceInfo.mDeviceStyle);
                        map.put("deviceid", deviceInfo.mMMID);
                    } else {
                        // Each other device gets its own row named "user_caption", flagged with
                        // isdevice "1" and carrying the owner's mmid. Because rows are sorted by
                        // pinyin, this row may not sit next to its owner.
                        HashMap<String, Object> map_sub = new HashMap<String, Object>();
                        map_sub.put("name", windowuser.GetName() + "_"
                                + deviceInfo.mDeviceCaption);
                        map_sub.put("pinyin", lantanor.PinyinUtil.toPinyin(windowuser.GetName() + "_" + deviceInfo.mDeviceCaption));
                        map_sub.put("mmid", windowuser.GetMMID());
                        map_sub.put("voice", null);
                        map_sub.put("deviceid", deviceInfo.mMMID);
                        map_sub.put("devicestyle", deviceInfo.mDeviceStyle);
                        map_sub.put("isdevice", "1");
                        userMaps.add(map_sub);
                    }
                }

            }

            // With two or more rows, sortByKey returns a new list and empties userMaps. With zero
            // or one row it returns userMaps itself, which the next call clears.
            return sortByKey(userMaps, "pinyin");
        } else {
            // When the application has no user vector, the result is the cleared, empty userMaps.
            return userMaps;
        }

    }
}
