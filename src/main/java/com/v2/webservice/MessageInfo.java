package com.v2.webservice;

/**
 * One server (machine) record of the CMS web service, filled by XmlParser from a <machine>
 * element. Each field below names the attribute it holds; a missing attribute leaves null.
 */
public class MessageInfo {

    // machineid
    private String code;

    // machinename
    private String title;

    // machinejabberdip
    private String content;

    // machineparentmid
    private String remark;

    // machinepersonnum
    private String sign;

    // machineonlinenum
    private String extra;

    public void setCode(String code) {
        this.code = code;
    }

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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
