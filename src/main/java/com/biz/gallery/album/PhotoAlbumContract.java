/*
 * Defines the MVP contract for the photo album: the View receives a directory to display, the
 * Presenter loads media by type and exposes all directories and the current one, and the Model
 * returns the directory list for a media type. PhotoAlbumActivity calls loadMedias and
 * getAllDirectory and implements refreshMedia.
 */
package com.biz.gallery.album;

import com.biz.gallery.bean.AlbumDirectory;
import com.biz.widget.mvp.BaseModel;
import com.biz.widget.mvp.BasePresenter;
import com.biz.widget.mvp.BaseView;

import java.util.List;

public interface PhotoAlbumContract {

    interface View extends BaseView {
        /**
         * 切换目录
         */
        void refreshMedia(AlbumDirectory directory);
    }

    abstract class Presenter<M extends Model> extends BasePresenter<M, View> {
        /**
         * 加载指定类型的媒体
         */
        abstract void loadMedias(int mediaType);

        /**
         * 获取所有的目录
         */
        abstract List<AlbumDirectory> getAllDirectory();

        /**
         * 获取当前选中的目录
         */
        abstract AlbumDirectory getCurrentDirectory();

        /**
         * 记录当前的目录原始位置
         *
         * @param index 位置
         */
        abstract void updateCurrentIndex(int index);
    }

    interface Model extends BaseModel {
        List<AlbumDirectory> loadMedias(int mediaType);
    }

}
