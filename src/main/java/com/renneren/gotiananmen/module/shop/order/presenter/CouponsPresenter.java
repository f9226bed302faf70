/*
 * Presenter for the coupons screen with no behaviour; neither the constructor nor getNetData does
 * anything or calls the view.
 */
package com.renneren.gotiananmen.module.shop.order.presenter;

import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.module.shop.order.view.activity.ICouponsView;

public class CouponsPresenter extends BasePresenter<ICouponsView> {
    public CouponsPresenter() {
    }

    public void getNetData() {
    }
}
