/*
 * Adapter for the room gift list that builds GiftListViewHolder rows and shows at most three
 * gifts.
 */
package com.biz.roomlogic.adapter;

import android.content.Context;
import android.view.View;

import com.biz.roomlogic.R;
import com.biz.roomlogic.gift.UserGift;
import com.biz.roomlogic.viewholder.GiftListViewHolder;
import com.biz.widget.basepage.BaseAdapter;
import com.biz.widget.basepage.BaseViewHolder;

public class GiftListAdapter extends BaseAdapter<UserGift> {
    private View.OnClickListener onClickListener;

    public GiftListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_room_gift_list;
    }

    @Override
    protected BaseViewHolder getViewHolder(int viewType, View view) {
        // The listener is handed over when each holder is created, so setOnClickListener must be
        // called before rows are built.
        return new GiftListViewHolder(view).setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // Caps the count at three: five gifts give 3, two gifts give 2.
        return super.getItemCount() <= 3 ? super.getItemCount() : 3;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
