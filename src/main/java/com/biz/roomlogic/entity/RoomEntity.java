/*
 * Holds one room's state as plain fields: its profile, diamond total, seat list, per-key user and
 * mute maps, the top online list and a user's info. Each getter returns the stored map or list
 * itself, without a copy, so changes made through it show up here. Any field stays null until set.
 */
package com.biz.roomlogic.entity;

import java.util.HashMap;
import java.util.List;

public class RoomEntity {

    private RoomInfoEntity roomProfileDTO;
    /**
     * This is a boxed Long, so null means no value was given, which differs from zero.
     */
    private Long roomDiamond;

    /**
     * Keys are Strings. Nothing here keeps this map, the mute map and the seat list consistent
     * with each other.
     */
    private HashMap<String, RoomUserEntity> userCommonDTOMap;
    private List<RoomSeatInfo> seatPlayerInfoDTOList;
    private RoomTopListEntity imTopOnlineListUpdateInfo;
    private RoomUserEntity userInfo;

    /**
     * Values are boxed Longs, so a key mapped to null and a missing key are different cases for
     * readers.
     */
    private HashMap<String, Long> muteUserDTOMap;

    public HashMap<String, RoomUserEntity> getUserCommonDTOMap() {
        return userCommonDTOMap;
    }

    public void setUserCommonDTOMap(HashMap<String, RoomUserEntity> userCommonDTOMap) {
        this.userCommonDTOMap = userCommonDTOMap;
    }

    public RoomInfoEntity getRoomProfileDTO() {
        return roomProfileDTO;
    }

    public void setRoomProfileDTO(RoomInfoEntity roomProfileDTO) {
        this.roomProfileDTO = roomProfileDTO;
    }

    public HashMap<String, Long> getMuteUserDTOMap() {
        return muteUserDTOMap;
    }

    public void setMuteUserDTOMap(HashMap<String, Long> muteUserDTOMap) {
        this.muteUserDTOMap = muteUserDTOMap;
    }

    public List<RoomSeatInfo> getSeatPlayerInfoDTOList() {
        return seatPlayerInfoDTOList;
    }

    public void setSeatPlayerInfoDTOList(List<RoomSeatInfo> seatPlayerInfoDTOList) {
        this.seatPlayerInfoDTOList = seatPlayerInfoDTOList;
    }

    public RoomTopListEntity getImTopOnlineListUpdateInfo() {
        return imTopOnlineListUpdateInfo;
    }

    public void setImTopOnlineListUpdateInfo(RoomTopListEntity imTopOnlineListUpdateInfo) {
        this.imTopOnlineListUpdateInfo = imTopOnlineListUpdateInfo;
    }

    public RoomUserEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(RoomUserEntity userInfo) {
        this.userInfo = userInfo;
    }

    public Long getRoomDiamond() {
        return roomDiamond;
    }

    public void setRoomDiamond(Long roomDiamond) {
        this.roomDiamond = roomDiamond;
    }
}
