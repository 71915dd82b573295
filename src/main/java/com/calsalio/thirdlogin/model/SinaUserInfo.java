/*
 * Read-only holder: with no setters, its fields get values only when parsed from the answer, and
 * they stay null otherwise.
 */
package com.calsalio.thirdlogin.model;

/**
 * A Weibo user, as users/show.json answers it; gender is "m" or "f".
 */
public class SinaUserInfo {
    private String idstr;
    /**
     * The underscore names match the JSON keys, so they must stay as they are for parsing by name.
     */
    private String screen_name;
    private String gender;
    private String province;
    private String city;
    private String profile_image_url;

    public String getIdstr() {
        return idstr;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }
}
