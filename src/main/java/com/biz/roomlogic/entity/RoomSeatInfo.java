/*
 * Describes one seat by its number, the occupant's uid and three status codes, and treats it as a
 * value. copy overwrites every field from another seat. equals and hashCode compare all five
 * fields, so two seats that differ only in one status are unequal.
 */
package com.biz.roomlogic.entity;

import java.util.Objects;

/**
 * 座位实体类
 */
public class RoomSeatInfo {

    private int seatId;
    private String uid;
    private int micStatus;
    private int muteStatus;
    private int lockStatus;

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getMicStatus() {
        return micStatus;
    }

    public void setMicStatus(int micStatus) {
        this.micStatus = micStatus;
    }

    public int getMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(int muteStatus) {
        this.muteStatus = muteStatus;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    /**
     * Updates this object in place instead of replacing the reference, so anyone holding it sees
     * the change. A null source is ignored.
     */
    public void copy(RoomSeatInfo roomSeatInfo) {
        if (roomSeatInfo == null)
            return;

        this.seatId = roomSeatInfo.seatId;
        this.uid = roomSeatInfo.uid;
        this.micStatus = roomSeatInfo.micStatus;
        this.muteStatus = roomSeatInfo.muteStatus;
        this.lockStatus = roomSeatInfo.lockStatus;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        RoomSeatInfo other = (RoomSeatInfo) obj;
        // uid is compared with Objects.equals, so two seats with null uids can still be equal.
        return seatId == other.seatId && micStatus == other.micStatus && muteStatus == other.muteStatus && lockStatus == other.lockStatus && Objects.equals(uid, other.uid);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal seats have equal hashes. A seat changed by
        // a setter or copy while it is a HashSet element or map key will no longer be found there.
        return Objects.hash(seatId, uid, micStatus, muteStatus, lockStatus);
    }
}
