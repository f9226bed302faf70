/*
 * Contract for the feather purchase screen: a list refresh, network, content and empty-state
 * toggles, a balance refresh taking the new count, and showhaveData, which undoes the empty state.
 */
package com.renneren.gotiananmen.module.user.view;

import com.renneren.gotiananmen.common.base.IBaseView;
import com.renneren.gotiananmen.module.user.entity.PurchaseFeatherEntry;

import java.util.List;

//购买羽毛
public interface IPurchaseFeatherView extends IBaseView {

    //刷新数据
    void replaceDataAndNotify(List<PurchaseFeatherEntry> datas);

    //网络错误
    void errorNet();

    //网络正常
    void haveNet();

    //显示相关内容
    void showView();

    //显示没有数据
    void showNoData();

    /**
     * 刷新羽毛余额
     */
    void refreshData(int num);

    void showToast(String text);

    //还原相关内容，再次显示固定代码
    void showhaveData();

}
