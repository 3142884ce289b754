/*
 * Plain holder of seventeen conference properties, all kept as text exactly as given to the
 * setters. No parsing, trimming or validation happens here, so times, counts and flags must be
 * interpreted by the caller. The getters return the stored references unchanged, and confShow can
 * be set but not read back.
 */
package com.v2.webservice;

/**
 * One conference record of the CMS web service, filled by XmlParser from a <conf> element. The
 * comment on each field names the attribute it holds. Every field is a String and stays null when
 * its attribute is missing.
 */
public class ProfileInfo {

    // confid
    private String confid;

    // username
    private String hoster;

    // topic
    private String topic;

    // begintime
    private String begintime;

    // endtime
    private String endtime;

    // content
    private String subject;

    // conftype
    private String confType;

    // confshow
    private String confShow;

    // attendnum
    private String attendnum;

    // chairmanpwd
    private String chairmanpwd;

    // confuserpwd
    private String confpwd;

    // bandwidth
    private String bandwidth;

    // encrypt
    private String encrypt;

    // currentPersonNum
    private String currentPersonNum;

    // allowvistor
    private String allowVisitor;

    // confmonitor
    private String confMonitor;

    // flashuse
    private String flashUse;

    public String getConfid() {
        return confid;
    }

    public void setConfid(String confid) {
        this.confid = confid;
    }

    public String getHoster() {
        return hoster;
    }

    public void setHoster(String hoster) {
        this.hoster = hoster;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Returns the time text as stored; its format is not checked here, so callers that parse it
     * must handle null and unexpected formats.
     */
    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getConfType() {
        return confType;
    }

    public void setConfType(String confType) {
        this.confType = confType;
    }

    public void setConfShow(String confShow) {
        this.confShow = confShow;
    }

    /**
     * Numeric by name but stored as text; Integer.parseInt on it throws NumberFormatException for
     * null or non-digit text.
     */
    public String getAttendnum() {
        return attendnum;
    }

    public void setAttendnum(String attendnum) {
        this.attendnum = attendnum;
    }

    /**
     * Returns the password text as stored; no comparison or transformation happens in this class.
     */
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

    /**
     * Kept as text, so any unit or numeric handling is up to the caller.
     */
    public String getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * Set independently of attendnum; nothing here keeps the two counts consistent.
     */
    public String getCurrentPersonNum() {
        return currentPersonNum;
    }

    public void setCurrentPersonNum(String currentPersonNum) {
        this.currentPersonNum = currentPersonNum;
    }

    /**
     * Flag kept as text, so callers must compare it as a string, not as a boolean.
     */
    public String getAllowVisitor() {
        return allowVisitor;
    }

    public void setAllowVisitor(String allowVisitor) {
        this.allowVisitor = allowVisitor;
    }

    public String getConfMonitor() {
        return confMonitor;
    }

    public void setConfMonitor(String confMonitor) {
        this.confMonitor = confMonitor;
    }

    public String getFlashUse() {
        return flashUse;
    }

    public void setFlashUse(String flashUse) {
        this.flashUse = flashUse;
    }
}
