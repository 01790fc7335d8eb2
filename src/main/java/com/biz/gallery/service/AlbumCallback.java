/*
 * Callback that receives a finished list of album directories.
 */
package com.biz.gallery.service;

import com.biz.gallery.bean.AlbumDirectory;

import java.util.List;

public interface AlbumCallback {

    void callback(List<AlbumDirectory> directories);
}
