package com.renneren.gotiananmen.module.shop.order.view.activity;

import com.renneren.gotiananmen.common.base.IBaseView;
import com.renneren.gotiananmen.module.shop.entry.LookLogisticsEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;

import java.util.ArrayList;

/**
 * Order detail screen. Each isShow method toggles one block or button for the current order state.
 */
public interface IOrderDetailView extends IBaseView {

    /**
     * 网络请求错误
     */
    void errorNet();
    /**
     * 获取订单详情
     * @param data
     */
     void setData(OrderDetailEntry data);
    /**
     * 是否显示drop界面
     */

     void isShowRoot(boolean isShow);

    /**
     * 待付款
     * @param isShow
     */
     void isShowmLlUnFinish(boolean isShow);
    /**
     * 待发货
     * @param isShow
     */
     void isShowmLlWaitSend(boolean isShow);

    /**
     * 已取消
     * @param isShow
     */
     void isShowmLlCanceldOrder(boolean isShow);

    /**
     * 全部取消
     * @param isShow
     */
     void isShowmRlNoCancel(boolean isShow);

    /**
     * 待收货
     * @param isShow
     */
     void isShowmLlWaitReceive(boolean isShow);
    /**
     * 全部已收货
     * @param isShow
     */
     void isShowmLlFinished(boolean isShow);

    /**
     * 是否显示发货时间
     * @param isShow
     */
     void isShowDeliveryTime(boolean isShow);
    /**
     * * 是否显示退款进度
     * @param isShow
     */
     void isShowmRlReturnProgress(boolean isShow);

    /**
     * 是否显示订单取消时间
     * @param isShow
     */
     void isShowFinishTime(boolean isShow);
    /**
     * 是否显示支付
     * @param isShow
     */
     void isShowPayTime(boolean isShow);
    /**
     * 是否显示申请售后
     * @param isShow
     */
     void isShowmTvSalesReturn(boolean isShow);

    /**
     * 是否显示立即支付
     * @param isShow
     */

     void isShowmTvGoPay(boolean isShow);
    /**
     * 是否显示确认收货
     * @param isShow
     */

     void isShowmTvConfirmReceive(boolean isShow);
    /**
     * 是否显示取消订单
     * @param isShow
     */
     void isShowmTvCancel(boolean isShow);

    void isShowLogistics(boolean isShow);
    /**
     * 是否显示已付款超过一个小时
     * @param isShow
     */
     void isWaitSend(int isShow);

    /**
     * 拿到订单倒计时时间显示
     * @param data
     */
     void showmTvSurplusTime(String data);
    /**
     * 是否显示商品物流信息
     * @param isShow
     */
     void isWaitReceive(boolean isShow);
    /**
     * Fills the logistics line from se and expressid.
     */
    void showTvLogisticsInformation(String se, String expressid);


    /**
     * 将订单状态显示到item中
     */
    void changeOrderState();

    void closePop();

    void showPopwindowCancel();

    void showDeliveryTime(String data);

    void showFinishTime(String data);

    void showPayTime(String data);

    void showOrderState(String data);
    /**
     * These failure callbacks carry a message for display.
     */
    void postDataDefailed(String msg);
    void postLogisticsFailed(String msg);
    void showCancelFailed(String msg);
    void showCancelSuccess();
    /**
     * Receives the logistics records to list.
     */
    void getLogisticsInformation(ArrayList<LookLogisticsEntry> child_bean);
    void noLogisticData(String msg);

    /**
     * 收货成功
     */
    void showReceiveSuccess();
    /**
     * 收货失败
     */
    void showReceiveFailed();
}
