/*
 * A recipe type's id and name, fixed once built; getMenuType yields a list of these for one parent
 * id.
 */
package com.calsalio.skindetection.model.menu;

import java.io.Serializable;

public class MenuTypeBean implements Serializable {
    private int typeId;
    private String typeName;

    public MenuTypeBean(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
