/*
 * Hosts a voice chat room screen: it reads the room id, last room and source from the launching
 * intent, enters the room through RoomInfoHelper and reports entry statistics, and builds the
 * room's view group inside the root layout. Room-wide notifications arrive through roomObserver
 * and become dialogs, popups, loading state, the music panel or closing the activity. EventBus
 * events from Flutter pages open a profile dialog or close the tagged Flutter fragment. Sharing
 * runs through the presenter, which fetches a share URL and calls back share to send it to the
 * chosen target. Listeners registered in initData are released in onDestroy, and the room views
 * built in initView are torn down in finish.
 */
package com.biz.roomlogic;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.biz.roomapi.path.RoomPath;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.biz.accountapi.LoginRouter;
import com.biz.accountapi.event.FlutterEvent;
import com.biz.language.LanguageController;
import com.biz.payclient.data.api.bean.UserBalance;
import com.biz.roomapi.RoomObserver;
import com.biz.roomapi.router.RoomRouter;
import com.biz.roomlogic.dialog.RoomDialogManager;
import com.biz.roomlogic.entity.RoomLeaveRoomEntity;
import com.biz.roomlogic.entity.RoomSeatInfo;
import com.biz.roomlogic.entity.ShareUrlEntity;
import com.biz.roomlogic.event.RoomGiftListEvent;
import com.biz.roomlogic.module.cell.VoiceRoomGroup;
import com.biz.roomlogic.module.event.ShowOrHideBackBtnEvent;
import com.biz.roomlogic.module.helper.RoomEventHelper;
import com.biz.roomlogic.module.helper.RoomImHelper;
import com.biz.roomlogic.module.helper.RoomInfoHelper;
import com.biz.roomlogic.music.fragment.MusicListFragment;
import com.biz.roomlogic.notify.RoomNotificationCenter;
import com.biz.roomlogic.receiver.HeadsetStatusReceiver;
import com.biz.roomlogic.share.RoomShareCallback;
import com.biz.roomlogic.share.RoomShareExt;
import com.biz.roomlogic.util.RoomExtKt;
import com.biz.statistic.StatisticsUtils;
import com.biz.statistic.third.ThirdStatistics;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.KeyBoardUtil;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under the room path, so navigation to that path opens this activity.
 */
@Route(path = RoomPath.GOTO_ROOM)
public class ChatRoomActivity extends BaseRoomMvpActivity<ChatRoomPresenter> implements RoomObserver, ChatRoomContract.View, RoomShareCallback {

    /**
     * Bundle key under which roomId survives activity recreation; written in onSaveInstanceState
     * and read in onCreate.
     */
    private static final String SAVE_ROOM_ID = "SAVE_ROOM_ID";
    /**
     * Current room id, restored in onCreate or overwritten by parseRoomId when the intent carries
     * "room_id"; otherwise the earlier value is kept.
     */
    private String roomId;
    private String lastRoom;
    /**
     * Entry source from the intent; unlike lastRoom it is not cleared in parseRoomId, so a new
     * intent without "source" keeps the previous value.
     */
    private String source;
    private RoomDialogManager dialogManager;
    private MicPopupManager micPopupManager;
    private VoiceRoomGroup voiceRoomController;
    private HeadsetStatusReceiver headsetStatusReceiver;
    /**
     * Tag of the Flutter fragment that both the key handler and the "closePage" event look up and
     * remove.
     */
    private final String flutterFragmentTag = "flutter_fragment";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced first because parseRoomId reads getIntent() and would
        // otherwise see the old extras.
        setIntent(intent);
        parseRoomId();
        RoomEventHelper.postEvent(new ShowOrHideBackBtnEvent());
        // Entry statistics are sent here only for gift-sourced launches, with source "5";
        // self_room is "1" when the uid taken from the room id matches LoginRouter.getUserId(),
        // and "0" for anyone else.
        if (TextUtils.equals(source, "gift")) {
            if (TextUtils.equals(RoomExtKt.gerRoomIdUid(roomId), LoginRouter.getUserId())) {
                StatisticsUtils.with("8-1")
                        .addEventInfo("source", "5", "self_room", "1", "room_id", roomId)
                        .send();
            } else {
                StatisticsUtils.with("8-1")
                        .addEventInfo("source", "5", "self_room", "0", "room_id", roomId)
                        .send();
            }
            ThirdStatistics.getInstance().statistic_basic_click_event("af_enter_liveroom");
        }
        // Re-enters with the id just parsed, which may be a different room from the one currently
        // shown.
        RoomInfoHelper.getInstance().enterRoom(roomId);
    }

    @Override
    protected void initData() {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Drops any fragments the fragment manager already holds, such as ones restored after
        // recreation, so the room starts with no stale panels; each removal is its own transaction
        // committed allowing state loss so it does not throw after state is saved, and any
        // exception is only logged.
        try {
            for (Fragment item : getSupportFragmentManager().getFragments()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(item);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // These registrations are undone in onDestroy; TAG is the key used both to add and to
        // remove the room notification observer.
        RoomFragmentController.getInstance().registerActivity(this);
        RoomNotificationCenter.getInstances().addObserver(TAG, this);
        dialogManager = new RoomDialogManager(this);
        micPopupManager = new MicPopupManager(this);
        // The managers created here are used by roomObserver and onEvent and destroyed in
        // onDestroy.
        headsetStatusReceiver = new HeadsetStatusReceiver(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_room;
    }

    @Override
    protected void initView() {
        ViewGroup content = findViewById(R.id.root_layout);
        // The root layout is cleared so VoiceRoomGroup builds its content into an empty container.
        content.removeAllViews();
        voiceRoomController = new VoiceRoomGroup(content);
        voiceRoomController.onAttach();
        // RoomInfoHelper keeps this controller until finish calls removeCell.
        RoomInfoHelper.getInstance().setRoomCell(voiceRoomController);
    }

    @Override
    protected void initEvent() {
        // The intent is parsed before entering so enterRoom receives the launch room id.
        parseRoomId();
        RoomInfoHelper.getInstance().enterRoom(roomId);
        // Entry statistics: source falls back to "4" when the intent has none, and self_room is
        // "1" only when the uid derived from the room id equals the logged-in user id.
        if (TextUtils.equals(RoomExtKt.gerRoomIdUid(roomId), LoginRouter.getUserId())) {
            StatisticsUtils.with("8-1")
                    .addEventInfo("source", source != null ? source : "4", "self_room", "1", "room_id", roomId)
                    .send();
        } else {
            StatisticsUtils.with("8-1")
                    .addEventInfo("source", source != null ? source : "4", "self_room", "0", "room_id", roomId)
                    .send();
        }
        ThirdStatistics.getInstance().statistic_basic_click_event("af_enter_liveroom");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the room id if the activity is recreated.
        outState.putString(SAVE_ROOM_ID, roomId);
    }


    @Override
    protected void onPause() {
        super.onPause();
        KeyBoardUtil.hideSoftKeyboardNotAlways(this);
    }


    @Override
    public void finish() {
        // Room views are torn down as soon as finish is called rather than in onDestroy; nulling
        // the controller makes a repeated finish skip this block.
        super.finish();
        if (voiceRoomController != null) {
            voiceRoomController.removeAllCell();
            voiceRoomController.onDetach();
            voiceRoomController = null;
            RoomInfoHelper.getInstance().removeCell();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the EventBus, fragment controller, notification center and headset receiver
        // hooks set up in initData, then both popup managers.
        EventBus.getDefault().unregister(this);
        RoomFragmentController.getInstance().unRegisterActivity(this);
        RoomNotificationCenter.getInstances().removeObserver(TAG);
        unregisterReceiver(headsetStatusReceiver);
        dialogManager.onDestroy();
        micPopupManager.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate so setup run from the base class already sees the saved
        // room id; an empty saved value leaves roomId untouched.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(SAVE_ROOM_ID))) {
            roomId = savedInstanceState.getString(SAVE_ROOM_ID);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is a priority chain: the room helper first, then closing an open Flutter
        // fragment, then the fragment controller; the first consumer returns true and stops the
        // rest.
        if (RoomInfoHelper.getInstance().dispatchKeyDown(keyCode, event)) {
            return true;
        }
        Fragment flutterFragment = getSupportFragmentManager().findFragmentByTag(flutterFragmentTag);
        if (flutterFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(flutterFragment)
                    .commitAllowingStateLoss();
            return true;
        }
        if (RoomFragmentController.getInstance().dispatchKeyEvent(keyCode)) {
            return true;
        }
        // Back is consumed to show the room's top menu panel instead of closing the activity, so
        // leaving goes through that panel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RoomNotificationCenter.getInstances()
                    .sendNotification(RoomObserver.Companion.getSHOW_ROOM_TOP_MENU_PANEL(), true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void roomObserver(int notifyType, Object... args) {
        // Closing the room: with no arguments, or for a user who is neither owner nor manager, the
        // activity simply finishes.
        if (notifyType == RoomObserver.Companion.getCLOSE_ROOM()) {
            dismissLoading();
            if (args == null || args.length == 0) {
                finish();
                return;
            }
            if (!RoomInfoHelper.getInstance().isRoomOwn() && !RoomInfoHelper.getInstance().isRoomManager()) {
                finish();
            } else {
                // Owners and managers get the end-of-room summary with levetype "0" when the
                // entity carries a gift value; a null entity or empty gift value just finishes.
                RoomLeaveRoomEntity roomBean = (RoomLeaveRoomEntity) args[0];
                if (roomBean == null || TextUtils.isEmpty(roomBean.getCurrentGiftVal())) {
                    finish();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("roominfo", roomBean);
                bundle.putString("levetype", "0");
                RoomRouter.gotoRoomEndInfo(bundle);
                finish();
            }
        } else if (notifyType == RoomObserver.Companion.getLEAVE_MIC_CHANGE()) {
            // Leaving the mic: owners and managers with a non-empty gift value see the summary
            // with levetype "1", but unlike closing the room the activity stays open.
            dismissLoading();
            if (RoomInfoHelper.getInstance().isRoomOwn()
                    || RoomInfoHelper.getInstance().isRoomManager()) {
                RoomLeaveRoomEntity roomBean = (RoomLeaveRoomEntity) args[0];
                if (roomBean == null || TextUtils.isEmpty(roomBean.getCurrentGiftVal())) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("roominfo", roomBean);
                bundle.putString("levetype", "1");
                RoomRouter.gotoRoomEndInfo(bundle);
            }
        } else if (notifyType == RoomObserver.Companion.getSHOW_USER_PROFILE()
                || notifyType == RoomObserver.Companion.getSHOW_DELETE_FRIEND()
                || notifyType == RoomObserver.Companion.getSHOW_CANCEL_BLOCK()
                || notifyType == RoomObserver.Companion.getSHOW_FORBIDDEN_COMMENT()
                || notifyType == RoomObserver.Companion.getSHOW_KICK_SEAT()
                || notifyType == RoomObserver.Companion.getSHOW_KICK_ROOM()
                || notifyType == RoomObserver.Companion.getSHOW_ADD_ADMIN()
                || notifyType == RoomObserver.Companion.getSHOW_REMOVE_ADMIN()
                || notifyType == RoomObserver.Companion.getSHOW_ONLINE_LIST()
                || notifyType == RoomObserver.Companion.getSHOW_QUEUE_LIST()
                || notifyType == RoomObserver.Companion.getSHOW_INVITE_LIST()
                || notifyType == RoomObserver.Companion.getSHOW_PERMISSION_AUDIO_DIALOG()
                || notifyType == RoomObserver.Companion.getSHOW_INVITE_MIC()
                || notifyType == RoomObserver.Companion.getSHOW_LEAVE_MIC()
                || notifyType == RoomObserver.Companion.getSHOW_SHARE_DIALOG()
                || notifyType == RoomObserver.Companion.getSHOW_INVITE_IM_DIALOG()
                || notifyType == RoomObserver.Companion.getSHOW_FRIEND_PUSH_DIALOG()
                || notifyType == RoomObserver.Companion.getSHOW_FOLLOW_PUSH_DIALOG()
                || notifyType == RoomObserver.Companion.getSHOW_CLEAR_MSG_DIALOG()
                || notifyType == RoomObserver.Companion.getSHOW_ROOM_BASICINFO_DIALOG()
                || notifyType == RoomObserver.Companion.getSHOW_MANAGEMICUSER_PROFILE()
                || notifyType == RoomObserver.Companion.getSHOW_APPLY_MIC()
                || notifyType == RoomObserver.Companion.getSHOW_MANAGER_LIST()
        ) {
            // micPopupManager.onDestroy is called before the dialog manager shows the requested
            // dialog, which receives the notify type and the same arguments.
            if (micPopupManager != null) {
                micPopupManager.onDestroy();
            }
            if (dialogManager != null) {
                dialogManager.showDialog(notifyType, args);
            }
        } else if (notifyType == RoomObserver.Companion.getSHOW_MIC_POPUP()) {
            // Expects args[0] to be the seat and args[1] the anchor view; any other arguments are
            // ignored.
            if (micPopupManager != null && args[0] instanceof RoomSeatInfo && args[1] instanceof View) {
                micPopupManager.showPop((RoomSeatInfo) args[0], (View) args[1]);
            }
        } else if (notifyType == RoomObserver.Companion.getSHOW_LOADING()) {
            showLoading();
        } else if (notifyType == RoomObserver.Companion.getDISMISS_LOADING()) {
            dismissLoading();
        } else if (notifyType == RoomObserver.Companion.getSHOW_GIFT_ERROR_DIALOG()) {
            dialogManager.showGiftErrorDialog();
        } else if (notifyType == RoomObserver.Companion.getSHOW_MUSIC_PANEL()) {
            // The panel opens only when args[0] is true. If args[1] is a Boolean, the fragment is
            // marked as opened from the controller and the seat and role checks are skipped;
            // otherwise a user with no seat (seat id below 0) or a normal user gets a toast and no
            // panel.
            if (args.length == 0) {
                return;
            }
            if ((args[0] instanceof Boolean) && ((Boolean) args[0])) {
                MusicListFragment fragment = MusicListFragment.getInstance();
                if (args.length > 1 && args[1] instanceof Boolean) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromController", true);
                    fragment.setArguments(bundle);
                } else if (RoomInfoHelper.getInstance().getMySeatId() < 0) {
                    ToastUtils.show(LanguageController.getInstance().getString(R.string.music_need_mic));
                    return;
                } else if (RoomInfoHelper.getInstance().isNormalUser()) {
                    ToastUtils.show(LanguageController.getInstance().getString(R.string.room_tips_music_not_manager));
                    return;
                }
                RoomFragmentController.getInstance().showHandlerFragment(fragment);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlutterEvent event) {
        // A Flutter event needs a map, a non-empty event id and a "page" entry; otherwise it is
        // ignored.
        if (event.getMap() == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getEventId())) {
            return;
        }
        Object page = event.getMap().get("page");
        if (page == null) {
            return;
        }
        switch (event.getEventId()) {
            case "open":
                // Opening "mini_profile" with a "uid" shows the same user profile dialog the room
                // observer uses, with the uid as a string.
                if (TextUtils.equals("mini_profile", page.toString())) {
                    Object obj = event.getMap().get("uid");
                    if (obj == null) {
                        return;
                    }
                    dialogManager.showDialog(RoomObserver.Companion.getSHOW_USER_PROFILE(), obj.toString());
                }
                break;
            case "closePage":
                // Closing "room_rank" removes the Flutter fragment by its tag, the same way the
                // back key does.
                if (TextUtils.equals("room_rank", page.toString())) {
                    Fragment flutterFragment = getSupportFragmentManager().findFragmentByTag(flutterFragmentTag);
                    if (flutterFragment != null) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .remove(flutterFragment)
                                .commitAllowingStateLoss();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomGiftListEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserBalance balance) {

    }

    /**
     * 解析roomId
     */
    private void parseRoomId() {
        // lastRoom is reset on each parse so an intent without "lastRoom" clears the previous
        // value in RoomInfoHelper, while roomId and source keep their old values when absent.
        lastRoom = null;
        Object roomIdObj = getIntent().getExtras().get("room_id");
        if (roomIdObj != null) {
            roomId = roomIdObj.toString();
        }
        Object lastRoomObj = getIntent().getExtras().get("lastRoom");
        if (lastRoomObj != null) {
            lastRoom = lastRoomObj.toString();
        }
        RoomInfoHelper.getInstance().setLastRoomId(lastRoom);
        Object sourceObj = getIntent().getExtras().get("source");
        if (sourceObj != null) {
            source = sourceObj.toString();
        }
    }

    @Override
    public void share(int type, ShareUrlEntity entity) {
        String url = entity.getShareUrl();
        // An empty share URL ends here; a type outside 0 to 2 falls through the switch with no
        // action.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 0: Facebook, 1: WhatsApp, 2: other apps
        switch (type) {
            case 0:
                RoomShareExt.shareToFacebook(this, url);
                break;
            case 1:
                RoomShareExt.shareToWhatsApp(this, url);
                break;
            case 2:
                RoomShareExt.shareToOther(this, url);
                break;
        }
    }

    @Override
    public void shareTo(int type) {
        // Uses the room id held by RoomInfoHelper rather than the field, which this local shadows.
        String roomId = RoomInfoHelper.getInstance().getRoomId();
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // The room photo is sent as "image" only when present; for room "123" without a photo the
        // request carries only roomId=123. The presenter answers by calling share with the same
        // type.
        String posterUrl = "";
        if (RoomInfoHelper.getInstance().getRoomInfo() != null &&
                RoomInfoHelper.getInstance().getRoomInfo().getRoomProfileDTO() != null) {
            posterUrl = RoomInfoHelper.getInstance().getRoomInfo().getRoomProfileDTO().getPhoto();
        }
        Map<String,String> map = new HashMap<>();
        map.put("roomId",roomId);
        if (!TextUtils.isEmpty(posterUrl)){
            map.put("image",posterUrl);
        }
        presenter.getShareUrl(map,type);
    }
}
