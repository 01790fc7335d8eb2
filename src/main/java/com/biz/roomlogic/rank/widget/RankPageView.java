/*
 * Shows a gift ranking page: the signed-in user's own rank row, a three-seat podium and a
 * scrolling list. A caller calls update with a period index; update builds a request map and hands
 * it to a RoomRankPresenter, which replies through refreshView, since this view is its
 * RoomRankContract.View. refreshView fills the own row, lays out the podium from allOtherData by
 * how many entries it holds, gives the response's user list to RankListAdapter, then posts an
 * UpdateTimeStampEvent carrying the index kept by update. Tapping a podium head or a list head
 * reads the entry stored in that view's tag and sends a show-profile notification with the user's
 * id. Detaching from the window releases the presenter.
 */
package com.biz.roomlogic.rank.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.accountapi.LoginRouter;
import com.biz.language.LanguageController;
import com.biz.roomapi.RoomObserver;
import com.biz.roomlogic.R;
import com.biz.roomlogic.adapter.RankListAdapter;
import com.biz.roomlogic.entity.UserBean;
import com.biz.roomlogic.event.UpdateTimeStampEvent;
import com.biz.roomlogic.module.helper.RoomInfoHelper;
import com.biz.roomlogic.notify.RoomNotificationCenter;
import com.biz.roomlogic.rank.presenter.RoomRankContract;
import com.biz.roomlogic.rank.presenter.RoomRankData;
import com.biz.roomlogic.rank.presenter.RoomRankInfoData;
import com.biz.roomlogic.rank.presenter.RoomRankMyData;
import com.biz.roomlogic.rank.presenter.RoomRankOtherData;
import com.biz.roomlogic.rank.presenter.RoomRankPresenter;
import com.biz.roomlogic.util.RoomExtKt;
import com.biz.utils.TypefaceUtils;
import com.biz.utils.UIUtils;
import com.biz.widget.AvatarView;
import com.biz.widget.GridLayoutManagerWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Of the RoomRankContract.View callbacks, only refreshView does work here; the others are empty,
 * and isValid returns false.
 */
public class RankPageView extends FrameLayout implements RoomRankContract.View {

    private TextView gift_rank_self;  //自己的排名
    private AvatarView rank_self_head; //自己的头像
    private TextView rank_self_nick;  //自己的昵称
    private TextView rank_self_diamonds;  //自己的钻石数 (贡献值)

    private LinearLayout badge_linear;
    /**
     * Podium base image: icon_rank_view when the podium has at least one entry,
     * icon_columnar_default when it has none.
     */
    private ImageView icon_columnar;

    /**
     * Podium seats. Seat 1 loads its avatar and headgear with UIUtils.getPixels(70) and seats 2
     * and 3 with getPixels(59). Each seat keeps its entry in a keyed tag (R.id.rank_head_1..3)
     * that its click listener reads back.
     */
    private AvatarView head_1,head_2,head_3;
    private ImageView icon_king,icon_rank_1,icon_rank_2,icon_rank_3;
    private TextView nick_1,nick_2,nick_3;
    private LinearLayout badge_list_1,badge_list_2,badge_list_3;
    private TextView rank_1_diamonds,rank_2_diamonds,rank_3_diamonds;
    /**
     * Spacers whose bottom margins refreshView sets to getPixels(30) when the podium has entries
     * and getPixels(72) when it is empty, which moves seats 2 and 3 vertically.
     */
    private Space space_2,space_3;

    /**
     * The RecyclerView has one span and vertical orientation, so it shows a single column of
     * RankListAdapter rows.
     */
    private RecyclerView list_view;
    /**
     * The empty icon and text are shown only when the response's user list is empty.
     */
    private ImageView icon_list_empty;
    private TextView txt_list_empty;
    private RankListAdapter adapter;
    private GridLayoutManagerWrapper layoutManager;

    /**
     * Created in initView and released in onDestory. update and onDestory check it for null before
     * use.
     */
    private RoomRankPresenter presenter;

    /**
     * Set by update and read when refreshView posts its event, so the event carries the index of
     * the most recent update call, not the index sent with the request being answered.
     */
    private int cur_index = 0;

    /**
     * The one-argument and two-argument constructors delegate to the three-argument one, so
     * initView runs exactly once for each instance, however the view is created.
     */
    public RankPageView(Context context) {
        this(context,null);
    }

    public RankPageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RankPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Inflating with attachToRoot true makes the layout this FrameLayout's child. This must
        // come before every findViewById below, or those calls would return null.
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_rank_view,this,true);
        presenter = new RoomRankPresenter();
        // The presenter receives this view as its callback target before the child views are
        // looked up.
        presenter.initView(this);

        gift_rank_self = findViewById(R.id.gift_rank_self);
        rank_self_head = findViewById(R.id.rank_self_head);
        rank_self_nick = findViewById(R.id.rank_self_nick);
        rank_self_diamonds = findViewById(R.id.rank_self_diamonds);

        badge_linear = findViewById(R.id.badge_linear);
        icon_columnar = findViewById(R.id.icon_columnar);

        head_1 = findViewById(R.id.head_1);
        icon_king = findViewById(R.id.icon_king);
        head_2 = findViewById(R.id.head_2);
        head_3 = findViewById(R.id.head_3);
        space_2 = findViewById(R.id.space_2);
        space_3 = findViewById(R.id.space_3);
        icon_rank_1 = findViewById(R.id.icon_rank_1);
        icon_rank_2 = findViewById(R.id.icon_rank_2);
        icon_rank_3 = findViewById(R.id.icon_rank_3);
        nick_1 = findViewById(R.id.nick_1);
        nick_2 = findViewById(R.id.nick_2);
        nick_3 = findViewById(R.id.nick_3);
        badge_list_1 = findViewById(R.id.badge_linear_1);
        badge_list_2 = findViewById(R.id.badge_linear_2);
        badge_list_3 = findViewById(R.id.badge_linear_3);
        rank_1_diamonds = findViewById(R.id.rank_1_diamonds);
        rank_2_diamonds = findViewById(R.id.rank_2_diamonds);
        rank_3_diamonds = findViewById(R.id.rank_3_diamonds);

        // Only the three podium nicknames use the bold font loaded from the assets folder.
        Typeface typeface = TypefaceUtils.load(getContext().getAssets(), "fonts/gilroy_bold.otf");
        nick_1.setTypeface(typeface);
        nick_2.setTypeface(typeface);
        nick_3.setTypeface(typeface);

        list_view = findViewById(R.id.list_view);
        adapter = new RankListAdapter(getContext());
        layoutManager = new GridLayoutManagerWrapper(getContext(),1);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        list_view.setLayoutManager(layoutManager);
        list_view.setAdapter(adapter);

        icon_list_empty = findViewById(R.id.icon_list_empty);
        txt_list_empty = findViewById(R.id.txt_list_empty);

        // initEvent must run last: it dereferences adapter and head_1..3, which are null until the
        // lines above assign them.
        initEvent();
    }

    /**
     * Wires the four tap paths. Each one reads an RoomRankOtherData from a tag, returns quietly
     * when the entry or its UserBean is null, and otherwise sends RoomObserver's SHOW_USER_PROFILE
     * notification with the user id.
     */
    private void initEvent(){
        // List rows use the plain tag, v.getTag(), which RankListAdapter presumably sets on each
        // head it binds. The podium uses keyed tags instead, so the two tag schemes never
        // overwrite each other.
        adapter.setHeadClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomRankOtherData data = (RoomRankOtherData) v.getTag();
                if (data == null){
                    return;
                }
                UserBean bean = data.getUserCommonInfo();
                if (bean == null){
                    return;
                }
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_USER_PROFILE(),bean.getUserId());
            }
        });

        // All three seats get the same avatar background, bg_rank_head_1.
        head_1.setAvatarBg(R.drawable.bg_rank_head_1);
        head_2.setAvatarBg(R.drawable.bg_rank_head_1);
        head_3.setAvatarBg(R.drawable.bg_rank_head_1);

        head_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is null when the seat shows the default head (refreshView stores null
                // there), so tapping an empty seat does nothing.
                RoomRankOtherData data = (RoomRankOtherData) v.getTag(R.id.rank_head_1);
                if (data == null){
                    return;
                }
                UserBean bean = data.getUserCommonInfo();
                if (bean == null){
                    return;
                }
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_USER_PROFILE(),bean.getUserId());
            }
        });
        head_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomRankOtherData data = (RoomRankOtherData) v.getTag(R.id.rank_head_2);
                if (data == null){
                    return;
                }
                UserBean bean = data.getUserCommonInfo();
                if (bean == null){
                    return;
                }
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_USER_PROFILE(),bean.getUserId());
            }
        });
        head_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomRankOtherData data = (RoomRankOtherData) v.getTag(R.id.rank_head_3);
                if (data == null){
                    return;
                }
                UserBean bean = data.getUserCommonInfo();
                if (bean == null){
                    return;
                }
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_USER_PROFILE(),bean.getUserId());
            }
        });
    }

    /**
     * Requests the gift rank for the logged-in user and current room, if any; index selects the period.
     */
    public void update(int index){
        // Stored before the request goes out so that refreshView can label its event with this
        // index when the answer arrives.
        cur_index = index;

        Map<String, String> map = new HashMap<>();
        // The user id is put in the map unconditionally, and the map goes to queryGiftRank as the
        // request parameters.
        map.put("uid", LoginRouter.getUserId());
        // Outside a room (the home's rank page) no roomId is sent: the rank of all rooms. Retrofit
        // refuses a null field.
        String roomId = RoomInfoHelper.getInstance().getRoomId();
        if (roomId != null) {
            map.put("roomId", roomId);
        }
        // Period mapping: 0 gives DAILY, 1 gives WEEKLY, and any other value, such as 2 or -1,
        // falls through to MONTHLY.
        if (index == 0){
            map.put("type", "DAILY");
        }else if (index == 1){
            map.put("type", "WEEKLY");
        }else {
            map.put("type", "MONTHLY");
        }
        if (presenter!=null){
            presenter.queryGiftRank(map);
        }
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void refreshView(RoomRankData data, List<RoomRankOtherData> allOtherData) {
        // If the response, its current user or its user list is null, the method returns before
        // touching any view, and no UpdateTimeStampEvent is posted.
        if (data == null ){
            return;
        }
        if (data.getCurUser() == null){
            return;
        }
        if (data.getUserList() == null){
            return;
        }
        RoomRankMyData myData = data.getCurUser();
        // A ranking of zero or less shows "-". For example, 0 shows "-" and 5 shows "5".
        if (myData.getRanking() <=0){
            gift_rank_self.setText("-");
        }else {
            gift_rank_self.setText(myData.getRanking()+"");
        }
        // The own row's avatar and nickname come from LoginRouter, not from the response. Only the
        // rank and the diamond count come from myData.
        rank_self_head.loadAvatar(LoginRouter.getUserAvatar(), UIUtils.getPixels(55));
        rank_self_nick.setText(LoginRouter.getNickName());
        // The diamond count is turned into display text by RoomExtKt.handleNumUnit4Farm. The list
        // entries and the podium use the same formatter.
        String sub = RoomExtKt.handleNumUnit4Farm(myData.getDiamond());
        rank_self_diamonds.setText(sub);

        // The list below is filled from data.getUserList(), while the podium is filled from the
        // separate allOtherData argument.
        List<RoomRankOtherData> otherList = data.getUserList();

        // The podium is laid out by how many entries allOtherData holds, from 3 down to 0. Seats
        // without an entry get the default head at CENTER scale and the empty headgear. A size
        // above 3 matches no case and leaves the podium as the previous refresh set it.
        switch (allOtherData.size()){
            case 3:
                icon_king.setVisibility(View.VISIBLE);
                head_1.setAvatarScaleType(ImageView.ScaleType.CENTER_CROP);
                head_2.setAvatarScaleType(ImageView.ScaleType.CENTER_CROP);
                head_3.setAvatarScaleType(ImageView.ScaleType.CENTER_CROP);

                // A null UserBean skips the avatar, headgear and nickname for that seat, but its
                // diamonds are still shown and its tag is still set. A tap on it then returns at
                // the UserBean null check.
                if (allOtherData.get(0).getUserCommonInfo()!=null){
                    head_1.loadAvatar(allOtherData.get(0).getUserCommonInfo().getPhoto(), UIUtils.getPixels(70));
                    head_1.loadHeadgear(allOtherData.get(0).getUserCommonInfo().getHeadWear(), UIUtils.getPixels(70));
                    nick_1.setText(allOtherData.get(0).getUserCommonInfo().getNickName());
                }
                if (allOtherData.get(1).getUserCommonInfo()!=null){
                    head_2.loadAvatar(allOtherData.get(1).getUserCommonInfo().getPhoto(), UIUtils.getPixels(59));
                    head_2.loadHeadgear(allOtherData.get(1).getUserCommonInfo().getHeadWear(), UIUtils.getPixels(59));
                    nick_2.setText(allOtherData.get(1).getUserCommonInfo().getNickName());
                }
                if (allOtherData.get(2).getUserCommonInfo()!=null){
                    head_3.loadAvatar(allOtherData.get(2).getUserCommonInfo().getPhoto(), UIUtils.getPixels(59));
                    head_3.loadHeadgear(allOtherData.get(2).getUserCommonInfo().getHeadWear(), UIUtils.getPixels(59));
                    nick_3.setText(allOtherData.get(2).getUserCommonInfo().getNickName());
                }

                nick_1.setVisibility(View.VISIBLE);
                nick_2.setVisibility(View.VISIBLE);
                nick_3.setVisibility(View.VISIBLE);

                RoomRankOtherData data_1 = allOtherData.get(0);
                RoomRankOtherData data_2 = allOtherData.get(1);
                RoomRankOtherData data_3 = allOtherData.get(2);
                UserBean userCommonInfo1 = data_1.getUserCommonInfo();
                UserBean userCommonInfo2= data_2.getUserCommonInfo();
                UserBean userCommonInfo3 = data_3.getUserCommonInfo();

                rank_1_diamonds.setVisibility(View.VISIBLE);
                rank_2_diamonds.setVisibility(View.VISIBLE);
                rank_3_diamonds.setVisibility(View.VISIBLE);
                rank_1_diamonds.setText(RoomExtKt.handleNumUnit4Farm(allOtherData.get(0).getDiamond()));
                rank_2_diamonds.setText(RoomExtKt.handleNumUnit4Farm(allOtherData.get(1).getDiamond()));
                rank_3_diamonds.setText(RoomExtKt.handleNumUnit4Farm(allOtherData.get(2).getDiamond()));

                // This branch, and the two after it, switch the base image back from the
                // empty-state version and restore the 30-pixel spacer margins. A refresh after an
                // empty result therefore resets the layout.
                icon_columnar.setImageResource(R.drawable.icon_rank_view);

                // The casts assume the spacers sit directly inside a ConstraintLayout in
                // fragment_rank_view; any other parent would throw a ClassCastException here.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) space_2.getLayoutParams();
                params.bottomMargin = UIUtils.getPixels(30);
                space_2.setLayoutParams(params);
                ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) space_3.getLayoutParams();
                params2.bottomMargin = UIUtils.getPixels(30);
                space_3.setLayoutParams(params2);

                // 把头像对应的数据 set给tag 点击后展示该用户资料
                head_1.setTag(R.id.rank_head_1, allOtherData.get(0));
                // Every seat's tag is overwritten on every refresh, so a tap never opens the
                // profile from an earlier period's result.
                head_2.setTag(R.id.rank_head_2, allOtherData.get(1));
                head_3.setTag(R.id.rank_head_3, allOtherData.get(2));
                break;
            case 2:
                icon_king.setVisibility(View.VISIBLE);
                head_1.setAvatarScaleType(ImageView.ScaleType.CENTER_CROP);
                head_2.setAvatarScaleType(ImageView.ScaleType.CENTER_CROP);

                if (allOtherData.get(0).getUserCommonInfo()!=null){
                    head_1.loadAvatar(allOtherData.get(0).getUserCommonInfo().getPhoto(), UIUtils.getPixels(70));
                    head_1.loadHeadgear(allOtherData.get(0).getUserCommonInfo().getHeadWear(), UIUtils.getPixels(70));
                    nick_1.setText(allOtherData.get(0).getUserCommonInfo().getNickName());
                }
                if (allOtherData.get(1).getUserCommonInfo()!=null){
                    head_2.loadAvatar(allOtherData.get(1).getUserCommonInfo().getPhoto(), UIUtils.getPixels(59));
                    head_2.loadHeadgear(allOtherData.get(1).getUserCommonInfo().getHeadWear(), UIUtils.getPixels(59));
                    nick_2.setText(allOtherData.get(1).getUserCommonInfo().getNickName());
                }

                // With two entries, seat 3 shows the placeholder, and its nickname and diamonds
                // are hidden with GONE.
                head_3.setAvatarScaleType(ImageView.ScaleType.CENTER);
                head_3.setAvatarResId(R.drawable.icon_rank_default_head);
                head_3.loadHeadgear(R.drawable.icon_head_wear_empty);

                nick_1.setVisibility(View.VISIBLE);
                nick_2.setVisibility(View.VISIBLE);
                nick_3.setVisibility(View.GONE);

                RoomRankOtherData data_1_2 = allOtherData.get(0);
                RoomRankOtherData data_2_2 = allOtherData.get(1);
                UserBean userCommonInfo1_2 = data_1_2.getUserCommonInfo();
                UserBean userCommonInfo2_2= data_2_2.getUserCommonInfo();

                // With fewer than three entries, the badge rows of the missing seats are hidden.
                badge_list_3.setVisibility(View.GONE);

                rank_1_diamonds.setVisibility(View.VISIBLE);
                rank_2_diamonds.setVisibility(View.VISIBLE);
                rank_3_diamonds.setVisibility(View.GONE);
                rank_1_diamonds.setText(RoomExtKt.handleNumUnit4Farm(allOtherData.get(0).getDiamond()));
                rank_2_diamonds.setText(RoomExtKt.handleNumUnit4Farm(allOtherData.get(1).getDiamond()));

                icon_columnar.setImageResource(R.drawable.icon_rank_view);

                ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) space_2.getLayoutParams();
                params3.bottomMargin = UIUtils.getPixels(30);
                space_2.setLayoutParams(params3);
                ConstraintLayout.LayoutParams params4 = (ConstraintLayout.LayoutParams) space_3.getLayoutParams();
                params4.bottomMargin = UIUtils.getPixels(30);
                space_3.setLayoutParams(params4);

                // 把头像对应的数据 set给tag 点击后展示该用户资料
                head_1.setTag(R.id.rank_head_1, allOtherData.get(0));
                head_2.setTag(R.id.rank_head_2, allOtherData.get(1));
                // The null tag makes seat 3's click listener return early.
                head_3.setTag(R.id.rank_head_3, null);
                break;
            case 1:
                icon_king.setVisibility(View.VISIBLE);
                head_1.setAvatarScaleType(ImageView.ScaleType.CENTER_CROP);

                if (allOtherData.get(0).getUserCommonInfo()!=null){
                    head_1.loadAvatar(allOtherData.get(0).getUserCommonInfo().getPhoto(), UIUtils.getPixels(70));
                    head_1.loadHeadgear(allOtherData.get(0).getUserCommonInfo().getHeadWear(), UIUtils.getPixels(70));
                    nick_1.setText(allOtherData.get(0).getUserCommonInfo().getNickName());
                }
                // With one entry, seats 2 and 3 both show the placeholder.
                head_2.setAvatarScaleType(ImageView.ScaleType.CENTER);
                head_2.setAvatarResId(R.drawable.icon_rank_default_head);
                head_2.loadHeadgear(R.drawable.icon_head_wear_empty);
                head_3.setAvatarScaleType(ImageView.ScaleType.CENTER);
                head_3.setAvatarResId(R.drawable.icon_rank_default_head);
                head_3.loadHeadgear(R.drawable.icon_head_wear_empty);

                nick_1.setVisibility(View.VISIBLE);
                nick_2.setVisibility(View.GONE);
                nick_3.setVisibility(View.GONE);

                RoomRankOtherData data_1_1 = allOtherData.get(0);
                UserBean userCommonInfo1_1 = data_1_1.getUserCommonInfo();
                badge_list_2.setVisibility(View.GONE);
                badge_list_3.setVisibility(View.GONE);

                rank_1_diamonds.setVisibility(View.VISIBLE);
                rank_2_diamonds.setVisibility(View.GONE);
                rank_3_diamonds.setVisibility(View.GONE);
                rank_1_diamonds.setText(RoomExtKt.handleNumUnit4Farm(allOtherData.get(0).getDiamond()));

                icon_columnar.setImageResource(R.drawable.icon_rank_view);

                ConstraintLayout.LayoutParams params5 = (ConstraintLayout.LayoutParams) space_2.getLayoutParams();
                params5.bottomMargin = UIUtils.getPixels(30);
                space_2.setLayoutParams(params5);
                ConstraintLayout.LayoutParams params6 = (ConstraintLayout.LayoutParams) space_3.getLayoutParams();
                params6.bottomMargin = UIUtils.getPixels(30);
                space_3.setLayoutParams(params6);

                // 把头像对应的数据 set给tag 点击后展示该用户资料
                head_1.setTag(R.id.rank_head_1, allOtherData.get(0));
                head_2.setTag(R.id.rank_head_2, null);
                head_3.setTag(R.id.rank_head_3, null);
                break;
            // Empty podium: the crown, all nicknames and all diamond counts are hidden, all three
            // seats show the placeholder, and the spacers grow to getPixels(72).
            case 0:
                icon_king.setVisibility(View.GONE);
                head_1.setAvatarScaleType(ImageView.ScaleType.CENTER);
                head_1.setAvatarResId(R.drawable.icon_rank_default_head);
                head_1.loadHeadgear(R.drawable.icon_head_wear_empty);
                head_2.setAvatarScaleType(ImageView.ScaleType.CENTER);
                head_2.setAvatarResId(R.drawable.icon_rank_default_head);
                head_2.loadHeadgear(R.drawable.icon_head_wear_empty);
                head_3.setAvatarScaleType(ImageView.ScaleType.CENTER);
                head_3.setAvatarResId(R.drawable.icon_rank_default_head);
                head_3.loadHeadgear(R.drawable.icon_head_wear_empty);

                nick_1.setVisibility(View.GONE);
                nick_2.setVisibility(View.GONE);
                nick_3.setVisibility(View.GONE);

                rank_1_diamonds.setVisibility(View.GONE);
                rank_2_diamonds.setVisibility(View.GONE);
                rank_3_diamonds.setVisibility(View.GONE);

                icon_columnar.setImageResource(R.drawable.icon_columnar_default);
                ConstraintLayout.LayoutParams params7 = (ConstraintLayout.LayoutParams) space_2.getLayoutParams();
                params7.bottomMargin = UIUtils.getPixels(72);
                space_2.setLayoutParams(params7);
                ConstraintLayout.LayoutParams params8 = (ConstraintLayout.LayoutParams) space_3.getLayoutParams();
                params8.bottomMargin = UIUtils.getPixels(72);
                space_3.setLayoutParams(params8);
                head_1.setTag(R.id.rank_head_1, null);
                head_2.setTag(R.id.rank_head_2, null);
                head_3.setTag(R.id.rank_head_3, null);
                break;
        }

        // The adapter is refreshed from the response's user list whatever the podium size.
        adapter.refreshList(otherList);

        // The empty text is set again on every refresh through LanguageController, using the key
        // no_more_can_load_hint and the matching string resource.
        txt_list_empty.setText(LanguageController.getInstance().getString("no_more_can_load_hint", R.string.no_more_can_load_hint));
        // The empty state follows the list only: a podium with entries and an empty list still
        // shows the empty icon and text.
        if (otherList.size() == 0){
            icon_list_empty.setVisibility(View.VISIBLE);
            txt_list_empty.setVisibility(View.VISIBLE);
        }else {
            icon_list_empty.setVisibility(View.GONE);
            txt_list_empty.setVisibility(View.GONE);
        }

        // The event carries the period index from the last update call and the response's update
        // timestamp. It is posted only after all views are updated.
        EventBus.getDefault().post(new UpdateTimeStampEvent()
            .setBtnIndex(cur_index)
            .setUpdateTimestamp(data.getUpdateTimestamp()));
    }

    @Override
    public void getUpdateTimeStamp(RoomRankInfoData timeStampBean) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Being removed from the window also destroys the presenter, so a host that only detaches
        // this view does not need to call onDestory itself.
        onDestory();
    }

    public void onDestory(){
        // The null check keeps this call harmless if it runs more than once, for example by
        // detaching and then an explicit call, because the presenter reference is kept.
        if (presenter!=null){
            presenter.onDestroy();
        }
    }
}
