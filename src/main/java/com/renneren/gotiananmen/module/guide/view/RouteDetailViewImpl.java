/*
 * Callbacks RouteDetailPresenter uses to install the picture adapter, get a Context, and set the
 * title, the HTML introduction and the select button's background, text and colour.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.Context;

import com.renneren.gotiananmen.module.guide.adapter.RouteDetailPicAdapter;

/**
 * 路线详情
 */
public interface RouteDetailViewImpl {
    void setRoutePicListAdapter(RouteDetailPicAdapter mRouteDetailPicAdapter);

    Context getContext();

    void setTxtTitle(String name);

    void setTxtIntroduce(String introdution);

    void setBtnSelectBg(int routedetail_bg_btn_select);

    void setBtnSelectTxt(String select_route);
    
    void setBtnSelectTxtColor(int color);
}
