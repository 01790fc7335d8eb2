/*
 * Acts as a host activity with no visible content that gets a photo path for its caller: the
 * "type" extra picks the system camera (0) or PhotoAlbumActivity (1), and the chosen image may go
 * through CropImageActivity before its path is returned in the "result" extra. onCreate starts a
 * flow only when no camera Uri was restored, so a recreated activity waits for the pending result
 * instead of launching again. onActivityResult routes by request code, and the camera branch
 * either chains into the crop step or hands off to getRealFileUrl, which resolves the file on a
 * background thread and finishes from onPostRun. Permission denials lead to a shared dialog whose
 * buttons close the activity.
 */
package com.biz.gallery;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.biz.gallery.album.PhotoAlbumActivity;
import com.biz.gallery.crop.CropImage;
import com.biz.gallery.crop.CropImageActivity;
import com.biz.gallery.crop.CropImageOptions;
import com.biz.gallery.crop.CropImageView;
import com.biz.gallery.util.DirUtils;
import com.biz.gallery.widget.GalleryCommonPerDialog;
import com.biz.language.LanguageController;
import com.biz.permission.BizPermission;
import com.biz.permission.BizPermissionCallBack;
import com.biz.skinlib.Skinable;
import com.biz.utils.AppDirUtils;
import com.biz.utils.BitmapUtils;
import com.biz.utils.FileUtils;
import com.biz.utils.StatusBarUtil;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.module_thread.task.AbsJob;
import com.biz.utils.module_thread.task.ThreadPool;
import com.biz.widget.mvp.BaseMvpActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

@Skinable
public final class TransparentActivity extends BaseMvpActivity {

    /**
     * These request codes are passed to startActivityForResult, and onActivityResult compares
     * requestCode against each of them to tell which flow returned.
     */
    private static final int REQUEST_CAMERA_CODE = 4097;
    private static final int REQUEST_ALBUMN_CODE = 4098;
    private static final int REQUEST_CROP_CODE = 4099;
    /**
     * This is the output location handed to the camera through EXTRA_OUTPUT; it is saved across
     * recreation under the "filename" key, and a non-null value stops onCreate from starting a new
     * flow.
     */
    private Uri cameraUri;
    /**
     * A value of 0 launches the camera and 1 launches the album; any other value starts neither
     * flow.
     */
    private int type;
    /**
     * Read from the "need_crop" extra, this adds an oval crop step after a camera capture and is
     * forwarded to PhotoAlbumActivity, which then decides whether to crop.
     */
    private boolean needCrop = false;
    /**
     * Both permissions must be granted before the camera starts, and talkPhoto compares the size
     * of the granted list against this array's length.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The dialog is created lazily by showPerDialog and reused on later denials; onDestroy
     * dismisses it if it is still showing.
     */
    private GalleryCommonPerDialog dialog;

    @Override
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    private void initStatusBar() {
        StatusBarUtil.setTranslucent(this, 0);
    }

    @Override
    protected boolean needSetBgColor() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trans;
    }

    @Override
    protected void initView() {
        hasAnim = false;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved Uri is read here as well because onRestoreInstanceState runs only after
        // onCreate; without this early read, the null check below would relaunch the camera or
        // album on recreation.
        if (savedInstanceState != null)
            cameraUri = savedInstanceState.getParcelable("filename");
        // Extras are read again on every create, so type and needCrop need not be saved; with no
        // extras at all, type stays 0 and the camera flow starts.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            needCrop = bundle.getBoolean("need_crop");
        }
        if (cameraUri == null) {
            if (type == 0)
                talkPhoto();
            else if (type == 1)
                goAlbum();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraUri != null) {
            // The Uri is stored under the same "filename" key that onCreate and
            // onRestoreInstanceState read back.
            outState.putParcelable("filename", cameraUri);
            LogUtils.i("camera_save", (cameraUri == null) ? "camera == null" : cameraUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate and sets cameraUri again from the same saved value.
        cameraUri = savedInstanceState.getParcelable("filename");
        LogUtils.i("camera_read", (cameraUri == null) ? "camera == null" : cameraUri.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("camera", "result");
        // For a camera result, a missing Uri or a non-OK result code (for example, the user
        // backing out of the camera) finishes without setResult, so the caller receives
        // RESULT_CANCELED.
        if (requestCode == REQUEST_CAMERA_CODE) {
            if (cameraUri == null) {
                LogUtils.i("camera", "cameraUri null");
                finish();
                return;
            }
            if (resultCode != RESULT_OK) {
                LogUtils.i("camera", "RESULT_OK null");
                finish();
                return;
            }

            // With cropping on, the captured file becomes the crop source and the output goes to a
            // new file named from the current millisecond time; the activity stays open to receive
            // REQUEST_CROP_CODE.
            if (needCrop) {
                Intent intent = new Intent();
                intent.setClass(this, CropImageActivity.class);
                Bundle bundle = new Bundle();
                CropImageOptions options = new CropImageOptions();
                options.outputUri = DirUtils.getCameraUri(System.currentTimeMillis() + ".jpg");
                options.mOverType = 1;
                options.cropShape = CropImageView.CropShape.OVAL;
                options.guidelines = CropImageView.Guidelines.OFF;
                options.backgroundColor = Color.TRANSPARENT;
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", cameraUri);
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                startActivityForResult(intent, REQUEST_CROP_CODE);
                return;
            }
            // A camera started with EXTRA_OUTPUT may return no Intent, so an empty one is
            // substituted for getRealFileUrl to fill in and return.
            if (data == null) {
                LogUtils.i("camera", "data null");
                data = new Intent();
            }
            getRealFileUrl(cameraUri, data);
            // The early return matters because getRealFileUrl finishes the activity after its
            // background job; falling through to the final finish would close the activity before
            // the result is set.
            return;
        } else if (requestCode == REQUEST_ALBUMN_CODE) {
            if (data == null) {
                finish();
                return;
            }
            if (!data.getBooleanExtra("crop", false)) {
                data.putExtra("result", data.getStringExtra("filename"));
                setResult(RESULT_OK, data);
            } else {
                CropImage.ActivityResult activityResultCrop = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
                if (activityResultCrop == null || activityResultCrop.getUri() == null) {
                    finish();
                    return;
                }
                data.putExtra("result", activityResultCrop.getUri().getPath());
                setResult(RESULT_OK, data);
            }
        } else if (requestCode == REQUEST_CROP_CODE) {
            if (data == null) {
                finish();
                return;
            }
            CropImage.ActivityResult activityResultCrop = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            if (activityResultCrop == null || activityResultCrop.getUri() == null) {
                finish();
                return;
            }
            data.putExtra("result", activityResultCrop.getUri().getPath());
            setResult(RESULT_OK, data);
        }
        // This finish is reached after the album and crop branches and for any request code not
        // matched above.
        finish();
    }


    /**
     * The image path is resolved off the main thread and returned under "result". If the Uri maps
     * to a real path, that file goes through insertImage; otherwise a thumbnail Bitmap the camera
     * put under "data" is first written to the cache directory. When neither applies, the Intent
     * is returned without a "result" extra.
     */
    private void getRealFileUrl(final Uri cameraUri, final Intent data) {
        if (data == null) return;

        if (cameraUri == null) {
            LogUtils.i("camera", "uri null");
            setResult(RESULT_OK);
            finish();
            return;
        }

        ThreadPool.submit(new AbsJob() {
            @Override
            protected void run() {
                // The path lookup, bitmap write and file copy run on ThreadPool, and only
                // onPostRun touches the activity result.
                String filePath = DirUtils.getRealPathFromUri(TransparentActivity.this, cameraUri);
                LogUtils.i("camera", "filePath =" + filePath);
                LogUtils.i("camera", "cameraPath =" + TransparentActivity.this.cameraUri.toString());
                if (!TextUtils.isEmpty(filePath)) {
                    String result = insertImage(filePath);
                    LogUtils.i("camera", "result =" + result);
                    data.putExtra("result", result);
                } else if (data.getExtras() != null && data.getExtras().containsKey("data")) {
                    LogUtils.i("camera", "start =" + filePath);
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    // The fallback file name is the cache image directory, a separator, then the
                    // millisecond time with a .jpg suffix.
                    filePath = AppDirUtils.getCatchImage() + AppDirUtils.SYSTEM_SEPARATOR + System.currentTimeMillis() + ".jpg";
                    BitmapUtils.writeToFile(bitmap, filePath);
                    String result = insertImage(filePath);
                    data.putExtra("result", result);
                    LogUtils.i("camera", "end =" + filePath);
                } else
                    LogUtils.i("camera", "data =" + filePath);
            }

            @Override
            protected void onPostRun() {
                // If the activity is already finishing, for instance because it was closed while
                // the job ran, no result is set.
                if (isFinishing())
                    return;
                setResult(RESULT_OK, data);
                finish();
            }
        }, "getRealFileUrl");
    }

    /**
     * 拷贝到公共目录
     *
     * @return 拷贝后的文件路径
     */
    private String insertImage(String fileName) {
        // Below API 29 the file is moved into the camera directory by copying it and then deleting
        // the source. A failed copy deletes the partial target and returns the source path, whose
        // file is kept. On API 29 and later the path is returned unchanged.
        if (Build.VERSION.SDK_INT < 29) {
            File file = new File(DirUtils.getSystemCameraVideoPath()
                    + AppDirUtils.SYSTEM_SEPARATOR
                    + String.format("IMG_%s.jpg", System.currentTimeMillis()));//拍完照，图片文件名
            // Any existing file at the new timestamped name is removed, so createNewFile starts
            // from an empty file.
            if (file.exists()) {
                FileUtils.deleteAllFilesSafely(file);
            }
            File fCache = new File(fileName);
            try {
                file.createNewFile();
                FileUtils.copyFile(fCache, file);
                FileUtils.deleteAllFilesSafely(fCache);
            } catch (IOException e) {
                e.printStackTrace();
                FileUtils.deleteAllFilesSafely(file);
                return fileName;
            }
            // The scan makes the new file show up in the system gallery. It runs only when the copy
            // succeeded; otherwise the original path is returned.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
            return file.getAbsolutePath();
        }
        return fileName;
    }

    private void goAlbum() {
        // Only write storage permission is requested. A denial shows the settings dialog, and a
        // grant opens the album with needCrop forwarded; the album's answer arrives under
        // REQUEST_ALBUMN_CODE.
        BizPermission.with(this).runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onDeied(new BizPermissionCallBack() {
                    @Override
                    public void onAction(List<String> data) {
                        showPerDialog();
                    }
                })
                .onGranted(list -> {
                    // Nothing is launched if the grant arrives after the activity has started
                    // finishing.
                    if (isFinishing())
                        return;
                    Intent intent = new Intent();
                    intent.setClass(TransparentActivity.this, PhotoAlbumActivity.class);
                    intent.putExtra("need_crop", needCrop);
                    startActivityForResult(intent, REQUEST_ALBUMN_CODE);
                }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Camera and storage permissions are requested together; a denial, or a grant list shorter
     * than the two requested, shows the dialog. cameraUri is set only just before the launch, and
     * if the launch throws (for example, when no app handles ACTION_IMAGE_CAPTURE), the activity
     * finishes.
     */
    private void talkPhoto() {
        BizPermission.with(this).runtime()
                .permission(permissions)
                .onDeied(list -> showPerDialog())
                .onGranted(list -> {
                    if (isFinishing())
                        return;
                    if (list != null && list.size() < permissions.length) {
                        showPerDialog();
                        return;
                    }
                    cameraUri = DirUtils.getCameraUri("");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            cameraUri);
                    try {
                        startActivityForResult(intent, REQUEST_CAMERA_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }).start();
    }

    private void showPerDialog() {
        // When the activity is finishing, a late permission callback does not show a dialog over
        // it.
        if (isFinishing())
            return;
        if (null == dialog) {
            dialog = new GalleryCommonPerDialog(this);
            // The settings button finishes without dismissing the dialog, and onDestroy then
            // dismisses it; the cancel button dismisses it first.
            dialog.setSettingListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransparentActivity.this.finish();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    TransparentActivity.this.finish();
                }
            });
        }
        // The content is set on every show, so a reused dialog still gets the text from
        // LanguageController.
        dialog.setContent(LanguageController.getInstance().getString("per_apply_talk_hint", R.string.per_apply_talk_hint));
        dialog.show();
    }

}
