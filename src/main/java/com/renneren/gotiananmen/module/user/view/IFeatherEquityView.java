/*
 * Contract for the feather and equity record screen. It has two list-refresh callbacks for
 * different entry types, network and empty-state toggles, and exchange outcomes (success, invalid
 * code, failure message). It also shows an intro popup and two count values, one as int and one as
 * text.
 */
package com.renneren.gotiananmen.module.user.view;

import com.renneren.gotiananmen.common.base.IBaseView;
import com.renneren.gotiananmen.module.user.entity.EquityEntry;
import com.renneren.gotiananmen.module.user.entity.FeatherEquityEntry;

import java.util.List;

//获取羽毛记录
public interface IFeatherEquityView extends IBaseView {

    //刷新数据
    void replaceDataAndNotify(List<FeatherEquityEntry.GoldWaterBean> datas);

    void replaceEquityDataAndNotify(List<EquityEntry.RightsWaterBean> datas);


    //网络错误
    void errorNet();

    //网络正常
    void haveNet();

    //显示相关内容
    void showView();

    //显示没有数据
    void showNoData();

    /**
     * 兑换成功
     */
    void exchangeSuccess();

    void invalidCode();

    void postFailed(String msg);

    void showIntroPop(String messag);

    void showToast(String messag);

    void setNum(int num);

    void setDatedNum(String num);

}
