/*
 * Shows the room's music list and lets the user pick a track. On setup, if media is already
 * playing, music data is loaded at once; otherwise storage or audio permissions are checked first.
 * Results arrive as EventBus events that refill the list, update an item or toggle an intercept
 * overlay. Picking a track needs a seat, starts the track through MusicPlayHelper unless it is
 * already playing, may open the controller panel, and then closes the list. Denied permissions
 * bring up a dialog that leads to the system settings.
 */
package com.biz.roomlogic.music.fragment;

import android.Manifest;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.biz.language.LanguageController;
import com.biz.media.event.MusicShowInterceptEvent;
import com.biz.permission.BizPermission;
import com.biz.permission.BizPermissionCallBack;
import com.biz.roomlogic.R;
import com.biz.roomlogic.RoomFragmentController;
import com.biz.roomlogic.dialog.RoomNormalDialog;
import com.biz.roomlogic.entity.MusicEntity;
import com.biz.roomlogic.event.ChangeMusicEvent;
import com.biz.roomlogic.event.RefreshMusicEvent;
import com.biz.roomlogic.module.helper.MediaHelper;
import com.biz.roomlogic.module.helper.MusicPlayHelper;
import com.biz.roomlogic.module.helper.RoomInfoHelper;
import com.biz.roomlogic.music.widget.RoomMusicView;
import com.biz.utils.JumpSettingUtil;
import com.biz.utils.toast.ToastUtils;
import com.biz.widget.mvp.BaseMVPFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicListFragment extends BaseMVPFragment {

    private RoomMusicView musicView;
    private View intercept;
    private View bgView;
    /**
     * Read from the "fromController" argument. When it is true, choosing a track closes this list
     * without opening a MusicControllerFragment.
     */
    private boolean fromController = false;

    /**
     * Created lazily by showPerDialog, reused on later calls and dismissed in onDestroy.
     */
    private RoomNormalDialog perDialog;

    /**
     * Chosen once at class load by API level: READ_MEDIA_AUDIO on TIRAMISU and later, or read and
     * write external storage before that.
     */
    private static final String[] permisson = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{
            Manifest.permission.READ_MEDIA_AUDIO,
    } : new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static MusicListFragment getInstance() {
        return new MusicListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music_play;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            fromController = getArguments().getBoolean("fromController");
        }

        // This registration is undone in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        bgView = findViewById(R.id.bg_view);
        musicView = (RoomMusicView) findViewById(R.id.music_view);
        intercept = findViewById(R.id.intercept);
    }

    @Override
    protected void initEvent() {
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list view's scan action runs scanMusic, which requests permissions again and starts
        // a scan only if they are granted.
        musicView.setScanMusicListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                scanMusic();
                return null;
            }
        });

        musicView.setOnClickMusic(new Function1<MusicEntity, Unit>() {
            @Override
            public Unit invoke(MusicEntity musicEntity) {
                // A seat id below 0 blocks playback: the music_need_mic toast is shown and the
                // list closes without playing anything.
                if (RoomInfoHelper.getInstance().getMySeatId() < 0) {
                    ToastUtils.show(LanguageController.getInstance().getString(R.string.music_need_mic));
                    finish();
                    return null;
                }
                // Tapping the track that is already playing does not restart it. In every case the
                // list closes afterwards.
                if (!musicEntity.equals(MusicPlayHelper.getInstance().getPlayMusic())) {
                    MusicPlayHelper.getInstance().playMusic(musicEntity);
                }
                if (!fromController) {
                    RoomFragmentController.getInstance().showHandlerFragment(new MusicControllerFragment());
                }
                finish();
                return null;
            }
        });

        intercept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The overlay starts hidden; MusicShowInterceptEvent toggles it later.
        intercept.setVisibility(View.GONE);

        // If media is already playing, data loads without a permission prompt. Otherwise
        // permissions are checked first; a denial shows the settings dialog and clears the list by
        // passing null.
        if (MediaHelper.getINSTANCE().isPlaying()) {
            MusicPlayHelper.getInstance().initMusicData();
        } else {
            checkPermission();
        }
    }

    @Override
    public boolean onKeyDownImpl(int keyCode) {
        // While MusicPlayHelper is in edit mode, any key, not only Back, leaves edit mode and
        // resets the list instead of closing.
        if (MusicPlayHelper.getInstance().isEditMode()) {
            musicView.editMode(false);
            musicView.resetList();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDownImpl(keyCode);
    }

    /**
     * Unlike checkPermission, a denial here only shows the dialog and leaves the current list as
     * it is.
     */
    private void scanMusic() {
        BizPermission.with(mContext).runtime().permission(permisson).onDeied(new BizPermissionCallBack() {
            @Override
            public void onAction(List<String> permissions) {
                showPerDialog(LanguageController.getInstance().getString(R.string.room_tips_music_permission));
            }
        }).onGranted(new BizPermissionCallBack() {
            @Override
            public void onAction(List<String> permissions) {
                // The grant callback runs later, so isValid is checked before any view is touched.
                if (!isValid()) return;
                musicView.startScanAnim();
                MusicPlayHelper.getInstance().scanLocalMusic();
            }
        }).start();
    }

    private void checkPermission() {
        BizPermission.with(mContext).runtime().permission(permisson).onDeied(new BizPermissionCallBack() {
            @Override
            public void onAction(List<String> permissions) {
                showPerDialog(LanguageController.getInstance().getString(R.string.room_tips_music_permission));
                musicView.notifyData(null);
            }
        }).onGranted(new BizPermissionCallBack() {
            @Override
            public void onAction(List<String> permissions) {
                if (!isValid()) return;
                MusicPlayHelper.getInstance().initMusicData();
            }
        }).start();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed only if it was ever created.
        if (perDialog != null) {
            perDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMusicEvent event) {
        // Replaces the list contents, then scrolls to the position carried by the event.
        musicView.notifyData(event.getList());
        musicView.scrollPosition(event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeMusicEvent ev) {
        // Only tells the list to refresh its items; the event carries no data that is used here.
        musicView.changeItem();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicShowInterceptEvent event) {
        if (event.isShow()) {
            intercept.setVisibility(View.VISIBLE);
        } else {
            intercept.setVisibility(View.GONE);
        }
    }

    private void showPerDialog(String content) {
        // Nothing happens if isValid fails. The dialog is built once with a title, a settings
        // button and centered gravity; later calls only change the content text and show it again.
        // Confirm opens the app's permission settings through JumpSettingUtil, and both buttons
        // dismiss the dialog.
        if (!isValid()) return;
        if (perDialog == null) {
            perDialog = new RoomNormalDialog(mContext);
            perDialog.setTitle(LanguageController.getInstance().getString(R.string.Tips));
            perDialog.setConfirmText(LanguageController.getInstance().getString(R.string.account_setting));
            perDialog.setCancelListener(v -> {
                perDialog.dismiss();
            });
            perDialog.setConfirmListener(v -> {
                JumpSettingUtil.gotoPermissionManager(mContext);
                perDialog.dismiss();
            });
            perDialog.setGravity(Gravity.CENTER);
        }
        perDialog.setContent(content);
        perDialog.show();
    }

}
