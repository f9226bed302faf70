package com.renneren.gotiananmen.module.shop.order.presenter;

import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.module.shop.order.view.activity.IRefundView;

/**
 * 退款页面
 *
 */

public class RefundsPresenter extends BasePresenter<IRefundView> {
}
