/*
 * A dialog anchored to the bottom at full width that lists users who can be invited to the seat in
 * seatId. It requests pages through room events and draws the replies it receives as a
 * RoomObserver. show posts ShowInviteEvent(true) for the first page, and scrolling to the end
 * posts ShowInviteEvent(false) for the next one. Replies arrive in roomObserver as
 * REFRESH_INVITE_LIST: a true Boolean starts the loading animation, and a RoomInviteList or
 * Throwable stops it. Tapping a user sends a seat invite for seatId and closes the dialog. The
 * observer is registered in the constructor under a fixed key and removed only by onDestroy.
 */
package com.biz.roomlogic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.biz.language.LanguageController;
import com.biz.roomapi.RoomObserver;
import com.biz.roomlogic.R;
import com.biz.roomlogic.entity.ListUserProfile;
import com.biz.roomlogic.invite_list.InviteListAdapter;
import com.biz.roomlogic.invite_list.RoomInviteList;
import com.biz.roomlogic.module.event.ShowInviteEvent;
import com.biz.roomlogic.module.helper.RoomEventHelper;
import com.biz.roomlogic.module.helper.RoomInfoHelper;
import com.biz.roomlogic.notify.RoomNotificationCenter;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.widget.xrecyclerview.LoadingMoreFooter;
import com.biz.widget.xrecyclerview.XRecyclerView;

public class InviteListDialog extends Dialog implements RoomObserver {

    private XRecyclerView inviteList;
    private InviteListAdapter adapter;
    private ImageView emptyIcon;
    private TextView emptyTxt;
    private LottieAnimationView loading;
    private View loadingBg;

    /**
     * Seat the chosen user is invited to. Call setSeatId before a row is tapped, since the field
     * defaults to 0.
     */
    private int seatId;

    public InviteListDialog(@NonNull Context context) {
        this(context, R.style.my_dialog);
    }

    public InviteListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
        initAction();
        initEvent();
    }

    private void initView() {
        // Registration happens on construction, before any show. The owner must call onDestroy to
        // remove this key.
        RoomNotificationCenter.getInstances().addObserver("InviteListDialog", this);
        setContentView(R.layout.dialog_invite_list);

        getWindow().setWindowAnimations(R.style.bottomToTopAnim);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = UIUtils.getScreenWidth();
        getWindow().setAttributes(params);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        inviteList = (XRecyclerView) findViewById(R.id.list);
        emptyIcon = (ImageView) findViewById(R.id.empty_icon);
        emptyTxt = (TextView) findViewById(R.id.empty_txt);

        loadingBg = findViewById(R.id.loadingBg);
        loading = findViewById(R.id.loadingImg);
        loading.setAnimation("lottie/dialog/data.json");
        loading.setRepeatCount(LottieDrawable.INFINITE);

        // Unwraps one ContextThemeWrapper layer so the adapter gets the base context; the layout
        // manager below still uses the themed dialog context.
        Context mContext = getContext();
        if (mContext instanceof ContextThemeWrapper) {
            mContext = ((ContextThemeWrapper) mContext).getBaseContext();
        }

        adapter = new InviteListAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        inviteList.setLayoutManager(linearLayoutManager);
        inviteList.setAdapter(adapter);
        // With no item animator, replacing or appending rows redraws without change animations.
        inviteList.setItemAnimator(null);

        // Passes the adapter the number of header rows, refresh header included, that
        // XRecyclerView places ahead of the data.
        adapter.setHeadCount(inviteList.getHeaders_includingRefreshCount());
        // Only load-more paging is active: there is no pull-to-refresh, and the first page comes
        // from show. setNoMore(false) lets the footer trigger onLoadMore until a reply reports no
        // more data.
        inviteList.setPullRefreshEnabled(false);
        inviteList.setLoadingMoreEnabled(true);
        inviteList.setNoMore(false);
        inviteList.setFootViewText("", LanguageController.getInstance().getString(R.string.no_more));

        // The footer or its text view may be null, so both are checked before the footer text is
        // recoloured to a translucent black.
        LoadingMoreFooter foot = inviteList.getDefaultFootView();
        if (foot != null && foot.getText() != null) {
            foot.getText().setTextColor(Color.parseColor("#33000000"));
        }

        inviteList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requests the next page; false marks it as an append, unlike the first-page
                // request posted by show.
                RoomEventHelper.postEvent(new ShowInviteEvent(false));
            }
        });

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps inside the click-validity window are ignored, so one tap sends one
                // invite.
                if (!ClickValidUtil.clickValidNormal()) {
                    return;
                }

                // Each row carries its ListUserProfile as the view tag; a view without one does
                // nothing.
                ListUserProfile item = (ListUserProfile) v.getTag();
                if (item == null) {
                    return;
                }

                RoomInfoHelper.getInstance().seatInvite(item.getUid(), seatId);
                dismiss();
            }
        });
    }

    private void initAction() {

    }

    private void initEvent() {

    }

    public void showDialog() {
        show();
    }

    /**
     * Completes the pending load-more and sets the no-more state from hasMore. A first page then
     * replaces the rows and later pages are appended. The empty state appears only if the adapter
     * holds no rows after the update. For example, a refresh with zero users hides the list and
     * shows the icon and text, while an empty later page after earlier rows keeps the list
     * visible.
     */
    private void updateUI(RoomInviteList mRoomInviteList, boolean isRefresh) {
        inviteList.loadMoreComplete();
        inviteList.setNoMore(!mRoomInviteList.getHasMore());

        // The empty views are hidden first and shown again below only when the merged list is
        // empty.
        emptyIcon.setVisibility(View.GONE);
        emptyTxt.setVisibility(View.GONE);
        inviteList.setVisibility(View.VISIBLE);
        if (isRefresh) {
            adapter.refreshList(mRoomInviteList.getData());
        } else {
            adapter.addList(mRoomInviteList.getData());
        }

        if (adapter.getList() == null || adapter.getList().size() == 0) {
            emptyIcon.setVisibility(View.VISIBLE);
            emptyTxt.setVisibility(View.VISIBLE);
            inviteList.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            // The first-page request is posted only after super.show() returns, so a failed show
            // requests nothing.
            RoomEventHelper.postEvent(new ShowInviteEvent(true));
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // Clearing the adapter here means each show starts from an empty list until the first
            // page arrives.
            adapter.clear();
            loading.cancelAnimation();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public void onDestroy() {
        RoomNotificationCenter.getInstances().removeObserver("InviteListDialog");
    }

    @Override
    public void roomObserver(int eventType, @Nullable Object... args) {
        if (eventType == RoomObserver.Companion.getREFRESH_INVITE_LIST()) {
            if (args == null || args.length < 1) {
                return;
            }

            // A true Boolean means a request has started; any other first argument ends the
            // loading state.
            if (args[0] instanceof Boolean && ((Boolean) args[0])) { //开始加载
                loading.setVisibility(View.VISIBLE);
                loadingBg.setVisibility(View.VISIBLE);
                loading.playAnimation();
            } else {
                loading.cancelAnimation();
                loading.setVisibility(View.GONE);
                loadingBg.setVisibility(View.GONE);
                // On failure only the load-more footer is completed, and the rows already shown
                // are kept.
                if (args[0] instanceof Throwable) {

                    inviteList.loadMoreComplete();
                } else if (args[0] instanceof RoomInviteList) {
                    // args[1] is cast directly to Boolean as the refresh flag, so a RoomInviteList
                    // reply must carry a Boolean second argument.
                    updateUI((RoomInviteList) args[0], ((Boolean) args[1]));
                }
            }
        }
    }
}
