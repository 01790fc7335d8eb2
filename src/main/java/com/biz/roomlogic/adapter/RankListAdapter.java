/*
 * Binds the RoomRankOtherData entries of a room ranking: rank number, avatar with headgear, age
 * and gender badge, nickname and diamond count. Numbering starts at 4. addList appends to the
 * existing data. Head taps reach the listener through a tag on an overlay view, and rows without
 * user info are reset to placeholders.
 */
package com.biz.roomlogic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.biz.imageloader.ImageLoaderUtil;
import com.biz.roomlogic.R;
import com.biz.roomlogic.entity.UserBean;
import com.biz.roomlogic.rank.presenter.RoomRankOtherData;
import com.biz.roomlogic.util.RoomExtKt;
import com.biz.utils.UIUtils;
import com.biz.widget.AvatarView;
import com.biz.widget.basepage.BaseAdapter;
import com.biz.widget.basepage.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter<RoomRankOtherData> {
    /**
     * Attached to each row's head overlay when its holder is built, so it must be set before rows
     * are created.
     */
    private View.OnClickListener headClickListener;

    public RankListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_rank;
    }

    @Override
    protected BaseViewHolder getViewHolder(int viewType, View view) {
        return new ViewHolder(view);
    }

    @Override
    public void addList(List<RoomRankOtherData> list) {
        // A null list counts as empty; new items are appended and the whole list is redrawn.
        if (list == null) {
            list = new ArrayList<>();
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void setHeadClickListener(View.OnClickListener headClickListener) {
        this.headClickListener = headClickListener;
    }

    class ViewHolder extends BaseViewHolder<RoomRankOtherData> {
        private Drawable genderBoyDrawable;
        private Drawable genderGirlDrawable;
        private TextView rank;
        private View head_click_view;
        private AvatarView head;
        private TextView age;
        private TextView name;
        private TextView diamonds;
        private LinearLayout badge_linear;

        public ViewHolder(View itemView) {
            super(itemView);
            // Bounds are needed here because a compound drawable without bounds is not drawn.
            genderBoyDrawable = ContextCompat.getDrawable(RankListAdapter.this.getContext(), R.drawable.icon_gender_sex_male);
            if (genderBoyDrawable != null) {
                genderBoyDrawable.setBounds(0, 0, genderBoyDrawable.getIntrinsicWidth(), genderBoyDrawable.getIntrinsicHeight());
            }
            genderGirlDrawable = ContextCompat.getDrawable(RankListAdapter.this.getContext(), R.drawable.icon_gender_sex_female);
            if (genderGirlDrawable != null) {
                genderGirlDrawable.setBounds(0, 0, genderGirlDrawable.getIntrinsicWidth(), genderGirlDrawable.getIntrinsicHeight());
            }
            rank = (TextView) findViewById(R.id.rank);
            head_click_view = findViewById(R.id.head_click_view);
            head = (AvatarView) findViewById(R.id.head);
            age = (TextView) findViewById(R.id.age);
            name = (TextView) findViewById(R.id.name);
            diamonds = (TextView) findViewById(R.id.diamonds);
            badge_linear = (LinearLayout) findViewById(R.id.badge_linear);

            // Head taps go to a separate overlay view, not to the AvatarView itself.
            head_click_view.setOnClickListener(headClickListener);

            age.setText("");
            name.setText("");
        }

        @Override
        public void update(RoomRankOtherData roomRankOtherData) {
            // The listener reads the whole RoomRankOtherData from this tag.
            head_click_view.setTag(roomRankOtherData);

            // The rank shown is the adapter position plus 4: position 0 shows 4, and position 6
            // shows 10.
            rank.setText("" + (getAdapterPosition() + 4));
            UserBean userBean = roomRankOtherData.getUserCommonInfo();
            if (userBean != null) {
                name.setText(userBean.getNickName());
                head.loadAvatar(userBean.getPhoto(), UIUtils.getPixels(46));
                // With no headwear, any image task on the headgear view is cancelled first, so a
                // late load for a recycled row cannot replace the empty placeholder.
                if (TextUtils.isEmpty(userBean.getHeadWear())) {
                    ImageLoaderUtil.cancelImageTask(head.getHeadgearView());
                    head.loadHeadgear(R.drawable.icon_head_wear_empty);
                } else {
                    head.loadHeadgear(userBean.getHeadWear(), UIUtils.getPixels(46));
                }
                age.setText(String.valueOf(userBean.getAge()));
                // Only "M" gets the male background and drawable; any other value gets the female
                // ones.
                if (TextUtils.equals(userBean.getGender(), "M")) {
                    age.setBackgroundResource(R.drawable.bg_chatroom_age_m);
                    age.setCompoundDrawablesRelative(genderBoyDrawable, null, null, null);
                } else {
                    age.setBackgroundResource(R.drawable.bg_chatroom_age_f);
                    age.setCompoundDrawablesRelative(genderGirlDrawable, null, null, null);
                }
            } else {
                // Without user info, every user field is reset, the pending image tasks are
                // cancelled and the badge row is hidden and emptied, so a recycled row shows
                // nothing from its previous entry.
                name.setText("");
                age.setText("");
                ImageLoaderUtil.cancelImageTask(head.getAvatarView());
                head.setAvatarResId(R.drawable.icon_def_avatar);
                ImageLoaderUtil.cancelImageTask(head.getHeadgearView());
                head.loadHeadgear(R.drawable.icon_head_wear_empty);
                badge_linear.setVisibility(View.GONE);
                badge_linear.removeAllViews();
            }
            // Diamonds are set in both branches and formatted by RoomExtKt.handleNumUnit4Farm.
            diamonds.setText(RoomExtKt.handleNumUnit4Farm(roomRankOtherData.getDiamond()));
        }
    }
}
