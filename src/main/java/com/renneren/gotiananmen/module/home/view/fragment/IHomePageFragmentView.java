/*
 * Callbacks for the home screen's view: a toast, list replacement, empty and network-error states,
 * and the activation outcomes (equity, feather cost, success, failure or purchase needed).
 */
package com.renneren.gotiananmen.module.home.view.fragment;

import com.renneren.gotiananmen.common.base.IBaseView;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;

import java.util.List;

public interface IHomePageFragmentView extends IBaseView{

    void showToast(String string);


    void replaceDataAndNotify(List<CityScenicListEntity.CityListBean.ScenicListBean> list);

    void showNoData();

    void haveData();

    void errorNet();

    void consumeEquity();


     void consumeFeather(int num);


    void activeSuccess();

    void activeFailed();

    void needPurchase(String errMsg);
}
