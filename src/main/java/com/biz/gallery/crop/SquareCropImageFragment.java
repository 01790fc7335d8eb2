/*
 * Lets a feature module crop an image from the file_path argument to a square as wide as the
 * screen, save the result as a timestamped JPEG in a pool job, and return the path through a
 * CropImageCallback. The callback is taken from the host context only if it implements the
 * interface. Cancel closes the screen without calling the callback; confirm closes it and then
 * reports the path.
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
import com.biz.utils.ClickValidUtil;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.module_thread.task.AbsJob;
import com.biz.utils.module_thread.task.ThreadPool;
import com.biz.widget.mvp.BaseMVPFragment;

/**
 * @Description: 正方形裁剪，业务模块单独使用裁剪
 */
public class SquareCropImageFragment extends BaseMVPFragment {

    private ImageView cancel;
    private ImageView confirm;

    protected ImageCropView imageCropView;
    private String filePath;
    private CropImageCallback cropImageCallback;
    protected TextView title;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CropImageCallback) {
            cropImageCallback = (CropImageCallback) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_square_crop_image;
    }

    @Override
    protected void initView() {
        cancel = findViewById(R.id.cancel);
        confirm = findViewById(R.id.confirm);

        imageCropView = findViewById(R.id.image_crop_view);

    }


    @Override
    protected void initEvent() {

        Bundle args = getArguments();
        if (args != null) {
            this.filePath = args.getString("file_path");
        }

        // An empty path skips all setup, leaving both buttons without listeners.
        if (TextUtils.isEmpty(filePath)) return;

        imageCropView.setDoubleTapEnabled(true);
        imageCropView.setImageFilePath(filePath);
        // Using the screen width for both sides makes the frame square, for example 1080 by 1080
        // on a screen 1080 pixels wide.
        imageCropView.setAspectRatio(UIUtils.SCREEN_WIDTH, UIUtils.SCREEN_WIDTH);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImage();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that clickValiShortest rejects are dropped, so rapid repeats do not call
                // finish again.
                if (!ClickValidUtil.clickValiShortest()) return;
                finish();
            }
        });
    }

    private void cropImage() {
        // The array carries the saved path from run to onPostRun, because the anonymous job can
        // only capture effectively final locals.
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
                    // Stays null if cropping yields no bitmap, and the callback then receives
                    // null.
                    result[0] = BitmapUtils.writeToFile(cropInfo.second, tempPath);
                }
            }

            @Override
            protected void onPostRun() {
                if (!isValid()) {
                    return;
                }
                super.onPostRun();
                // finish() is called before the callback whatever the result, including when the
                // path is null.
                finish();
                if (cropImageCallback != null) {
                    cropImageCallback.onCrop(result[0], 0);
                }
            }
        }, "cropImage");

    }

    @Override
    protected void initData() {

    }
}
