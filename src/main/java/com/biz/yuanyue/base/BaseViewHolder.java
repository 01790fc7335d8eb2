package com.biz.yuanyue.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView.ViewHolder的基类
 * @param <T> 对应ViewHolder中所展示的数据类型
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * The row view is passed to RecyclerView.ViewHolder, which holds it as itemView.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 更新ViewHolder
     * @param data 需要更新的数据
     */
    public abstract void update(T data);

    /**
     * 获取ViewHolder内部子View
     * @param id 子View的id号
     * @param <E> 子View的类型
     * @return 子View
     */
    protected <E extends View> E findViewById(int id) {
        // Unchecked cast: if the found view is not of type E, a ClassCastException is thrown where
        // the result is used.
        return (E)itemView.findViewById(id);
    }
}
