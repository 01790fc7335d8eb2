/*
 * Binds the RoomUserEntity rows of a room audience list: avatar, nickname, a gender-styled age
 * badge and an invite button. addList appends to the existing data rather than replacing it. The
 * avatar click listener and the invite button each find their user through a view tag set in
 * update, and the invite button is hidden for the signed-in user.
 */
package com.biz.roomlogic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.biz.accountapi.LoginRouter;
import com.biz.imageloader.ImageLoaderUtil;
import com.biz.roomlogic.R;
import com.biz.roomlogic.entity.RoomUserEntity;
import com.biz.utils.UIUtils;
import com.biz.widget.basepage.BaseAdapter;
import com.biz.widget.basepage.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AudienceListAdapter extends BaseAdapter<RoomUserEntity> {
    /**
     * Read once per row when its ViewHolder is built, so it must be set before rows are created;
     * rows built earlier keep the listener they got.
     */
    private View.OnClickListener clickHeadListener;

    public AudienceListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_audience;
    }

    @Override
    protected BaseViewHolder getViewHolder(int viewType, View view) {
        return new ViewHolder(view);
    }

    @Override
    public void addList(List<RoomUserEntity> list) {
        // A null list counts as empty; new items are appended after the current data and the whole
        // list is redrawn.
        if (list == null) {
            list = new ArrayList<>();
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }


    public void setClickHeadListener(View.OnClickListener clickHeadListener) {
        this.clickHeadListener = clickHeadListener;
    }

    class ViewHolder extends BaseViewHolder<RoomUserEntity> {
        private Drawable genderBoyDrawable;
        private Drawable genderGirlDrawable;
        private ImageView head;
        private TextView age;
        private TextView name;
        private TextView btn_invite;
        private ImageView owner_tag;
        private LinearLayout badge_linear;

        public ViewHolder(View itemView) {
            super(itemView);
            // Bounds are set here because setCompoundDrawables draws nothing for a drawable that
            // has no bounds.
            genderBoyDrawable = ContextCompat.getDrawable(AudienceListAdapter.this.getContext(), R.drawable.icon_admin);
            if (genderBoyDrawable != null) {
                genderBoyDrawable.setBounds(0, 0, genderBoyDrawable.getIntrinsicWidth(), genderBoyDrawable.getIntrinsicHeight());
            }
            genderGirlDrawable = ContextCompat.getDrawable(AudienceListAdapter.this.getContext(), R.drawable.icon_admin);
            if (genderGirlDrawable != null) {
                genderGirlDrawable.setBounds(0, 0, genderGirlDrawable.getIntrinsicWidth(), genderGirlDrawable.getIntrinsicHeight());
            }
            head = (ImageView) findViewById(R.id.head);
            age = (TextView) findViewById(R.id.age);
            name = (TextView) findViewById(R.id.name);
            btn_invite = (TextView) findViewById(R.id.btn_invite);
            owner_tag = (ImageView) findViewById(R.id.owner_tag);
            badge_linear = (LinearLayout) findViewById(R.id.badge_linear);

            // Captures the listener as it is at holder creation time.
            head.setOnClickListener(clickHeadListener);

            // update never writes age or invite text, so these stay empty for the life of the row.
            age.setText("");
            name.setText("");
            btn_invite.setText("");
        }

        @Override
        public void update(RoomUserEntity roomUserEntity) {
            // The head tag uses the play_list_head_id key, so a head listener must read it with
            // getTag(R.id.play_list_head_id); the invite button uses the plain tag.
            head.setTag(R.id.play_list_head_id, roomUserEntity);
            btn_invite.setTag(roomUserEntity);

            name.setText(roomUserEntity.getNickName());
            ImageLoaderUtil.loadImage(roomUserEntity.getPhoto(), 0, head, UIUtils.getPixels(50), UIUtils.getPixels(50), UIUtils.getPixels(50), true, R.drawable.icon_login_def_avatar);
            // Only "M" gets the male background and drawable; any other value gets the female
            // ones.
            if (TextUtils.equals(roomUserEntity.getGender(), "M")) {
                age.setBackgroundResource(R.drawable.bg_chatroom_age_m);
                age.setCompoundDrawables(genderBoyDrawable, null, null, null);
                age.setCompoundDrawablesRelative(genderBoyDrawable, null, null, null);
            } else {
                age.setBackgroundResource(R.drawable.bg_chatroom_age_f);
                age.setCompoundDrawables(genderGirlDrawable, null, null, null);
                age.setCompoundDrawablesRelative(genderGirlDrawable, null, null, null);
            }
            // The invite button is hidden on the signed-in user's own row and shown on every other
            // row.
            if (TextUtils.equals(roomUserEntity.getUserId(), LoginRouter.getUserId())) {
                btn_invite.setVisibility(View.GONE);
            } else {
                btn_invite.setVisibility(View.VISIBLE);
            }
        }
    }
}
