/*
 * Hosts the "my orders" list. It reads the order type from the launching Intent and puts an
 * OrderListFragment for that type into R.id.container in one committed transaction.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.shop.order.view.fragment.OrderListFragment;

/**
 * 我的订单
 */
public class NewOrderActivity extends BaseActivity {
    public static final String ORDER_TYPE = "order_type";
    /**
     * Values callers put under ORDER_TYPE; the empty string selects all orders.
     */
    public static final String ALL = "";
    public static final String WAIT_PAY = "1";
    public static final String WAIT_SEND = "2";
    public static final String WAIT_RECEIVE = "3";


    public static void launch(Context context, Bundle extras) {
        Intent intent = new Intent(context, NewOrderActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleCenter("我的订单");
        setLeftOnclickListener(true);
        setTitleLeftImg(R.drawable.titlebar_back);
        FragmentManager manager = getSupportFragmentManager();
        // 开启事务
        FragmentTransaction transaction = manager.beginTransaction();

        // 必须记得commit事务
        String orderType = getIntent().getStringExtra(ORDER_TYPE);
        // With no ORDER_TYPE extra the fragment gets "-1", which differs from all four constants,
        // including ALL ("").
        OrderListFragment fragment = OrderListFragment.getDefault(orderType != null ? orderType : "-1");
        transaction.replace(R.id.container, fragment);
        // Without commit the fragment would never be added to the container.
        transaction.commit();

    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_my_coupons;
    }
}
