/*
 * Route detail screen with a horizontal picture strip, a title, an HTML introduction and a select
 * button, all filled by RouteDetailPresenter through RouteDetailViewImpl. initData creates the
 * presenter and asks it to load. It then posts a task that sizes the strip's container from the
 * screen width once the current setup has finished. Clicks on the select button go to the
 * presenter, which restyles the button through the setter methods.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.SlidePicView.SlideViewScaleHelper;
import com.renneren.gotiananmen.module.guide.adapter.RouteDetailPicAdapter;
import com.renneren.gotiananmen.module.guide.presenter.RouteDetailPresenter;

public class RouteDetailActivity extends BaseActivity implements RouteDetailViewImpl {

    private RecyclerView mRecyclerView;
    private TextView txtTitle;
    private TextView btnSelectRoute;
    private RelativeLayout relRecyclerView;
    private WebView mWebIntroduction;
    private RouteDetailPresenter mRouteDetailPresenter;
    private SlideViewScaleHelper mSlideViewScaleHelper = null;

    @Override
    protected void initData() {
        mRouteDetailPresenter = new RouteDetailPresenter(this);
        // initData reads btnSelectRoute and mRecyclerView, so it depends on initView having
        // already run.
        mRouteDetailPresenter.initData();
        btnSelectRoute.setOnClickListener(this);

        // 延缓RecycleView的加载,等待完成后去初始化RecyclerView属性
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                initRecycleView();
            }
        });
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        txtTitle = findViewById(R.id.txt_route_title);
        btnSelectRoute = findViewById(R.id.tv_select_route);
        relRecyclerView = findViewById(R.id.rel_recycler_view);
        mWebIntroduction = findViewById(R.id.web_introduction);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_route_detail;
    }


    private void initRecycleView() {
        int[] arr = Utils.getDisplaySize(this, false);
        // Item width is the screen width minus 40dp on each side, and the height is width / 0.86.
        // The container adds 20dp above and below. Example: a 1080px screen at density 3 gives a
        // width of 1080 - 240 = 840 and a height of 976 after truncation, so the container is 976
        // + 120 = 1096.
        int width = arr[0] - Utils.dip2px(this, 40) * 2;
        // item应该的高度(imageview)，此时宽:高比例为0.86
        int height = (int) (width / 0.86F);

        final ViewGroup.LayoutParams lp = relRecyclerView.getLayoutParams();
        lp.height = height + Utils.dip2px(this, 20) * 2;
        relRecyclerView.setLayoutParams(lp);

    }

    @Override
    public void setRoutePicListAdapter(RouteDetailPicAdapter mRouteDetailPicAdapter) {

        // Pictures scroll horizontally, and the scale helper attaches only after the adapter is
        // set. The back button is enabled here, once the pictures arrive, not in initView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mRouteDetailPicAdapter);

        mSlideViewScaleHelper = new SlideViewScaleHelper();
        mSlideViewScaleHelper.attachToRecyclerView(mRecyclerView);

        setLeftOnclickListener(true);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setTxtTitle(String string) {
        // The same string goes to both the in-page title and the top bar.
        txtTitle.setText(string);
        setTitleCenter(string);
    }

    @Override
    public void setTxtIntroduce(String content) {
        // The viewport meta fits the page to the device width with zooming off. The style caps
        // images at the page width, so wide pictures shrink instead of overflowing.
        final String headHtml = "<head><meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style></head>";

        // content is inserted as raw HTML into the body, with zero margin and padding.
        String s = "<html>" + headHtml + "<body style='margin:0;padding:0'>" + content + "</body></html>";
        mWebIntroduction.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null); //用该种方式显示，不用考虑转码问题，自动识别，可以显示中文。
    }

    @Override
    public void setBtnSelectBg(int id) {
        btnSelectRoute.setBackgroundResource(id);
    }

    @Override
    public void setBtnSelectTxt(String notSelect) {
        btnSelectRoute.setText(notSelect);
    }

    @Override
    public void setBtnSelectTxtColor(int colorint){
        // The argument is a colour resource id, which is resolved here; callers pass an R.color
        // id, not a colour value.
        btnSelectRoute.setTextColor(getResources().getColor(colorint));
    }

    @Override
    public void onClick(View v) {
        // Only the select button is handled; any other view whose clicks reach this method is
        // ignored.
        switch (v.getId()) {
            case R.id.tv_select_route:
                mRouteDetailPresenter.btnSelectRouteClick();
                break;
        }
    }
}
