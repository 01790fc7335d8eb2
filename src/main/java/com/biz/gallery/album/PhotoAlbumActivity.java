/*
 * Lets the user pick one photo: once read-storage permission is granted, the presenter loads media
 * of type 1 and passes a directory to refreshMedia, which fills a three-column grid. Tapping a
 * photo records it as the single selection and restyles the next button. The title text and arrow
 * open a popup of all directories, and choosing one clears the selection and shows that
 * directory's photos. The next button either returns the path at once or launches
 * CropImageActivity, whose result is passed back with "crop" set to true, and results are
 * delivered by onBackPressed after setResult.
 */
package com.biz.gallery.album;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.gallery.R;
import com.biz.gallery.bean.AlbumDirectory;
import com.biz.gallery.bean.Photo;
import com.biz.gallery.crop.CropImageActivity;
import com.biz.gallery.crop.CropImageOptions;
import com.biz.gallery.util.DirUtils;
import com.biz.gallery.widget.GridItemDecoration;
import com.biz.permission.BizPermission;
import com.biz.permission.BizPermissionCallBack;
import com.biz.utils.UIUtils;
import com.biz.utils.ViewUtil;
import com.biz.utils.toast.ToastUtils;
import com.biz.widget.mvp.BaseMvpActivity;

import java.util.List;

public class PhotoAlbumActivity extends BaseMvpActivity<PhotoAlbumPresenter> implements PhotoAlbumContract.View {

    private static final int REQ_CODE_ALBUM_PERMISSION = 13;
    /**
     * This is the only request code that onActivityResult handles here.
     */
    private static final int REQUEST_CROP_CODE = 4096;

    protected TextView nextTv;

    protected RecyclerView albumRv;

    protected ImageView mIvBack;

    protected TextView mTvSelectView;

    protected ImageView mIvPullDown;

    private AlbumPhotoGridAdapter photoAdapter;
    private PopupWindow mPopWindow;
    /**
     * This is the single selected photo; while it is null, doNext does nothing, and clearSelected
     * resets it when the directory changes.
     */
    private Photo mCurrSelectedPhoto;
    /**
     * Read from the "need_crop" extra in initEvent, it decides whether doNext returns the path or
     * starts cropping.
     */
    private boolean needCrop = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_photo_album;
    }

    @Override
    protected void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mTvSelectView = findViewById(R.id.tv_select_folder);
        mIvPullDown = findViewById(R.id.iv_pulldown);
        nextTv = findViewById(R.id.tv_recorder_album_next);
        albumRv = findViewById(R.id.rv_video_album);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        needCrop = getIntent().getBooleanExtra("need_crop", false);
        albumRv.setHasFixedSize(true);
        albumRv.setLayoutManager(new GridLayoutManager(this, 3));
        albumRv.addItemDecoration(new GridItemDecoration(UIUtils.getPixels(1)));
        photoAdapter = new AlbumPhotoGridAdapter(this);
        albumRv.setAdapter(photoAdapter);
        // This widens the touch area of the folder title by the given pixel margins.
        ViewUtil.expandViewTouchDelegate(mTvSelectView,
                UIUtils.getPixels(10), UIUtils.getPixels(10),
                UIUtils.getPixels(50), UIUtils.getPixels(10));
        // The next button starts in its unselected style because no photo has been chosen yet.
        freshNextBtn();
        // Without read permission the screen closes with no data, and TransparentActivity treats
        // null data as no selection.
        BizPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onDeied(new BizPermissionCallBack() {
                    @Override
                    public void onAction(List<String> data) {
                        finish();
                    }
                })
                .onGranted(new BizPermissionCallBack() {
                    @Override
                    public void onAction(List<String> data) {
                        if (isFinishing())
                            return;
                        // Media type 1 is requested from the presenter, and the directory arrives
                        // later through refreshMedia.
                        presenter.loadMedias(1);
                    }
                }).start();
        nextTv.setOnClickListener(view -> doNext());
        mTvSelectView.setOnClickListener((view -> showPhotoFolder()));
        mIvBack.setOnClickListener((view -> finish()));
        mIvPullDown.setOnClickListener(view -> showPhotoFolder());
        // The tags read here are set by AlbumPhotoGridViewHolder.update; tapping the photo that is
        // already selected keeps it selected rather than toggling it off.
        photoAdapter.setOnClickListener(view -> {
            if (view.getTag(R.id.tag_photo_position) instanceof Integer) {
                int postion = (Integer) view.getTag(R.id.tag_photo_position);
                photoAdapter.updateSelected(postion);
            }
            if (view.getTag(R.id.tag_photo_bean) instanceof Photo) {
                Photo photo = (Photo) view.getTag(R.id.tag_photo_bean);
                mCurrSelectedPhoto = photo;
            }
            freshNextBtn();
        });

    }

    @Override
    public void refreshMedia(AlbumDirectory directory) {
        // A null directory leaves the grid and the title unchanged.
        if (directory == null)
            return;
        photoAdapter.refreshList(directory.getMedias());
        mTvSelectView.setText(directory.getName());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no crop data, a toast is shown and the picker stays open so another photo can be
        // chosen; otherwise the data is marked with "crop" and returned.
        if (requestCode == REQUEST_CROP_CODE) {
            if (data == null) {
                ToastUtils.makeText(mContext, "裁剪失败", Toast.LENGTH_SHORT).show();
                return;
            }
            data.putExtra("crop", true);
            setResult(RESULT_OK, data);
            onBackPressed();
        }
    }

    /**
     * The view rotates around its center; the arrow is turned to 180 while the popup is open and
     * back to 0 on dismiss.
     */
    private void rotate(View image, int rotation) {
        image.setPivotX(image.getWidth() / 2);
        image.setPivotY(image.getHeight() / 2);
        image.setRotation(rotation);
    }

    /**
     * A new popup is built on every open, and nothing opens when no directories are loaded. The
     * next button is hidden while the popup shows and restored by the dismiss listener. Exceptions
     * during setup are caught and printed.
     */
    private void showPhotoFolder() {
        try {
            if (presenter.getAllDirectory().size() == 0)
                return;
            rotate(mIvPullDown, 180);
            View view = LayoutInflater
                    .from(PhotoAlbumActivity.this)
                    .inflate(R.layout.layout_seletc_photo_popwindow, null);
            initPwInnerView(view);
            mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopWindow.setContentView(view);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setTouchable(true);
            mPopWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopWindow.setOnDismissListener(() -> {
                rotate(mIvPullDown, 0);
                visiableNextBtn(View.VISIBLE);
            });
            showAsDropDown(mPopWindow, 0, 0);
            visiableNextBtn(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void visiableNextBtn(int show) {
        nextTv.setVisibility(show);
    }

    /**
     * 初始化目录popwindow
     */
    private void initPwInnerView(View pWContentView) {
        // Every directory is listed in a vertical list. A click dismisses the popup, and only a
        // row tagged with an AlbumDirectory also clears the selection and swaps the grid contents
        // and title.
        if (presenter == null || presenter.getAllDirectory() == null)
            return;
        RecyclerView rcv = pWContentView.findViewById(R.id.rcv);
        View view_bg = pWContentView.findViewById(R.id.view_bg);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        SelectPhotoFolderAdapter selectPhotoFolderAdapter = new SelectPhotoFolderAdapter(this);
        rcv.setAdapter(selectPhotoFolderAdapter);
        selectPhotoFolderAdapter.refreshList(presenter.getAllDirectory());
        selectPhotoFolderAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                if (v.getTag() instanceof AlbumDirectory) {
                    AlbumDirectory albumDirectory = (AlbumDirectory) v.getTag();
                    clearSelected();
                    photoAdapter.refreshList(albumDirectory.getMedias());
                    mTvSelectView.setText(albumDirectory.getName());
                }
            }
        });
        // Tapping the backdrop view dismisses the popup.
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
    }


    /**
     * 显示目录popwindow
     */
    public void showAsDropDown(final PopupWindow pw, final int xoff, final int yoff) {
        // The popup is anchored below the title view. From API 24 its height is the screen height
        // minus the anchor's visible bottom edge, for example 2340 − 200 = 2140 px, so it fills
        // the rest of the screen; below API 24 it keeps the WRAP_CONTENT height.
        View anchor = findViewById(R.id.title);
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            pw.setHeight(height);
            pw.showAsDropDown(anchor, xoff, yoff);
        } else {
            pw.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /**
     * 点击了下一步
     */


    private void doNext() {
        // With no selection the tap does nothing, which matches the grey next button.
        if (mCurrSelectedPhoto == null) {
            return;
        }
        // Without cropping, the raw path goes under "filename" with "crop" false, the keys
        // TransparentActivity reads.
        if (!needCrop) {
            Intent intent = new Intent();
            intent.putExtra("filename", mCurrSelectedPhoto.path);
            intent.putExtra("crop", false);
            setResult(RESULT_OK, intent);
            onBackPressed();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, CropImageActivity.class);
        Bundle bundle = new Bundle();
        // The crop writes to a new file named from the current millisecond time; unlike the camera
        // flow, shape and guidelines keep the CropImageOptions defaults.
        CropImageOptions options = new CropImageOptions();
        options.mOverType = 1;
        options.outputUri = DirUtils.getCameraUri(System.currentTimeMillis() + ".jpg");
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", DirUtils.getUri(mCurrSelectedPhoto.path));
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);

        startActivityForResult(intent, REQUEST_CROP_CODE);
    }


    private void clearSelected() {
        mCurrSelectedPhoto = null;
        photoAdapter.updateSelected(-1);
        freshNextBtn();
    }

    /**
     * A selected photo gives black text on the yellow rounded background; otherwise the text is
     * grey on a transparent background.
     */
    private void freshNextBtn() {
        if (mCurrSelectedPhoto != null) {
            nextTv.setTextColor(Color.parseColor("#000000"));
            nextTv.setBackgroundResource(R.drawable.common_bg_corner_yellow);
        } else {
            nextTv.setTextColor(Color.parseColor("#b9b9b9"));
            nextTv.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }
    }


}
