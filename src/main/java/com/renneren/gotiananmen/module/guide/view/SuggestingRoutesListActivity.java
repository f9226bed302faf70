/*
 * Suggested route list screen: a vertical RecyclerView whose adapter and right-hand title button
 * are supplied by SuggestionRouteListPresenter. The presenter is created and initialised in
 * initData, and it is told of every onResume after that. The list's layout manager and item
 * animator are set in initView, before any adapter arrives.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.guide.adapter.SuggestingRouteListAdapter;
import com.renneren.gotiananmen.module.guide.presenter.SuggestionRouteListPresenter;

public class SuggestingRoutesListActivity extends BaseActivity implements SuggestingRouteListViewImpl {
    SuggestionRouteListPresenter suggestingRoutePresenter;

    RecyclerView listSuggestingRoutes;

    @Override
    protected void initData() {
        suggestingRoutePresenter = new SuggestionRouteListPresenter(this);
        suggestingRoutePresenter.initData();
    }

    @Override
    protected void initView() {
        setTitleCenter("推荐路线");
        setLeftOnclickListener(true);
        listSuggestingRoutes = findViewById(R.id.list_suggesting_route);
        listSuggestingRoutes.setLayoutManager(new LinearLayoutManager(this));
        listSuggestingRoutes.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_suggesting_routes_list;
    }

    @Override
    public void setAdapter(SuggestingRouteListAdapter adapter){
        listSuggestingRoutes.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards to the presenter after super.onResume; this needs initData to have created the
        // presenter before the first resume.
        suggestingRoutePresenter.onResume();
    }

    @Override
    public SuggestingRoutesListActivity getContext() {
        return this;
    }

    @Override
    public void setTitleRightView(String allmap, View.OnClickListener onClickListener) {
        setTitleRightTv(allmap,onClickListener);
    }

    @Override
    public void setTitleRightVisibility(int visibility) {
        // Applies a View visibility constant to the base class's right title view, the same view
        // setTitleRightView fills.
        mTvTitleRight.setVisibility(visibility);
    }
}
