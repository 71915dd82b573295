/*
 * Serializable house record holding an id, a name, time zone text, a creator id and its list of
 * RoomsEntity rooms; RoomBean groups these houses under a family. The accessors store and return
 * the list reference exactly as given, so callers share one list.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;
import java.util.List;

public class HousesEntity implements Serializable {

    private int houseId;
    private String houseName;
    private String timeZone;
    private String createUserId;
    private List<RoomsEntity> rooms;

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setRooms(List<RoomsEntity> rooms) {
        this.rooms = rooms;
    }

    public int getHouseId() {
        return houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public List<RoomsEntity> getRooms() {
        return rooms;
    }

    @Override
    public String toString() {
        // Printing the list calls each room's own toString, and rooms=null is printed when no list
        // was set.
        return "HousesEntity{" +
                "houseId=" + houseId +
                ", houseName='" + houseName + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", rooms=" + rooms +
                '}';
    }
}
