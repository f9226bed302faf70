/*
 * Extends the refresh-list view contract for goods search with callbacks for history labels,
 * empty-history and empty-result states, a network-error state, a results-present state and
 * toasts.
 */
package com.renneren.gotiananmen.module.shop.home.view.activity;

import com.renneren.gotiananmen.common.base.IBaseRefreshLayoutView;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;

import java.util.ArrayList;

public interface ISearchGoodsView extends IBaseRefreshLayoutView<ShopListEntry.GoodsBean> {

    void showToast(String msg);

    void setDataReord(ArrayList<String> list);

    void showNoRecordData();

    void showNoData();

    void errorNet();

    void haveData();
}
