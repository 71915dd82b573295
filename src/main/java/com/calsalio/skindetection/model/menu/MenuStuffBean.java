/*
 * Holds a stuff entry's name, dosage and type as strings; nothing in the class sets them, so they
 * stay null unless a deserializer fills them.
 */
package com.calsalio.skindetection.model.menu;

import java.io.Serializable;

public class MenuStuffBean implements Serializable {
    private String stuffName;
    private String stuffDosage;
    private String stuffType;

    public String getStuffName() {
        return stuffName;
    }

    public String getStuffDosage() {
        return stuffDosage;
    }

    public String getStuffType() {
        return stuffType;
    }
}
