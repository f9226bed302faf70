/*
 * Full-screen map screen. initView hides the base title bar and binds the map container, the close
 * button, the compass and the watermark. initData then defers creating NavigationPresenter to a
 * Runnable posted on linMap, so the presenter is created after initData returns. Through
 * NavigationViewImpl the presenter adds its MapLayout and rotates the compass, and onDestroy
 * passes teardown to it.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.presenter.NavigationPresenter;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;

public class NavigationActivity extends BaseActivity implements NavigationViewImpl {

    private LinearLayout linMap;
    private NavigationPresenter mNavigationPresenter;
    private ImageView imgClose;
    private ImageView mIvWatermark;
    private ImageView mIvCompass;

    @Override
    public void addMapLayout(MapLayout mMapLayout) {
        mMapLayout.addToView(linMap);
    }

    @Override
    protected void initData() {
        // Relies on initView having already assigned imgClose and linMap.
        imgClose.setOnClickListener(this);
        linMap.post(new Runnable() {
            @Override
            public void run() {
                mNavigationPresenter = new NavigationPresenter(NavigationActivity.this);
                mNavigationPresenter.initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
        }

    }

    @Override
    protected void initView() {
        hideTitleBar();
        linMap = findViewById(R.id.lin_map_layer);
        imgClose = findViewById(R.id.img_close);
        mIvCompass = ((ImageView) findViewById(R.id.iv_compass));
        mIvWatermark = ((ImageView) findViewById(R.id.iv_watermark));

        // The watermark is hidden only when the package name contains "tiananmen" and the current
        // scenic spot id is 2. Variable.poiInfoEntity must already be set when this screen opens.
        if (Utils.getPackageName(this).contains("tiananmen") && Variable.poiInfoEntity.getScenicSpotList().getId() == 2) {
            mIvWatermark.setVisibility(View.GONE);
        }
    }

    /**
     * Snaps the compass to the given angle with a zero-duration animation from 0. A null or empty
     * string leaves the compass as it is. A non-numeric string throws NumberFormatException from
     * parseFloat.
     */
    public void setCompressRotate(String compressRotate) {
        if (!TextUtils.isEmpty(compressRotate)) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mIvCompass, "Rotation",
                    0f, Float.parseFloat(compressRotate));
            animator.setDuration(0);
            animator.start();
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_navigation;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is still null if the activity is destroyed before the posted Runnable has
        // run.
        if (mNavigationPresenter != null) {
            mNavigationPresenter.onDestroy();
        }
    }
}
