/*
 * Shows a paged list in a pull-to-refresh RecyclerView and sends every load through the presenter.
 * A pull-down and RefreshManager's load-more callback both call mPresenter.getData, and the
 * presenter answers through the public methods here. Those methods reach mAdapter, mRecyclerview
 * and mSwipeRefreshLayout. Only setLoadStatus, setHasMoreData, setHasFooter, showRelLoading and
 * hideRelLoading check for null, so the others must not run before onCreateView.
 */
package com.renneren.gotiananmen.common.base;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.view.refresh.RefreshManager;

import java.util.List;

/**
 * Fragment twin of MVPBaseRefreshLayoutActivity: a pull-to-refresh RecyclerView that pages through
 * its presenter. The list is set up before initView, so subclasses can use mRecyclerview there.
 * The layout (fragment_shop_home unless getContentView is overridden) holds swipeRefreshLayout
 * around pullLoadMoreRecyclerView, and may hold tv_null_data, tv_error_net, btn_refresh,
 * rel_loading and gif_loading.
 *
 * @param <V> the list view interface the fragment implements
 * @param <T> the presenter
 * @param <K> list item type
 */
public abstract class MVPBaseRefreshLayoutFragment<V extends IBaseRefreshLayoutView<K>, T extends BaseRefreshPresenter<V, K>, K> extends MVPBaseFragment<V, T> {

    /**
     * Read once, when initRecyclerView builds the grid, so a value set before onCreateView takes
     * effect; later changes go through setColumn. With 1 the grid looks like a plain vertical
     * list.
     */
    protected int column = 1;  //列数，只在GridLayoutManager下有作用
    protected RecyclerView mRecyclerview;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected TextView mTvNullData;
    protected TextView mTvErrorNet;
    protected Button mBtnRefresh;
    /**
     * Built in initRecyclerView; setColumn changes its span count only while it is a
     * GridLayoutManager.
     */
    public RecyclerView.LayoutManager layoutManager;
    private RelativeLayout mRelLoading;
    private SimpleDraweeView gifLoading;
    /**
     * Its loading status follows the presenter: true through setLoadStatus when a request is sent,
     * false once getNetDataFinished runs.
     */
    private RefreshManager refreshManager;
    private BaseRefreshLayoutRecyclerViewAdapter<K, ItemViewHolder> mAdapter;

    /**
     * Called once per onCreateView, before the adapter is attached; it must not return null, since
     * a click listener is set on the result straight away.
     */
    protected abstract BaseRefreshLayoutRecyclerViewAdapter<K, ItemViewHolder> initAdapter();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_shop_home, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the views and listeners must exist before initView, and initData runs
        // last, so any load it starts can answer straight into these views.
        View view = getContentView(inflater);
        initRecyclerView(view);
        initView(view);
        initData();
        return view;
    }

    private void initRecyclerView(View view) {
        mRecyclerview = view.findViewById(R.id.pullLoadMoreRecyclerView);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mTvNullData = view.findViewById(R.id.tv_null_data);
        mTvErrorNet = view.findViewById(R.id.tv_error_net);
        mBtnRefresh = view.findViewById(R.id.btn_refresh);
        mRelLoading = view.findViewById(R.id.rel_loading);
        gifLoading = view.findViewById(R.id.gif_loading);

        // swipeRefreshLayout and pullLoadMoreRecyclerView must be in the layout, as they are used
        // without a null check; rel_loading and gif_loading may be absent.
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Once a LOADMORETOP load has run, each pull-down fetches the next page for the
                // top; otherwise it reloads from page 1.
                mPresenter.getData(mPresenter.getHttpLoadNum() == HttpLoadNum.LOADMORETOP ? HttpLoadNum.LOADMORETOP : HttpLoadNum.LOADFIRST);
            }
        });

        mAdapter = initAdapter();
        layoutManager = new GridLayoutManager(getActivity(), column, GridLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(layoutManager);
        mAdapter.setOnItemClickListener(new IRecycleViewOnItemClickListener<K>() {
            @Override
            public void onClick(View v, K data, int position) {
                onItemClick(v, data, position);
            }
        });
        mRecyclerview.setAdapter(mAdapter);
        // The page number comes from the presenter (loadedIndex + 1), so pageIndex is not passed
        // on.
        refreshManager = new RefreshManager(mRecyclerview, new RefreshManager.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageIndex) {
                mPresenter.getData(HttpLoadNum.LOADMORE);
            }
        });
        // Loading, footer and more-data flags stay off until the first response sets them through
        // setHasFooter and setHasMoreData.
        refreshManager.setLoadingStatus(false);
        mAdapter.setHasFooter(false);
        mAdapter.setHasMoreData(false);
    }

    /**
     * Called for each item click the adapter reports; does nothing unless overridden.
     */
    protected void onItemClick(View v, K data, int position) {
    }

    /**
     * Number of columns of the grid.
     */
    protected void setColumn(int tag) {
        // Before onCreateView layoutManager is still null, so only column is stored and the grid
        // picks it up when built.
        column = tag;
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(column);
        }
    }

    protected void setHasHeader(boolean hasHeader) {
        // Needs mAdapter, so call it from initView or later.
        mAdapter.setHasHeader(hasHeader);
    }

    public void refreshComplete() {
        // The presenter calls this in getNetDataFinished and also when it refuses a load-more, so
        // a pull that asks for nothing still stops the spinner.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void setLoadStatus(boolean status) {
        if (refreshManager != null) {
            refreshManager.setLoadingStatus(status);
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        if (mAdapter != null) {
            mAdapter.setHasMoreData(hasMoreData);
        }
    }

    public void setHasFooter(boolean hasFooter) {
        if (mAdapter != null) {
            mAdapter.setHasFooter(hasFooter);
        }
    }

    public BaseRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The header data is set before the list so one rebind shows both; the list then scrolls to
     * item 0, or under LOADMORETOP to the last item, e.g. to 19 with 20 items.
     */
    public void replaceDataAndNotify(List<K> data, Object headerData) {
        mAdapter.setHeaderData(headerData);
        mAdapter.replaceListAndNotify(data);
        mRecyclerview.scrollToPosition(mPresenter.getHttpLoadNum() == HttpLoadNum.LOADMORETOP ? mAdapter.getBasicItemCount() - 1 : 0);
    }

    public void appendDataAndNotify(List<K> data) {
        // LOADMORETOP puts the new page above the old items and scrolls to its size plus one, e.g.
        // to 11 after 10 new items; any other mode adds the page at the end.
        if (mPresenter.getHttpLoadNum() == HttpLoadNum.LOADMORETOP) {
            mAdapter.appendToTopListAndNotify(data);
            mRecyclerview.scrollToPosition(mPresenter.getmDatasSize() == 0 ? 0 : mPresenter.getmDatasSize() + 1);
        } else {
            mAdapter.appendToListAndNotify(data);
        }
    }

    /**
     * Shows the loading overlay with its animation, where the layout has one.
     */
    public void showRelLoading() {
        if (mRelLoading == null) {
            return;
        }
        mRelLoading.setVisibility(View.VISIBLE);
        if (gifLoading != null) {
            gifLoading.setController(Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.loading))
                    .build());
        }
    }

    /**
     * The presenter calls this after every response.
     */
    public void hideRelLoading() {
        if (mRelLoading != null) {
            mRelLoading.setVisibility(View.GONE);
        }
    }
}
