/*
 * Deprecated contract between SuggestionRoutePresenter and the suggested-route screen. It covers
 * map placement and size, the route banner and its page events, the detail text, and the bottom
 * panel's touch handling, layout params and height range.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;

import java.util.ArrayList;

@Deprecated
public interface SuggestionRouteViewImpl {
    void setCenterTitle(String string);

    //添加地图布局
    void addMapLayout(MapLayout map);

    //获取地图区域布局的宽度
    int getLinGuideLayoutWidth();

    //获取地图区域布局的高度
    int getLinGuideLayoutHeight();

    SuggestionRouteActivity getContext();

    //设置无限循环的viewpager适配器
    void setSuggestionItemPage(ArrayList<SuggestingRouteEntity> dataList);

    void setSuggestionItemChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);

    void setSuggestionItemCurrentIndex(int i);

    void setTxtDetailsStr(String str);

    void setOnTouchListener(View.OnTouchListener onTouchListener);

    ViewGroup.LayoutParams getRelBottomLayoutParams();

    void setRelBottomLayoutParams(ViewGroup.LayoutParams layoutParams);

    /**
     * Returns {maximum, minimum} heights for the bottom panel and, as a side effect, sets the
     * panel to the minimum.
     */
    int[] calcBottomRelHeight();
}
