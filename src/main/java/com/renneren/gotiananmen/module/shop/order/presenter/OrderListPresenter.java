/*
 * Drives a paged order list and the actions taken on its rows: loading pages, confirming receipt
 * and starting WeChat payment. setExtralData must run first, since it supplies the user id, status
 * filter and Context that every request uses. getNetData must run before confirmReceive, because
 * only getNetData creates the model that confirmReceive calls. Page results flow into the
 * inherited refresh handling through getNetDataSuccess and getNetDataFinished, while confirmed
 * receipts are broadcast on the default EventBus. Payment takes two steps: serviceOrderWeChat
 * fetches signed parameters from the server, then sendPayReq checks the WeChat app and sends the
 * request.
 */
package com.renneren.gotiananmen.module.shop.order.presenter;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renneren.gotiananmen.wxapi.WXPayEntryActivity;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BaseRefreshPresenter;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.OrderEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.PayWeChatEntry;
import com.renneren.gotiananmen.module.shop.order.model.OrderListModel;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;
import com.renneren.gotiananmen.module.shop.order.view.activity.IOrderListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderListPresenter extends BaseRefreshPresenter<IOrderListView, OrderEntry> {
    private Context context;
    String user_id;
    String order_status;
    private OrderListModel model;
    /**
     * Stays true until the first successful page response, so the empty-list screen is shown at
     * most once per reset through setFirst.
     */
    private boolean isFirst = true;
    /**
     * Passed to the model on each load and cleared after the first handled response; nothing here
     * sets it back, so setFirst(true) alone does not restore it.
     */
    private boolean isNeed = true;
    @Override
    public void setExtralData(Object... objects) {
        // Extras are positional: index 0 is the user id, 1 the order status and 2 the Context. A
        // wrong type fails the cast, and fewer than three values fail the index.
        super.setExtralData(objects);
        user_id = (String) objects[0];
        order_status = (String) objects[1];
        context = (Context) objects[2];
    }

    public OrderListPresenter() {
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    @Override
    protected void getNetData() {
        model = new OrderListModel();
        // The inherited index is sent as a string page value, and every load creates a new model
        // that replaces the previous one.
        model.getNetData(context, isNeed, user_id, order_status, index + "", new OnHttpCallWithErrorBack<ArrayList<OrderEntry>, List<String>>() {
            @Override
            public void onSuccessful(ArrayList<OrderEntry> orderEntry, List<String> paramObj) {
                // A non-empty page clears both flags. An empty page only shows the no-data view
                // when it is the first response, so an empty later page keeps the rows already
                // shown.
                if (orderEntry != null && orderEntry.size() > 0) {
                    isFirst = false;
                    isNeed = false;
                    getView().haveData();
                } else {

                    if (isFirst) {
                        getView().showNoData();
                        isFirst = false;
                        isNeed = false;
                    }
                }
                // Empty and non-empty results are both handed on, and every callback branch ends
                // with getNetDataFinished, so the refresh state is closed on success, server error
                // and network failure.
                getNetDataSuccess(orderEntry, null);
                getNetDataFinished();
            }

            @Override
            public void onFaild(String errorMsg, String errorCode) {
                getView().showToast(errorMsg);
                getNetDataFinished();
            }

            @Override
            public void onOtherFailed() {
                getView().errorNet();
                getNetDataFinished();
            }
        });
    }

    /**
     * The row position is carried into the posted event so list handlers can tell which item
     * changed.
     */
    public void confirmReceive(String user_id, String order_id, final int position) {
        RequestParam param = new RequestParam();
        param.put("user_id", user_id);
        param.put("order_id", order_id);
        model.confirmReceive(context, param, new OnHttpCallBack<String, List<String>>() {
            @Override
            public void onSuccessful(String s, List<String> paramObj) {
                // The type is ONCLICK_CONFIRM_RECEIVE here and ONCLICK_CANCEL_OEDER in
                // ReturnMoneyPresenter.cancelOrder. The event is posted before the view is told of
                // success.
                EventBus.getDefault().post(new OrderStateChangeEvent(position, OrderStateUtils.ONCLICK_CONFIRM_RECEIVE, ""));
                getView().showReceiveSuccess();
            }

            @Override
            public void onFaild(String errorMsg) {
                getView().showReceiveFailed();
            }

            @Override
            public void onComplecated(String errorMsg) {

            }
        });
    }
    /**
     * 获取支付参数并调用微信支付
     *
     * @param order_id 订单ID
     */
    public void serviceOrderWeChat(String order_id) {
        // On success the server's partner id, prepay id, nonce, timestamp and signature are copied
        // into a PayReq, with the app id taken from local config.
        SubscriberOnNextListener goWeChatListener = new SubscriberOnNextListener<PayWeChatEntry>() {
            @Override
            public void onNext(PayWeChatEntry payWeChatEntry) {
                //封装请求参数
                PayReq req = new PayReq();
                req.appId = ApplicationIdAndKeysUtils.getInstance(context).getWeChatAppID();
                req.partnerId = payWeChatEntry.partnerid;
                req.prepayId = payWeChatEntry.prepayid;
                // Fixed package value expected by the WeChat app-payment request.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = payWeChatEntry.noncestr;
                req.timeStamp = payWeChatEntry.timestamp;
                req.sign = payWeChatEntry.sign;
                //调起支付
                sendPayReq(req);

            }

            @Override
            public void onError(Throwable e) {
                // The error is read as an ApiException and its message is shown as a toast.
                ApiException exception = (ApiException) e;
                String msgString = exception.getMsgString();
                Utils.showToastStr(context, msgString, true);

            }
        };
        // ProgressSubscriber wraps the listener, so onNext and onError above receive the result of
        // goWechatPay for this order.
        NetworkRequestMethods.getInstance(context, true).goWechatPay(new ProgressSubscriber<PayWeChatEntry>(goWeChatListener, context), order_id);
    }

    /**
     * 调起微信支付
     * @param req
     */
    private void sendPayReq(PayReq req) {
        // The API is created and registered with the same configured app id that the PayReq
        // carries.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, ApplicationIdAndKeysUtils.getInstance(context).getWeChatAppID(), true);
        msgApi.registerApp(ApplicationIdAndKeysUtils.getInstance(context).getWeChatAppID());
        //启动微信支付
        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show();
        } else if (!msgApi.isWXAppSupportAPI()) {
            Toast.makeText(context, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
        } else {
            // The pop-up is closed only when WeChat is installed and supports the API. If either
            // check fails, the code just shows a toast and leaves the pop-up open.
            getView().closePop();
            msgApi.sendReq(req);
            // This is a static field, assigned only on the send path. It keeps
            // WECHATPAY_ORDER_LIST until other code assigns it.
            WXPayEntryActivity.source = WXPayEntryActivity.WECHATPAY_ORDER_LIST;
        }
    }
}
