/*
 * Binds the RoomManagerBean rows of the admin list: avatar, nickname, country flag, gender badge
 * and the date the user became admin. Tapping the avatar or the nickname opens that user's profile
 * with the uid as actor_id. The remove button gets the bean as its tag and the listener set
 * through setOnClickListener, so the owning screen decides what removal does.
 */
package com.biz.roomlogic.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.accountapi.LoginRouter;
import com.biz.accountapi.profile.ProfileRouter;
import com.biz.imageloader.ImageLoaderUtil;
import com.biz.language.LanguageController;
import com.biz.roomlogic.R;
import com.biz.roomlogic.roominfo.RoomManagerBean;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.UIUtils;
import com.biz.widget.basepage.BaseAdapter;
import com.biz.widget.basepage.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdminListAdapter extends BaseAdapter<RoomManagerBean> {
    /**
     * Shared by every row's remove button and read at bind time, so it applies to every row bound
     * after it is set.
     */
    private View.OnClickListener onClickListener;

    public AdminListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.admin_list_item;
    }

    @Override
    protected BaseViewHolder getViewHolder(int viewType, View view) {
        return new AdminListViewHolder(view);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    class AdminListViewHolder extends BaseViewHolder<RoomManagerBean> {
        private ImageView avatar;
        private TextView nickname;
        private ImageView countryFlag;
        private ImageView gender;
        private TextView time;
        private TextView removeBtn;

        public AdminListViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) findViewById(R.id.avatar);
            nickname = (TextView) findViewById(R.id.nickname);
            countryFlag = (ImageView) findViewById(R.id.country_flag);
            gender = (ImageView) findViewById(R.id.gender);
            time = (TextView) findViewById(R.id.time);
            removeBtn = (TextView) findViewById(R.id.remove_btn);
        }

        @Override
        public void update(final RoomManagerBean bean) {
            // The avatar falls back to the default avatar drawable; sizes are converted to pixels
            // through UIUtils.getPixels.
            ImageLoaderUtil.loadImage(bean.getPhoto(), 0, avatar, UIUtils.getPixels(27.5f), true, R.drawable.icon_def_avatar);
            nickname.setText(bean.getNickName());
            // The flag image is looked up from the country short code through ProfileRouter, with
            // room_flag_default as the fallback.
            ImageLoaderUtil.loadImage(ProfileRouter.getCountryFlagByShort(bean.getCountry()), 0, countryFlag, UIUtils.getPixels(2), UIUtils.getPixels(2), UIUtils.getPixels(2), UIUtils.getPixels(2), true, R.drawable.room_flag_default, null, null);
            // Only "M" gets the male icon and background; any other value, including null, gets
            // the female ones.
            if (TextUtils.equals(bean.getGender(), "M")) {
                gender.setImageResource(R.drawable.icon_gender_sex_male);
                gender.setBackgroundResource(R.drawable.bg_gender_sex_male);
            } else {
                gender.setImageResource(R.drawable.icon_gender_sex_female);
                gender.setBackgroundResource(R.drawable.bg_gender_sex_female);
            }
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickValidUtil.clickValidShort()) {
                        return;
                    }
                    // The avatar and nickname listeners both open the same profile, keyed by the
                    // row's uid.
                    Bundle bundle = new Bundle();
                    bundle.putString("actor_id", bean.getUid());
                    LoginRouter.gotoOtherProfile(bundle);
                }
            });
            nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickValidUtil.clickValidShort()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("actor_id", bean.getUid());
                    LoginRouter.gotoOtherProfile(bundle);
                }
            });

            // managerCreateTime is taken as milliseconds for Date, printed as year-month-day in
            // the default time zone, and placed into the localized admin_time format string.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            time.setText(String.format(LanguageController.getInstance().getString("admin_time", R.string.admin_time), formatter.format(new Date(bean.getManagerCreateTime()))));
            // The tag is how the click listener finds which admin the button belongs to.
            removeBtn.setTag(bean);
            removeBtn.setOnClickListener(onClickListener);
        }
    }
}
