/*
 * Refund screen callbacks: a failure message, or a success message with the refunded amount as a
 * string.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import com.renneren.gotiananmen.common.base.IBaseView;

public interface IReturnMoneyView extends IBaseView {
    void showCancelFailed(String msg);

    void showCancelSuccess(String msg, String money);
}
