/*
 * Lets the host close the rank panel when the fragment finishes.
 */
package com.biz.roomlogic.rank;

public interface RoomRankCallback {
    void closeRankView();
}
