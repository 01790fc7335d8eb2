/*
 * Pairs a room search result with a user search result. Either one stays null if it was never set,
 * and the accessors do nothing else.
 */
package com.biz.roomlogic.entity;

public class SearchResultEntity {

    private SearchRoomsEntity roomsEntity;
    private SearchUsersEntity usersEntity;

    public SearchRoomsEntity getRoomsEntity() {
        return roomsEntity;
    }

    public void setRoomsEntity(SearchRoomsEntity roomsEntity) {
        this.roomsEntity = roomsEntity;
    }

    public SearchUsersEntity getUsersEntity() {
        return usersEntity;
    }

    public void setUsersEntity(SearchUsersEntity usersEntity) {
        this.usersEntity = usersEntity;
    }
}
