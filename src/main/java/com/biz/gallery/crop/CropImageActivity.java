/*
 * Screen that loads the source image, bounded by screen size and turned upright, and shows it in a
 * CropImageView styled from the options. On confirm it saves the framed part as a JPEG to the
 * options' outputUri. The result carries a file Uri when one can be resolved; a load failure or
 * the cancel button finishes with RESULT_CANCELED and no data.
 */
package com.biz.gallery.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.biz.gallery.R;
import com.biz.gallery.util.DirUtils;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.toast.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片裁剪: started with CROP_IMAGE_EXTRA_BUNDLE {source Uri, CropImageOptions}. Crop writes the
 * framed part as a JPEG to options.outputUri and returns RESULT_OK with CROP_IMAGE_EXTRA_RESULT;
 * cancel returns RESULT_CANCELED.
 */
public class CropImageActivity extends AppCompatActivity {

    private CropImageView mCropImageView;
    private CropImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        mCropImageView = findViewById(R.id.crop_image_view);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        Uri source = bundle == null ? null : (Uri) bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        // A missing bundle or options falls back to a default CropImageOptions, whose outputUri is
        // null, so confirm will only toast.
        mOptions = bundle == null ? null : (CropImageOptions) bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (mOptions == null) {
            mOptions = new CropImageOptions();
        }
        mCropImageView.setCropShape(mOptions.cropShape);
        mCropImageView.setGuidelines(mOptions.guidelines);
        mCropImageView.setBackgroundColor(mOptions.backgroundColor);
        try {
            // Any exception while decoding or rotating ends the activity here, before the buttons
            // get listeners.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(this, source, UIUtils.getScreenWidth(), UIUtils.getScreenHeight()).bitmap;
            mCropImageView.setImageBitmap(BitmapUtils.rotateBitmapByExif(bitmap, this, source).bitmap);
        } catch (Exception e) {
            LogUtils.e(e);
            finishWith(Activity.RESULT_CANCELED, null);
            return;
        }
        findViewById(R.id.crop_image_cancel).setOnClickListener(v -> finishWith(Activity.RESULT_CANCELED, null));
        findViewById(R.id.crop_image_confirm).setOnClickListener(v -> crop());
    }

    private void crop() {
        Bitmap cropped = mCropImageView.getCroppedImage();
        // Failures toast and keep the screen open so the user can retry or cancel.
        if (cropped == null || mOptions.outputUri == null) {
            ToastUtils.makeText(this, "裁剪失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try (OutputStream out = getContentResolver().openOutputStream(mOptions.outputUri)) {
            // openOutputStream may return null, which is handled like a write failure.
            if (out == null) {
                throw new IOException("cannot write " + mOptions.outputUri);
            }
            // The saved image is the rectangle around the frame even in oval mode, encoded as JPEG
            // at quality 90.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtils.e(e);
            ToastUtils.makeText(this, "裁剪失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Callers read the result as a file path, so a content Uri is resolved to its file.
        String path = "file".equals(mOptions.outputUri.getScheme()) ? mOptions.outputUri.getPath()
                : DirUtils.getRealPathFromUri(this, mOptions.outputUri);
        // When no path can be resolved, the original outputUri is returned unchanged.
        Uri result = TextUtils.isEmpty(path) ? mOptions.outputUri : Uri.fromFile(new File(path));
        Intent data = new Intent();
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(result));
        finishWith(Activity.RESULT_OK, data);
    }

    /**
     * The result is set before finish so the caller receives it.
     */
    private void finishWith(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
