/*
 * Holds one platform user. The login code creates it and sets type, openid and unionid before
 * passing it to IHetThirdLogin. The profile fields otherwise come from parsed answers.
 */
package com.calsalio.thirdlogin.model;

/**
 * A third-party platform's user (WeChat's /sns/userinfo answer, or made from Weibo's user);
 * type is "1" WeChat, "2" Weibo, "3" QQ.
 */
public class HetThirdLoginInfo {
    private String type;
    /**
     * For QQ, openid and unionid hold the same id.
     */
    private String openid;
    private String unionid;
    private String nickname;
    /**
     * Kept as text in whatever form the platform's answer gives.
     */
    private String sex;
    private String province;
    private String city;
    /**
     * The field names match the keys of WeChat's answer, so parsing by name fills them.
     */
    private String headimgurl;
    /**
     * birthday, height, weight and sync have no setters. Only a parser that writes fields directly
     * can fill them; otherwise they stay null.
     */
    private String birthday;
    private String height;
    private String weight;
    private String sync;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getSync() {
        return sync;
    }
}
