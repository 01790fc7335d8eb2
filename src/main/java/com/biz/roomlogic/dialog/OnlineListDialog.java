/*
 * A dialog anchored to the bottom at full width that shows one of two paged user lists, the online
 * list or the queue list, chosen by the title text. show(int) sets that title and posts the
 * first-page event, and onLoadMore posts the next-page event for the same mode. roomObserver
 * handles REFRESH_ONLINE_LIST replies, which drive the loading animation and the adapter. A click
 * from a TextView runs the list action and keeps the dialog open; a click from any other view
 * requests the user's profile and closes the dialog. The observer key is added in the constructor
 * and removed only by onDestroy.
 */
package com.biz.roomlogic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import com.biz.roomlogic.module.event.GetOnlineListEvent;
import com.biz.roomlogic.module.event.GetRoomQueueListEvent;
import com.biz.roomlogic.module.helper.RoomEventHelper;
import com.biz.roomlogic.module.helper.RoomInfoHelper;
import com.biz.roomlogic.notify.RoomNotificationCenter;
import com.biz.roomlogic.online_list.OnlineListAdapter;
import com.biz.roomlogic.online_list.RoomOnlineList;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.widget.xrecyclerview.LoadingMoreFooter;
import com.biz.widget.xrecyclerview.XRecyclerView;

public class OnlineListDialog extends Dialog implements RoomObserver {

    private TextView title;
    private TextView onlineCountTitle;
    private XRecyclerView onlineList;
    private OnlineListAdapter adapter;
    private LottieAnimationView loading;
    private View loadingBg;

    public OnlineListDialog(@NonNull Context context) {
        this(context, R.style.my_dialog);
    }

    public OnlineListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
        initAction();
        initEvent();
    }

    private void initView() {
        // Registered on construction; the owner must call onDestroy to remove this observer key.
        RoomNotificationCenter.getInstances().addObserver("OnlineListDialog", this);
        setContentView(R.layout.dialog_online_list);

        getWindow().setWindowAnimations(R.style.bottomToTopAnim);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = UIUtils.getScreenWidth();
        getWindow().setAttributes(params);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // onlineCountTitle and title are both bound to R.id.title, so they refer to the same view.
        onlineCountTitle = (TextView) findViewById(R.id.title);

        onlineList = (XRecyclerView) findViewById(R.id.list);
        title = (TextView) findViewById(R.id.title);

        loadingBg = findViewById(R.id.loadingBg);
        loading = findViewById(R.id.loadingImg);
        loading.setAnimation("lottie/dialog/data.json");
        loading.setRepeatCount(LottieDrawable.INFINITE);

        // Unlike the invite list, this adapter receives the themed dialog context unchanged.
        adapter = new OnlineListAdapter(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        onlineList.setLayoutManager(linearLayoutManager);
        onlineList.setAdapter(adapter);
        onlineList.setItemAnimator(null);
        onlineList.setFootViewText("", LanguageController.getInstance().getString(R.string.no_more));

        // Passes the adapter the number of header rows, refresh header included, that
        // XRecyclerView places before the data.
        adapter.setHeadCount(onlineList.getHeaders_includingRefreshCount());
        // There is no pull-to-refresh; the first page comes from show(int), and later pages come
        // from load-more until setNoMore(true).
        onlineList.setPullRefreshEnabled(false);
        onlineList.setLoadingMoreEnabled(true);
        onlineList.setNoMore(false);

        LoadingMoreFooter foot = onlineList.getDefaultFootView();
        if (foot != null && foot.getText() != null) {
            foot.getText().setTextColor(Color.parseColor("#33000000"));
        }

        onlineList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            // The mode is read back from the title view. Only the exact queue title string set by
            // show(int) pages the queue list; any other title pages the online list.
            @Override
            public void onLoadMore() {
                // Further pages post the event of the current mode with false. show(int) posts
                // the first request with true.
                if (TextUtils.equals("申请上麦列表", title.getText().toString())) {
                    RoomEventHelper.postEvent(new GetRoomQueueListEvent(false));
                } else {
                    RoomEventHelper.postEvent(new GetOnlineListEvent(false));
                }
            }
        });

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps inside the click-validity window are dropped, so one tap sends one
                // request.
                if (!ClickValidUtil.clickValidNormal()) {
                    return;
                }

                // The row's ListUserProfile travels as the view tag; a view without one is
                // ignored.
                ListUserProfile item = (ListUserProfile) v.getTag();
                if (item == null) {
                    return;
                }

                // The source view type picks the action: a TextView click runs the list action and
                // leaves the dialog open.
                if (v instanceof TextView) {
                    //处理申请上麦的列表
                    if (TextUtils.equals("申请上麦列表", title.getText().toString())) {
                        // In queue mode the action calls opApplySeatUser with the user id and "1".
                        RoomInfoHelper.getInstance().opApplySeatUser(item.getUid(), "1");
                    } else {
                        // In online mode the action sends a seat invite with a null seat id.
                        RoomInfoHelper.getInstance().seatInvite(item.getUid(), null);
                    }
                } else {
                    // The profile request is sent as a SHOW_USER_PROFILE notification carrying the
                    // user id, and then the dialog closes.
                    RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_USER_PROFILE(), item.getUid());
                    dismiss();
                }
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
     * Pages the same way as the invite list but has no empty state: a first page replaces the
     * rows, later pages append, and a false hasMore stops further onLoadMore calls.
     */
    private void updateUI(RoomOnlineList roomOnlineList, boolean isRefresh) {
        onlineList.loadMoreComplete();
        onlineList.setNoMore(!roomOnlineList.getHasMore());

        if (isRefresh) {
            adapter.refreshList(roomOnlineList.getData());
        } else {
            adapter.addList(roomOnlineList.getData());
        }
    }

    /**
     * 0 selects the online list and 1 the queue list. Any other value shows the dialog with the
     * previous title and requests nothing. For example, show(1) sets the queue title and posts
     * GetRoomQueueListEvent(true). Both branches run only after super.show() succeeds.
     */
    public void show(int isOnline) {
        try {
            super.show();
            if (isOnline == 0) {
                title.setText(getContext().getResources().getString(R.string.online_user_list_title));
                RoomEventHelper.postEvent(new GetOnlineListEvent(true));
            }
            if (isOnline == 1) {
                title.setText("申请上麦列表");
                RoomEventHelper.postEvent(new GetRoomQueueListEvent(true));
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // Clearing the adapter means the next show starts empty until the first page arrives.
            adapter.clear();
            loading.cancelAnimation();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public void onDestroy() {
        RoomNotificationCenter.getInstances().removeObserver("OnlineListDialog");
    }

    @Override
    public void roomObserver(int eventType, @Nullable Object... args) {
        if (eventType == RoomObserver.Companion.getREFRESH_ONLINE_LIST()) {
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
                // On failure only the load-more footer is completed, and the current rows stay.
                if (args[0] instanceof Throwable) {
                    onlineList.loadMoreComplete();
                } else if (args[0] instanceof RoomOnlineList) {
                    // args[1] is cast directly to Boolean as the refresh flag, so a RoomOnlineList
                    // reply must carry a Boolean second argument.
                    updateUI((RoomOnlineList) args[0], (Boolean) args[1]);
                }
            }
        }
    }
}
