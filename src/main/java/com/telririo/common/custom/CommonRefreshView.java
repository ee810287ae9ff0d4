/*
 * Wraps a RecyclerView and pages it through a DataHelper: initData or a scroll to the bottom calls
 * load, which installs the helper's adapter, asks loadData for a page and routes the HttpCallback
 * answer to the adapter and then to the helper's success or failure hooks. mPage holds the last
 * page that delivered rows, and mLoadingMore blocks a second load-more while one is out.
 * setDataHelper must come before initData, which uses the helper without a null check.
 */
package com.telririo.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telririo.common.adapter.RefreshAdapter;
import com.telririo.common.http.HttpCallback;

import java.util.List;

/**
 * A list that loads page 1 on initData and the next page when it is scrolled to its end.
 */
public class CommonRefreshView extends FrameLayout {

    private final RecyclerView mRecyclerView;
    private DataHelper<Object> mDataHelper;
    /**
     * Last page that delivered rows; the next scroll asks for mPage + 1.
     */
    private int mPage = 1;
    private boolean mLoadingMore;

    public CommonRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires only when moving down and the list can scroll no further, and mLoadingMore
                // keeps the stream of onScrolled events from sending duplicate requests.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !mLoadingMore && mDataHelper != null) {
                    mLoadingMore = true;
                    load(mPage + 1);
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @SuppressWarnings("unchecked")
    public <T> void setDataHelper(DataHelper<T> dataHelper) {
        // The cast only changes the compile-time type, letting one field hold a helper of any item
        // type; items still flow between that helper and its own adapter.
        mDataHelper = (DataHelper<Object>) dataHelper;
    }

    /**
     * Loads page 1 and replaces the list with it.
     */
    public void initData() {
        load(1);
    }

    private void load(int p) {
        RefreshAdapter<Object> adapter = mDataHelper.getAdapter();
        // The adapter is set on the first load, and again only when the helper now returns a
        // different one.
        if (mRecyclerView.getAdapter() != adapter) {
            mRecyclerView.setAdapter(adapter);
        }
        mDataHelper.loadData(p, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code goes through this callback's own onError, so server errors and
                // network errors reach the same failure hooks.
                if (code != 0) {
                    onError();
                    return;
                }
                List<Object> list = mDataHelper.processData(info);
                if (p == 1) {
                    mPage = 1;
                    adapter.refreshData(list);
                    // processData must return a non-null list, since its size is read here and on
                    // load-more. Page 1 resets mPage, so a refresh after reaching page 5 continues
                    // from page 2.
                    mDataHelper.onRefreshSuccess(list, list.size());
                } else {
                    // Cleared on every load-more answer, so only one load-more request is out at a
                    // time. Example: with pages 1 and 2 shown, a scroll loads 3; ten rows make
                    // mPage 3 and are appended.
                    mLoadingMore = false;
                    // An empty page keeps the page number, so the next scroll asks for it again.
                    if (!list.isEmpty()) {
                        mPage = p;
                        adapter.insertList(list);
                    }
                    mDataHelper.onLoadMoreSuccess(list, list.size());
                }
            }

            @Override
            public void onError() {
                // A failed refresh keeps the rows already shown and leaves mPage unchanged.
                if (p == 1) {
                    mDataHelper.onRefreshFailure();
                } else {
                    mLoadingMore = false;
                    mDataHelper.onLoadMoreFailure();
                }
            }
        });
    }

    /**
     * The list owner implements this: loadData sends the request for page p with the given
     * callback, processData turns the info entries into items, and the hooks are called after the
     * adapter has been updated.
     */
    public interface DataHelper<T> {
        RefreshAdapter<T> getAdapter();

        void loadData(int p, HttpCallback callback);

        List<T> processData(String[] info);

        void onRefreshSuccess(List<T> list, int listCount);

        void onRefreshFailure();

        void onLoadMoreSuccess(List<T> loadItemList, int loadItemCount);

        void onLoadMoreFailure();
    }
}
