/*
 * Attaches a scroll listener to a RecyclerView and forwards its load-more callbacks, with the page
 * number, to a replaceable OnLoadMoreListener. The caller reports through setLoadingStatus when a
 * load is running or has finished.
 */
package com.renneren.gotiananmen.common.view.refresh;

import android.support.v7.widget.RecyclerView;

public class RefreshManager {
    private RecyclerView mRecyclerView;
    private final RecyclerViewEndlessRecyclerOnScrollListener mRecyclerViewEndlessRecyclerOnScrollListener;
    private OnLoadMoreListener onLoadMoreListener;

    public RefreshManager(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        this.mRecyclerView = recyclerView;
        this.onLoadMoreListener = onLoadMoreListener;
        // The layout manager is read once here, so it must be set on the RecyclerView before this
        // constructor runs.
        mRecyclerViewEndlessRecyclerOnScrollListener = new RecyclerViewEndlessRecyclerOnScrollListener(mRecyclerView.getLayoutManager());
        mRecyclerView.addOnScrollListener(mRecyclerViewEndlessRecyclerOnScrollListener);
    }

    public void setLoadingStatus(boolean isLoadinged) {
        if (mRecyclerViewEndlessRecyclerOnScrollListener != null) {
            mRecyclerViewEndlessRecyclerOnScrollListener.setLoading(isLoadinged);
        }
    }

    /**
     * Reads the outer onLoadMoreListener field each time it is called, so a listener set later
     * through setmIOnLoadMoreListener takes effect without registering again.
     */
    private class RecyclerViewEndlessRecyclerOnScrollListener extends IEndlessRecyclerOnScrollListener {

        public RecyclerViewEndlessRecyclerOnScrollListener(RecyclerView.LayoutManager mLinearLayoutManager) {
            super(mLinearLayoutManager);
        }

        @Override
        public void onLoadMore(int current_page) {
            // A null listener makes load-more requests do nothing.
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore(current_page);
            }
        }

    }

    public interface OnLoadMoreListener {
        void onLoadMore(int pageIndex);
    }

    public void setmIOnLoadMoreListener(OnLoadMoreListener l) {
        this.onLoadMoreListener = l;
    }
}
