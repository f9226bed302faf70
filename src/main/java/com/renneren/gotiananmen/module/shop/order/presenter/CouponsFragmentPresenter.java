/*
 * Presenter for the coupons fragment: it keeps the user id from the first extra, and getNetData
 * tells the view there are no coupons without making any request.
 */
package com.renneren.gotiananmen.module.shop.order.presenter;

import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.module.shop.order.view.fragment.ICouponsFragment;

public class CouponsFragmentPresenter extends BasePresenter<ICouponsFragment> {
    String user_id;

    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);
        user_id= (String) objects[0];
    }
    public void getNetData() {
        //没有优惠券
        getView().noData();
    }
}
