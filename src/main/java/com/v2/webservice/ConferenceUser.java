/*
 * Plain holder of three string properties, username, real name and mobile number, each null until
 * its setter runs; setters store the value as given, with no checks or trimming.
 */
package com.v2.webservice;

/**
 * One user record of the CMS web service, filled by Xml_PullParser from a <User> element.
 */
public class ConferenceUser {

    // 用户名
    private String username;

    // 真实姓名
    private String realname;

    // 手机号码
    private String mobile;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
