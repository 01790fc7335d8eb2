/*
 * Renders user profiles as invite-list rows, each bound by an inner view holder. The adapter gives
 * one layout for every position and creates one holder per view. Each holder fills the avatar,
 * nickname, country flag, gender badge, id and role icon from the profile. Row clicks go to a
 * single listener set on the adapter, and the row's profile is stored as the view tag so that
 * listener can read it.
 */
package com.biz.roomlogic.invite_list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.accountapi.profile.ProfileRouter;
import com.biz.imageloader.ImageLoaderUtil;
import com.biz.roomlogic.R;
import com.biz.roomlogic.entity.ListUserProfile;
import com.biz.utils.UIUtils;
import com.biz.widget.basepage.BaseAdapter;
import com.biz.widget.basepage.BaseViewHolder;

public class InviteListAdapter extends BaseAdapter<ListUserProfile> {

    /**
     * One listener serves all rows. Holders read it at click time, so it can be set after the
     * holders exist.
     */
    private View.OnClickListener onClickListener;

    public InviteListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.invite_list_item;
    }

    @Override
    protected BaseViewHolder getViewHolder(int i, View view) {
        return new InviteListViewHolder(view);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    class InviteListViewHolder extends BaseViewHolder<ListUserProfile> {


        private ImageView avatar;
        private TextView nickname;
        private ImageView countryFlag;
        private ImageView gender;
        private TextView uid;
        private ImageView ownerIcon;

        public InviteListViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) findViewById(R.id.avatar);
            nickname = (TextView) findViewById(R.id.nickname);
            countryFlag = (ImageView) findViewById(R.id.country_flag);
            gender = (ImageView) findViewById(R.id.gender);
            ownerIcon = (ImageView) findViewById(R.id.owner_icon);
            uid = (TextView) findViewById(R.id.uid);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                }
            });
        }

        @Override
        public void update(ListUserProfile listUserProfile) {
            // Stored so the click listener can get this row's profile back from the clicked view's
            // tag.
            itemView.setTag(listUserProfile);
            ImageLoaderUtil.loadImage(listUserProfile.getPhoto(), 0, avatar, UIUtils.getPixels(27.5f), true, R.drawable.icon_def_avatar);
            nickname.setText(listUserProfile.getNickName());
            // The flag image comes from ProfileRouter's lookup of the profile's short country
            // code, with room_flag_default as the placeholder image.
            ImageLoaderUtil.loadImage(ProfileRouter.getCountryFlagByShort(listUserProfile.getCountry()), 0,
                    countryFlag, UIUtils.getPixels(2.0f), UIUtils.getPixels(2.0f),
                    UIUtils.getPixels(2.0f), UIUtils.getPixels(2.0f), true, R.drawable.room_flag_default, null, null);

            // TextUtils.equals is null-safe. Only exactly "M" picks the male icon and background;
            // every other value, including null or empty, gets the female ones.
            if (TextUtils.equals(listUserProfile.getGender(), "M")) {
                gender.setImageResource(R.drawable.icon_gender_sex_male);
                gender.setBackgroundResource(R.drawable.bg_gender_sex_male);
            } else {
                gender.setImageResource(R.drawable.icon_gender_sex_female);
                gender.setBackgroundResource(R.drawable.bg_gender_sex_female);
            }
            // For example, uid 12345 is shown as "ID:12345".
            uid.setText("ID:" + listUserProfile.getUid());
            // Role 100 shows room_owner_icon, role 10 shows room_admin_icon, and any other role
            // hides the icon with GONE. Because every branch sets visibility, a reused row never
            // keeps the previous row's icon.
            if (listUserProfile.getUserRole() == 100) {
                ownerIcon.setVisibility(View.VISIBLE);
                ownerIcon.setImageResource(R.drawable.room_owner_icon);
            } else if (listUserProfile.getUserRole() == 10) {
                ownerIcon.setVisibility(View.VISIBLE);
                ownerIcon.setImageResource(R.drawable.room_admin_icon);
            } else {
                ownerIcon.setVisibility(View.GONE);
            }

        }
    }
}
