/*
 * Shows a room's details (cover, name, ID, notice, seat permission, follow state) and lets the
 * user edit or follow the room, depending on whether RoomInfoHelper reports them as owner, manager
 * or guest. initData reads the room ID and registers for room events. initEvent wires click
 * handlers by role and ends by asking the presenter for room info. The presenter's
 * refreshRoomInfo/updateRoomInfoFinish callbacks store that info in curInfo and redraw through
 * updateUI. Edits go through lazily built dialogs whose save listeners send a small parameter map
 * to presenter.updateRoomInfo. A cover change runs a storage permission check, then a select-image
 * fragment, then a crop fragment, and ends in presenter.updateRoomCover.
 */
package com.biz.roomlogic;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.biz.roomapi.path.RoomPath;
import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.biz.gallery.GalleryRouter;
import com.biz.gallery.service.CropImageCallback;
import com.biz.imageloader.ImageLoaderUtil;
import com.biz.language.LanguageController;
import com.biz.permission.BizPermission;
import com.biz.permission.BizPermissionCallBack;
import com.biz.roomapi.RoomObserver;
import com.biz.roomapi.router.RoomRouter;
import com.biz.roomlogic.dialog.ChangeRoomNameDialog;
import com.biz.roomlogic.dialog.ChangeRoomNoticeDialog;
import com.biz.roomlogic.dialog.ChangeRoomPermissionDialog;
import com.biz.roomlogic.dialog.CommonPerDialog;
import com.biz.roomlogic.dialog.UnFollowDialog;
import com.biz.roomlogic.entity.RoomItemEntity;
import com.biz.roomlogic.entity.RoomUserProfile;
import com.biz.roomlogic.fragment.SelectImageCallback;
import com.biz.roomlogic.fragment.SelectImageFragment;
import com.biz.roomlogic.module.helper.RoomInfoHelper;
import com.biz.roomlogic.notify.RoomNotificationCenter;
import com.biz.roomlogic.roominfo.RoomInfoBean;
import com.biz.roomlogic.roominfo.RoomInfoContract;
import com.biz.roomlogic.roominfo.RoomInfoPresenter;
import com.biz.roomlogic.roominfo.RoomManagerBean;
import com.biz.roomlogic.util.RoomExtKt;
import com.biz.skinlib.SkinKit;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.NetUtils;
import com.biz.utils.UIUtils;
import com.biz.utils.toast.ToastUtils;
import com.biz.widget.CommonTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间信息
 */

@Route(path = RoomPath.ROOM_INFO)
public class RoomInfoActivity extends BaseRoomMvpActivity<RoomInfoPresenter> implements RoomInfoContract.View, SelectImageCallback, CropImageCallback, RoomObserver {
    /**
     * Bundle key that onSaveInstanceState sets to true on every save; when it is found on restore,
     * onCreate finishes the activity.
     */
    private static final String KILL_APP="kill_app";
    private ConstraintLayout rootView;
    private CommonTitleBar titleBar;
    private ImageView roomPic;
    private ImageView picEdit;
    private TextView roomName;
    private TextView roomId;
    private ImageView countryFlag;
    private TextView country;
    private TextView notice;
    private TextView permission;
    private View followBtn;
    private TextView followTxt;
    private ConstraintLayout adminPanel;
    private TextView admin;
    private ImageView noticeArrow;
    private ImageView permissionArrow;

    private Drawable roomNameDrawable;
    private Drawable followDrawable;
    private Drawable unFollowDrawable;

    /**
     * Room ID taken from the "room_id" extra; it is sent as "roomId" in the info, follow, unfollow
     * and cover requests and passed to the dialogs and the manager list.
     */
    private String curRoomId;

    /**
     * Latest room info from the presenter; it is null until the first result arrives, and most
     * click handlers return early while it is null.
     */
    private RoomInfoBean curInfo;
    private ChangeRoomNameDialog changeNameDialog;
    private ChangeRoomNoticeDialog changeRoomNoticeDialog;
    private ChangeRoomPermissionDialog changeRoomPermissionDialog;
    private UnFollowDialog unFollowDialog;

    private ClipboardManager clipboardManager;

    private static final String TAG_SELECT_FRAGMENT = "tag_select_fragment";
    private static final String TAG_CROP_FRAGMENT = "tag_crop_fragment";
    /**
     * Path of the most recent cropped cover image, recorded when the cover upload starts.
     */
    private String imagePath;

    private CommonPerDialog perDialog;
    private static final String[] REQUESTED_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * True when the activity is being rebuilt from saved state; initData and initEvent then return
     * early, so no observer is registered, no listener is set and no request is sent.
     */
    private boolean killApp=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is read before super.onCreate so that any init hook run from super.onCreate
        // already sees it.
        if(savedInstanceState!=null){
            killApp=savedInstanceState.getBoolean(KILL_APP,true);
        }
        super.onCreate(savedInstanceState);
        // finish() only schedules the close, so onCreate still returns normally; the early returns
        // in the init hooks keep the closing page idle.
        if(killApp){
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_info;
    }

    @Override
    protected void initData() {
        if(killApp){
            return;
        }
        // The room ID is expected in the "room_id" extra set by whoever opened this page.
        if (getIntent() != null) {
            curRoomId = getIntent().getExtras().getString("room_id");
        }
        // Registered under TAG and removed with the same TAG in onDestroy; the close-room event
        // comes back through roomObserver.
        RoomNotificationCenter.getInstances().addObserver(TAG, this);
    }

    @Override
    protected void initView() {
        rootView = (ConstraintLayout) findViewById(R.id.room_view);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        roomPic = (ImageView) findViewById(R.id.room_pic);
        picEdit = (ImageView) findViewById(R.id.avatar_edit);
        roomName = (TextView) findViewById(R.id.room_name);
        roomId = (TextView) findViewById(R.id.room_id);
        countryFlag = (ImageView) findViewById(R.id.country_flag);
        country = (TextView) findViewById(R.id.country);
        notice = (TextView) findViewById(R.id.notice);
        permission = (TextView) findViewById(R.id.permission);
        followBtn = (View) findViewById(R.id.follow_btn);
        followTxt = (TextView) findViewById(R.id.follow_txt);
        noticeArrow = (ImageView) findViewById(R.id.notice_arrow);
        permissionArrow = (ImageView) findViewById(R.id.permission_arrow);
        adminPanel = (ConstraintLayout) findViewById(R.id.admin_panel);
        admin = (TextView) findViewById(R.id.admin);


        // Bounds must be set by hand because setCompoundDrawables draws each drawable at its
        // current bounds and does not size it itself.
        roomNameDrawable = getResources().getDrawable(R.drawable.room_edit_name_icon);
        roomNameDrawable.setBounds(0, 0, roomNameDrawable.getMinimumWidth(), roomNameDrawable.getMinimumHeight());

        followDrawable = getResources().getDrawable(R.drawable.room_follow_btn_icon);
        followDrawable.setBounds(0, 0, followDrawable.getIntrinsicWidth(), followDrawable.getIntrinsicHeight());

        unFollowDrawable = getResources().getDrawable(R.drawable.room_info_unfollow_icon);
        unFollowDrawable.setBounds(0, 0, unFollowDrawable.getIntrinsicWidth(), unFollowDrawable.getIntrinsicHeight());

        // Used by the room ID tap to copy the short ID.
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void initEvent() {
        if(killApp){
            return;
        }


        titleBar.setTitle(LanguageController.getInstance().getString(R.string.room_info_title));

        // Makes the root view clickable so it consumes taps that reach it; the handler itself does
        // nothing.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Role is read once here: owners and managers get the cover, notice and permission
        // listeners, and guests get none of them. updateUI reads the role again to set visibility.
        boolean own = RoomInfoHelper.getInstance().isRoomOwn();
        boolean manager = RoomInfoHelper.getInstance().isRoomManager();
        boolean guest = !own && !manager;

        if (!guest) {
            roomPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ClickValidUtil checks reject rapid repeat taps; a rejected tap does
                    // nothing.
                    if (!ClickValidUtil.clickValidShort()) {
                        return;
                    }
                    gotoAlubm();
                }
            });
        }


        // Only the owner can rename: managers pass the role check above but stop here. The dialog
        // is built on first use and reused, so its save listener is attached once.
        roomName.setOnClickListener((v) -> {
            if (!ClickValidUtil.clickValidNormal()) {
                return;
            }
            if (!RoomInfoHelper.getInstance().isRoomOwn()) {
                return;
            }
            if (curInfo == null) {
                return;
            }
            if (changeNameDialog == null) {
                changeNameDialog = new ChangeRoomNameDialog(mContext);
                changeNameDialog.setSaveListener((saveView) -> {
                    if (!ClickValidUtil.clickValidNormal()) {
                        return;
                    }
                    if (!NetUtils.isNetworkAvailable()) {
                        ToastUtils.show(LanguageController.getInstance().getString("net_error", R.string.net_error));
                        return;
                    }
                    // An empty name shows the "account_nick_less" toast and sends nothing.
                    String name = changeNameDialog.getRoomName();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.show(LanguageController.getInstance().getString("account_nick_less", R.string.account_nick_less));
                        return;
                    }

                    // The request uses the room ID held by RoomInfoHelper, not curRoomId, and is
                    // dropped if that is empty.
                    String roomId = RoomInfoHelper.getInstance().getRoomId();
                    if (TextUtils.isEmpty(roomId)) {
                        return;
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("roomName", name);
                    params.put("roomId", roomId);

                    // Only the changed field and roomId are sent, for example {roomName: "Chill",
                    // roomId: <id>}.
                    presenter.updateRoomInfo(params);

                });

            }
            // The reused dialog is refilled on every open with the name currently on screen.
            changeNameDialog.setNickName(roomName.getText().toString());
            changeNameDialog.setRoomId(curRoomId);
            changeNameDialog.show();
        });

        roomId.setOnClickListener((v) -> {
            if (!ClickValidUtil.clickValidNormal()) {
                return;
            }
            if (curInfo == null) {
                return;
            }
            //[gz-700013] ID:700013
            String id = curInfo.getRoomId().substring(curInfo.getRoomId().indexOf("-") + 1, curInfo.getRoomId().length());
            // id is the text after the first hyphen, or the whole room ID when there is none,
            // because indexOf then gives -1 and substring starts at 0. The clip label is null.
            ClipData clipData = ClipData.newPlainText(null, id);
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils.show(LanguageController.getInstance().getString("account_copy_success", R.string.account_copy_success));

        });

        if (!guest) {
            notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickValidUtil.clickValidNormal()) {
                        return;
                    }
                    if (curInfo == null) {
                        return;
                    }

                    // Built once and reused; the save listener below reads the dialog's current
                    // text each time it fires.
                    if (changeRoomNoticeDialog == null) {
                        changeRoomNoticeDialog = new ChangeRoomNoticeDialog(mContext);
                        changeRoomNoticeDialog.setSaveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickValidUtil.clickValidNormal()) {
                                    return;
                                }

                                if (!NetUtils.isNetworkAvailable()) {
                                    ToastUtils.show(LanguageController.getInstance().getString("net_error", R.string.net_error));
                                    return;
                                }

                                String notice = changeRoomNoticeDialog.getNotice();
                                // An empty notice is rejected with the same toast key as an empty
                                // name.
                                if (TextUtils.isEmpty(notice)) {
                                    ToastUtils.show(LanguageController.getInstance().getString("account_nick_less", R.string.account_nick_less));
                                    return;
                                }
                                String roomId = RoomInfoHelper.getInstance().getRoomId();
                                if (TextUtils.isEmpty(roomId)) {
                                    return;
                                }

                                HashMap<String, String> params = new HashMap<>();
                                params.put("notice", notice);
                                params.put("roomId", roomId);

                                presenter.updateRoomInfo(params);

                            }
                        });
                    }
                    // The stored notice is preloaded each time, so unsaved edits from a previous
                    // open are replaced.
                    changeRoomNoticeDialog.setNotice(curInfo.getNotice());
                    changeRoomNoticeDialog.setRoomId(RoomExtKt.getRoomId(curRoomId));
                    changeRoomNoticeDialog.show();
                }
            });
        }

        if (!guest) {
            permission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickValidUtil.clickValidNormal()) {
                        return;
                    }
                    if (curInfo == null) {
                        return;
                    }

                    if (changeRoomPermissionDialog == null) {
                        changeRoomPermissionDialog = new ChangeRoomPermissionDialog(mContext);
                        changeRoomPermissionDialog.setSaveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickValidUtil.clickValidNormal()) {
                                    return;
                                }

                                if (!NetUtils.isNetworkAvailable()) {
                                    ToastUtils.show(LanguageController.getInstance().getString("net_error", R.string.net_error));
                                    return;
                                }

                                String roomId = RoomInfoHelper.getInstance().getRoomId();
                                if (TextUtils.isEmpty(roomId)) {
                                    return;
                                }
                                // The chosen seat state arrives as an Integer tag on the clicked
                                // view; without a tag nothing is sent. It is sent as a string, so
                                // 1 becomes "1".
                                Integer state = (Integer) v.getTag();
                                if (state == null) {
                                    return;
                                }

                                HashMap<String, String> params = new HashMap<>();
                                params.put("seatState", state + "");
                                params.put("roomId", roomId);

                                presenter.updateRoomInfo(params);

                            }
                        });
                    }
                    changeRoomPermissionDialog.setRoomId(curRoomId);
                    // seatState is kept as a string; updateUI treats "1" as invite-only.
                    changeRoomPermissionDialog.setCurPermission(curInfo.getSeatState());
                    changeRoomPermissionDialog.show();
                }
            });
        }

        // Only the owner can open the manager list, which receives curRoomId under "room_id".
        adminPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidNormal()) {
                    return;
                }
                if (!RoomInfoHelper.getInstance().isRoomOwn()) {
                    return;
                }
                if (curInfo == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("room_id", curRoomId);
                RoomRouter.gotoManagerList(bundle);
            }
        });

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidNormal()) {
                    return;
                }
                if (RoomInfoHelper.getInstance().isRoomOwn()) {
                    return;
                }
                if (curInfo == null) {
                    return;
                }
                // A relationStatus of 0 means not followed, and the follow request goes out
                // straight away. Any other value opens a new UnFollowDialog on each tap, and the
                // request is sent only on confirm.
                if (curInfo.getRelationStatus() == 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("roomId", curRoomId);
                    presenter.followRoom(params);
                } else {
                    UnFollowDialog dialog = new UnFollowDialog(mContext);
                    // The latest dialog is kept so that onDestroy can dismiss it.
                    unFollowDialog = dialog;
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> params = new HashMap<>();
                            params.put("roomId", curRoomId);
                            presenter.unFollowRoom(params);
                        }
                    });
                    dialog.show();
                }
            }
        });

        // The first info request is sent only after every listener is in place; the early killApp
        // return above skips it.
        Map<String, String> params = new HashMap<>();
        params.put("roomId", curRoomId);
        presenter.getRoomInfo(params);

    }


    /**
     * Asks for storage read and write access. Denial shows the explanation dialog; grant puts the
     * select-image fragment into the fragment container.
     */
    private void gotoAlubm() {
        BizPermission.with(mContext)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onDeied(new BizPermissionCallBack() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showPerDialog();
                    }
                })
                .onGranted(new BizPermissionCallBack() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The grant callback may arrive after isValid() has started failing, in
                        // which case no fragment is shown.
                        if (!isValid()) {
                            return;
                        }
                        // commitAllowingStateLoss lets the transaction run even after state has
                        // been saved, at the risk of the change being lost on restore.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.anim_fragment_bottom_top, 0)
                                .replace(R.id.fragment, SelectImageFragment.getInstance().setCallback(RoomInfoActivity.this), TAG_SELECT_FRAGMENT)
                                .commitAllowingStateLoss();

                    }
                })
                .start();
    }

    private void showPerDialog() {
        if (!isValid()) {
            return;
        }
        // Built once and reused; its text is set again before each show.
        if (perDialog == null) {
            perDialog = new CommonPerDialog(mContext);
        }
        perDialog.setContent(LanguageController.getInstance().getString("per_apply_talk_hint", R.string.per_apply_talk_hint));
        perDialog.show();
    }

    /**
     * Redraws every field from curInfo and sets visibility by role. Guests see the follow button
     * and no edit marks. Owners see edit marks and the admin panel but no follow button. Managers
     * see edit marks and the follow button but no admin panel. Nothing happens while curInfo is
     * null.
     */
    private void updateUI() {
        boolean own = RoomInfoHelper.getInstance().isRoomOwn();
        boolean manager = RoomInfoHelper.getInstance().isRoomManager();
        boolean guest = !own && !manager;


        if (curInfo == null) {
            return;
        }
        // The same corner value, UIUtils.getPixels(6f), is passed for all four corners of the
        // cover.
        ImageLoaderUtil.loadImage(curInfo.getPhoto(), 0, roomPic, UIUtils.getPixels(6f), UIUtils.getPixels(6f), UIUtils.getPixels(6f), UIUtils.getPixels(6f), false, -1, null, null);
        roomName.setText(curInfo.getRoomName());

        //[gz-700013] ID:700013
        roomId.setText("ID:" + curInfo.getRoomId().substring(curInfo.getRoomId().indexOf("-") + 1, curInfo.getRoomId().length()));

        // An empty or null notice clears the text so that the hint shows instead.
        if (TextUtils.isEmpty(curInfo.getNotice())) {
            notice.setText("");
            notice.setHint(LanguageController.getInstance().getString("room_notice_hint_normal", R.string.room_notice_hint_normal));
        } else {
            notice.setText(curInfo.getNotice());
        }

        String permissionAll = LanguageController.getInstance().getString("room_permission_all", R.string.room_permission_all);
        // seatState "1" picks the invite-only label, and any other value, null included, picks the
        // all-users label. For example, "0" formats the all-users text into room_info_permission.
        String permissionStr = TextUtils.equals(curInfo.getSeatState(), "1") ? LanguageController.getInstance().getString("room_permission_only_invite", R.string.room_permission_only_invite) : permissionAll;
        permission.setText(String.format(LanguageController.getInstance().getString("room_info_permission", R.string.room_info_permission), permissionStr));

        // The button is selected only while the room is not yet followed.
        if (curInfo.getRelationStatus() == 0) {
            followBtn.setSelected(true);
            // When SkinKit reports isAr, the follow icon goes on the right; otherwise it goes on
            // the left.
            if (SkinKit.getInstance().isAr()) {
                followTxt.setCompoundDrawables(null, null, followDrawable, null);

            } else {
                followTxt.setCompoundDrawables(followDrawable, null, null, null);
            }

            followTxt.setText(LanguageController.getInstance().getString(R.string.room_info_follow));

        } else {
            followBtn.setSelected(false);
            if (SkinKit.getInstance().isAr()) {
                followTxt.setCompoundDrawables(null, null, unFollowDrawable, null);

            } else {
                followTxt.setCompoundDrawables(unFollowDrawable, null, null, null);
            }
            followTxt.setText(LanguageController.getInstance().getString(R.string.room_info_followed));
        }

        if (guest) {
            picEdit.setVisibility(View.GONE);
            noticeArrow.setVisibility(View.GONE);
            permissionArrow.setVisibility(View.GONE);
            roomName.setCompoundDrawables(null, null, null, null);
            adminPanel.setVisibility(View.GONE);
            followBtn.setVisibility(View.VISIBLE);
            followTxt.setVisibility(View.VISIBLE);
        } else if (own) {
            picEdit.setVisibility(View.VISIBLE);
            noticeArrow.setVisibility(View.VISIBLE);
            permissionArrow.setVisibility(View.VISIBLE);
            adminPanel.setVisibility(View.VISIBLE);
            followBtn.setVisibility(View.GONE);
            followTxt.setVisibility(View.GONE);

            // The name edit icon follows the opposite rule to the follow icon: left when isAr,
            // right otherwise.
            if (SkinKit.getInstance().isAr()) {
                roomName.setCompoundDrawables(roomNameDrawable, null, null, null);
            } else {
                roomName.setCompoundDrawables(null, null, roomNameDrawable, null);
            }
        } else {
            picEdit.setVisibility(View.VISIBLE);
            noticeArrow.setVisibility(View.VISIBLE);
            permissionArrow.setVisibility(View.VISIBLE);
            adminPanel.setVisibility(View.GONE);
            followBtn.setVisibility(View.VISIBLE);
            followTxt.setVisibility(View.VISIBLE);
            roomName.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always writes true, so any recreation from this bundle makes onCreate finish the
        // activity.
        outState.putBoolean(KILL_APP,true);
    }

    @Override
    public void dismissModifyDiolog() {
        dismissChangeDialog();
    }

    @Override
    public void updateRoomInfoFinish(RoomInfoBean info) {
        refreshRoomInfo(info);
    }

    @Override
    public void refreshRoomInfo(RoomInfoBean bean) {
        // A null result is ignored, so the last good info stays on screen.
        if (bean == null) {
            return;
        }
        this.curInfo = bean;
        updateUI();
    }

    @Override
    public void refreshFollow(boolean followed) {
        if (followed) {
            curInfo.setRelationStatus(1);
        } else {
            curInfo.setRelationStatus(0);
        }
        updateUI();
    }

    @Override
    public void refreshManagetList(List<RoomManagerBean> list) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing when the activity goes away would leak their windows, so the three
        // edit dialogs and the unfollow dialog are dismissed here. The observer registered in
        // initData is removed by the same TAG.
        dismissChangeDialog();
        if (unFollowDialog != null) {
            unFollowDialog.dismiss();
        }
        RoomNotificationCenter.getInstances().removeObserver(TAG);
    }

    /**
     * Each dialog is created only when first opened, so the ones that are still null are skipped.
     */
    private void dismissChangeDialog() {
        if (changeNameDialog != null) {
            changeNameDialog.dismiss();
        }
        if (changeRoomNoticeDialog != null) {
            changeRoomNoticeDialog.dismiss();
        }
        if (changeRoomPermissionDialog != null) {
            changeRoomPermissionDialog.dismiss();
        }
    }

    @Override
    public void selectImage(String path) {
        // An empty path means the pick was cancelled, and the select fragment slides out and is
        // removed.
        if (TextUtils.isEmpty(path)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_SELECT_FRAGMENT);
            if (fragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(0, R.anim.anim_fragment_top_bottom)
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
            return;
        }

        // A rectangular crop fragment (crop_round false) is added on top of the select fragment,
        // which stays until onCrop.
        Bundle bundle = new Bundle();
        bundle.putString("file_path", path);
        bundle.putBoolean("crop_round", false);
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.anim_fragment_bottom_top, 0)
                .add(R.id.fragment, GalleryRouter.getCropImageFragment(bundle).setCropCallback(this), TAG_CROP_FRAGMENT)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCrop(String file, int sizeType) {
        // The crop fragment is removed first in every case. An empty file then returns and leaves
        // the select fragment open for another pick.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CROP_FRAGMENT);
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(0, R.anim.anim_fragment_top_bottom)
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
        if (TextUtils.isEmpty(file)) {
            return;
        }

        // After a successful crop the select fragment is also removed, with no animation, before
        // the upload starts.
        Fragment selectFragment = getSupportFragmentManager().findFragmentByTag(TAG_SELECT_FRAGMENT);
        if (selectFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(0, 0)
                    .remove(selectFragment)
                    .commitAllowingStateLoss();
        }

        if (!TextUtils.isEmpty(file)) {
            imagePath = file;
            HashMap<String, String> params = new HashMap<>();
            params.put("roomId", curRoomId);
            presenter.updateRoomCover(params, file);
        }
    }

    @Override
    public void createRoomSucess(RoomItemEntity info) {

    }

    @Override
    public void refreshUserProfile(RoomUserProfile profile) {

    }

    @Override
    public void roomObserver(int event, Object... args) {
        int closeRome= RoomObserver.Companion.getCLOSE_ROOM();
        if(event ==closeRome){
            finish();
        }
    }
}
