/*
 * Maps the profile to one ActiveAndroid table row: each @Column field is stored in a column of the
 * same name, and every value is kept as a string, numbers included. The getters and setters only
 * read and write the fields. A change reaches the database only when save(), inherited from the
 * ActiveAndroid Model, is called on the bean.
 */
package com.calsalio.hetloginbizsdk.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * The logged-in user's profile, as the cloud's /v1/user/get answers it; kept in the database and in
 * ACache. Sex is "1" male or "2" female, weight is in grams and height in cm, type is the login
 * type (1 WeChat, 2 Weibo, 3 phone, 4 e-mail).
 */
@Table(name = "HetUserInfoBean")
public class HetUserInfoBean extends Model implements Serializable {
    /**
     * Serialization compares this number with the one written into a stored copy, so changing it
     * makes profiles already cached by serialization fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Column names match the field names, so renaming one changes the database column that the
     * field is stored in.
     */
    @Column(name = "userId")
    private String userId;
    @Column(name = "userName")
    private String userName;
    @Column(name = "type")
    private String type;
    @Column(name = "thirdId")
    private String thirdId;
    @Column(name = "avatar")
    private String avatar;
    @Column(name = "sex")
    private String sex;
    @Column(name = "birthday")
    private String birthday;
    /**
     * Grams as text, e.g. "65000" for 65 kg; parse it before doing any arithmetic.
     */
    @Column(name = "weight")
    private String weight;
    @Column(name = "height")
    private String height;
    @Column(name = "city")
    private String city;
    @Column(name = "email")
    private String email;
    @Column(name = "phone")
    private String phone;
    @Column(name = "loginTime")
    private String loginTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
