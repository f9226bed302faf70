package com.renneren.gotiananmen.module.shop.order.view.activity;

import com.renneren.gotiananmen.common.base.IBaseView;

/**
 * 申请售后界面
 */
public interface IReturnGoodsListView extends IBaseView {

}
