/*
 * Binds one UserGift into a list row: the constructor finds the icon view, and update loads the
 * gift's image into it and attaches the stored click listener. setOnClickListener returns the
 * holder for chaining and must be called before update, since update reads the field at bind time.
 */
package com.biz.roomlogic.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.biz.imageloader.ImageLoaderUtil;
import com.biz.roomlogic.R;
import com.biz.roomlogic.gift.UserGift;
import com.biz.widget.basepage.BaseViewHolder;

public class GiftListViewHolder extends BaseViewHolder<UserGift> {
    private ImageView giftIcon;
    private View.OnClickListener onClickListener;
    public GiftListViewHolder(View itemView) {
        super(itemView);
        giftIcon = (ImageView) findViewById(R.id.gift_icon);
    }

    @Override
    public void update(UserGift giftEntity) {
        // Set again on every bind, so a reused row gets the listener held now.
        itemView.setOnClickListener(onClickListener);
        ImageLoaderUtil.loadImage(giftEntity.getImage(),0,giftIcon,0,true,R.drawable.icon_admin);
    }

    public GiftListViewHolder setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
