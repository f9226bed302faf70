/*
 * A return screen callback, given the new order state string when the request succeeds.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import com.renneren.gotiananmen.common.base.IBaseView;

public interface IReturnApplicationView extends IBaseView {
     void showCancelSuccess(String state);

}
