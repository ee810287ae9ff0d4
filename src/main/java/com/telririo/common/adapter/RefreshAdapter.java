/*
 * Base adapter for lists paged by CommonRefreshView: it owns the item list, the row click listener
 * and a tap throttle, while subclasses create and bind the view holders from mList. refreshData
 * serves page 1 and insertList later pages, each telling RecyclerView only what changed.
 */
package com.telririo.common.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.telririo.common.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that CommonRefreshView fills: refreshData replaces the list, insertList appends.
 */
public abstract class RefreshAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final long CLICK_INTERVAL = 500;

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList = new ArrayList<>();
    protected OnItemClickListener<T> mOnItemClickListener;
    /**
     * Same throttle as AbsActivity's but kept per adapter, so row taps are limited apart from the
     * page's own buttons.
     */
    private long mLastClickTime = -CLICK_INTERVAL;

    public RefreshAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Drops a tap that comes within CLICK_INTERVAL of the last accepted one.
     */
    protected boolean canClick() {
        long now = SystemClock.uptimeMillis();
        if (now - mLastClickTime < CLICK_INTERVAL) {
            return false;
        }
        mLastClickTime = now;
        return true;
    }

    public void refreshData(List<T> list) {
        mList.clear();
        // A null list just empties the adapter.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void insertList(List<T> list) {
        // list must not be null here. Example: 20 rows plus a page of 10 notifies positions 20 to
        // 29 as inserted, so only the new rows are bound.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
