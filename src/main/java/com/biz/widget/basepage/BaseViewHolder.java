/*
 * Base row holder. The adapter calls update with its item on bind and forwards recycle and detach
 * events to the two empty hooks, which subclasses override to release resources. findViewById
 * searches only within the row's itemView.
 */
package com.biz.widget.basepage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * BaseViewHolder基类
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 更新item 内容
     *
     * @param t
     */
    public abstract void update(T t);


    /**
     * 复写该方法 释放资源
     */
    public void onViewRecycled() {

    }

    /**
     * 复写该方法 释放资源
     */
    public void onViewDetachedFromWindow() {

    }

    protected <E extends View> E findViewById(int viewId){
        return itemView.findViewById(viewId);
    }
}
