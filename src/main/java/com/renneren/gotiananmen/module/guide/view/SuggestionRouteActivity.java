/*
 * Deprecated suggested-route screen: a map in the upper container, a swipeable banner of route
 * pages, and a bottom panel with route details. SuggestionRoutePresenter drives it. The
 * presenter's initData is posted to linMap, so the container has normally been laid out and
 * reports real sizes to getLinGuideLayoutWidth and getLinGuideLayoutHeight. Through
 * SuggestionRouteViewImpl the presenter adds the map, fills the banner, receives page changes and
 * sets the detail text. It also handles touches on the bottom panel and resizes it within the
 * range from calcBottomRelHeight.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.presenter.SuggestionRoutePresenter;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;

import java.util.ArrayList;

@Deprecated
public class SuggestionRouteActivity extends BaseActivity implements SuggestionRouteViewImpl{
    private SuggestionRoutePresenter mSuggestionRoutePresenter;
    //LinearLayout落于topBar下面，作为地图的容器
    private LinearLayout linMap;
    private ConvenientBanner mConvenientBanner;
    private TextView txtRouteDetails;
    private RelativeLayout relBottomControl;
    //relBottomControl的父容器，获取其高度用于relBottomControl的拉动
    private RelativeLayout relRootView;
    private ImageView mIvWatermark;

    @Override
    protected void initData() {
        mSuggestionRoutePresenter = new SuggestionRoutePresenter(this);
        //延迟加载，获取linmap的高度
        linMap.post(new Runnable() {
            @Override
            public void run() {
                mSuggestionRoutePresenter.initData();
            }
        });
    }

    @Override
    protected void initView() {
        setTitleCenter("推荐路线");
        HideLeftImg();
        // The left image is hidden, and the right close image finishes the screen.
        setTitleRightImg(R.drawable.select_route_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linMap = findViewById(R.id.lin_map_layer);
        mConvenientBanner = findViewById(R.id.convenient_banner);
        txtRouteDetails = findViewById(R.id.txt_route_details);
        relBottomControl = findViewById(R.id.rel_bottom_control);
        relRootView = findViewById(R.id.rel_root_view);
        mIvWatermark = findViewById(R.id.iv_watermark);
        // The watermark is hidden only when the package name contains that text and the scenic
        // spot id is 2; otherwise it keeps its layout visibility. Variable.poiInfoEntity and its
        // scenic spot list must already be set, because both are dereferenced here.
        if (Utils.getPackageName(this).contains("tiananmen")) {
            if(Variable.poiInfoEntity.getScenicSpotList().getId() == 2){
                mIvWatermark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_suggestion_route;
    }

    @Override
    public void addMapLayout(MapLayout map){
        // The MapLayout places itself inside linMap.
        map.addToView(linMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public SuggestionRouteActivity getContext() {
        return this;
    }

    @Override
    public int getLinGuideLayoutWidth() {
        return linMap.getWidth();
    }

    @Override
    public int getLinGuideLayoutHeight() {
        return linMap.getHeight();
    }

    @Override
    public void setCenterTitle(String string) {
        setTitleCenter(string);
    }

    /**
     * The creator hands back a new holder for each page, so each page keeps its own views. Indicator
     * drawables are given in unselected, selected order.
     */
    @Override
    public void setSuggestionItemPage(ArrayList<SuggestingRouteEntity> dataList) {
        //设置路线 轮播图
        mConvenientBanner.setPages(new CBViewHolderCreator<SuggestionRoutePresenter.SuggestionItemHolderView>() {
                    @Override
                    public SuggestionRoutePresenter.SuggestionItemHolderView createHolder() {
                        // SuggestionItemHolderView is a non-static inner class of the presenter,
                        // so each holder is built on the presenter instance with outer.new.
                        return mSuggestionRoutePresenter.new SuggestionItemHolderView();
                    }
                },
                dataList)
                .setPageIndicator(new int[]{
                        R.drawable.point_default,
                        R.drawable.point_slected});
    }

    @Override
    public void setSuggestionItemChangeListener(ViewPager.OnPageChangeListener listener) {
        mConvenientBanner.setOnPageChangeListener(listener);
    }

    @Override
    public void setSuggestionItemCurrentIndex(int i) {
        // Moves the banner to page i; the index is passed through unchanged.
        mConvenientBanner.setcurrentitem(i);
    }

    @Override
    public void setTxtDetailsStr(String str) {
        txtRouteDetails.setText(str);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Touches on the bottom panel go to this listener, which can use the layout-params getter
        // and setter below to change the panel's height.
        relBottomControl.setOnTouchListener(onTouchListener);
    }

    @Override
    public ViewGroup.LayoutParams getRelBottomLayoutParams() {
        return relBottomControl.getLayoutParams();
    }

    @Override
    public void setRelBottomLayoutParams(ViewGroup.LayoutParams layoutParams) {
        relBottomControl.setLayoutParams(layoutParams);
    }

    @Override
    public int[] calcBottomRelHeight() {
        // 底部布局最小高度为根布局高度减去地图容器高度，最大高度为根布局高度
        int[] maxAndMinHeight = new int[2];
        // Besides returning the range, this sets the panel to its minimum height. The array is
        // {max, min}: with a root height of 1800 and a map height of 1200, the panel becomes 600
        // and the result is {1800, 600}. It must run after layout, or both heights read 0.
        final int relBottomLayoutMinHeight = relRootView.getHeight() - linMap.getHeight();
        ViewGroup.LayoutParams lp = relBottomControl.getLayoutParams();
        lp.height = relBottomLayoutMinHeight;
        relBottomControl.setLayoutParams(lp);
        maxAndMinHeight[1] = relBottomLayoutMinHeight;
        maxAndMinHeight[0] = relRootView.getHeight();
        return maxAndMinHeight;
    }
}
