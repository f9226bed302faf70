/*
 * Callbacks the order confirmation presenter drives. They cover the address states (shown, none at
 * all, or no default with a list to pick from), the goods list with totals passed as strings, a
 * freight lookup failure, whether the order may be posted, the result of posting, and toast,
 * network error and close actions.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import com.renneren.gotiananmen.common.base.IBaseView;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.GoodListEntry;

import java.util.List;

public interface IConfirmOrderView extends IBaseView {
    /**
     * 是否显示地址界面
     */
    void showAddress(AddressAllEntry address);

    /**
     * Used when the user has no address at all, unlike noDefaultAddress, which gets the list.
     */
    void noAddress();

    /**
     * 没有默认地址
     *
     * @param allBeanList
     */
    void noDefaultAddress(List<AddressAllEntry.AllBean> allBeanList);

    /**
     * 显示数据
     */
    void showData(List<GoodListEntry> goodListEntryList, String total_price, String total_freight, String couponMoney, String payPrice);

    /**
     * 是否存在微信
     */
    void noWeChat();

    /**
     * 获取运费失败
     */
    void getFreightFailed(List<GoodListEntry> goodListEntryList, String errorMsg, String errorCode);

    /**
     * 可以提交订单
     */
    void canPost();

    /**
     * 不可以提交订单
     */
    void canNotPost();

    /**
     * 订单提交成功
     */
     void postOrderSuccess(String orderId);

    /**
     * 订单提交失败
     */
     void postOrderFailed();
    /**
     * toast
     */
    void showToast(String msg);
    /**
     * 没有网络
     */
    void errorNet();
    /**
     * Lets the presenter close the screen.
     */
    void finishActivity();
}
