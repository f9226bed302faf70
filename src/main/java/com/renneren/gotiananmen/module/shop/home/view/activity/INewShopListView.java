/*
 * Declares the callbacks a shop-list view implements: receiving and updating category entries,
 * toggling new-message and title pop-up indicators, and showing the cart count, its empty state or
 * a failure text.
 */
package com.renneren.gotiananmen.module.shop.home.view.activity;

import android.graphics.drawable.Drawable;

import com.renneren.gotiananmen.common.base.IBaseView;
import com.renneren.gotiananmen.module.shop.entry.ShopClassEntry;

import java.util.List;

public interface INewShopListView extends IBaseView {

    void getCategoryData(List<ShopClassEntry> shopClassContentEntries);

    void updateCategoryData(String id, String name, int position);

    void showNewMsg(boolean isShow);

    void showMsgNum(String s, Drawable background);

    void mIvTitlePopIsVisible(boolean isVisible);

    void mRlShopPopIsClick(boolean isVisible);

    void showCartNum(String num);

    void showCartNumNull();

    void showCartNumFailed(String failed);
}
