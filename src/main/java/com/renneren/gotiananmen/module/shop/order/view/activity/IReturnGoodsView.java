/*
 * After-sale detail screen. It is filled field by field through setters that each take a server
 * string, replaceDataAndNotify swaps in the list of status steps, and the remaining calls switch
 * between content, network error, no data and post failure.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import com.renneren.gotiananmen.common.base.IBaseView;
import com.renneren.gotiananmen.module.shop.entry.ReturnGoodsEntry;

import java.util.List;

/**
 * 申请售后详情
 */
public interface IReturnGoodsView extends IBaseView {
    void setReturnDetail(String back_detail);
    void setOrderNum(String order_code);
    void setReturnProgress(String refund_or_back);
    void setLogisticsStatus(String order_status);
    void setLogisticsNum(String express_num);
    void setReturnReason(String back_reason);
    void setOfficialPhone(String online_phone);
    void replaceDataAndNotify(List<ReturnGoodsEntry.OrderStatusBean> back_order_status);
    void showView();
    void errorNet();
    void haveNet();
    void showNoData();
    void postFailed(String message);
}
