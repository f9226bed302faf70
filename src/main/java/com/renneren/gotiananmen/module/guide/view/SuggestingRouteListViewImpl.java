/*
 * Callbacks the suggested route list presenter uses to get the activity, install the list adapter,
 * and set or show the right-hand top bar button.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.view.View;

import com.renneren.gotiananmen.module.guide.adapter.SuggestingRouteListAdapter;

public interface SuggestingRouteListViewImpl {
    //返回当前类上下文
    SuggestingRoutesListActivity getContext();
    void setAdapter(SuggestingRouteListAdapter mSuggestingRouteListAdapter);

    void setTitleRightView(String allmap, View.OnClickListener onClickListener);

    //设置右侧按钮显示隐藏状态
    void setTitleRightVisibility(int i);
}
