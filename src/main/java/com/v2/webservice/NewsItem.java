/*
 * Plain holder of username, real name and mobile strings, all null until set; the mobile number
 * can be set but has no getter.
 */
package com.v2.webservice;

/**
 * One user record of the CMS web service, filled by XmlParser from a <User> element.
 */
public class NewsItem {

    private String username;

    private String realname;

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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
