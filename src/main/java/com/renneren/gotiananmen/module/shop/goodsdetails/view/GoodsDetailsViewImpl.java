/*
 * Declares the view side of the goods-details screen. A presenter calls these methods to fill in
 * the picture, title, prices, banner, goods name and the popup's standard and count fields. It
 * also calls them to report toasts, cart-add success or failure, network errors, new-message
 * badges and the customer-service hand-off.
 */
package com.renneren.gotiananmen.module.shop.goodsdetails.view;

import android.content.Context;

import com.renneren.gotiananmen.module.shop.goodsdetails.adapter.GoodsListViewAdapter;

import java.util.List;

public interface GoodsDetailsViewImpl {

    void showToast(String string);

    void setIvPicture(String spicImage);

    void setTitle(String title);


    void setPopPrice(String price);

    void setPrice(String price);

    void setGoodsName(String goodsName);

    void setTvPopStandard(String goodsName);

    void setBannerData(List<String> bannerData);

    int getPopCOunt();

    void setPopCount(String popTitle);

    void setListViewAdapter(GoodsListViewAdapter goodsListViewAdapter);

    void setCountChoose(int count);

    int getPopCountChoose();

    /**
     * This returns the concrete GoodsDetailsActivity, so any implementation is bound to that
     * class.
     */
    GoodsDetailsActivity getActivity();

    void showAddSuccess();

    void setGoodsId(String goodsId);

    void goCustomService();


    void canNotTalk();

    void isShowRoot(boolean isShow);

    Context getContext();

    void errorNet();

    void showAddFailed();


    void hideNewMsg();

    void haveShop(boolean have);

    void showNewMsg();

}
