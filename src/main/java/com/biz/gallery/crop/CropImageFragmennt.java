/*
 * Shows a cropping view for the image path passed in the arguments and, on confirm, writes the
 * cropped bitmap to a timestamped JPEG in a pool job, then hands the path to a CropImageCallback.
 * The callback comes from the host context when it implements the interface, or from
 * setCropCallback. The back button reports an empty path instead. The crop_round argument selects
 * round or rectangular crop mode.
 */
package com.biz.gallery.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.gallery.R;
import com.biz.gallery.service.CropImageCallback;
import com.biz.gallery.util.DirUtils;
import com.biz.utils.AppDirUtils;
import com.biz.utils.BitmapUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.module_thread.task.AbsJob;
import com.biz.utils.module_thread.task.ThreadPool;
import com.biz.widget.mvp.BaseViewPagerFragment;

/**
 * @Description: 图片裁剪界面
 */
public class CropImageFragmennt extends BaseViewPagerFragment {

    private ImageView back;
    private TextView confirm;
    protected ImageCropView imageCropView;
    private String filePath;
    private CropImageCallback cropImageCallback;
    /**
     * Defaults to round cropping when there are no arguments or crop_round is absent.
     */
    private boolean roundCrop = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CropImageCallback) {
            cropImageCallback = (CropImageCallback) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_crop_image;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            roundCrop = getArguments().getBoolean("crop_round", true);
        }
    }

    @Override
    protected void initView() {

        back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            if (cropImageCallback != null) {
                // Back reports an empty path with 0, while a crop that produced no bitmap reports
                // null.
                cropImageCallback.onCrop("", 0);
            }
        });

        confirm = findViewById(R.id.confirm);
        imageCropView = findViewById(R.id.image_crop_view);
    }


    @Override
    protected void initEvent() {
        Bundle args = getArguments();
        if (args != null) {
            this.filePath = args.getString("file_path");
        }
        // Without a path the crop view stays unconfigured and confirm gets no listener, so tapping
        // it does nothing.
        if (TextUtils.isEmpty(filePath)) return;

        imageCropView.setmIsRoundCropMode(roundCrop);

        imageCropView.setDoubleTapEnabled(true);
        imageCropView.setImageFilePath(filePath);
        // Equal sides give a 1:1 crop frame.
        imageCropView.setAspectRatio(640, 640);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImage();
            }
        });
    }

    private void cropImage() {
        // A one-element array lets the job write the path in run and read it back in onPostRun,
        // since the anonymous class can only capture effectively final locals.
        String[] result = new String[1];
        ThreadPool.submit(new AbsJob() {
            @Override
            protected void run() {
                Pair<RectF, Bitmap> cropInfo = imageCropView.getCroppedInfo();
                if (cropInfo != null && cropInfo.first != null) {
                    LogUtils.i("CropImageInfo Rect=" + cropInfo.first.toString());
                }
                if (cropInfo != null && cropInfo.second != null) {
                    String tempPath = DirUtils.getAvatarCropPath().getAbsolutePath() + AppDirUtils.SYSTEM_SEPARATOR + System.currentTimeMillis() + ".jpg";
                    // result[0] stays null when no crop info or bitmap comes back, and that null
                    // is what the callback receives.
                    result[0] = BitmapUtils.writeToFile(cropInfo.second, tempPath);
                }
            }

            @Override
            protected void onPostRun() {
                // Returns without notifying the callback when isValid() is false.
                if (!isValid()) {
                    return;
                }
                super.onPostRun();
                if (cropImageCallback != null) {
                    cropImageCallback.onCrop(result[0], 0);
                }
            }
        }, "cropImage");

    }

    @Override
    protected void refreshData() {

    }

    public CropImageFragmennt setCropCallback(CropImageCallback cropCallback) {
        this.cropImageCallback = cropCallback;
        return this;
    }
}
