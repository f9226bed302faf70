/*
 * Order view contract that adds nothing beyond IBaseView.
 */
package com.renneren.gotiananmen.module.shop.order.view.fragment;

import com.renneren.gotiananmen.common.base.IBaseView;

public interface IOrderFragment extends IBaseView{
}
