/*
 * Base activity for MVP list screens, combining a RecyclerView with swipe-to-refresh, load-more
 * through RefreshManager and a loading overlay. initView builds the list from the subclass's
 * adapter (initAdapter) and an optional layout manager (initLayoutManager), and forwards item taps
 * to the onItemClick and onItemLongClick hooks. A pull-to-refresh or a scroll to the end calls
 * mPresenter.getData with an HttpLoadNum mode. Public methods matching IBaseRefreshLayoutView then
 * update the adapter, footer and indicators. In LOADMORETOP mode, data is prepended and the scroll
 * position is kept toward the bottom instead of the top.
 */
package com.renneren.gotiananmen.common.base;

import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.view.refresh.RefreshManager;

import java.util.List;

/**
 * @param <V>
 * @param <T>
 * @param <K>
 */
public abstract class MVPBaseRefreshLayoutActivity<V extends IBaseRefreshLayoutView<K>, T extends BaseRefreshPresenter<V, K>, K> extends MVPBaseActivity<V, T> {

    /**
     * Read only when initLayoutManager returns null; setColumn can change it later for a grid.
     */
    protected int column = 1;  //列数，默认为1列，只在GridLayoutManager 下有作用
    protected RecyclerView mRecyclerview;
    private RecyclerView mPullLoadMoreRecyclerView;
    private RefreshManager refreshManager;
    /**
     * Checked in onLoadMore; setLoadMoreable keeps this flag and the presenter's copy in step.
     */
    private boolean loadMoreable = true;//是否可以加载更多，默认可以加载更多
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected TextView mTvNullData;
    protected TextView mTvErrorNet;
    protected Button mBtnRefresh;
    private RelativeLayout mRelLoading;
    private SimpleDraweeView gifLoading;
    public RecyclerView.LayoutManager layoutManager;


    private BaseRefreshLayoutRecyclerViewAdapter<K, ItemViewHolder> mAdapter;
    /**
     * Called once, inside initRecyclerView; the result must be non-null because listeners are
     * attached to it right away.
     */
    protected abstract BaseRefreshLayoutRecyclerViewAdapter<K, ItemViewHolder> initAdapter();

    @Override
    public int initRootLayout() {
        return R.layout.fragment_shop_home;
    }

    @Override
    protected void initView() {
        // Any setup failure is rethrown unchecked, so the activity fails at once instead of
        // running with a half-built list.
        try {
            initRecyclerView();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /******
     * 初始化 RecyclerView
     ******/

    private void initRecyclerView() {
        mPullLoadMoreRecyclerView = (RecyclerView) this
                .findViewById(R.id.pullLoadMoreRecyclerView);
        // Both fields refer to the same RecyclerView.
        mRecyclerview = mPullLoadMoreRecyclerView;
        mSwipeRefreshLayout = this.findViewById(R.id.swipeRefreshLayout);
        mTvNullData = this.findViewById(R.id.tv_null_data);
        mTvErrorNet = this.findViewById(R.id.tv_error_net);
        mBtnRefresh = this.findViewById(R.id.btn_refresh);

        mRelLoading = this.findViewById(R.id.rel_loading);
        gifLoading = this.findViewById(R.id.gif_loading);


        // Needs mSwipeRefreshLayout, which is found just above.
        initSwipeRefresh();
        mAdapter = initAdapter();
        // When the hook returns non-null it is called a second time, and that second result
        // becomes the layout manager.
        layoutManager = initLayoutManager() == null ? new GridLayoutManager(this, column, GridLayoutManager.VERTICAL, false) : initLayoutManager();
        mRecyclerview.setLayoutManager(layoutManager);
        // Raw listener type, so long-pressed data reaches onItemLongClick as Object.
        mAdapter.setOnItemLongClickListener(new IRecycleViewOnItemLongClickListener() {
            @Override
            public void onLongClick(View v, Object data, int position) {
                onItemLongClick(v, data, position);
            }
        });
        mAdapter.setOnItemClickListener(new IRecycleViewOnItemClickListener<K>() {
            @Override
            public void onClick(View v, K data, int position) {
                onItemClick(v, data, position);
            }
        });
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
        // The page number passed by RefreshManager is ignored; the presenter is asked for the next
        // batch only while loadMoreable is true.
        refreshManager = new RefreshManager(mPullLoadMoreRecyclerView, new RefreshManager.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                if (loadMoreable) {
                    mPresenter.getData(HttpLoadNum.LOADMORE);
                }
            }
        });
        // The list starts with no loading in progress, no footer and no more data until these
        // setters are called.
        refreshManager.setLoadingStatus(false);
        mAdapter.setHasFooter(false);
        mAdapter.setHasMoreData(false);
    }

    protected void onItemClick(View v, K data, int position) {

    }

    protected void onItemLongClick(View v, Object data, int position) {

    }

    private void initSwipeRefresh() {
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Keeps the top-loading mode if the presenter is already in it; any other mode,
                // e.g. LOADMORE, restarts with LOADFIRST.
                mPresenter.getData(mPresenter.getHttpLoadNum() == HttpLoadNum.LOADMORETOP ? HttpLoadNum.LOADMORETOP : HttpLoadNum.LOADFIRST);
            }
        });
    }

    /**
     * override
     *
     * @return 自定义LayoutManager
     */
    protected RecyclerView.LayoutManager initLayoutManager() {
        return null;
    }


    /******
     * 更新视图融入Adapter逻辑
     ******/

    /**
     * 结束下拉刷新动画
     */
    public void refreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 是否可以下拉刷新
     *
     * @param refreshable
     */
    protected void setRefreshable(boolean refreshable) {
        // Null check lets subclasses call this before initView has found the layout.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(refreshable);
        }
    }

    /**
     * 是否可以加载更多
     *
     * @param loadMoreable
     */
    protected void setLoadMoreable(boolean loadMoreable) {
        this.loadMoreable = loadMoreable;
        // mPresenter must already exist when this is called.
        mPresenter.setLoadMoreable(loadMoreable);
    }

    /**
     * 设置加载状态
     *
     * @param status
     */
    public void setLoadStatus(boolean status) {
        if (refreshManager != null) {
            refreshManager.setLoadingStatus(status);
        }
    }

    /**
     * 设置下面是否还有更多数据
     *
     * @param hasMoreData
     */
    public void setHasMoreData(boolean hasMoreData) {
        if (mAdapter != null) {
            mAdapter.setHasMoreData(hasMoreData);
        }
    }

    /**
     * 设置是否有底部
     *
     * @param hasFooter
     */
    public void setHasFooter(boolean hasFooter) {
        if (mAdapter != null) {
            mAdapter.setHasFooter(hasFooter);
        }
    }

    public BaseRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * In LOADMORETOP mode it scrolls to the last basic item, e.g. 20 items gives position 19;
     * otherwise it scrolls to position 0.
     */
    public void replaceDataAndNotify(List<K> data, Object headerData) {
        mAdapter.setHeaderData(headerData);
        mAdapter.replaceListAndNotify(data);
        mPullLoadMoreRecyclerView.scrollToPosition(mPresenter.getHttpLoadNum() == HttpLoadNum.LOADMORETOP ? mAdapter.getBasicItemCount() -1 : 0);
    }

    public void showRelLoading() {
        mRelLoading.setVisibility(View.VISIBLE);
        DraweeController mDraweeController =
                Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(Uri.parse("res://" + getPackageName() + "/" + R.drawable.loading)).build();
        gifLoading.setController(mDraweeController);
    }

    public void hideRelLoading() {
        mRelLoading.setVisibility(View.GONE);
    }

    public void appendDataAndNotify(List<K> data) {
        if (mPresenter.getHttpLoadNum() == HttpLoadNum.LOADMORETOP) {
            mAdapter.appendToTopListAndNotify(data);
            // The scroll target uses the presenter's data size: 0 gives position 0, and 10 gives
            // position 11.
            mPullLoadMoreRecyclerView.scrollToPosition(mPresenter.getmDatasSize() == 0 ? 0 :mPresenter.getmDatasSize() + 1);
        }else{
            mAdapter.appendToListAndNotify(data);
        }
    }

    /**
     * 设置列数，GridLayoutManger下有效
     *
     * @param tag
     */
    protected void setColumn(int tag) {
        column = tag;
        // A custom non-grid layout manager ignores the column count.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(column);
        }
    }

    /**
     * 设置是否有头布局
     *
     * @param hasHeader
     */
    protected void setHasHeader(boolean hasHeader) {
        // mAdapter exists only after initView, so calling this earlier throws.
        this.mAdapter.setHasHeader(hasHeader);
    }

}
