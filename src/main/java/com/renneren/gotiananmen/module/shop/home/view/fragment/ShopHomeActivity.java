/*
 * Shows a scenic area's shop home page in three sections: a top image, a vertical middle list and
 * a three-column bottom grid. initView reads the area name and scenic id from the intent, and
 * initData builds both adapters and asks the presenter to load data for that id. The presenter
 * then calls a show method to fill each section or a no method to hide it. showTopData stores the
 * fields that the top image's click handler reads. The go-shop icon opens ShopListActivity for the
 * same area.
 */
package com.renneren.gotiananmen.module.shop.home.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.GridSpacingItemDecoration;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeEntry;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.home.adapter.ShopHomeBottomAdapter;
import com.renneren.gotiananmen.module.shop.home.adapter.ShopHomeMidAdapter;
import com.renneren.gotiananmen.module.shop.home.presenter.ShopHomePresenter;
import com.renneren.gotiananmen.module.shop.home.view.IShopHomeView;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;

import java.util.List;

public class ShopHomeActivity extends MVPBaseActivity<IShopHomeView,ShopHomePresenter> implements IShopHomeView,View.OnClickListener{
    //电商
    private ImageView mIvPicTop;
    private RecyclerView mRecyclerMiddle;
    private RecyclerView mRecyclerBottom;
    private RelativeLayout mRlMiddle;
    private RelativeLayout mRlBottom;
    private ShopHomeMidAdapter mMidAdapter;
    private ShopHomeBottomAdapter mBottomAdapter;

    private LinearLayout mLlMiddle;

    /**
     * Null if the starting intent has no such extra; it goes to the presenter and is forwarded to
     * ShopListActivity.
     */
    private String scenic_id;//数据请求的景区id
    /**
     * top_id, type and link are set only by showTopData, so the top image does nothing when
     * clicked before top data arrives.
     */
    private String top_id;
    private int type;
    private String link;
    /**
     * Intent extra keys, used both when reading this screen's own intent and when starting
     * ShopListActivity.
     */
    public static final String DEFAULT_NAME = "nowScenicName";//景区名
    public static final String SCENIC_ID = "scenic_id";//数据请求的景区id
    private String defaultName;
    @Override
    public int initRootLayout() {
        return R.layout.activity_shop_home;
    }

    @Override
    protected void initView() {
        defaultName = getIntent().getStringExtra(DEFAULT_NAME);
        scenic_id = getIntent().getStringExtra(SCENIC_ID);
        setTitleCenter(Utils.name(this,defaultName));
        setLeftOnclickListener(true);
        ImageView mIvGoShop = findViewById(R.id.iv_go_shop);
        mIvGoShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopHomeActivity.this, ShopListActivity.class);
                // Forwards the same name and id so the list screen loads goods for the same scenic
                // area.
                intent.putExtra(DEFAULT_NAME,defaultName);
                intent.putExtra(SCENIC_ID,scenic_id);
                startActivity(intent);
            }
        });
        mIvPicTop = findViewById(R.id.iv_pic_top);
        mIvPicTop.setOnClickListener(this);
        mRecyclerMiddle = findViewById(R.id.recycler_middle);
        mRecyclerBottom = findViewById(R.id.recycler_bottom);
        mRlBottom = findViewById(R.id.rl_bottom);
        mRlMiddle = findViewById(R.id.rl_middle);
        mLlMiddle = findViewById(R.id.ll_middle);
    }

    @Override
    protected ShopHomePresenter createPresenter() {
        return new ShopHomePresenter();
    }

    @Override
    protected void initData() {
        // initRecyclerView uses the views found in initView, so it relies on initView having run
        // first.
        initRecyclerView();
        getNetData();
    }
    private void initRecyclerView() {
        // Both adapters start with a null list and are filled later through replaceListAndNotify.
        mMidAdapter = new ShopHomeMidAdapter(null,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerMiddle.setLayoutManager(layoutManager);
        mRecyclerMiddle.setAdapter(mMidAdapter);

        mBottomAdapter = new ShopHomeBottomAdapter(null,this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3,LinearLayoutManager.VERTICAL,false);
        // The decoration gets the same column count, 3, as the grid layout manager, with dp8
        // spacing.
        mRecyclerBottom.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(
                R.dimen.dp8), true));
        mRecyclerBottom.setLayoutManager(gridLayoutManager);
        mRecyclerBottom.setAdapter(mBottomAdapter);
    }

    @Override
    public void getNetData() {
        // The scenic id must be set before getNetData so that the request is made for this area.
        mPresenter.setExtralData(scenic_id);
        mPresenter.getNetData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_pic_top:
                // An empty top_id blocks any navigation. Type 2 opens goods details with top_id as
                // goods_id. Type 3 opens a web page only if link is non-empty. Any other type does
                // nothing.
                if(!TextUtils.isEmpty(top_id)) {
                    if (type == 2) {
                        Intent intent = new Intent(this,GoodsDetailsActivity.class);
                        intent.putExtra("goods_id",top_id);
                        startActivity(intent);

                    } else if (type == 3) {
                        if(!TextUtils.isEmpty(link)) {
                            // The web screen gets its link and its fixed title inside a Bundle
                            // stored under the extra key "bundle".
                            Bundle bundle = new Bundle();
                            bundle.putString("link", link);
                            bundle.putString("title", "活动详情");
                            Intent intent = new Intent();
                            intent.setClass(this, BaseWebActivity.class);
                            intent.putExtra("bundle", bundle);
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void showTopData(List<ShopHomeEntry.AllBean> list) {
        // Only the first element is used, so the list must be non-empty or get(0) throws. top_id
        // and link both receive ad_image_link, and type decides which one the click uses.
        top_id = list.get(0).ad_image_link;
        type = list.get(0).ad_image_link_type;
        link = list.get(0).ad_image_link;
        DrawableLoadingWrapper.displayImageWithPlaceHolder(mIvPicTop, list.get(0).ad_image, 0);
    }

    @Override
    public void showMiddleData(List<ShopHomeEntry.AllBean> list) {
        // Makes the section visible again, since an earlier noMidData may have hidden it.
        mRlMiddle.setVisibility(View.VISIBLE);
        mMidAdapter.replaceListAndNotify(list);
    }

    @Override
    public void showBottomData(List<ShopHomeEntry.AllBean> list) {
        // Makes the grid visible again in case noBottomData hid it earlier.
        mRlBottom.setVisibility(View.VISIBLE);
        mBottomAdapter.replaceListAndNotify(list);
    }

    @Override
    public void noTopData() {
        // Once the top image is gone, its click handler can no longer fire.
        mIvPicTop.setVisibility(View.GONE);
    }

    @Override
    public void noMidData() {
        mRlMiddle.setVisibility(View.GONE);
    }

    @Override
    public void noBottomData() {
        mRlBottom.setVisibility(View.GONE);
    }

}
