package com.v2.webservice;

/**
 * One user record of the CMS web service, filled by XmlParser from a <User> element.
 */
public class NewsItem {

    // username
    private String title;

    // realname
    private String content;

    // mobile
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
