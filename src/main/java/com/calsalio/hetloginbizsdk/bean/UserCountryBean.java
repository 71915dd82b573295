package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/**
 * A country or state the user may live in; the country list groups them by their first letter.
 */
public class UserCountryBean implements Serializable {
    private String name;

    public UserCountryBean(String name) {
        this.name = name;
    }

    /**
     * The adapter uses the first character, upper-cased, as the section letter, so the name needs
     * at least one character.
     */
    public String getName() {
        return name;
    }
}
