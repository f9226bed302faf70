/*
 * Loads one order's details, then uses the order_status string, mapped through OrderStateUtils, to
 * set each view section's visibility, the status text and the pay, delivery and finish time rows.
 * When the status calls for it, a second request fills in the logistics summary. A timer counts
 * down the order's remaining time. The presenter also handles the user's actions: cancel or
 * refund, confirm receipt, return goods and WeChat payment. initData must succeed first: it
 * creates the model that confirmReceive and cancelOrder reuse, and it sets orderBean, which the
 * refund path reads. Changes that affect the order list are posted over EventBus with the list
 * position.
 */
package com.renneren.gotiananmen.module.shop.order.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renneren.gotiananmen.wxapi.WXPayEntryActivity;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.CancelOrderEntry;
import com.renneren.gotiananmen.module.shop.entry.LookLogisticsEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.PayWeChatEntry;
import com.renneren.gotiananmen.module.shop.order.model.OrderDetailModel;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;
import com.renneren.gotiananmen.module.shop.order.view.activity.IOrderDetailView;
import com.renneren.gotiananmen.module.shop.order.view.activity.ReturnGoodsListActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ReturnMoneyActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderDetailPresenter extends BasePresenter<IOrderDetailView> {
    /**
     * Created fresh by each initData call; confirmReceive and cancelOrder call through it, so they
     * depend on initData having run first.
     */
    private OrderDetailModel model;

    /**
     * Last order detail received; onClickCancelOrder reads its id and address_id when it opens the
     * refund screen.
     */
    private OrderDetailEntry orderBean;

    /**
     * Status-dependent text from OrderStateUtils, appended to every countdown line shown by
     * countDown.
     */
    private String surplusTimeSuffix;

    private int minute;

    /**
     * Handle on the running countdown; unsubscribing stops further ticks and the completion event.
     */
    private Subscription subscription;

    /**
     * Stopping the old timer first keeps a reload from running two countdowns that write the same
     * text view. The detail request is asynchronous, and all view updates happen in its callbacks.
     */
    public void initData(String order_id, int order_list_position) {
        if (subscription != null)//当方法执行时，先停止计时器
            subscription.unsubscribe();
        model = new OrderDetailModel();
        model.getNetData((Activity) getView(), order_id, new OnHttpCallWithErrorBack<OrderDetailEntry, List<String>>() {
            @Override
            public void onSuccessful(OrderDetailEntry data, List<String> extralData) {
                if (data != null) {
                    orderBean = data;
                    String state = data.order_status;
                    //显示物流
                    if (OrderStateUtils.isShowLogistics(state)) {
                        // Here the visibility call is deferred to the logistics callback, which
                        // makes it in every outcome before filling the summary.
                        getLogisticsDefaultData(model, order_id, state);
                    } else {
                        getView().isShowLogistics(OrderStateUtils.isShowLogistics(state));
                    }
                    getView().isShowRoot(true);
                    String textState = OrderStateUtils.getOrderDetailState(state);
                    getView().showOrderState(textState);//显示已发货或者已签收之类的状态
                    surplusTimeSuffix = OrderStateUtils.showmTvSurplusTime(state);

                    //订单倒计时！
                    String remainTime = data.remaining_time;
                    // A leading minus sign is stripped, so "-300" counts down from 300 just like
                    // "300".
                    if (remainTime.contains("-")) {
                        remainTime = remainTime.replace("-","");
                    }
                    // A timer starts only for 1 to 1800 seconds: "900" starts a 15-minute
                    // countdown, while "2000" and "0" start none.
                    if (ConvertUtil.convertToInt(remainTime, 1) <= 1800 && ConvertUtil.convertToInt(remainTime, 1) != 0) { //倒计时必须小于等于30分钟
                        countDown(ConvertUtil.convertToInt(remainTime, 1), order_list_position);//倒计时方法
                    }
                    getView().isWaitSend(OrderStateUtils.isWaitSend(state));
                    getView().isWaitReceive(OrderStateUtils.isWaitReceive(state));

                    //根据不同状态，传入控制隐藏显示方法
                    getView().isShowmRlNoCancel(OrderStateUtils.isShowmRlNoCancel(state));
                    getView().isShowmLlWaitReceive(OrderStateUtils.isShowmLlWaitReceive(state));
                    getView().isShowmLlWaitSend(OrderStateUtils.isShowmLlWaitSend(state));
                    getView().isShowmLlCanceldOrder(OrderStateUtils.isShowmLlCanceldOrder(state));
                    getView().isShowmRlReturnProgress(OrderStateUtils.isShowmRlReturnProgress(state));
                    getView().isShowmLlFinished(OrderStateUtils.isShowmLlFinished(state));
                    getView().isShowmLlUnFinish(OrderStateUtils.isShowmLlUnFinish(state));
                    getView().isShowmTvCancel(OrderStateUtils.isShowmTvCancel(state));
                    getView().isShowmTvGoPay(OrderStateUtils.isShowmTvGoPay(state));
                    getView().isShowmTvConfirmReceive(OrderStateUtils.isShowmTvConfirmReceive(state));
                    // The full entry goes to the view after all the visibility flags have been
                    // set.
                    getView().setData(data);

                    // 付款时间
                    if (!TextUtils.isEmpty(data.pay_time) && !data.pay_time.equals("0") && !data.order_status.equals(OrderStateUtils.CANCEL_OEDER)
                            && !data.order_status.equals(OrderStateUtils.WAIT_PAY) && !data.order_status.equals(OrderStateUtils.PAY_FAILED))
                        try {
                            String payTimeText = data.pay_time;
                            long payTime = Long.parseLong(payTimeText);
                            payTimeText = DateUtil.getOrderDateTime(payTime) + "";
                            getView().isShowPayTime(true);
                            getView().showPayTime(payTimeText);
                        } catch (Exception e) {
                            getView().isShowPayTime(false);
                        }
                    else
                        getView().isShowPayTime(false);

                    //发货时间
                    if (!TextUtils.isEmpty(data.delivery_time) && !data.delivery_time.equals("0"))
                        try {
                            String deliveryTimeText = data.delivery_time;
                            long deliveryTime = Long.parseLong(deliveryTimeText);
                            deliveryTimeText = DateUtil.getOrderDateTime(deliveryTime) + "";
                            getView().isShowDeliveryTime(true);
                            getView().showDeliveryTime(deliveryTimeText);
                        } catch (Exception e) {
                            getView().isShowDeliveryTime(false);
                        }
                    else
                        getView().isShowDeliveryTime(false);

                    //完成时间
                    if (!TextUtils.isEmpty(data.over_time) && !data.over_time.equals("0"))
                        try {
                            String finishTimeText = data.over_time;
                            long finishTime = Long.parseLong(finishTimeText);
                            finishTimeText = DateUtil.getOrderDateTime(finishTime) + "";
                            getView().isShowFinishTime(true);
                            getView().showFinishTime(finishTimeText);
                        } catch (Exception e) {
                            getView().isShowFinishTime(false);
                        }
                    else
                        getView().isShowFinishTime(false);
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // This is the server-reported failure path, passing its code; onOtherFailed below
                // covers failures without a server code.
                getView().postDataDefailed(code);
            }

            @Override
            public void onOtherFailed() {
                getView().errorNet();
            }
        });
    }


    /**
     * 请求物流信息网络请求
     */
    private void getLogisticsDefaultData(OrderDetailModel model, String order_id, String state) {
        RequestParam param = new RequestParam();
        param.put("order_id", order_id);
        model.lookLogistics((Activity) getView(), param, new OnHttpCallBack<ArrayList<LookLogisticsEntry>, List<String>>() {
            @Override
            public void onSuccessful(ArrayList<LookLogisticsEntry> data, List<String> extralData) {
                ArrayList<LookLogisticsEntry> mLookLogisticsEntries = new ArrayList<>();
                if (data != null && data.size() > 0) {
                    getView().isShowLogistics(OrderStateUtils.isShowLogistics(state));//默认需要显示物流相关信息
                    // The whole list goes to the view, while only the first entry drives the
                    // summary line below.
                    getView().getLogisticsInformation(data);
                    LookLogisticsEntry mEntry = data.get(0);
                    String processInfo;
                    if (TextUtils.isEmpty(mEntry.ProcessInfo)) {
                        // An empty ProcessInfo falls back to the no_logistics string resource.
                        processInfo = ((Activity) getView()).getString(R.string.no_logistics);
                    } else {
                        processInfo = mEntry.ProcessInfo;
                    }
                    String waybill_No = "";
                    if (!TextUtils.isEmpty(mEntry.Waybill_No)) {
                        waybill_No = mEntry.Waybill_No;
                    }
                    String upload_Time = "";
                    // A numeric Upload_Time is formatted with DateUtil.getDateTime; a non-numeric
                    // value is shown as it came; an empty one leaves the time as "".
                    if (!TextUtils.isEmpty(mEntry.Upload_Time)) {
                        try {
                            String uploadTimeText = mEntry.Upload_Time;
                            long uploadTime = Long.parseLong(uploadTimeText);
                            uploadTimeText = DateUtil.getDateTime(uploadTime) + "";
                            upload_Time = uploadTimeText + "";
                        } catch (Exception e) {
                            upload_Time = mEntry.Upload_Time;
                        }
                    }
                    getView().showTvLogisticsInformation(processInfo, upload_Time);
                } else {
                    getView().isShowLogistics(OrderStateUtils.isShowLogistics(state));//默认需要显示物流相关信息
                    // With no entries, the summary uses the no_logistics text with "0" as its
                    // time, the same as the failure path below.
                    getView().noLogisticData("暂无物流信息,请耐心等待");
                    getView()
                            .showTvLogisticsInformation(
                                    ((Activity) getView()).getString(R.string.no_logistics), "0");
                }
            }

            @Override
            public void onFaild(String code) {
                // The failure path reports the code and then shows the same placeholder summary as
                // an empty result.
                getView().isShowLogistics(OrderStateUtils.isShowLogistics(state));
                getView().postLogisticsFailed(code);
                getView()
                        .showTvLogisticsInformation(
                                ((Activity) getView()).getString(R.string.no_logistics), "0");


            }

            @Override
            public void onComplecated(String reqCode) {

            }
        });
    }


    /**
     * WAIT_PAY and PAY_FAILED open the cancel popup. WAIT_SEND, SEND_ING and WAIT_RECEIVE open the
     * refund screen. Any other status does nothing.
     */
    public void onClickCancelOrder(String order_status, final int order_position) {
        //未付款取消
        if (OrderStateUtils.WAIT_PAY.equals(order_status) || OrderStateUtils.PAY_FAILED.equals(order_status))
            getView().showPopwindowCancel();
            //已付款，申请退款
        else if (OrderStateUtils.WAIT_SEND.equals(order_status) || OrderStateUtils.WAIT_RECEIVE.equals(order_status) || OrderStateUtils.SEND_ING.equals(order_status)) {
            // The refund path reads orderBean, so it needs a successful initData. An empty
            // recipient name or mobile is replaced by placeholder text before the refund screen
            // opens.
            Bundle bundle = new Bundle();
            bundle.putString("order_id", orderBean.id);
            bundle.putInt("order_position", order_position);
            bundle.putString("receive_name", TextUtils.isEmpty(orderBean.address_id.realname) ? "暂无数据" : orderBean.address_id.realname);
            bundle.putString("receive_mobile", TextUtils.isEmpty(orderBean.address_id.mobile) ? "暂无数据" : orderBean.address_id.mobile);
            ReturnMoneyActivity.launch((Activity) getView(), bundle);
        }
    }

    /**
     * Uses the model created by initData. On success it posts ONCLICK_CONFIRM_RECEIVE for the list
     * position so the list can update, then notifies the view; on failure only the view is told.
     */
    public void confirmReceive(String user_id, String order_id, final int position) {
        RequestParam param = new RequestParam();
        param.put("user_id", user_id);
        param.put("order_id", order_id);
        model.confirmReceive((Activity) getView(), param, new OnHttpCallBack<String, List<String>>() {
                    @Override
                    public void onSuccessful(String data, List<String> extralData) {
                        // ONCLICK_CONFIRM_RECEIVE is sent with an empty status string.
                        EventBus.getDefault().post(new OrderStateChangeEvent(position, OrderStateUtils.ONCLICK_CONFIRM_RECEIVE, ""));
                        getView().showReceiveSuccess();
                    }

                    @Override
                    public void onFaild(String code) {
                        getView().showReceiveFailed();
                    }

                    @Override
                    public void onComplecated(String reqCode) {

                    }
                }
        );
    }

    /**
     * Sends user_id, order_id and reason through the model from initData; the list position
     * travels in the posted event.
     */
    public void cancelOrder(String user_id, String order_id, String reason, final int position) {
        RequestParam param = new RequestParam();
        param.put("user_id", user_id);
        param.put("order_id", order_id);
        param.put("reason", reason);
        model.cancelOrder((Activity) getView(), param, new OnHttpCallBack<CancelOrderEntry, List<String>>() {

            @Override
            public void onSuccessful(CancelOrderEntry data, List<String> extralData) {
                // The event (ONCLICK_CANCEL_OEDER) is posted even when the server returns a message.
                // That message is then shown as a failure.
                EventBus.getDefault().post(new OrderStateChangeEvent(position, OrderStateUtils.ONCLICK_CANCEL_OEDER, !TextUtils.isEmpty(data.order_status) ? data.order_status : ""));
                if (!TextUtils.isEmpty(data.msg)) {
                    getView().showCancelFailed(data.msg);
                } else {
                    getView().showCancelSuccess();
                }
            }

            @Override
            public void onFaild(String code) {
                getView().showCancelFailed(code);
            }

            @Override
            public void onComplecated(String reqCode) {

            }
        });

    }

    /**
     * Passes the whole order entry to the return-goods list screen.
     */
    public void onClickReturnGoods(OrderDetailEntry bean) {
        ReturnGoodsListActivity.launch((Activity) getView(), bean);
    }

    /*
     * 倒计时业务逻辑
     */
    private void countDown(final int time, final int order_list_position) {
        //开始计时
         subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        // Interval tick n (the first at once, then one per second) becomes seconds
                        // left: with time 90 it emits 90, 89, … 0, and take(time + 1) stops right
                        // after 0, so 91 values over about 90 seconds.
                        return time - aLong.intValue();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .take(time + 1)//控制倒数多少秒
                .subscribe(new Subscriber<Integer>() {
                    // Runs only when the count reaches 0. If the subscription is unsubscribed
                    // first, through cancelTimer or a new initData, the list never gets
                    // SUSCRIPTION_FINISH.
                    @Override
                    public void onCompleted() {
                        //计时业务结束后 让列表另外一个界面做相应的逻辑操作
                        EventBus.getDefault().post(new OrderStateChangeEvent(order_list_position, OrderStateUtils.SUSCRIPTION_FINISH, "0"));

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Minutes come from integer division, so 125 shows 2 minutes. At 60 or
                        // below, a second call overwrites this with a seconds form: 45 shows 0
                        // minutes and 45 seconds, each followed by surplusTimeSuffix.
                        getView().showmTvSurplusTime("剩余" + integer / 60 + "分钟" + surplusTimeSuffix);//显示倒数分钟
                        //当倒计时不足一分钟的时候，显示值变化，更新时间
                        if (integer <= 60) {
                            getView().showmTvSurplusTime("剩余0分钟" + integer + "秒钟" + surplusTimeSuffix);
                        }
                    }
                });
    }

    //停止倒计时
    public void cancelTimer() {
        // The null check covers the case where no countdown has started, for example when the
        // remaining time was out of range.
        if (subscription != null)//当方法执行时，先停止计时器
            subscription.unsubscribe();
    }

    public void serviceOrderWeChat(String orderId) {
        // The server returns prepay fields for the order; each successful response is turned into
        // a WeChat PayReq and handed to sendPayReq.
        SubscriberOnNextListener goWeChatListener = new SubscriberOnNextListener<PayWeChatEntry>() {
            @Override
            public void onNext(PayWeChatEntry payWeChatEntry) {
                PayReq req = new PayReq();
                req.appId = ApplicationIdAndKeysUtils.getInstance((Activity) getView()).getWeChatAppID();
                req.partnerId = payWeChatEntry.partnerid;
                req.prepayId = payWeChatEntry.prepayid;
                // "Sign=WXPay" is the fixed package value the WeChat SDK expects for app payments;
                // the other fields come from the server response.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = payWeChatEntry.noncestr;
                req.timeStamp = payWeChatEntry.timestamp;
                req.sign = payWeChatEntry.sign;
                sendPayReq(req);
            }

            @Override
            public void onError(Throwable e) {
                ApiException e1 = (ApiException) e;
                String msgString = e1.getMsgString();
                // An error shows the message held by the ApiException as a toast, and no payment
                // request is sent.
                Utils.showToastStr((Activity) getView(), msgString, true);
            }
        };
        // ProgressSubscriber wraps the listener, so the request runs with the progress behaviour
        // it supplies for this Activity.
        NetworkRequestMethods.getInstance((Activity) getView(), true).goWechatPay(new ProgressSubscriber<>(goWeChatListener, (Activity) getView()), orderId);
    }


    /**
     * 微信支付
     *
     * @param req 支付请求
     */
    private void sendPayReq(PayReq req) {
        // 将该app注册到微信
        final IWXAPI msgApi = WXAPIFactory.createWXAPI((Activity) getView(), ApplicationIdAndKeysUtils.getInstance((Activity) getView()).getWeChatAppID(), true);
        // The app id is registered with WeChat before the install and API-support checks and
        // before the request is sent.
        msgApi.registerApp(ApplicationIdAndKeysUtils.getInstance((Activity) getView()).getWeChatAppID());
        // Each missing prerequisite gets its own toast, and the request goes out only when WeChat
        // is installed and supports the API.
        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText((Activity) getView(), "没有安装微信", Toast.LENGTH_SHORT).show();
        } else if (!msgApi.isWXAppSupportAPI()) {
            Toast.makeText((Activity) getView(), "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
        } else {
            msgApi.sendReq(req);
            // The static source marker on WXPayEntryActivity is set only when a request was
            // actually sent, labelling the payment as coming from order detail.
            WXPayEntryActivity.source = WXPayEntryActivity.WECHATPAY_ORDER_DETAIL;
        }
    }
}
