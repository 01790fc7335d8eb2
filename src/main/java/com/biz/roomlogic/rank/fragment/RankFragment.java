/*
 * Shows a room ranking panel with day, week and month tabs backed by a ViewPager2 with three
 * pages. Swiping is off, so the pages change only through handleSwitch. The help button asks
 * RoomRankPresenter for rank info. getUpdateTimeStamp turns a RoomRankInfoData into three update
 * times and shows them in a popup anchored to that button. Tapping the background or the back
 * button calls finish, which notifies a host implementing RoomRankCallback and releases the
 * presenter. EventBus registration in initData is paired with unregistration in onDestroyView.
 */
package com.biz.roomlogic.rank.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.biz.language.LanguageController;
import com.biz.roomlogic.R;
import com.biz.roomlogic.adapter.RankViewPagerAdatper;
import com.biz.roomlogic.event.RefreshMusicEvent;
import com.biz.roomlogic.event.UpdateTimeStampEvent;
import com.biz.roomlogic.rank.RoomRankCallback;
import com.biz.roomlogic.rank.presenter.RoomRankContract;
import com.biz.roomlogic.rank.presenter.RoomRankData;
import com.biz.roomlogic.rank.presenter.RoomRankInfoData;
import com.biz.roomlogic.rank.presenter.RoomRankOtherData;
import com.biz.roomlogic.rank.presenter.RoomRankPresenter;
import com.biz.roomlogic.widget.RoomRankHelpView;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.widget.mvp.BaseMVPFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * rank fragment
 */
public class RankFragment extends BaseMVPFragment implements RoomRankContract.View {
    private RankViewPagerAdatper adapter;
    private View bgView, intercept, btn_day, btn_week, btn_month;
    private ViewPager2 viewPager2;
    private ImageView btn_back, btn_help;
    private TextView title, title_desc, txt_btn_day, txt_btn_week, txt_btn_month;
    /**
     * Set in onAttach only when the host context implements RoomRankCallback; otherwise it stays
     * null and finish just closes the fragment.
     */
    private RoomRankCallback callback;
    /**
     * Created on the first update-time result, reused after that, and dismissed in onDestroyView.
     */
    private RoomRankHelpView help_view;

    private RoomRankPresenter presenter;

    public static RankFragment getInstance() {
        return new RankFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        // The presenter is bound to this view here, before any listener in initEvent can use it.
        presenter = new RoomRankPresenter();
        presenter.initView(this);

        bgView = findViewById(R.id.bg_view);
        intercept = findViewById(R.id.intercept);

        viewPager2 = findViewById(R.id.viewPager2);
        btn_back = findViewById(R.id.btn_back);
        btn_help = findViewById(R.id.btn_help);

        title = findViewById(R.id.title);
        title_desc = findViewById(R.id.title_desc);
        btn_day = findViewById(R.id.btn_day);
        txt_btn_day = findViewById(R.id.txt_btn_day);
        btn_week = findViewById(R.id.btn_week);
        txt_btn_week = findViewById(R.id.txt_btn_week);
        btn_month = findViewById(R.id.btn_month);
        txt_btn_month = findViewById(R.id.txt_btn_month);
        btn_day.setSelected(true);
        btn_week.setSelected(false);
        // handleSwitch sets all three tab states and the page, so day is shown first.
        handleSwitch(0);
    }

    @Override
    protected void initEvent() {
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 拦截点击，避免关闭
        intercept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //关闭排行榜，返回房间
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickValidUtil.clickValiShortest rejects are dropped before a query is
                // sent.
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                if (presenter != null) {
                    presenter.queryGiftRankInfo();
                }
            }
        });

        adapter = new RankViewPagerAdatper(getContext());
        viewPager2.setAdapter(adapter);
        //关闭手动滑动
        viewPager2.setUserInputEnabled(false);
        // One page per tab; each value matches the index handleSwitch uses, in day, week, month
        // order.
        List<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(1);
        list.add(2);
        adapter.refreshList(list);
        btn_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                // Each tab button uses the same tap filter, then switches by its own index.
                handleSwitch(0);
            }
        });
        btn_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                handleSwitch(1);
            }
        });

        btn_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                handleSwitch(2);
            }
        });

    }

    /**
     * 日榜|周榜|月榜 切换
     */
    private void handleSwitch(int index) {
        // For example, index 1 selects only the week button, gives week full white text and the
        // other two semi-transparent white text, then jumps to page 1.
        btn_day.setSelected(index == 0);

        btn_week.setSelected(index == 1);

        btn_month.setSelected(index == 2);

        txt_btn_day.setTextColor(index == 0 ? Color.parseColor("#ffffff") : Color.parseColor("#80ffffff"));
        txt_btn_week.setTextColor(index == 1 ? Color.parseColor("#ffffff") : Color.parseColor("#80ffffff"));
        txt_btn_month.setTextColor(index == 2 ? Color.parseColor("#ffffff") : Color.parseColor("#80ffffff"));
        // Passing false jumps straight to the page without a scroll animation.
        viewPager2.setCurrentItem(index, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting only after the instanceof check keeps hosts that do not implement the interface
        // from failing here.
        if (context instanceof RoomRankCallback) {
            callback = (RoomRankCallback) context;
        }
    }

    @Override
    public void finish() {
        // The host is told to close the rank view before the presenter is released.
        super.finish();
        if (callback != null) {
            callback.closeRankView();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initData; the help popup is dismissed here as well, so
        // it does not outlive the view.
        EventBus.getDefault().unregister(this);
        if (help_view != null) {
            help_view.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateTimeStampEvent event) {
        String stampStr = event.getUpdateTimestamp();
        stampStr = TextUtils.isEmpty(stampStr) ? "0" : stampStr;
        try {
            long time = Long.parseLong(stampStr);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");//小写的mm表示的是分钟
            Date date = new Date();
            date.setTime(time);
            event.getBtnIndex();
        } catch (Exception e) {
            LogUtils.e(e);
        }

    }

    @Override
    public void getUpdateTimeStamp(RoomRankInfoData data) {
        // With no data, no popup is shown.
        if (data == null) {
            return;
        }
        String dailyStamp = data.getDailyUpdateTimeStamp();
        String weeklyStamp = data.getWeeklyUpdateTimeStamp();
        String monthlyStamp = data.getMonthlyUpdateTimeStamp();
        // Empty stamps become "0", which parses to the epoch; for example, an empty daily stamp
        // formats as the epoch's HH:mm in the device time zone.
        dailyStamp = TextUtils.isEmpty(dailyStamp) ? "0" : dailyStamp;
        weeklyStamp = TextUtils.isEmpty(weeklyStamp) ? "0" : weeklyStamp;
        monthlyStamp = TextUtils.isEmpty(monthlyStamp) ? "0" : monthlyStamp;

        // Date.setTime reads each value as milliseconds since the epoch. A non-numeric stamp makes
        // parseLong throw, which is logged, and no popup is shown.
        try {
            long dailyTime = Long.parseLong(dailyStamp);
            long weeklyTime = Long.parseLong(weeklyStamp);
            long monthlyTime = Long.parseLong(monthlyStamp);

            SimpleDateFormat format = new SimpleDateFormat("HH:mm");//小写的mm表示的是分钟
            Date dailyDate = new Date();
            dailyDate.setTime(dailyTime);
            SimpleDateFormat weekFormat = new SimpleDateFormat("HH:mm");
            Date weeklyDate = new Date();
            weeklyDate.setTime(weeklyTime);
            SimpleDateFormat monthFormat = new SimpleDateFormat("HH:mm");
            Date monthlyDate = new Date();
            monthlyDate.setTime(monthlyTime);
            // The popup spans the screen width and is 150dp tall.
            if (help_view == null) {
                help_view = new RoomRankHelpView(mContext);
                help_view.setWidth(UIUtils.getScreenWidth());
                help_view.setHeight(UIUtils.getPixels(150.0F));
            }
            // The format string is looked up by key with a resource fallback, then filled with the
            // daily, weekly and monthly HH:mm times in that order.
            help_view.show(btn_help, String.format(LanguageController.getInstance().getString("rank_help_update_time", R.string.rank_help_update_time),
                    format.format(dailyDate), weekFormat.format(weeklyDate), monthFormat.format(monthlyDate)));
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMusicEvent event) {
    }

    @Override
    public void refreshView(RoomRankData data, List<RoomRankOtherData> otherData) {

    }
}
