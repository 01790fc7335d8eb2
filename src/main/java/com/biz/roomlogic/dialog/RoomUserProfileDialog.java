/*
 * Shows a bottom sheet with a room member's profile and a set of actions that depends on the
 * viewer's role, and turns each tap into a room notification, an event or a helper call before
 * closing itself. show(userId, seatInfo) records the tapped user and their seat, opens the dialog
 * and asks RoomInfoPresenter for the profile. refreshUserProfile passes the result to updateUI,
 * which fills the views and chooses the buttons for self, room owner, manager or ordinary member.
 * remoteUser is the shared state: most handlers ignore taps while it is null, and dismiss clears
 * it and the views.
 */
package com.biz.roomlogic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.accountapi.LoginRouter;
import com.biz.accountapi.profile.ProfileRouter;
import com.biz.imageloader.ImageLoaderUtil;
import com.biz.language.LanguageController;
import com.biz.roomapi.RoomObserver;
import com.biz.roomapi.router.RoomRouter;
import com.biz.roomlogic.R;
import com.biz.roomlogic.entity.RoomItemEntity;
import com.biz.roomlogic.entity.RoomSeatInfo;
import com.biz.roomlogic.entity.RoomUserProfile;
import com.biz.roomlogic.module.event.MuteSeatEvent;
import com.biz.roomlogic.module.helper.RoomEventHelper;
import com.biz.roomlogic.module.helper.RoomImHelper;
import com.biz.roomlogic.module.helper.RoomInfoHelper;
import com.biz.roomlogic.notify.RoomNotificationCenter;
import com.biz.roomlogic.roominfo.RoomInfoBean;
import com.biz.roomlogic.roominfo.RoomInfoContract;
import com.biz.roomlogic.roominfo.RoomInfoPresenter;
import com.biz.roomlogic.roominfo.RoomManagerBean;
import com.biz.roomlogic.util.RoomOfficialHelper;
import com.biz.skinlib.SkinKit;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.NetUtils;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.toast.ToastUtils;
import com.biz.widget.AvatarView;

import java.util.HashMap;
import java.util.List;

/**
 * 用户详细资料的弹窗 包含跳转个人资料页
 */
public class RoomUserProfileDialog extends Dialog implements RoomInfoContract.View {

    private AvatarView avatar;
    private TextView nickName;
    private TextView sign;
    private TextView age;
    private TextView level;
    private TextView adminBtn;
    private TextView atBtn;
    private TextView friendBtn;
    private TextView seatBtn;
    private TextView muteBtn;
    private TextView kickBtn;
    private TextView gift;
    private TextView userId;
    private View adminLine;
    private View seatLine;
    private View muteLine;
    private ImageView levelBg;
    private ImageView countryFlag;
    /**
     * Gender icons drawn beside the age text; updateUI chooses which one and on which side.
     */
    private Drawable maleDrawable;
    private Drawable famaleDrawable;

    /**
     * Set only by updateUI and reset to null by initData on dismiss; while it is null, the action
     * handlers return early, so taps made before the profile arrives do nothing except the gift
     * button, which shows a network-error toast.
     */
    private RoomUserProfile remoteUser;
    /**
     * Created once per dialog and reused across openings: show attaches this view with initView
     * each time, and dismiss calls onDestroy.
     */
    private RoomInfoPresenter presenter;

    private String curUserId;//被点击的用户id
    private RoomSeatInfo curUserSeatInfo;//被点击的用户在座位上的信息，如果不在座位上mic为空

    /**
     * Uses the R.style.my_dialog theme; the two-argument constructor builds the layout and
     * attaches the listeners.
     */
    public RoomUserProfileDialog(Context context) {
        this(context, R.style.my_dialog);
    }

    public RoomUserProfileDialog(Context context, int themeResId) {
        super(context, themeResId);
        // initView must run before initEvent because the listeners are set on the views found
        // there.
        initView();
        initAction();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.dialog_user_profile_room);
        getWindow().setWindowAnimations(R.style.bottomToTopAnim);
        // Anchors the window to the bottom edge at full screen width, with a bottom-to-top
        // animation, so it opens as a sheet; the changed attributes are written back through
        // setAttributes.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = UIUtils.getScreenWidth();
        getWindow().setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        presenter = new RoomInfoPresenter();

        userId = findViewById(R.id.user_id);
        gift = findViewById(R.id.gift);

        adminLine = findViewById(R.id.adminLine);
        muteLine = findViewById(R.id.muteLine);
        seatLine = findViewById(R.id.seatLine);
        avatar = findViewById(R.id.avatar);
        nickName = findViewById(R.id.nickname);
        sign = findViewById(R.id.intro);
        age = findViewById(R.id.age);
        countryFlag = findViewById(R.id.countryFlag);
        levelBg = findViewById(R.id.level_bg);
        level = findViewById(R.id.level);
        adminBtn = findViewById(R.id.admin_btn);
        atBtn = findViewById(R.id.at);
        friendBtn = findViewById(R.id.friend);
        seatBtn = findViewById(R.id.seat);
        muteBtn = findViewById(R.id.mute);
        kickBtn = findViewById(R.id.kick);

        maleDrawable = getContext().getResources().getDrawable(R.drawable.icon_gender_sex_male);
        famaleDrawable = getContext().getResources().getDrawable(R.drawable.icon_gender_sex_female);
        // Bounds are set once here because setCompoundDrawables draws a drawable at its existing
        // bounds; without them the gender icon would have no size.
        maleDrawable.setBounds(0, 0, maleDrawable.getIntrinsicWidth(), maleDrawable.getIntrinsicHeight());
        famaleDrawable.setBounds(0, 0, famaleDrawable.getIntrinsicWidth(), famaleDrawable.getIntrinsicHeight());
    }

    private void initEvent() {
        //进入该用户的个人资料界面
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler first asks ClickValidUtil.clickValiShortest and drops the tap when
                // it returns false.
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                if (remoteUser == null) {
                    return;
                }
                // Comparing the logged-in id with the profile uid picks either the user's own
                // profile screen, tagged with source "room", or another user's profile with
                // actor_id and from "2"; in both cases the dialog then closes.
                if (TextUtils.equals(LoginRouter.getUserId(), remoteUser.getUid())) {
                    //是否是自己，是自己就进自己的个人资料界面
                    Bundle bundle = new Bundle();
                    bundle.putString("PROFILE_SOURCE", "room");
                    LoginRouter.gotoProfileActivity(bundle);
                } else {
                    //进别人的个人资料界面
                    Bundle bundle = new Bundle();
                    bundle.putString("actor_id", remoteUser.getUid());
                    bundle.putString("from", "2");
                    LoginRouter.gotoOtherProfile(bundle);
                }
                dismiss();
            }
        });
        //添加/等待/已是好友/屏蔽 按钮被点击或者取消屏蔽
        friendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                if (remoteUser == null) {
                    return;
                }
                // A null logged-in id or an empty remote uid ends the tap without closing the
                // dialog, just as a null profile or a rejected click does.
                if (LoginRouter.getUserId() == null || TextUtils.isEmpty(remoteUser.getUid())) {
                    return;
                }
                // A relation status of 0 or 2 adds a friend, 1
                // (waiting) only dismisses, and 8 asks to cancel the block. Every other value,
                // including 3, opens the delete-friend prompt.
                if (remoteUser.getRelationStatus() == 0
                        || remoteUser.getRelationStatus() == 2) {
                    //加好友
                    RoomInfoHelper.getInstance().addFriend(remoteUser.getUid());
                    //弹出添加好友推荐的弹窗
                    RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_FRIEND_PUSH_DIALOG(), remoteUser.getPhoto());
                } else if (remoteUser.getRelationStatus() == 1) {
                    //等待中，不做处理
                } else if (remoteUser.getRelationStatus() == 8) {
                    //取消
                    RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_CANCEL_BLOCK(), remoteUser.getUid());
                } else {
                    RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_DELETE_FRIEND(), remoteUser.getUid());
                }
                // Closes for every status, including 1, where nothing else happens.
                dismiss();
            }
        });
        atBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                if (remoteUser == null) {
                    return;
                }
                //弹出输入框 输入框自动@用户
                RoomImHelper.getInstance().setAtString("@" + remoteUser.getNickName() + " ");
                // The mention is "@", the nickname and a space, so the nickname Ann gives "@Ann ";
                // it is copied into the last input text so the input opens prefilled, and the
                // keyboard notification is sent after a delay of 300L while dismiss runs at once.
                RoomImHelper.getInstance().setLastInputText(RoomImHelper.getInstance().getAtString());
                RoomNotificationCenter.getInstances().sendNotificationDelay(RoomObserver.Companion.getSHOW_KEYBOARD(), 300L);
                dismiss();
            }
        });
        muteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                if (remoteUser == null) {
                    return;
                }
                // onMuteBtnClick reads curUserSeatInfo, which show set for this opening.
                onMuteBtnClick();
                dismiss();
            }
        });
        seatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                if (remoteUser == null) {
                    return;
                }
                // onSeatBtnClick chooses between a kick-from-seat prompt and an invite, based on
                // whether a seat was passed to show.
                onSeatBtnClick();
                dismiss();
            }
        });
        kickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                if (remoteUser == null) {
                    return;
                }
                onKickBtnClick();
                dismiss();
            }
        });
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                if (remoteUser == null) {
                    // Unlike the other actions, a missing profile here gives a network-error toast
                    // and still closes the dialog.
                    ToastUtils.show(LanguageController.getInstance().getString(R.string.net_error));
                    dismiss();
                    return;
                }
                // The gift panel is requested by notification for the remote uid; this dialog
                // sends nothing itself.
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_GIFT_PANEL(), remoteUser.getUid());
                dismiss();
            }
        });
        adminBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                if (remoteUser == null) {
                    return;
                }
                // Role 10 marks a manager, so the tap toggles: a manager gets the remove prompt
                // and anyone else gets the add prompt, each with uid and nickname.
                if (remoteUser.getRoomRole() == 10) {
                    //如果用户就是管理员
                    RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_REMOVE_ADMIN(), remoteUser.getUid(), remoteUser.getNickName());
                } else {
                    RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_ADD_ADMIN(), remoteUser.getUid(), remoteUser.getNickName());
                }
                dismiss();
            }
        });

        //点击进入等级说明
        levelBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                // The level badge works without a loaded profile and does not close the dialog; it
                // only checks the network and opens the level explanation with source "3".
                if (!NetUtils.isNetworkAvailable()) {
                    String content = LanguageController.getInstance().getString("net_error", R.string.net_error);
                    ToastUtils.show(content);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("source", "3");
                ProfileRouter.openLevelExplain(bundle);
            }
        });
    }

    /**
     * 展示弹窗
     */
    public void show(String userId, RoomSeatInfo userSeatInfo) {
        // A null userSeatInfo means the user is not on a seat, which turns the seat and mute
        // buttons into invite and forbid-comment.
        this.curUserId = userId;
        this.curUserSeatInfo = userSeatInfo;
        // show() logs and swallows failures, so the profile request below is still made if the
        // window failed to open.
        show();
        // The view is attached before the request so the presenter has a view to report to; the
        // request map carries the current room id and the tapped uid.
        presenter.initView(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("roomId", RoomRouter.getCurrentRoomId());
        map.put("remoteUid", this.curUserId);
        presenter.getRoomUserProfile(map);
    }

    private void initAction() {

    }


    /**
     * 刷新页面数据
     */
    private void updateUI(RoomUserProfile userProfile) {
        // Stored first because the click handlers and the role layouts all read remoteUser.
        this.remoteUser = userProfile;
        if (remoteUser == null) {
            avatar.loadHeadgear("");
            return;
        }
        // initData hid the age view on the previous dismiss, so it is made visible again here.
        age.setVisibility(View.VISIBLE);
        userId.setText("ID:" + remoteUser.getUid());
        avatar.loadAvatar(remoteUser.getPhoto(), UIUtils.getPixels(100.0F));
        if (!TextUtils.isEmpty(remoteUser.getHeadWear())) {
            // Headgear uses the same 100 size as the avatar; an empty value passes an empty string
            // instead.
            avatar.loadHeadgear(remoteUser.getHeadWear(), UIUtils.getPixels(100.0F));
        } else {
            avatar.loadHeadgear("");
        }
        nickName.setText(remoteUser.getNickName());
        // Viewing oneself shows the edit-your-sign hint; anyone else shows the bio hint.
        if (TextUtils.equals(LoginRouter.getUserId(), remoteUser.getUid())) {
            sign.setHint(LanguageController.getInstance().getString("account_sign_edit_hint", R.string.account_sign_edit_hint));
        } else {
            sign.setHint(LanguageController.getInstance().getString("account_bio_hint", R.string.account_bio_hint));
        }
        if (TextUtils.isEmpty(remoteUser.getBio())) {
            sign.setText("");
        } else {
            sign.setText(remoteUser.getBio());
        }
        age.setText(String.valueOf(remoteUser.getAge()));
        // Only the exact string "M" counts as male; any other value, including null, gets the
        // female icon and an unselected age view. When SkinKit reports isAr the icon goes in the
        // right slot, otherwise in the left.
        if (TextUtils.equals(remoteUser.getGender(), "M")) {
            age.setSelected(true);
            if (SkinKit.getInstance().isAr()) {
                age.setCompoundDrawables(null, null, maleDrawable, null);
            } else {
                age.setCompoundDrawables(maleDrawable, null, null, null);
            }
        } else {
            age.setSelected(false);
            if (SkinKit.getInstance().isAr()) {
                age.setCompoundDrawables(null, null, famaleDrawable, null);
            } else {
                age.setCompoundDrawables(famaleDrawable, null, null, null);
            }
        }
        // The flag image comes from ProfileRouter using the profile's country value, with
        // room_flag_default passed as the fallback drawable.
        ImageLoaderUtil.loadImage(ProfileRouter.getCountryFlagByShort(remoteUser.getCountry()), 0, countryFlag, UIUtils.getPixels(2.0F), UIUtils.getPixels(2.0F), UIUtils.getPixels(2.0F), UIUtils.getPixels(2.0F), true, R.drawable.room_flag_default, null, null);
        // An empty level hides the badge and the text together, which also removes the tap target
        // for the level explanation.
        if (!TextUtils.isEmpty(remoteUser.getLevel())) {
            levelBg.setVisibility(View.VISIBLE);
            level.setVisibility(View.VISIBLE);
            //加载等级背景
            ImageLoaderUtil.loadDrawableImage(LoginRouter.getLevelBg(remoteUser.getLevel()), 0, levelBg, 0, false, -1);
            level.setText(remoteUser.getLevel());
        } else {
            levelBg.setVisibility(View.GONE);
            level.setVisibility(View.GONE);
        }
        //是否自己
        if (TextUtils.equals(LoginRouter.getUserId(), remoteUser.getUid())) {
            //view的显示
            atBtn.setVisibility(View.GONE);
            friendBtn.setVisibility(View.GONE);
            gift.setVisibility(View.GONE);

            // Looking at oneself hides every action except the admin button, which this branch
            // leaves as it was; after a dismiss, initData has already hidden it.
            seatBtn.setVisibility(View.GONE);
            seatLine.setVisibility(View.GONE);
            muteBtn.setVisibility(View.GONE);
            muteLine.setVisibility(View.GONE);
            kickBtn.setVisibility(View.GONE);
        } else if (RoomInfoHelper.getInstance().isRoomOwn()) {
            //房主
            handleRoomOwner();
        } else if (RoomInfoHelper.getInstance().isRoomManager()) {
            //管理员
            handleAdmin();
        } else {
            // Branch order matters: self is checked before owner and owner before manager, so the
            // first matching role decides the layout.
            handleNormal();
        }
        // Runs last for every role and sets the friend button's text and colour, overriding what
        // handleRoomOwner set; for status 3 the final colour is therefore #323333, not #aaaaaa.
        updateFriendBtn();
    }

    //房主
    private void handleRoomOwner() {
        // The owner sees every action, including admin and kick, for any other user.
        adminBtn.setVisibility(View.VISIBLE);
        adminLine.setVisibility(View.VISIBLE);
        atBtn.setVisibility(View.VISIBLE);
        kickBtn.setVisibility(View.VISIBLE);
        friendBtn.setVisibility(View.VISIBLE);
        // The gift button shows only when RoomOfficialHelper.getOpenGift is true; the same rule
        // applies in all three role layouts.
        if (RoomOfficialHelper.getInstance().getOpenGift()) {
            gift.setVisibility(View.VISIBLE);
        } else {
            gift.setVisibility(View.GONE);
        }

        if (remoteUser.getRoomRole() == 10) {
            adminBtn.setText(LanguageController.getInstance().getString("remove_admin", R.string.remove_admin));
        } else {
            adminBtn.setText(LanguageController.getInstance().getString("add_admin", R.string.add_admin));
        }

        seatBtn.setVisibility(View.VISIBLE);
        seatLine.setVisibility(View.VISIBLE);
        muteBtn.setVisibility(View.VISIBLE);
        muteLine.setVisibility(View.VISIBLE);

        // On a seat, the seat button offers taking the user down, and the mute button toggles by
        // muteStatus, where 1 shows unmute; off a seat they become invite and forbid comment,
        // matching onSeatBtnClick and onMuteBtnClick.
        if (curUserSeatInfo != null) {//在座位上
            seatBtn.setText(LanguageController.getInstance().getString("down_seat", R.string.down_seat));
            if (curUserSeatInfo.getMuteStatus() == 1) {
                muteBtn.setText(LanguageController.getInstance().getString("un_mute_the_mic", R.string.un_mute_the_mic));
            } else {
                muteBtn.setText(LanguageController.getInstance().getString("mute_the_mic", R.string.mute_the_mic));
            }
        } else {//不在座位上
            seatBtn.setText(LanguageController.getInstance().getString("invite", R.string.invite));
            muteBtn.setText(LanguageController.getInstance().getString("forbidden_comment", R.string.forbidden_comment));
        }
        // These friend-button settings are replaced right after by updateFriendBtn, called from
        // updateUI.
        if (remoteUser.getRelationStatus() == 0 || remoteUser.getRelationStatus() == 2) {
            friendBtn.setTextColor(Color.parseColor("#008d4b"));
            friendBtn.setText(LanguageController.getInstance().getString(R.string.Add_Friends));
        } else if (remoteUser.getRelationStatus() == 3) {
            friendBtn.setText(LanguageController.getInstance().getString(R.string.ready_friend));
            friendBtn.setTextColor(Color.parseColor("#aaaaaa"));
        } else if (remoteUser.getRelationStatus() == 1) {
            friendBtn.setText(LanguageController.getInstance().getString(R.string.waiting));
            friendBtn.setTextColor(Color.parseColor("#aaaaaa"));
        } else if (remoteUser.getRelationStatus() == 8) {
            friendBtn.setText(LanguageController.getInstance().getString(R.string.account_x_black));
            friendBtn.setTextColor(Color.parseColor("#323333"));
        }
    }

    //房管
    private void handleAdmin() {
        adminBtn.setVisibility(View.GONE);
        adminLine.setVisibility(View.GONE);
        atBtn.setVisibility(View.VISIBLE);
        friendBtn.setVisibility(View.VISIBLE);
        if (RoomOfficialHelper.getInstance().getOpenGift()) {
            gift.setVisibility(View.VISIBLE);
        } else {
            gift.setVisibility(View.GONE);
        }
        // Role 100 marks the owner, so a manager gets no seat, mute or kick controls for the
        // owner; managers never see the admin button.
        if (remoteUser.getRoomRole() == 100) {//对方是房主
            seatBtn.setVisibility(View.GONE);
            seatLine.setVisibility(View.GONE);
            muteBtn.setVisibility(View.GONE);
            muteLine.setVisibility(View.GONE);
            kickBtn.setVisibility(View.GONE);
        } else {
            seatBtn.setVisibility(View.VISIBLE);
            seatLine.setVisibility(View.VISIBLE);
            muteBtn.setVisibility(View.VISIBLE);
            muteLine.setVisibility(View.VISIBLE);
            kickBtn.setVisibility(View.VISIBLE);
            if (curUserSeatInfo != null) {//在座位上
                seatBtn.setText(LanguageController.getInstance().getString("down_seat", R.string.down_seat));
                if (curUserSeatInfo.getMuteStatus() == 1) {
                    muteBtn.setText(LanguageController.getInstance().getString("un_mute_the_mic", R.string.un_mute_the_mic));
                } else {
                    muteBtn.setText(LanguageController.getInstance().getString("mute_the_mic", R.string.mute_the_mic));
                }
            } else {//不在座位上
                seatBtn.setText(LanguageController.getInstance().getString("invite", R.string.invite));
                muteBtn.setText(LanguageController.getInstance().getString("forbidden_comment", R.string.forbidden_comment));
            }
        }
    }

    //普通用户
    private void handleNormal() {
        // Ordinary viewers get only mention, friend and gift; initData also reuses this method to
        // hide the management controls.
        adminBtn.setVisibility(View.GONE);
        adminLine.setVisibility(View.GONE);
        atBtn.setVisibility(View.VISIBLE);
        friendBtn.setVisibility(View.VISIBLE);
        if (RoomOfficialHelper.getInstance().getOpenGift()) {
            gift.setVisibility(View.VISIBLE);
        } else {
            gift.setVisibility(View.GONE);
        }
        seatBtn.setVisibility(View.GONE);
        seatLine.setVisibility(View.GONE);
        muteBtn.setVisibility(View.GONE);
        muteLine.setVisibility(View.GONE);
        kickBtn.setVisibility(View.GONE);
    }

    //更新用户按钮的状态，接口返回数据的时候
    private void updateFriendBtn() {
        if (remoteUser == null) {
            return;
        }
        // A status outside 0, 1, 2, 3 and 8 matches no branch and keeps the button's previous text
        // and colour, while the click handler treats it like 3 and opens the delete prompt.
        if (remoteUser.getRelationStatus() == 0 || remoteUser.getRelationStatus() == 2) {
            friendBtn.setTextColor(Color.parseColor("#008d4b"));
            friendBtn.setText(LanguageController.getInstance().getString(R.string.Add_Friends));
        } else if (remoteUser.getRelationStatus() == 3) {
            friendBtn.setText(LanguageController.getInstance().getString(R.string.ready_friend));
            friendBtn.setTextColor(Color.parseColor("#323333"));
        } else if (remoteUser.getRelationStatus() == 1) {
            friendBtn.setText(LanguageController.getInstance().getString(R.string.waiting));
            friendBtn.setTextColor(Color.parseColor("#aaaaaa"));
        } else if (remoteUser.getRelationStatus() == 8) {
            friendBtn.setText(LanguageController.getInstance().getString(R.string.account_x_black));
            friendBtn.setTextColor(Color.parseColor("#323333"));
        }
    }

    private void onMuteBtnClick() {
        if (curUserSeatInfo != null) {//用户在座位上
            // The event carries the seat's current mute status and its seat id, not a new state;
            // the receiver of MuteSeatEvent decides what changes.
            RoomEventHelper.postEvent(new MuteSeatEvent(curUserSeatInfo.getMuteStatus(), curUserSeatInfo.getSeatId()));
        } else {
            // Off a seat there is no mic to mute, so the button opens the forbid-comment prompt
            // for the uid instead.
            RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_FORBIDDEN_COMMENT(), remoteUser.getUid());
        }
    }

    private void onSeatBtnClick() {
        if (curUserSeatInfo != null) {//在座位上
            // On a seat, the tap only asks for confirmation via the kick-seat notification; off a
            // seat, the invite is sent straight away with a null second argument.
            RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_KICK_SEAT(), remoteUser.getUid(), remoteUser.getNickName());
        } else {
            RoomInfoHelper.getInstance().seatInvite(remoteUser.getUid(), null);
        }
    }

    private void onKickBtnClick() {
        // Only raises the kick-from-room notification with the uid; the removal itself happens
        // wherever that notification is handled.
        RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_KICK_ROOM(), remoteUser.getUid());
    }

    @Override
    public void show() {
        try {
            // Failures while opening the window are logged rather than thrown.
            super.show();
        } catch (Exception exception) {
            LogUtils.e(exception);
        }
    }

    @Override
    public void dismiss() {
        try {
            // If super.dismiss throws, presenter.onDestroy and initData are skipped, and
            // remoteUser and the views keep their current contents.
            super.dismiss();
            presenter.onDestroy();
            // Runs after the window closes so the next show starts from blank views.
            initData();
        } catch (Exception exception) {
            LogUtils.e(exception);
        }
    }

    private void initData() {
        // Back to null, so every profile-dependent tap does nothing until updateUI runs again.
        remoteUser = null;
        //清空数据
        nickName.setText("");
        userId.setText("");
        // cancelImageTask is called on the avatar view before the dialog is reused for another
        // user.
        ImageLoaderUtil.cancelImageTask(avatar);
        // handleNormal hides the admin, seat, mute and kick controls, and the lines below hide
        // what it showed, so after a dismiss every action button and the age view are hidden.
        handleNormal();

        //将没用的布局隐藏
        atBtn.setVisibility(View.GONE);
        friendBtn.setVisibility(View.GONE);
        gift.setVisibility(View.GONE);
        age.setVisibility(View.GONE);
    }

    /**
     * The loading, error and room-level callbacks of RoomInfoContract.View are left empty; this
     * dialog reacts only to refreshUserProfile.
     */
    @Override
    public void showError() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void createRoomSucess(RoomItemEntity itemEntity) {

    }

    @Override
    public void refreshUserProfile(RoomUserProfile userProfile) {
        // A null profile is ignored, so a failed fetch leaves the blank state from initData; this
        // is the only caller of updateUI.
        if (userProfile == null) {
            return;
        }
        updateUI(userProfile);
    }

    @Override
    public void refreshFollow(boolean unfollow) {

    }

    @Override
    public void refreshManagetList(List<RoomManagerBean> managerListBean) {

    }

    @Override
    public void refreshRoomInfo(RoomInfoBean roomInfoBean) {

    }

    @Override
    public void dismissModifyDiolog() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void updateRoomInfoFinish(RoomInfoBean roomInfoBean) {

    }

    @Override
    public boolean isValid() {
        // Returns false whatever the dialog's state.
        return false;
    }
}
