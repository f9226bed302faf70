/*
 * Callbacks for a shop goods list screen: refreshable goods items from the base interface, plus
 * banner, empty-page, network-error, cart-count and toast states.
 */
package com.renneren.gotiananmen.module.shop.home.view.fragment;

import com.renneren.gotiananmen.common.base.IBaseRefreshLayoutView;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;

import java.util.List;

public interface IShopListFragmentView extends IBaseRefreshLayoutView<ShopListEntry.GoodsBean>{
    void showNoData();//没数据空页面
    void errorNet();//网络异常
    void setBannerData(List<ShopListEntry.BannerBean> bannerBeanList);
    void noBannerData();
    void haveData();

    /**
     * The cart count arrives as a string; an absent count and a failed lookup have their own
     * callbacks.
     */
    void showCartNum(String cart_num);
    void showCartNumNull();
    void showCartNumFailed(String msg);
    void showToast(String msg);
}
