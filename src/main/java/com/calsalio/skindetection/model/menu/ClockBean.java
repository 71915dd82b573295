/*
 * A clock tied to a menu: the menuId, a name, startTime as text, minutes as an int, and a bell
 * held as a string.
 */
package com.calsalio.skindetection.model.menu;

import java.io.Serializable;

public class ClockBean implements Serializable {
    private int menuId;
    private String name;
    private String startTime;
    private int minutes;
    private String bell;

    public int getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getBell() {
        return bell;
    }
}
