/*
 * Loads shop home content for one scenic id and routes it into the view's three sections: top,
 * middle and bottom. setExtralData must run before getNetData, because the request reads the
 * scenic id it stores. On a non-null response, each section gets either its show call or its
 * no-data call. The failure callbacks leave the view unchanged.
 */
package com.renneren.gotiananmen.module.shop.home.presenter;

import android.app.Activity;

import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeEntry;
import com.renneren.gotiananmen.module.shop.home.model.ShopHomeModel;
import com.renneren.gotiananmen.module.shop.home.view.IShopHomeView;

import java.util.List;

public class ShopHomePresenter extends BasePresenter<IShopHomeView> {

    private ShopHomeModel model;
    String scenic_id;

    @Override
    public void setExtralData(Object... data) {
        super.setExtralData(data);
        // The first extra argument must be the scenic id String; a missing argument or one of
        // another type throws here.
        scenic_id = (String) data[0];
    }

    public void getNetData() {
        model = new ShopHomeModel();
        // The view is cast to Activity for the model call, so only an Activity can host this
        // presenter.
        model.getNetData((Activity) getView(), scenic_id, new OnHttpCallWithErrorBack<ShopHomeEntry, List<String>>() {
            @Override
            public void onSuccessful(ShopHomeEntry data, List<String> msg) {
                // A null response touches none of the three sections.
                if (data != null) {
                    // A null list and an empty list are treated the same, as having no data for
                    // that section.
                    if (data.top != null && data.top.size() > 0) {
                        getView().showTopData(data.top);
                    } else {
                        getView().noTopData();
                    }

                    if (data.transverse != null && data.transverse.size() > 0) {
                        getView().showMiddleData(data.transverse);
                    } else {
                        getView().noMidData();
                    }

                    if (data.shop != null && data.shop.size() > 0) {
                        getView().showBottomData(data.shop);
                    } else {
                        getView().noBottomData();
                    }

                }
            }

            @Override
            public void onFaild(String msg, String code) {

            }

            @Override
            public void onOtherFailed() {

            }
        });
    }

}
