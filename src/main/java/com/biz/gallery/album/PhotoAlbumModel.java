/*
 * Supplies album directories for the presenter by asking the shared AlbumHelper instance for
 * either its image list or its video list, returning that list unchanged.
 */
package com.biz.gallery.album;

import com.biz.gallery.bean.AlbumDirectory;
import com.biz.gallery.util.AlbumHelper;

import java.util.List;

public class PhotoAlbumModel implements PhotoAlbumContract.Model {

    public PhotoAlbumModel() {
    }

    @Override
    public List<AlbumDirectory> loadMedias(int listFromType) {
        // type 1 loads images, anything else loads videos
        return listFromType == 1 ? AlbumHelper.getInstance().getImageList() :
                AlbumHelper.getInstance().getVideoList();
    }
}
