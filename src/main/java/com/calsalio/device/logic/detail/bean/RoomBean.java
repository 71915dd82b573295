/*
 * Top of a family, house and room tree: a family id and name, a creator id and its HousesEntity
 * list. Unlike the house and room classes, it does not implement Serializable.
 */
package com.calsalio.device.logic.detail.bean;

import java.util.List;

public class RoomBean {

    private int familyId;
    private String familyName;
    private String createUserId;
    private List<HousesEntity> houses;

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setHouses(List<HousesEntity> houses) {
        this.houses = houses;
    }

    public int getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public List<HousesEntity> getHouses() {
        return houses;
    }

    @Override
    public String toString() {
        // Prints the whole tree, since each house's text includes its rooms.
        return "RoomBean{" +
                "familyId=" + familyId +
                ", familyName='" + familyName + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", houses=" + houses +
                '}';
    }
}
