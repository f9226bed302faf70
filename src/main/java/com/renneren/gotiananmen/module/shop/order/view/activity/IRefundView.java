package com.renneren.gotiananmen.module.shop.order.view.activity;

import com.renneren.gotiananmen.common.base.IBaseView;

/**
 * 退款进度界面
 */
public interface IRefundView extends IBaseView {

}
