/*
 * Holds the callbacks ShopHomePresenter uses to fill or blank the three shop home sections; each
 * section gets a show call or a no-data call per non-null response.
 */
package com.renneren.gotiananmen.module.shop.home.view;

import com.renneren.gotiananmen.common.base.IBaseView;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeEntry;

import java.util.List;

public interface IShopHomeView extends IBaseView{

    void noTopData();
    void noMidData();
    void noBottomData();

    void showTopData(List<ShopHomeEntry.AllBean> all);
    void showMiddleData(List<ShopHomeEntry.AllBean> all);
    void showBottomData(List<ShopHomeEntry.AllBean> all);

}
