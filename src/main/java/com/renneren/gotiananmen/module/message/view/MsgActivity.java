/*
 * Hosts the message screen: a ListView on the left and a RecyclerView on the right, with an image
 * hint for when there are no messages. initView looks up the three views, and initData creates
 * MsgPersenter with this activity as its MsgViewImpl. Through that interface the presenter can
 * reach the views, set their adapters, toggle the hint and open web pages.
 */
package com.renneren.gotiananmen.module.message.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.module.message.adapter.MsgListViewAdapter;
import com.renneren.gotiananmen.module.message.adapter.MsgRecyclerviewAdapter;
import com.renneren.gotiananmen.module.message.presenter.MsgPersenter;

/**
 * Package: com.renneren.gotiananmen.module.message.view;
 * <p>
 * Description:消息
 */
public class MsgActivity extends BaseActivity implements MsgViewImpl {

    private ListView mLeftList;
    private RecyclerView mRightRecycler;
    private MsgPersenter mMsgPersenter;
    private ImageView mIvMsgnullHint;

    @Override
    protected void initData() {
        // The presenter is built with this activity as its view, and calltoInter starts its work.
        mMsgPersenter = new MsgPersenter(this);
        mMsgPersenter.calltoInter();
    }

    @Override
    protected void initView() {
        setTitleCenter("消息");
        setLeftOnclickListener(true);
        mLeftList = findViewById(R.id.left_list);
        mRightRecycler = findViewById(R.id.right_recycler);
        mIvMsgnullHint = findViewById(R.id.iv_msgnull_hint);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_msg;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public ListView getListView() {
        return mLeftList;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRightRecycler;
    }

    @Override
    public void gotoMsgWebActivity(Bundle bundle) {
        // Opens BaseWebActivity with the bundle stored under the "bundle" key.
        goToActivity(this, BaseWebActivity.class, "bundle", bundle);
    }

    @Override
    public void setListAdapter(MsgListViewAdapter msgListViewAdapter) {
        mLeftList.setAdapter(msgListViewAdapter);
    }

    @Override
    public void setRecyclerAdapter(MsgRecyclerviewAdapter msgRecyclerviewAdapter) {
        // Sets a vertical LinearLayoutManager just before the adapter, because a RecyclerView lays
        // out nothing without one.
        mRightRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRightRecycler.setAdapter(msgRecyclerviewAdapter);
    }

    @Override
    public void showNullMsgHint() {
        // The hint and the right-hand list swap visibility; hideNullMsgHint reverses this.
        mIvMsgnullHint.setVisibility(View.VISIBLE);
        mRightRecycler.setVisibility(View.GONE);
    }

    @Override
    public void hideNullMsgHint() {
        mIvMsgnullHint.setVisibility(View.GONE);
        mRightRecycler.setVisibility(View.VISIBLE);
    }
}
