/*
 * Pull-to-refresh list screen that BaseActivity builds through initRootLayout, initView and
 * initData, and that an ActivityListPresenter drives through ActivityListViewImpl. A pull calls
 * onRefresh, which forwards to the presenter, and the presenter answers by calling setListAdapter
 * and setRefreshing on this activity. setListAdapter uses msgListRecyclerView, which initView
 * assigns, so initView must have run before initData.
 */
package com.renneren.gotiananmen.module.demo.mvp.guide.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.demo.mvp.guide.adapter.ScenicAdapter;
import com.renneren.gotiananmen.module.demo.mvp.guide.presenter.ActivityListPresenter;

public class ActivityListView extends BaseActivity implements ActivityListViewImpl, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RelativeLayout relLoading;
    private RecyclerView msgListRecyclerView;
    /**
     * 连接
     */
    private ActivityListPresenter mPresenter;


    @Override
    protected void initData() {
        // The presenter receives this activity as its view and, through getActivityList, also as
        // the Context for its model and adapter.
        mPresenter = new ActivityListPresenter(this);
        mPresenter.initData();
    }


    @Override
    protected void initView() {
        msgListRecyclerView = findViewById(R.id.list_msg);
        msgListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_widget);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        // Each pull reaches the presenter through onRefresh; the spinner stays on until the
        // presenter's listener calls setRefreshing(false) in onNext or onError.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        relLoading = findViewById(R.id.rel_loading);

        HideLeftImg();
    }

    @Override
    public int initRootLayout() {
        return R.layout.test_scenic_list_activity;
    }


    @Override
    public void onRefresh() {
        mPresenter.onRefresh();
    }


    @Override
    public void showRelLoading() {
        relLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRelLoading() {
        relLoading.setVisibility(View.GONE);
    }

    @Override
    public void setListAdapter(ScenicAdapter adapter) {
        msgListRecyclerView.setAdapter(adapter);
    }

    @Override
    public ActivityListView getActivityList() {
        return this;
    }

    @Override
    public void setRefreshing(boolean b) {
        mSwipeRefreshLayout.setRefreshing(b);
    }
}
