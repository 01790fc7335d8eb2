/*
 * Binds ListUserProfile entries into rows of an online-user list, each showing the avatar and
 * headgear, nickname, an age/height/city line, country flag, gender badge, ID, role badge, level
 * badge and a mic button. The adapter supplies the row layout and creates an OnlineListViewHolder,
 * whose update fills every view for one profile. Taps on the row and on the mic button both go to
 * the one listener given through setOnClickListener. Before any tap, update stores the profile as
 * the tag of both views, so the listener can read the user from whichever view it receives.
 */
package com.biz.roomlogic.online_list;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.biz.accountapi.LoginRouter;
import com.biz.accountapi.profile.ProfileRouter;
import com.biz.imageloader.ImageLoaderUtil;
import com.biz.roomlogic.R;
import com.biz.roomlogic.entity.ListUserProfile;
import com.biz.roomlogic.module.helper.RoomInfoHelper;
import com.biz.utils.UIUtils;
import com.biz.widget.AvatarView;
import com.biz.widget.basepage.BaseAdapter;
import com.biz.widget.basepage.BaseViewHolder;
import com.flyco.roundview.RoundTextView;

public class OnlineListAdapter extends BaseAdapter<ListUserProfile> {
    /**
     * Shared by every holder and read only when a tap happens, so calling setOnClickListener later
     * also changes what existing rows report.
     */
    private View.OnClickListener onClickListener;

    public OnlineListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.online_list_item;
    }

    @Override
    protected BaseViewHolder getViewHolder(int viewType, View itemView) {
        return new OnlineListViewHolder(itemView);
    }

    /**
     * Declared as an inner class so it can reach the adapter's onClickListener and context.
     */
    class OnlineListViewHolder extends BaseViewHolder<ListUserProfile> {
        private AvatarView avatar;
        private ConstraintLayout levelBg;
        private TextView level;
        private TextView nickname;
        private ImageView countryFlag;
        private ImageView gender;
        private ImageView ownerIcon;
        private TextView uid;
        private TextView introduction_tv;
        private RoundTextView mic_opreate_rt;

        public OnlineListViewHolder(View toBindView) {
            super(toBindView);
            avatar = findViewById(R.id.avatar);
            levelBg = findViewById(R.id.level_bg);
            level = findViewById(R.id.level);
            nickname = findViewById(R.id.nickname);
            countryFlag = findViewById(R.id.country_flag);
            gender = findViewById(R.id.gender);
            ownerIcon = findViewById(R.id.owner_icon);
            uid = findViewById(R.id.uid);
            introduction_tv = findViewById(R.id.introduction_tv);
            mic_opreate_rt = findViewById(R.id.mic_opreate_rt);

            toBindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole row as the view; its tag is the bound profile.
                    onClickListener.onClick(v);
                }
            });
            mic_opreate_rt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the mic button itself, so the listener can tell a mic tap from a row
                    // tap by the view or its id.
                    onClickListener.onClick(mic_opreate_rt);
                }
            });
        }

        @Override
        public void update(ListUserProfile userInfoEntity) {
            // Tags are reset on every bind because holders are reused; without this, a reused row
            // would report the user it showed before.
            itemView.setTag(userInfoEntity);
            mic_opreate_rt.setTag(userInfoEntity);
            avatar.loadAvatar(userInfoEntity.getPhoto(), UIUtils.getPixels(55.0F));
            // With no headwear, loading an empty path still runs, so a reused avatar does not keep
            // the previous user's headgear.
            if (!TextUtils.isEmpty(userInfoEntity.getHeadWear())) {
                avatar.loadHeadgear(userInfoEntity.getHeadWear(), UIUtils.getPixels(55.0F));
            } else {
                avatar.loadHeadgear("");
            }
            nickname.setText(userInfoEntity.getNickName());
            // For example, age 25, height 170 and a city give "25岁 170cm" followed by the city.
            introduction_tv.setText(userInfoEntity.getAge() + "岁" + " " + userInfoEntity.getHeight() + "cm" + " " + userInfoEntity.getCity());
            // Loads the flag for the country code with the same 2dp radius on all four corners,
            // and falls back to room_flag_default.
            ImageLoaderUtil.loadImage(ProfileRouter.getCountryFlagByShort(userInfoEntity.getCountry()),
                    0, countryFlag, UIUtils.getPixels(2.0F),
                    UIUtils.getPixels(2.0F), UIUtils.getPixels(2.0F),
                    UIUtils.getPixels(2.0F), true,
                    R.drawable.room_flag_default, null, null);
            // Only "M" gets the male badge; any other value, including empty, gets the female
            // badge.
            if (TextUtils.equals(userInfoEntity.getGender(), "M")) {
                gender.setImageResource(R.drawable.icon_gender_sex_male);
                gender.setBackgroundResource(R.drawable.bg_gender_sex_male);
            } else {
                gender.setImageResource(R.drawable.icon_gender_sex_female);
                gender.setBackgroundResource(R.drawable.bg_gender_sex_female);
            }
            // For example, uid 1234 shows as "ID:1234".
            uid.setText("ID:" + userInfoEntity.getUid());
            // 100: room owner, 10: room admin
            if (userInfoEntity.getUserRole() == 100) {
                ownerIcon.setVisibility(View.VISIBLE);
                ownerIcon.setImageResource(R.drawable.room_owner_icon);
            } else if (userInfoEntity.getUserRole() == 10) {
                ownerIcon.setVisibility(View.VISIBLE);
                ownerIcon.setImageResource(R.drawable.room_admin_icon);
            }else {
                // Any other role hides the badge, which also clears a badge left from an earlier
                // bind.
                ownerIcon.setVisibility(View.GONE);
            }

            // The level badge shows only for a non-empty level string, and LoginRouter maps that
            // same string to its background drawable.
            if(!TextUtils.isEmpty(userInfoEntity.getLevel())) {
                levelBg.setVisibility(View.VISIBLE);
                level.setVisibility(View.VISIBLE);
                levelBg.setBackgroundResource(LoginRouter.getLevelBg(userInfoEntity.getLevel()));
                level.setText(userInfoEntity.getLevel());
            } else {
                levelBg.setVisibility(View.GONE);
                level.setVisibility(View.GONE);
            }
            // There are three states: a user with onSeat "1" gets a fixed grey label; otherwise a
            // room manager or owner sees the invite label on an accent background; everyone else
            // sees an empty label. Every branch sets text, color and background so a reused row
            // keeps none of its old styling. The role check reads RoomInfoHelper at bind time, so
            // rows bound before a role change keep the old state until they are bound again.
            if(TextUtils.equals("1", userInfoEntity.getOnSeat())) {
                mic_opreate_rt.setText("已上麦");
                mic_opreate_rt.setTextColor(Color.parseColor("#a3a3a3"));
                mic_opreate_rt.getDelegate().setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                if(RoomInfoHelper.getInstance().isRoomManager() || RoomInfoHelper.getInstance().isRoomOwn()) {
                    mic_opreate_rt.setText(context.getResources().getString(R.string.be_up_mic));
                    mic_opreate_rt.setTextColor(Color.parseColor("#ffffff"));
                    mic_opreate_rt.getDelegate().setBackgroundColor(Color.parseColor("#40B5FF"));
                } else {
                    mic_opreate_rt.setText("");
                    mic_opreate_rt.setTextColor(Color.parseColor("#a3a3a3"));
                    mic_opreate_rt.getDelegate().setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        }
    }

    /**
     * Must be set before the first tap, because both click handlers call this listener directly.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
