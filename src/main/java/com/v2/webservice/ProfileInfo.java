package com.v2.webservice;

/**
 * One conference record of the CMS web service, filled by XmlParser from a <conf> element. The
 * field names don't match the attributes: each field below names the attribute it holds. Every
 * field is a String and stays null when its attribute is missing.
 */
public class ProfileInfo {

    // confid
    private String avatar;

    // username
    private String address;

    // topic
    private String phone;

    // begintime
    private String name;

    // endtime
    private String email;

    // content
    private String id;

    // conftype
    private String country;

    // confshow
    private String position;

    // attendnum
    private String remark;

    // chairmanpwd
    private String city;

    // confuserpwd
    private String province;

    // bandwidth
    private String token;

    // encrypt
    private String createTime;

    // currentPersonNum
    private String website;

    // allowvistor
    private String updateTime;

    // confmonitor
    private String status;

    // flashuse
    private String company;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
