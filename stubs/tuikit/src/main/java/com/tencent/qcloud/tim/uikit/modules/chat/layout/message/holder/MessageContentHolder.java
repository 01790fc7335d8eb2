package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Stand-in for TUIKit's message row holder (the chat UI kit is not served). A subclass names its
 * content layout; the first layoutViews inflates it into the row (a ViewGroup) and lets the
 * subclass find its views, then each layoutViews binds a message.
 */
public abstract class MessageContentHolder extends RecyclerView.ViewHolder {

    private boolean inflated;

    public MessageContentHolder(View itemView) {
        super(itemView);
    }

    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    public abstract void layoutVariableViews(MessageInfo msg, int position);

    public void layoutViews(MessageInfo msg, int position) {
        if (!inflated) {
            inflated = true;
            if (getVariableLayout() != 0 && itemView instanceof ViewGroup) {
                LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), (ViewGroup) itemView, true);
            }
            initVariableViews();
        }
        layoutVariableViews(msg, position);
    }
}
