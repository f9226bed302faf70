package com.renneren.gotiananmen.module.shop.order.view.activity;

import com.renneren.gotiananmen.common.base.IBaseView;

/**
 * 优惠卷界面
 */
public interface ICouponsView extends IBaseView {
}
