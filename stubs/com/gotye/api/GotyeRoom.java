// Stand-in for the Gotye IM SDK: a chat room, picked by id; enterRoom reports its name and head count.
package com.gotye.api;

public class GotyeRoom {

    private long roomID;
    private String roomName;
    private int onlineNumber;
    private int capacity;

    public GotyeRoom() {
    }

    GotyeRoom(long roomID, String roomName, int onlineNumber, int capacity) {
        this.roomID = roomID;
        this.roomName = roomName;
        this.onlineNumber = onlineNumber;
        this.capacity = capacity;
    }

    public long getRoomID() {
        return roomID;
    }

    public void setRoomID(long roomID) {
        this.roomID = roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getOnlineNumber() {
        return onlineNumber;
    }

    public int getCapacity() {
        return capacity;
    }
}
