/*
 * Loads album directories through the model inside a Flowable handed to subscribe, then keeps them
 * as the selectable list and pushes the first one to the view. The view then picks a directory by
 * index and reads it back through getCurrentDirectory and getAllDirectory, both of which read the
 * same stored list.
 */
package com.biz.gallery.album;

import com.biz.gallery.bean.AlbumDirectory;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumPresenter extends PhotoAlbumContract.Presenter<PhotoAlbumModel> {

    private int currentIndex = 0;
    private List<AlbumDirectory> mediaList = new ArrayList<>();

    public PhotoAlbumPresenter() {

    }

    @Override
    void loadMedias(int listFromType) {
        subscribe(Flowable.just(listFromType).map(integer -> mModel.loadMedias(integer)), new
                DisposableSubscriber<List<AlbumDirectory>>() {
                    @Override
                    public void onNext(List<AlbumDirectory> directories) {
                        // Each load resets the selection to the first directory and replaces the
                        // stored list rather than appending to it; an empty or null result leaves
                        // the list empty and refreshes the view with null.
                        currentIndex = 0;
                        mediaList.clear();
                        if (directories == null || directories.size() == 0) {
                            mView.refreshMedia(null);
                        } else {
                            mediaList.addAll(directories);
                            mView.refreshMedia(directories.get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        currentIndex = 0;
                        mediaList.clear();
                        mView.refreshMedia(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    void updateCurrentIndex(int position) {
        this.currentIndex = position;
    }

    @Override
    AlbumDirectory getCurrentDirectory() {
        // An index at or past the end, including any index while the list is empty, yields null
        // instead of throwing.
        if (currentIndex >= mediaList.size()) {
            return null;
        }
        return mediaList.get(currentIndex);
    }

    @Override
    List<AlbumDirectory> getAllDirectory() {
        // Returns the stored list itself, so a later load clears and refills the same object the
        // caller holds.
        return mediaList;
    }
}
