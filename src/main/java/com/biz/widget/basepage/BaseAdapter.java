/*
 * RecyclerView adapter base that keeps its items in one list. For each view type it inflates a row
 * from getLayoutResId and hands it to getViewHolder, then binds by calling update with the item at
 * the position. Several mutators change mData and send a fine-grained notify call, adding
 * headCount to the notified position so that rows before the data keep their slots. The whole-list
 * methods use notifyDataSetChanged instead. Detach and recycle events are forwarded to the holder.
 */
package com.biz.widget.basepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Backing list owned by the adapter. getList returns this same reference, so edits made
     * through it send no notifications.
     */
    protected List<T> mData;

    protected LayoutInflater inflater;
    protected Context context;

    /**
     * 头部数量
     */
    private int headCount = 0;

    public BaseAdapter(Context context) {
        mData = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // the row itself.
        return getViewHolder(viewType, inflater.inflate(getLayoutResId(viewType), viewGroup, false));
    }

    public abstract int getLayoutResId(int viewType);

    protected abstract BaseViewHolder getViewHolder(int viewType, View viewChild);

    public Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        // The position is used directly as an index into mData, with no headCount offset.
        baseViewHolder.update(mData.get(i));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<T> getList() {
        return mData;
    }

    /**
     * 把集合填充到指定位置
     *
     * @param startPosition
     * @param list
     */
    public void addListForPosition(int startPosition, List<T> list) {
        // A null list becomes empty, so the notification then covers zero items.
        if (list == null) list = new ArrayList<T>();
        mData.addAll(list);
        if (startPosition >= mData.size()) {
            startPosition = mData.size();
        }
        notifyItemRangeInserted(startPosition, list.size());
    }

    /**
     * 把集合填充到指定位置
     *
     * @param index     0 position
     * @param headCount 之前的head 的数量
     * @param list
     */
    public void addListForIndex(int index, int headCount, List<T> list) {
        if (list == null) list = new ArrayList<T>();
        mData.addAll(index, list);
        if (index >= mData.size()) {
            index = mData.size();
        }
        if (index < 0) index = 0;
        // Example: index 2 with headCount 1 and three new items notifies three insertions starting
        // at adapter position 3.
        notifyItemRangeInserted(index + headCount, list.size());
    }

    /**
     * 是否有改對象
     *
     * @param t
     * @return
     */
    public int getPosition(T t) {
        // Otherwise indexOf returns the first equal item's index, or -1 when there is none.
        if (mData.size() == 0) {
            return -1;
        }
        return mData.indexOf(t);
    }

    /**
     * 获得指定值的item
     *
     * @param position
     * @return
     */
    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        try {
            if (position >= 0 && position < mData.size())
                return mData.get(position);
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 加载更多
     *
     * @param list
     */
    public void addList(List<T> list) {
        if (list == null) {
            list = new ArrayList<>();
        }

        // Empty input returns without any notification.
        if (list.size() == 0) {
            return;
        }

        // The start is the old size, taken before addAll. Example: 10 items, headCount 2 and 5 new
        // items notify 5 insertions from position 12.
        int start = getItemCount();
        int size = list.size();
        mData.addAll(list);

        notifyItemRangeInserted(start + headCount, size);
    }

    public void addAndNotifyRange(List<T> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        mData.addAll(list);
        // This is computed after addAll, so size minus the new count gives the old size, which is
        // the first inserted index.
        notifyItemRangeInserted(getItemCount() - list.size(), list.size());
    }

    /**
     * 刷新列表
     *
     * @param list
     */
    public void refreshList(List<T> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(list);
        // Replacing the whole list uses notifyDataSetChanged, so there is no per-item animation.
        notifyDataSetChanged();
    }

    public void addAllList(List<T> dataList) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        mData.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param t
     */
    public void add(T t) {
        if (t == null) {
            return;
        }
        mData.add(t);
        // After the add, the new item sits at size - 1, and headCount shifts it to its adapter
        // position.
        notifyItemInserted(mData.size() - 1 + headCount);
    }

    public void add(T t, int position) {
        if (t == null) {
            return;
        }
        // Positions at or past the end, and -1, both append at the end.
        if (position >= mData.size()) {
            position = mData.size();
        }
        if (position == -1) {
            position = mData.size();
        }
        mData.add(position, t);
        notifyItemInserted(position + headCount);
    }

    public void add(T t, int position, boolean isNotify) {
        if (t == null) {
            return;
        }
        if (position >= mData.size()) {
            position = mData.size();
        }
        if (position == -1) {
            position = mData.size();
        }
        mData.add(position, t);
        if (isNotify)
            notifyItemInserted(position);
    }

    /**
     * 刷新某一项
     *
     * @param position
     */
    public void refreshItem(T t, int position) {
        if (t == null) {
            return;
        }
        // Null items and out-of-range positions are ignored. Otherwise the item is replaced in
        // place before the change is notified.
        if (position < 0 || position >= mData.size()) {
            return;
        }

        mData.set(position, t);
        notifyItemChanged(position + headCount);
    }

    /**
     * 刷新某一项
     *
     * @param position
     */
    public void refreshItem(int position) {
        // Delegates with a null payload, which RecyclerView treats as a full rebind.
        refreshItem(position, null);
    }

    /**
     * 刷新某项
     *
     * @param position
     * @param payload
     */
    public void refreshItem(int position, Object payload) {
        // The upper bound allows for header rows, because position here is used directly as the
        // adapter position.
        if (position < 0 || position >= mData.size() + getHeadCount())
            return;
        notifyItemChanged(position, payload);
    }

    /**
     * 清空
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * remove指定index的值，并且删除
     *
     * @param index
     */
    public boolean remove(int index) {
        boolean result = false;
        int i = 0;
        Iterator<T> iterator = mData.iterator();
        // Walks with an iterator to remove by position, and i ends at the removed index. An index
        // outside the list leaves result false and sends no notification.
        while (iterator.hasNext()) {
            iterator.next();
            if (index == i) {
                iterator.remove();
                result = true;
                break;
            }
            i++;
        }


        if (result) {
            // Example: 5 items, headCount 1, removing index 2 notifies removal at 3, then a change
            // of 2 items from 3.
            index = i + headCount;
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, mData.size() + headCount - index);
        }
        return result;
    }

    /**
     * 移除集合中出现的对象
     *
     * @param o
     */
    public boolean remove(T o) {
        boolean result = false;
        int i = 0;
        Iterator<T> iterator = mData.iterator();
        while (iterator.hasNext()) {

            T next = iterator.next();
            // Only the first equal item is removed, and i then holds its former index.
            if (next.equals(o)) {
                iterator.remove();
                result = true;
                break;
            }

            i++;
        }

        if (result) {
            i += headCount;
            notifyItemRemoved(i);
            // The rows after the removed one are rebound so that position-dependent content
            // updates. Example: 4 items left after removal, headCount 0 and removal at 1 give a
            // change of 3 rows from position 1.
            notifyItemRangeChanged(i, mData.size() + headCount - i);
        }
        return result;
    }

    /**
     * 批量移除
     *
     * @param dataSet
     */
    public void remove(List<T> dataSet) {
        if (dataSet == null || dataSet.size() == 0) return;
        int i;
        for (i = 0; i < dataSet.size(); i++) {
            T t = dataSet.get(i);
            // Each entry is searched from the start of mData, so the entries may come in any order.
            Iterator<T> iterator = mData.iterator();
            int position = 0;
            while (iterator.hasNext()) {
                T next = iterator.next();
                if (next.equals(t)) {
                    iterator.remove();
                    // Each removal is notified at the item's index in the list as it stands at
                    // that moment, so positions stay consistent across several removals.
                    notifyItemRemoved(position + headCount);
                    break;
                }
                position++;
            }
        }
    }

    protected DelCallback delCallback;


    /**
     * 设置头部数量
     *
     * @param count
     */
    public void setHeadCount(int count) {
        // Changes only the notified positions; getItemCount and onBindViewHolder still index mData
        // from 0.
        this.headCount = count;
    }

    public int getHeadCount() {
        return headCount;
    }

    /**
     * 移动item
     *
     * @param fromPosition
     * @param toPosition
     */
    public void move(int fromPosition, int toPosition) {
        // The adjacent swaps shift every item between the two positions by one place, matching a
        // single notifyItemMoved. Example: move(0, 2) on A, B, C yields B, C, A.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * 注册回调接口
     *
     * @param delCallback
     */
    public void setDelCallback(DelCallback delCallback) {
        this.delCallback = delCallback;
    }


    /**
     * 提供通用接口删除其中的数据 改变数据仅仅notityDataSet 变化
     *
     * @param <T>
     */
    public interface DelCallback<T> {
        /**
         * 删除某一项
         *
         * @param o
         */
        void del(List<T> o);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Forwarded after super so that each holder can release its own resources.
        holder.onViewDetachedFromWindow();
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }
}
