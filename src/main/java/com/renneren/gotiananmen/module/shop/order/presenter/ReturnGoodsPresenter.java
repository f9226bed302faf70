/*
 * Loads and shows one of three detail screens for an order: a goods return, a refund only, or
 * shipment tracking. setExtralData fixes the mode and ids and must run before getData, which
 * creates the model and picks one private loader. The return and refund loaders fill the same view
 * fields from a ReturnGoodsEntry. They differ in the request sent and in which stored status
 * becomes the progress text. The tracking loader turns shipment steps into the same status-row
 * type, so the view shows them in one list. Text fields that come back empty are shown as the
 * placeholder "暂无数据".
 */
package com.renneren.gotiananmen.module.shop.order.presenter;

import android.app.Activity;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.shop.entry.LookLogisticsEntry;
import com.renneren.gotiananmen.module.shop.entry.ReturnGoodsEntry;
import com.renneren.gotiananmen.module.shop.order.model.ReturnGoodsModel;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;
import com.renneren.gotiananmen.module.shop.order.view.activity.IReturnGoodsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 退货/款/查物流页面
 *
 */

public class ReturnGoodsPresenter extends BasePresenter<IReturnGoodsView> {

    private ReturnGoodsModel model;
    private boolean mIsReturnGoods;     //是否是退货
    private boolean mIsReturnMoneyOnly;     //是否是退款

    private String order_state;  //订单状态
    private String order_id;
    private String goods_id;
    private String goods_state;

    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);
        // Extras are positional: 0 is the return-mode flag, 1 the refund-only flag and 2 the order
        // id. Values 3 (order state), 4 (goods id) and 5 (goods state) are read only in return
        // mode, so callers pass three values for tracking and six for returns.
        mIsReturnGoods = (boolean) objects[0];
        mIsReturnMoneyOnly = (boolean) objects[1];
        order_id = (String) objects[2];
        if (mIsReturnGoods) {
            order_state = (String) objects[3];
            goods_id = (String) objects[4];
            goods_state = (String) objects[5];
        }

    }

    public void getData() {

        model = new ReturnGoodsModel();
        // Return flag true with refund flag true loads the refund, and true with false loads the
        // goods return. Return flag false loads tracking, whatever the refund flag says.
        if (mIsReturnGoods) { //退货退款
            if (mIsReturnMoneyOnly) { //只退款
                getReturnMoneyDefaultData(order_state);
            } else { //要退货
                getReturnGoodsDefaultData();
            }

        } else { //查物流
            getLogisticsDefaultData();
        }
    }

    /**
     * 显示退货
     */
    private void getReturnGoodsDefaultData() {

        RequestParam param = new RequestParam();
        param.put("order_id", order_id);
        param.put("goods_id", goods_id);
        // Sends the order id and goods id. A null entry in the response leaves the view hidden,
        // because showView is only called inside the null check.
        model.ReturnSchedule((Activity) getView(), param, new OnHttpCallBack<ReturnGoodsEntry, List<String>>() {
            @Override
            public void onSuccessful(ReturnGoodsEntry returnGoodsEntry, List<String> paramObj) {
                if (returnGoodsEntry != null) {
                    //数据请求成功之后，显示界面
                    getView().showView();
                    getView().setOrderNum(TextUtils.isEmpty(returnGoodsEntry.order_sn_id) ? "暂无数据" : returnGoodsEntry.order_sn_id);
                    getView().setReturnReason(TextUtils.isEmpty(returnGoodsEntry.reason) ? "暂无数据" : returnGoodsEntry.reason);
                    // Progress text comes from the goods state passed in through the extras, not
                    // from the response.
                    getView().setReturnProgress(TextUtils.isEmpty(goods_state) ? "暂无数据" : OrderStateUtils.showReturnGood(goods_state));
                    // The price is parsed with 0f as the fallback and printed with two decimals,
                    // so "12.5" becomes "12.50".
                    getView().setReturnDetail(TextUtils.isEmpty(returnGoodsEntry.price) ? "暂无数据" : String.format("%.2f", ConvertUtil.convertToFloat(returnGoodsEntry.price, 0f)));
                    // Status rows are replaced only when the response has at least one; otherwise
                    // the view keeps whatever list it holds.
                    if (returnGoodsEntry.order_status != null && returnGoodsEntry.order_status.size() > 0) {
                        getView().replaceDataAndNotify(returnGoodsEntry.order_status);
                    }
                }

            }

            @Override
            public void onFaild(String errorMsg) {
                getView().postFailed(errorMsg);
            }

            @Override
            public void onComplecated(String errorMsg) {

            }
        });
    }

    /**
     * 显示退款
     */
    private void getReturnMoneyDefaultData(String order_status) {
        RequestParam param = new RequestParam();
        param.put("order_id", order_id);
        // Handled like the goods return, except that only the order id is sent and the progress
        // text comes from showReturnMoney.
        model.returnMoney((Activity) getView(), param, new OnHttpCallBack<ReturnGoodsEntry, List<String>>() {
            @Override
            public void onSuccessful(ReturnGoodsEntry returnGoodsEntry, List<String> paramObj) {
                if (returnGoodsEntry != null) {
                    //数据请求成功之后，显示界面
                    getView().showView();
                    getView().setOrderNum(TextUtils.isEmpty(returnGoodsEntry.order_sn_id) ? "暂无数据" : returnGoodsEntry.order_sn_id);
                    getView().setReturnReason(TextUtils.isEmpty(returnGoodsEntry.reason) ? "暂无数据" : returnGoodsEntry.reason);
                    // order_status here is the method parameter, which getData fills from the
                    // stored order state.
                    getView().setReturnProgress(TextUtils.isEmpty(order_status) ? "暂无数据" : OrderStateUtils.showReturnMoney(order_status));
                    getView().setReturnDetail(TextUtils.isEmpty(returnGoodsEntry.price) ? "暂无数据" : String.format("%.2f", ConvertUtil.convertToFloat(returnGoodsEntry.price, 0f)));
                    if (returnGoodsEntry.order_status != null && returnGoodsEntry.order_status.size() > 0) {
                        getView().replaceDataAndNotify(returnGoodsEntry.order_status);
                    }
                }
            }

            @Override
            public void onFaild(String errorMsg) {
                getView().postFailed(errorMsg);
            }

            @Override
            public void onComplecated(String errorMsg) {

            }
        });
    }

    /**
     * 显示物流
     */
    private void getLogisticsDefaultData() {
        RequestParam param = new RequestParam();
        param.put("order_id", order_id);
        model.lookLogistics((Activity) getView(), param, new OnHttpCallWithErrorBack<ArrayList<LookLogisticsEntry>, List<String>>() {
            @Override
            public void onSuccessful(ArrayList<LookLogisticsEntry> lookLogisticsEntry, List<String> paramObj) {
                //数据请求成功之后，显示界面
                getView().showView();
                getView().haveNet();
                // Each shipment step becomes one status row holding its description and upload
                // time, with the placeholder used for empty values.
                ArrayList<ReturnGoodsEntry.OrderStatusBean> mListData = new ArrayList<>();
                String logisticsNum = "";
                if (lookLogisticsEntry != null && lookLogisticsEntry.size() > 0) {
                    for (int i = 0; i < lookLogisticsEntry.size(); i++) {
                        ReturnGoodsEntry.OrderStatusBean data = new ReturnGoodsEntry.OrderStatusBean();
                        LookLogisticsEntry cardEntry = lookLogisticsEntry.get(i);
                        data.str = TextUtils.isEmpty(cardEntry.ProcessInfo) ? "暂无数据" : cardEntry.ProcessInfo;
                        data.time = TextUtils.isEmpty(cardEntry.Upload_Time) ? "暂无数据" : cardEntry.Upload_Time;
                        // Overwritten on every step, so the number shown is the last step's
                        // waybill; with three steps it comes from the third.
                        logisticsNum = TextUtils.isEmpty(cardEntry.Waybill_No) ? "暂无数据" : cardEntry.Waybill_No;
                        mListData.add(data);
                    }
                    // The number, phone and rows are only set when at least one step came back,
                    // while showView and haveNet run on any success.
                    getView().setLogisticsNum(logisticsNum); //设置物流单号
                    getView().setOfficialPhone("95554"); //设置客服电话
                    getView().replaceDataAndNotify(mListData);
                }
            }

            @Override
            public void onFaild(String errorMsg, String errorCode) {
                // A server error still shows the screen with the network marked available, then
                // reports the message; onOtherFailed instead shows the screen in the network-error
                // state.
                getView().showView();
                getView().haveNet();
                getView().postFailed(errorMsg);
            }

            @Override
            public void onOtherFailed() {
                getView().showView();
                getView().errorNet();
            }
        });
    }

}
