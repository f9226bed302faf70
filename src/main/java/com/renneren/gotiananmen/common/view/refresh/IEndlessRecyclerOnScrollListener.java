package com.renneren.gotiananmen.common.view.refresh;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore with the next page number when the list is scrolled down to its last item.
 * While loading is true no further page is asked for; it is set true before each onLoadMore and
 * the caller sets it false once the page has arrived (or failed).
 */
public abstract class IEndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView.LayoutManager mLayoutManager;
    private boolean loading = false;
    private int currentPage = 1;
    private int lastRequestItemCount = 0;

    public IEndlessRecyclerOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only a scroll towards the end asks for more.
        if (dy <= 0 || loading || mLayoutManager == null) {
            return;
        }
        int totalItemCount = mLayoutManager.getItemCount();
        if (totalItemCount > 0 && findLastVisibleItemPosition() >= totalItemCount - 1) {
            loading = true;
            // Move on only if the page asked for last time added items; otherwise ask for it again.
            if (totalItemCount > lastRequestItemCount) {
                currentPage++;
            }
            lastRequestItemCount = totalItemCount;
            onLoadMore(currentPage);
        }
    }

    private int findLastVisibleItemPosition() {
        if (mLayoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            return ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }

    public abstract void onLoadMore(int currentPage);
}
