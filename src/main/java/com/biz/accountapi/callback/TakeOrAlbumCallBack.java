/*
 * Declares two no-argument void callbacks, take and album, for an implementer to supply.
 */
package com.biz.accountapi.callback;

public interface TakeOrAlbumCallBack {
    void take();

    void album();
}
