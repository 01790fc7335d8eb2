/*
 * A music controller panel fragment. Its handlers subscribe to the room event bus and to the
 * default EventBus once the views are built. Refreshed playing-track events are passed to the
 * controller view, and show/hide events toggle an intercept overlay. The panel closes on a
 * background tap, on the controller's close button or on Back. onDestroyView releases the
 * controller view and drops both bus registrations.
 */
package com.biz.roomlogic.music.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.biz.media.event.MusicShowInterceptEvent;
import com.biz.roomlogic.R;
import com.biz.roomlogic.module.event.RefreshPlayingMusicEvent;
import com.biz.roomlogic.module.event.RoomEvent;
import com.biz.roomlogic.module.helper.RoomEventHelper;
import com.biz.roomlogic.music.widget.MusicControllerView;
import com.biz.utils.ClickValidUtil;
import com.biz.widget.mvp.BaseMVPFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicControllerFragment extends BaseMVPFragment {
    /**
     * Builds a new fragment on each call; no instance is shared.
     */
    public static MusicControllerFragment getInstance() {
        return new MusicControllerFragment();
    }

    private View rootLayout;
    private View intercept;
    private MusicControllerView controllerView;

    @Override
    protected int getLayoutId() {
        return R.layout.room_fragment_controller;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Paired with unRegister in onDestroyView, so the handlers run only while the views exist.
        // RoomEvent comes on the room bus, MusicShowInterceptEvent on the default bus.
        RoomEventHelper.register(this);
        EventBus.getDefault().register(this);
        rootLayout = findViewById(R.id.root_layout);
        intercept = findViewById(R.id.intercept);
        controllerView = (MusicControllerView) findViewById(R.id.music_controller);

    }

    @Override
    protected void initEvent() {
        rootLayout.setOnClickListener((v) -> {
            // Taps rejected by ClickValidUtil's short debounce are ignored.
            if (!ClickValidUtil.clickValidShort()) return;
            finish();
        });
        controllerView.setOnCloseListener((v) -> {
            finish();
        });
        controllerView.setOpenListListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDownImpl(int keyCode) {
        // Back closes the panel and reports the key as handled; every other key goes to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDownImpl(keyCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the controller view's resources, then undoes both bus registrations made in
        // initView.
        controllerView.onDestroy();
        RoomEventHelper.unRegister(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicShowInterceptEvent event) {
        // The overlay is visible while the event says show, and GONE otherwise.
        if (event.isShow()) {
            intercept.setVisibility(View.VISIBLE);
        } else {
            intercept.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomEvent event) {
        // A RoomEvent wraps an inner event. Only RefreshPlayingMusicEvent is acted on, and its
        // music is passed to the controller view; all other inner events are ignored.
        if (event.getEvent() instanceof RefreshPlayingMusicEvent) {
            controllerView.refreshMusic(((RefreshPlayingMusicEvent) event.getEvent()).getMusic());
        }
    }

}
