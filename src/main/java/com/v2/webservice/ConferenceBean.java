/*
 * Plain mutable holder for one conference's data: host, topic, subject, start and end time,
 * chairman and conference passwords, type, ID, and the jid, attendnum and confShow values. Each is
 * kept as a String behind a getter and setter pair. No setter checks or converts its argument, so
 * times keep whatever text format the caller supplies, and null is stored as given.
 */
package com.v2.webservice;

/**
 * Every field starts null and stays null until its setter is called, so callers reading a partly
 * filled bean must handle null.
 */
public class ConferenceBean {

    // 主持人
    private String hoster;

    // 见面帖
    private String topic;

    // 会议主题
    private String subject;

    // 开始时间
    private String begintime;

    // 结束时间
    private String endtime;

    // 主持人密码
    private String chairmanpwd;

    // 会议密码
    private String confpwd;

    // 会议类型
    private String confType;

    // 会议ID
    private String confid;

    private String jid;

    /**
     * Kept as text rather than a number, so any counting or comparison requires the caller to
     * parse it first.
     */
    private String attendnum;
    
    private String confShow;

    public String getAttendnum() {
        return attendnum;
    }

    public void setAttendnum(String attendnum) {
        this.attendnum = attendnum;
    }

    public void setConfShow(String confShow)
    {
        this.confShow = confShow;
    }

    public String getConfShow()
    {
        return confShow;
    }

    public String getJid() {
        return jid;
    }

    public String getSubject() {
        return subject;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getTopic() {
        return topic;
    }

    public String getHoster() {
        return hoster;
    }

    public String getChairmanpwd() {
        return chairmanpwd;
    }

    public void setChairmanpwd(String chairmanpwd) {
        this.chairmanpwd = chairmanpwd;
    }

    public String getConfpwd() {
        return confpwd;
    }

    public void setConfpwd(String confpwd) {
        this.confpwd = confpwd;
    }

    public String getConfType() {
        return confType;
    }

    public void setConfType(String confType) {
        this.confType = confType;
    }

    public String getConfid() {
        return confid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setHoster(String hoster) {
        this.hoster = hoster;
    }

    public void setConfid(String confid) {
        this.confid = confid;
    }
}
