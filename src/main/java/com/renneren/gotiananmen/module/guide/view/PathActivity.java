/*
 * Route screen for a single point. initView binds the bottom panel, title, distance, labels,
 * details and compass views. initData sets the title from the "name" extra, then creates
 * PathPresenter in a Runnable posted on linMap. Through PathViewImpl the presenter adds the
 * MapLayout, fills the name, real name, distance and labels, rotates the compass, and shrinks or
 * hides the bottom panel. Tapping the navigation text asks the presenter to check the walking
 * path.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.presenter.PathPresenter;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;

import java.util.ArrayList;

public class PathActivity extends BaseActivity implements PathViewImpl {

    /**
     * Set only when the intent carries a "name" extra.
     */
    String title;


    private ImageView mIvGohere;
    private TextView txtRealName, imgNavigation;
    private LinearLayout linMap;
    private LinearLayout mRelBottom;
    private RelativeLayout mRelBottomBar;
    private ImageView mIvCompass;
    private ImageView mIvWatermark;
    private TextView mTvTitle;
    private TextView mTvDistance;
    private LabelsView mLabels;
    private ImageView mIvDetails;
    private LinearLayout mLlyourPoidetails;
    private TextView mTvDetailscontent;
    private PathPresenter mPathPresenter;
    private View mLine;

    @Override
    protected void initData() {
        // Without the extra, the title and name stay empty until setTitle or setName are called.
        if (getIntent().getStringExtra("name") != null) {
            title = getIntent().getStringExtra("name");
            setTitleCenter(title);
            mTvTitle.setText(title);
        }
        linMap.post(new Runnable() {
            @Override
            public void run() {
                mPathPresenter = new PathPresenter(PathActivity.this);
                mPathPresenter.initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_navigation:
                mPathPresenter.checkWalkingPath();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPathPresenter.onDestroy();

    }

    @Override
    protected void initView() {
        mRelBottom = ((LinearLayout) findViewById(R.id.rel_bottom));
        mTvTitle = ((TextView) findViewById(R.id.tv_title));
        mLine = findViewById(R.id.line);
        mTvDistance = ((TextView) findViewById(R.id.tv_distance));
        mLabels = ((LabelsView) findViewById(R.id.labels));
        imgNavigation = findViewById(R.id.img_navigation);
        imgNavigation.setOnClickListener(this);
        txtRealName = findViewById(R.id.txt_really_name);
        mIvGohere = findViewById(R.id.iv_gohere);
        // Draws the go-here icon above its siblings so that the map layer does not cover it.
        mIvGohere.bringToFront();
        mRelBottomBar = findViewById(R.id.rel_bottom_bar);
        mIvGohere.setOnClickListener(this);
        linMap = findViewById(R.id.lin_map_layer);
        mLlyourPoidetails = findViewById(R.id.llyour_poidetails);
        mTvDetailscontent = findViewById(R.id.tv_detailscontent);
        mIvDetails = findViewById(R.id.iv_details);

        setLeftOnclickListener(true);
        resetIvBottomMargin();
        mIvCompass = ((ImageView) findViewById(R.id.iv_compass));
        mIvWatermark = ((ImageView) findViewById(R.id.iv_watermark));

        // Same rule as the navigation screen: the watermark is hidden only for a package name
        // containing "tiananmen" combined with scenic spot id 2.
        if (Utils.getPackageName(this).contains("tiananmen") && Variable.poiInfoEntity.getScenicSpotList().getId() == 2) {
            mIvWatermark.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCompressRotate(String compressRotate) {
        if (!TextUtils.isEmpty(compressRotate)) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mIvCompass, "Rotation",
                    0f, Float.parseFloat(compressRotate));
            animator.setDuration(0);
            animator.start();
        }
    }

    @Override
    public void setLabelContent(ArrayList<String> stringStringMap) {
        mLabels.setLabels(stringStringMap);
    }

    @Override
    public void showLabel(int visible) {
        mLabels.setVisibility(visible);
    }

    /**
     * Returns 0 until linMap has been laid out. This holds for getLinMapHeight and for the
     * getLinGuideLayout pair too, which read the same view.
     */
    @Override
    public int getLinMapWidth() {
        return linMap.getWidth();
    }

    @Override
    public int getLinMapHeight() {
        return linMap.getHeight();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_path;
    }

    @Override
    public void addMapLayout(MapLayout mMapLayout) {
        mMapLayout.addToView(linMap);
    }

    @Override
    public int getLinGuideLayoutWidth() {
        return linMap.getWidth();
    }

    @Override
    public int getLinGuideLayoutHeight() {
        return linMap.getHeight();
    }

    /**
     * Narrows the return type to PathActivity, as PathViewImpl.getContext declares.
     */
    @Override
    public PathActivity getContext() {
        return this;
    }


    /**
     * Hides the details block and shrinks the bottom panel to a fixed height of 60dp, converted to
     * pixels by Utils.dip2px. The cast requires that mRelBottom's layout params are RelativeLayout
     * params.
     */
    public void hideDetails() {
        mLlyourPoidetails.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelBottom.getLayoutParams();

        layoutParams.height = Utils.dip2px(this, 60f);

        mRelBottom.setLayoutParams(layoutParams);


    }

    /**
     * INVISIBLE alone would keep the panel's space, so its height is also set to 0 and it takes no
     * room. The go-here icon is hidden along with it.
     */
    @Override
    public void hideBottomBar() {
        mRelBottom.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelBottom.getLayoutParams();

        layoutParams.height = Utils.dip2px(this, 0f);

        mRelBottom.setLayoutParams(layoutParams);

        mIvGohere.setVisibility(View.GONE);
    }

    @Override
    public void showBottomBar() {

    }

    @Override
    public void setTitle(String title) {
        setTitleCenter(title);
    }

    @Override
    public void setName(String name) {
        mTvTitle.setText(name);
    }

    @Override
    public void setDistance(String distance) {
        mTvDistance.setText(distance);
    }

    @Override
    public void resetIvBottomMargin() {
    }

    @Override
    public void hideIvGoHere() {
        mIvGohere.setVisibility(View.GONE);

    }

    @Override
    public void setRealName(String realName) {
        txtRealName.setText(realName);
    }
}
