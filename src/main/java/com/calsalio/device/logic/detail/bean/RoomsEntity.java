/*
 * Serializable leaf of the family, house and room tree: a room's int id, its name and its creator
 * id, with plain accessors; HousesEntity keeps a list of these.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

public class RoomsEntity implements Serializable {

    private int roomId;
    private String roomName;
    private String createUserId;

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    @Override
    public String toString() {
        // Runs once per room whenever a house or family is printed, because list printing calls it
        // for each element.
        return "RoomsEntity{" +
                "roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", createUserId='" + createUserId + '\'' +
                '}';
    }
}
