/*
 * Shows the admin list of one room and lets the user revoke an admin. The room id comes from the
 * intent extras, and initEvent asks the presenter for the list. The View callbacks
 * refreshManagetList, removeManagerFinish and adminNetError switch the screen between the list,
 * the empty state and the network-error view. Each row's remove button opens a confirm dialog that
 * calls presenter.cancelManager. While alive, the screen is registered with RoomNotificationCenter
 * under TAG, and it closes itself on a close-room event or when it is recreated from saved state.
 */
package com.biz.roomlogic;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.biz.roomapi.path.RoomPath;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.language.LanguageController;
import com.biz.roomapi.RoomObserver;
import com.biz.roomlogic.adapter.AdminListAdapter;
import com.biz.roomlogic.dialog.CancelAdminDialog;
import com.biz.roomlogic.entity.RoomItemEntity;
import com.biz.roomlogic.entity.RoomUserProfile;
import com.biz.roomlogic.notify.RoomNotificationCenter;
import com.biz.roomlogic.roominfo.RoomInfoBean;
import com.biz.roomlogic.roominfo.RoomInfoContract;
import com.biz.roomlogic.roominfo.RoomInfoPresenter;
import com.biz.roomlogic.roominfo.RoomManagerBean;
import com.biz.utils.ClickValidUtil;
import com.biz.widget.CommonTitleBar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Route(path = RoomPath.MANAGER_LIST)
public class RoomManagetListActivity extends BaseRoomMvpActivity<RoomInfoPresenter> implements RoomInfoContract.View, RoomObserver {
    /**
     * Bundle key for the recreate flag; onSaveInstanceState always stores true under it, so any
     * restored instance reads true.
     */
    private static final String KILL_APP = "kill_app";
    private CommonTitleBar titleBar;
    private ConstraintLayout rootView;
    private RecyclerView adminList;
    private AdminListAdapter adapter;
    private ImageView emptyIcon;
    private TextView emptyTxt;
    private String curRoomId;
    private TextView netRefresh;
    private View netError;
    private List<RoomManagerBean> curList;

    /**
     * True only for an instance recreated from a saved Bundle; such an instance finishes at once
     * and skips data loading and event setup.
     */
    private boolean killApp = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_managet_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is read before super.onCreate, so any init hook that runs during it already
        // sees the restored value. A fresh launch has a null Bundle and keeps false.
        if (savedInstanceState != null) {
            killApp = savedInstanceState.getBoolean(KILL_APP, true);
        }
        super.onCreate(savedInstanceState);
        if (killApp) {
            finish();
        }
    }

    @Override
    protected void initData() {
        if (killApp) {
            return;
        }
        if (getIntent() != null) {
            // curRoomId is sent as "roomId" in every request this screen makes; it stays null when
            // there is no intent.
            curRoomId = getIntent().getExtras().getString("room_id");
        }
        // Registered under TAG and removed with the same key in onDestroy, so roomObserver can
        // close the screen while it is alive.
        RoomNotificationCenter.getInstances().addObserver(TAG, this);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        rootView = findViewById(R.id.room_view);
        adminList = findViewById(R.id.admin_list);
        emptyIcon = findViewById(R.id.empty_icon);
        emptyTxt = findViewById(R.id.empty_txt);
        adapter = new AdminListAdapter(mContext);
        netError = findViewById(R.id.netError);
        netRefresh = findViewById(R.id.netErrorBtn);
        // Retry from the network-error view reissues the same list request as initEvent. Taps
        // rejected by ClickValidUtil.clickValidShort are dropped.
        netRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidShort()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("roomId", curRoomId);
                presenter.getRoomManagerList(map);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adminList.setLayoutManager(layoutManager);
        adminList.setAdapter(adapter);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidNormal()) {
                    return;
                }
                // The row's remove button carries its RoomManagerBean as its tag, set in
                // AdminListAdapter.update; a view without a tag is ignored.
                final RoomManagerBean bean = (RoomManagerBean) v.getTag();
                if (bean == null) {
                    return;
                }
                CancelAdminDialog dialog = new CancelAdminDialog(mContext);
                // Only the confirm button sends cancelManager, with the row's uid as remoteUid and
                // the current room id; closing the dialog any other way changes nothing.
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> map = new HashMap<>();
                        map.put("remoteUid", bean.getUid());
                        map.put("roomId", curRoomId);
                        presenter.cancelManager(map);
                    }
                });
                dialog.setUserName(bean.getNickName());
                dialog.show();
            }
        });
    }

    @Override
    protected void initEvent() {
        // A recreated instance is already finishing, so no title, listener or request is set up.
        if (killApp) {
            return;
        }
        titleBar.setTitle(LanguageController.getInstance().getString(R.string.room_info_admin));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidNormal()) {
                    return;
                }
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("roomId", curRoomId);
        // Initial load of the admin list for curRoomId.
        presenter.getRoomManagerList(map);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the saved state so that the recreated activity finishes in onCreate instead of
        // rebuilding the list.
        outState.putBoolean(KILL_APP, true);
    }

    @Override
    public void refreshUserProfile(RoomUserProfile roomUserProfile) {
    }

    @Override
    public void refreshFollow(boolean followed) {
    }

    @Override
    public void refreshRoomInfo(RoomInfoBean roomInfoBean) {
    }

    @Override
    public void updateRoomInfoFinish(RoomInfoBean roomInfoBean) {
    }

    @Override
    public void refreshManagetList(List<RoomManagerBean> list) {
        // Any result, even an empty one, hides the network-error view. For a null or empty list
        // the adapter is not refreshed and keeps its previous rows, and the empty icon and text
        // replace the list.
        curList = list;
        netError.setVisibility(View.GONE);
        if (list == null || list.size() == 0) {
            adminList.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyTxt.setVisibility(View.VISIBLE);
        } else {
            adminList.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.GONE);
            emptyTxt.setVisibility(View.GONE);
            adapter.refreshList(list);
        }
    }

    @Override
    public void removeManagerFinish(String uid) {
        // Walks the adapter's list and removes the first row whose uid matches. i counts the rows
        // before it, and the header count is added because adapter positions include headers.
        // Example: a match at index 2 with one header notifies position 3. An unknown uid removes
        // nothing.
        List<RoomManagerBean> list = adapter.getList();
        int i = 0;
        for (Iterator<RoomManagerBean> itr = list.iterator(); itr.hasNext(); ) {
            if (TextUtils.equals(uid, itr.next().getUid())) {
                itr.remove();
                adapter.notifyItemRemoved(i + adapter.getHeadCount());
                break;
            }
            i++;
        }
        // Switches to the empty state once the last admin is gone.
        if (adapter.getList().size() == 0) {
            adminList.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissModifyDiolog() {
    }

    @Override
    public void adminNetError() {
        // The error view is shown only when the adapter holds no rows; with rows present, the
        // current list stays visible.
        if (adapter.getList().size() > 0) {
            return;
        }
        netError.setVisibility(View.VISIBLE);
        adminList.setVisibility(View.GONE);
        emptyIcon.setVisibility(View.GONE);
        emptyTxt.setVisibility(View.GONE);
    }

    @Override
    public void createRoomSucess(RoomItemEntity item) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RoomNotificationCenter.getInstances().removeObserver(TAG);
    }

    @Override
    public void roomObserver(int type, Object... args) {
        // Any other event type is ignored.
        if (type == RoomObserver.Companion.getCLOSE_ROOM()) {
            finish();
        }
    }
}
