/*
 * Holds a list of items for a RecyclerView and turns each data change into matching RecyclerView
 * notifications. Subclasses give a layout per view type and build the holder for the inflated
 * view. Binding hands the item at the adapter position to the holder's update. Each mutator
 * changes mData first and then notifies; most notifications shift the data index by headCount, the
 * number of rows shown before the data. getItemCount and onBindViewHolder do not apply headCount.
 */
package com.biz.yuanyue.base;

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
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Backing list for all rows. getList returns this same list, so changes made through it send
     * no notification.
     */
    protected List<T> mData = new ArrayList<>();
    protected DelCallback delCallback;

    /**
     * Starts at 0, so notified positions equal data indices until setHeadCount is called.
     */
    private int headCount = 0;   // 头部

    /**
     * Called in onCreateViewHolder to choose the layout inflated for each viewType.
     */
    public abstract int getLayoutResId(int viewType);

    protected abstract BaseViewHolder getViewHolder(int viewType, View itemView);

    public BaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        return getViewHolder(viewType, inflater.inflate(this.getLayoutResId(viewType), parent, false));
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The adapter position is used directly as the data index, with no headCount taken off.
        holder.update(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<T> getList() {
        return mData;
    }

    public void addListForPosition(int position, List<T> data) {
        // Items are always appended at the end whatever position is; position is only clamped to
        // the new size and used as the start of the notified range, e.g. 3 items plus 2 with
        // position 10 gives size 5 and a start of 5.
        List<T> tList = data == null ? new ArrayList() : data;
        mData.addAll(tList);
        int pos = position;
        pos = pos >= mData.size() ? mData.size() : pos;
        notifyItemRangeInserted(pos, tList.size());
    }

    public void addListForIndex(int index, int position, List<T> data) {
        List<T> tList = data == null ? new ArrayList() : data;
        // The list insert rejects an index outside 0..size. The notified start is the clamped
        // index plus the position offset, e.g. index 2 and position 1 notify from 3.
        mData.addAll(index, tList);
        int pos = index;
        pos = pos >= mData.size() ? mData.size() : pos;
        pos = pos < 0 ? 0 : pos;
        pos += position;
        notifyItemRangeInserted(pos, tList.size());
    }

    public int getPosition(T item) {
        // An empty list returns -1 early; indexOf also returns -1 when no element is equal.
        if (mData.size() == 0) return -1;
        return mData.indexOf(item);
    }

    /**
     * 取回指定位置的item
     */
    public T getItem(int position) {
        try {
            // Out-of-range positions give null instead of throwing.
            if (position >= 0 && position < mData.size()) {
                return mData.get(position);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * add List
     */
    public void addList(List<T> data) {
        data = data == null ? new ArrayList<T>() : data;
        // A null or empty list changes nothing and sends no notification.
        if (data.size() == 0)
            return;
        int oldSize = getItemCount();
        int addedSize = data.size();
        mData.addAll(data);
        // oldSize is taken before addAll, so the range starts just after the old last row, e.g.
        // headCount 1 and 4 items plus 3 notify 3 rows from 5.
        notifyItemRangeInserted(oldSize+headCount, addedSize);
    }

    public void addAndNotifyRange(List<T> data) {
        data = data == null ? new ArrayList<T>() : data;
        mData.addAll(data);
        // The start is computed after addAll, so the size minus the added count is the old size;
        // headCount is not added here.
        notifyItemRangeInserted(getItemCount() - data.size(), data.size());
    }

    /**
     * update list
     */
    public void refreshList(List<T> data) {
        data = data == null ? new ArrayList<T>() : data;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * update list
     */
    public void addAllList(List<T> data) {
        data = data == null ? new ArrayList<T>() : data;
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 添加单个元素
     */
    public void add(T data) {
        if (data == null) {
            return;
        }
        mData.add(data);
        notifyItemInserted(mData.size()-1+headCount);
    }

    /**
     * 添加单个元素
     */
    public void add(T data, int position) {
        if (data == null)
            return;
        int pos = position;
        // Positions past the end clamp to the size and -1 means append, e.g. size 3 with position
        // 7 inserts at 3; other negative values reach List.add, which throws
        // IndexOutOfBoundsException.
        pos = pos >= mData.size() ? mData.size() : pos;
        // -1 appends to the end
        pos = pos == -1 ? mData.size() : pos;
        mData.add(pos, data);
        notifyItemInserted(pos+headCount);
    }

    /**
     * 添加单个元素
     */
    public void add(T data, int position, boolean isOnly) {
        if (data == null)
            return;
        int pos = position;
        pos = pos >= mData.size() ? mData.size() : pos;
        // -1 appends to the end
        pos = pos == -1 ? mData.size() : pos;
        mData.add(pos, data);

        // With isOnly false the item is inserted silently and the caller must notify; this
        // notification does not add headCount.
        if (isOnly) {
            notifyItemInserted(pos);
        }
    }

    /**
     * 刷新单个元素
     */
    public void refreshItem(T data, int position) {
        if (data == null)
            return;
        // A position outside the data is ignored without notifying.
        if (position < 0 || position >= mData.size())
            return;
        mData.set(position, data);
        notifyItemChanged(position + headCount);
    }

    /**
     * 刷新单个元素
     *
     * @param position
     *            位置
     */
    public void refreshItem(int position) {
        // A null payload asks RecyclerView for a full rebind of that row.
        refreshItem(position, null);
    }

    /**
     * 刷新单个元素 添加payload,参考{@link #notifyItemChanged(int, Object)}
     */
    public void refreshItem(int position, Object payload) {
        // The bound counts header rows and the position is passed on unchanged, so here it is an
        // adapter position, not a data index.
        if (position < 0 || position >= mData.size() + getHeadCount())
            return;
        notifyItemChanged(position, payload);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * position is a data index. After removal, the following rows are rebound so
     * position-dependent views refresh. For example, headCount 1 and 5 items with index 2 removed
     * give rIndex 3 and a changed range of 2.
     */
    public boolean remove(int position) {
        // A position with no element leaves the list unchanged and returns false.
        boolean hasRemoved = false;
        Iterator<T> iter = mData.iterator();
        int i = 0;
        while (iter.hasNext()) {
            iter.next();
            if (position == i) {
                iter.remove();
                hasRemoved = true;
                break;
            }
            i++;
        }
        if (hasRemoved) {
            int rIndex = i + headCount;
            notifyItemRemoved(rIndex);
            notifyItemRangeChanged(rIndex, mData.size() + headCount - rIndex);
        }
        return hasRemoved;
    }

    public boolean remove(T item) {
        boolean hasRemoved = false;
        Iterator<T> iter = mData.iterator();
        int i = 0;
        while (iter.hasNext()) {
            // Only the first element equal to item is removed; i then holds its data index.
            if (iter.next().equals(item)) {
                iter.remove();
                hasRemoved = true;
                break;
            }
            i++;
        }
        if (hasRemoved) {
            int rIndex = i + headCount;
            notifyItemRemoved(rIndex);
            notifyItemRangeChanged(rIndex, mData.size() + headCount - rIndex);
        }
        return hasRemoved;
    }

    public void remove(List<T> list) {
        if (list == null || list.size() == 0)
            return;
        int position = 0;
        // One iterator serves the whole argument list, so each item is searched only after the
        // previous match and is found only if it comes later in mData.
        Iterator<T> iter = mData.iterator();
        int index = 0;
        for (position = 0; position < list.size(); position++) {
            T item = list.get(position);
            while (iter.hasNext()) {
                if (iter.next().equals(item)) {
                    iter.remove();
                    // index is not advanced on a match because the following rows shift up into
                    // the removed slot.
                    notifyItemRemoved(index + headCount);
                    break;
                }
                index++;
            }
        }
    }

    public void setHeadCount(int headC) {
        // No notification is sent; the new count only affects later notifications.
        headCount = headC;
    }

    public int getHeadCount() {
        return headCount;
    }

    public void move(int fromPosition, int toPosition) {
        // Adjacent swaps shift the rows in between by one, e.g. moving 1 to 3 in [a,b,c,d] gives
        // [a,c,d,b]; the notification does not add headCount.
        if(fromPosition<toPosition){
            for (int i=fromPosition;i<toPosition;i++){
                Collections.swap(mData,i,i+1);
            }
        }else {
            for(int i=fromPosition;i>toPosition;i--){
                Collections.swap(mData,i,i-1);
            }
        }
        notifyItemMoved(fromPosition,toPosition);
    }

    public void setDelCallback(DelCallback delCallback) {
        this.delCallback = delCallback;
    }

    public interface DelCallback<T>{
        void del(List<T> list);
    }
}
