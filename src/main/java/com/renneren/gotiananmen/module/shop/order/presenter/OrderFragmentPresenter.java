/*
 * Presenter for the order fragment view: it stores the user id passed as the first extra
 * parameter, and its getNetData has an empty body.
 */
package com.renneren.gotiananmen.module.shop.order.presenter;

import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.module.shop.order.view.fragment.IOrderFragment;

public class OrderFragmentPresenter  extends BasePresenter<IOrderFragment> {
    String user_id;

    @Override
    public void setExtralData(Object... params) {
        super.setExtralData(params);
        // Expects at least one parameter, with a String first.
        user_id = (String) params[0];
    }


    public void getNetData() {

    }
}
