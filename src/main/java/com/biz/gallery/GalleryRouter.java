/*
 * Entry points into the gallery module. It launches the picker, preview and album screens with the
 * caller's Bundle as extras, loads image or video lists on a ThreadPool job, and builds the two
 * crop fragments. gotoGallery delivers its result to the calling Activity's onActivityResult with
 * the given requestCode. prePhoto and gotoAlbum start from GalleryKit's stored context, so they
 * return no result and need GalleryKit.setContext first.
 */
package com.biz.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.biz.gallery.album.PhotoAlbumActivity;
import com.biz.gallery.crop.CropImageFragmennt;
import com.biz.gallery.crop.SquareCropImageFragment;
import com.biz.gallery.preview.PreviewActivity;
import com.biz.gallery.service.AlbumCallback;
import com.biz.gallery.util.AlbumHelper;
import com.biz.utils.module_thread.task.AbsJob;
import com.biz.utils.module_thread.task.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class GalleryRouter {

    /**
     * 正常打开相册
     * @param bundle
     * @param requestCode
     */
    public static void gotoGallery(Bundle bundle, Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, TransparentActivity.class);
        intent.putExtras(bundle);
        // The picked media reach the caller only through onActivityResult, matched by this
        // requestCode.
        context.startActivityForResult(intent,requestCode);
    }

    public static void prePhoto(Bundle bundle) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity, for
        // example the Application, and starting an activity from such a context without this flag
        // throws an exception.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(GalleryKit.getContext(), PreviewActivity.class);
        intent.putExtras(bundle);
        GalleryKit.getContext().startActivity(intent);
    }

    public static void gotoAlbum(Bundle bundle){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(GalleryKit.getContext(), PhotoAlbumActivity.class);
        intent.putExtras(bundle);
        GalleryKit.getContext().startActivity(intent);
    }

    public static void getAlbum(final int type, final AlbumCallback callback) {
        // A new raw list is created for each call; the job fills it in run and then hands the same
        // instance to the callback in onPostRun.
        final List list = new ArrayList<>();
        ThreadPool.submit(new AbsJob() {
            @Override
            protected void run() {
                // Only MEDIA_TYPE_VIDEO (2) and MEDIA_TYPE_IMAGE (1) load anything. Any other
                // type, such as MEDIA_TYPE_MIXED (4), leaves the list empty, and the callback
                // still receives that empty list.
                if (type == GalleryConst.MEDIA_TYPE_VIDEO){
                    list.addAll(AlbumHelper.getInstance().getVideoList());
                }else if (type == GalleryConst.MEDIA_TYPE_IMAGE){
                    list.addAll(AlbumHelper.getInstance().getImageList());
                }
            }

            @Override
            protected void onPostRun() {
                super.onPostRun();
                // When callback is null, the loaded list is simply discarded.
                if(callback!=null){
                    callback.callback(list);
                }
            }
        },"refreshAlubm");
    }

    /**
     * When bundle is null the fragment gets no arguments; otherwise the bundle itself becomes its
     * arguments.
     */
    public static CropImageFragmennt getCropImageFragment(Bundle bundle){
        CropImageFragmennt cropImageFragmennt = new CropImageFragmennt();
        if(bundle!=null){
            cropImageFragmennt.setArguments(bundle);
        }
        return cropImageFragmennt;
    }

    /**
     * Works like getCropImageFragment but creates the square crop fragment and returns it typed as
     * a plain Fragment.
     */
    public static Fragment getSquare(Bundle bundle){
        SquareCropImageFragment cropImageFragmennt = new SquareCropImageFragment();
        if(bundle!=null){
            cropImageFragmennt.setArguments(bundle);
        }
        return cropImageFragmennt;
    }


    /**
     * Forwards to AlbumHelper's release on its shared instance; a later getAlbum goes through
     * AlbumHelper.getInstance again.
     */
    public static void releaseAlbum() {
        AlbumHelper.getInstance().release();
    }
}
