/*
 * Shows a customer-service chat by placing the chatting fragment from the Alibaba mobile IM kit
 * inside this activity's container. It reuses the about-me layout and presenter, and initData and
 * getNetData are empty, so all setup happens in initView. initView sets the title bar, builds a
 * service contact, gets the kit for the current user and app key, and swaps the chat fragment in.
 */
package com.renneren.gotiananmen.module.shop.goodsdetails.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.module.home.presenter.AboutMePresenter;
import com.renneren.gotiananmen.module.home.view.activity.AboutMeViewImpl;
import com.renneren.gotiananmen.module.user.model.UserModel;

public class CustomServiceActivity extends MVPBaseActivity<AboutMeViewImpl, AboutMePresenter> implements AboutMeViewImpl {

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleCenter("go小鸿");
        setLeftOnclickListener(true);

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        EServiceContact contact = new EServiceContact("go小鸿", 0);
        // The kit is looked up by the logged-in user's id and the app key from the shared keys
        // helper, so the chat runs as that user.
        YWIMKit mIMKit = YWAPI.getIMKitInstance(UserModel.getUid(this), ApplicationIdAndKeysUtils.getInstance(this).getYWAppKey());
        Fragment fragment = mIMKit.getChattingFragment(contact);
        // Replace removes whatever fragment already sits in the container before adding the chat
        // fragment, so only one fragment is shown there.
        mFragmentTransaction.replace(R.id.container, fragment);
        mFragmentTransaction.commit();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_about_me;
    }

    @Override
    protected AboutMePresenter createPresenter() {
        return new AboutMePresenter();
    }

    @Override
    public void getNetData() {

    }
}
