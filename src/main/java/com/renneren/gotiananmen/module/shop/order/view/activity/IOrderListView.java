/*
 * Order list screen callbacks. Refresh and paging come from IBaseRefreshLayoutView typed to
 * OrderEntry, plus empty and filled states, errors, closing the popup, order state changes and the
 * results of confirming receipt.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import com.renneren.gotiananmen.common.base.IBaseRefreshLayoutView;
import com.renneren.gotiananmen.module.shop.entry.OrderEntry;

public interface IOrderListView extends IBaseRefreshLayoutView<OrderEntry> {


    void showNoData();

    void haveData();

    void errorNet();
    void showToast(String msg);

    void changeOrderState();

    void closePop();
    void showReceiveSuccess();
    /**
     * 收货失败
     */
    void showReceiveFailed();

}
