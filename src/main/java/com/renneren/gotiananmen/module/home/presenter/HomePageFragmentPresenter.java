/*
 * Presenter for the home page fragment, which hands one city's scenic list to the view and runs
 * two server calls for a scenic spot through HomePageModel. The city arrives as an extra, and
 * getData pushes its list to the view. activeScenic activates a spot and stores the returned
 * account values through UserModel. needFeatherOrEquity asks what unlocking a spot needs, and the
 * answer goes back to the view as an equity use, a feather cost, a purchase prompt or a failure
 * toast.
 */
package com.renneren.gotiananmen.module.home.presenter;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.module.home.entity.ActiveScenicEntry;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.home.entity.NeedFeatherEquityEntity;
import com.renneren.gotiananmen.module.home.model.HomePageModel;
import com.renneren.gotiananmen.module.home.view.fragment.IHomePageFragmentView;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.List;

/**
 * Description:首页fragment
 */
public class HomePageFragmentPresenter extends BasePresenter<IHomePageFragmentView> {
    /**
     * Set only by setExtralData; getData treats a null city and an empty scenic list the same way.
     */
    private CityScenicListEntity.CityListBean mCityListBean;
    private HomePageModel model;

    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);
        // Expects the first extra to be a CityListBean; an empty array or another type throws
        // here.
        mCityListBean = (CityScenicListEntity.CityListBean) objects[0];
    }

    /**
     * Call after setExtralData. A city with at least one scenic spot replaces the view's data with
     * that list; otherwise the view gets null.
     */
    public void getData() {
        if (mCityListBean != null && mCityListBean.getScenic_list() != null && mCityListBean.getScenic_list().size() > 0) {
            //成功
            getView().replaceDataAndNotify(mCityListBean.getScenic_list());
        } else {
            //失败或者没有数据
            getView().replaceDataAndNotify(null);
        }
    }

    public void activeScenic(final Context context, int sceinc_id) {
        // Each call builds a new model and keeps it in the field.
        model = new HomePageModel();
        model.activeScenic(context, sceinc_id, new OnHttpCallWithErrorBack<ActiveScenicEntry, List<String>>() {
            @Override
            public void onSuccessful(ActiveScenicEntry activeScenicEntry, List<String> msgs) {
                // Gold, active state and coupon from the reply are stored through UserModel; a
                // null reply skips the store, but activeSuccess is still called below.
                if (activeScenicEntry != null) {
                    UserModel.setUserGold(context, activeScenicEntry.user_gold);
                    UserModel.setUserActive(context, activeScenicEntry.user_active);
                    UserModel.setUseCoupon(context, activeScenicEntry.user_coupon);
                }
                getView().activeSuccess();
            }

            @Override
            public void onFaild(String msg, String code) {
                getView().activeFailed();
                getView().showToast(msg);
            }

            // Other failures leave the view unchanged.
            @Override
            public void onOtherFailed() {

            }
        });
    }

    public void needFeatherOrEquity(Context context, int sceic_id) {
        // Uses a local model, separate from the field that activeScenic sets.
        HomePageModel model = new HomePageModel();
        model.needFeatherOrEquity(context, sceic_id, new OnHttpCallWithErrorBack<NeedFeatherEquityEntity, List<String>>() {
            @Override
            public void onSuccessful(NeedFeatherEquityEntity response, List<String> msgs) {
                if (response != null) {
                    // Types 1 and 2 lead to equity use and type 3 to spending the returned
                    // gold_coin amount; any other type, or a null reply, tells the view nothing.
                    if (response.type == 1 || response.type == 2) {
                        //1好友 2 开通
                        getView().consumeEquity();
                    } else if (response.type == 3) {
                        //消耗羽币
                        getView().consumeFeather(response.gold_coin);
                    }
                }
            }

            @Override
            public void onFaild(String msg, String code) {
                // Code 901 passes the server message to the purchase prompt; every other code is
                // shown as an activation failure with a toast.
                if (code.equals("901")) {
                    //需要购买羽币
                    getView().needPurchase(msg);
                } else {
                    getView().activeFailed();
                    getView().showToast(msg);
                }

            }

            @Override
            public void onOtherFailed() {

            }
        });
    }
}
