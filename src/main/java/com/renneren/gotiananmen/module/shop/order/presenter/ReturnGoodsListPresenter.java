/*
 * Presenter for an IReturnGoodsListView whose initData takes a string but has an empty body, so it
 * makes no request.
 */
package com.renneren.gotiananmen.module.shop.order.presenter;

import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.module.shop.order.view.activity.IReturnGoodsListView;

/**
 * 退货记录页面
 *
 */

public class ReturnGoodsListPresenter extends BasePresenter<IReturnGoodsListView> {

    public ReturnGoodsListPresenter() {
    }


    public void initData(final String nums) {

    }
}
