/*
 * Drives a feather-purchase screen. It loads the purchasable packages for a type given through
 * setExtralData, starts a WeChat payment by fetching prepay data from the server and handing it to
 * the WeChat SDK, and refreshes the user's stored balance figures. setExtralData must run before
 * getData, because getData reads type. Results go back to IPurchaseFeatherView, and failures while
 * loading packages show nothing.
 */
package com.renneren.gotiananmen.module.user.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renneren.gotiananmen.wxapi.WXPayEntryActivity;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.UserNumEntity;
import com.renneren.gotiananmen.module.shop.entry.PayWeChatEntry;
import com.renneren.gotiananmen.module.user.entity.PurchaseFeatherEntry;
import com.renneren.gotiananmen.module.user.model.FeatherEquityModel;
import com.renneren.gotiananmen.module.user.model.PurchaseFeatherModel;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.IPurchaseFeatherView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:               购买羽毛的Presenter
 **/
public class PurchaseFeatherPresenter extends BasePresenter<IPurchaseFeatherView> {
    private int type;
    private FeatherEquityModel model;

    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);
        // objects[0] is unboxed to an int, so it must be a non-null Integer or the cast throws.
        type = (int) objects[0];
    }

    public void getData() {
        model = new FeatherEquityModel();
        getData(type);
    }

    /**
     * Every success path calls showView first. A non-empty list replaces the adapter data, and a
     * null or empty list shows the no-data state. Both failure callbacks are empty, so the view
     * gets no notice of errors.
     */
    private void getData(int type) {
        PurchaseFeatherModel model = new PurchaseFeatherModel();
        model.postFeatherEquity((Activity) getView(), type, new OnHttpCallWithErrorBack<ArrayList<PurchaseFeatherEntry>, List<String>>() {

            @Override
            public void onSuccessful(ArrayList<PurchaseFeatherEntry> entry, List<String> result) {
                if (entry != null) {
                    getView().showView();
                    if (entry != null && entry.size() > 0) {
                        getView().replaceDataAndNotify(entry);
                    } else {
                        getView().showView();
                        getView().showNoData();
                    }
                } else {
                    getView().showView();
                    getView().showNoData();
                }
            }

            @Override
            public void onFaild(String errorMsg, String errorCode) {
            }

            @Override
            public void onOtherFailed() {
            }
        });
    }

    /**
     * The server returns prepay data for the package id and rule id, with a ProgressSubscriber
     * tied to the view's activity. onNext copies the returned fields into a PayReq. The listener's
     * onError is empty.
     */
    public void serviceOrderWeChat(int id, int goods_rule_id) {
        SubscriberOnNextListener goWeChatListener = new SubscriberOnNextListener<PayWeChatEntry>() {
            @Override
            public void onNext(PayWeChatEntry payWeChatEntry) {
                PayReq req = new PayReq();
                req.appId = ApplicationIdAndKeysUtils.getInstance((Activity) getView()).getWeChatAppID();
                req.partnerId = payWeChatEntry.partnerid;
                req.prepayId = payWeChatEntry.prepayid;
                // "Sign=WXPay" is the fixed package value the WeChat SDK expects for in-app
                // payment requests.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = payWeChatEntry.noncestr;
                req.timeStamp = payWeChatEntry.timestamp;
                req.sign = payWeChatEntry.sign;
                sendPayReq(req);
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        NetworkRequestMethods.getInstance((Activity) getView())
                .goFeatherWeChatPay(new ProgressSubscriber<PayWeChatEntry>(
                        goWeChatListener, (Activity) getView()), id, goods_rule_id);
    }

    /**
     * The API is created and registered with the configured app id. If WeChat is missing or does
     * not support payment, a toast is shown and the request is not sent.
     */
    private void sendPayReq(PayReq req) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI((Activity) getView(), ApplicationIdAndKeysUtils.getInstance((Activity) getView()).getWeChatAppID(), true);
        wxApi.registerApp(ApplicationIdAndKeysUtils.getInstance((Activity) getView()).getWeChatAppID());
        // 判断是否安装微信及当前版本是否支持支付
        if (!wxApi.isWXAppInstalled()) {
            getView().showToast(((Activity) getView()).getString(R.string.no_wechat));
            return;
        }
        if (!wxApi.isWXAppSupportAPI()) {
            Toast.makeText((Activity) getView(), "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
            return;
        }
        wxApi.sendReq(req);
        // The feather-purchase source is recorded only after the request goes out, so an aborted
        // attempt leaves the static field unchanged.
        WXPayEntryActivity.source = WXPayEntryActivity.WECHATPAY_FEATHER_PURCHASE;
    }

    /**
     * On success the gold, active and coupon figures are stored through UserModel, and the view is
     * refreshed with the gold value; a null entry is ignored. onError shows a message only for
     * ApiException, and other errors stay silent.
     */
    public void getUserEquity() {
        SubscriberOnNextListener userEquityListener = new SubscriberOnNextListener<UserNumEntity>() {
            @Override
            public void onNext(UserNumEntity entry) {
                if (entry != null) {
                    UserModel.setUserGold((Activity) getView(), entry.user_gold);
                    UserModel.setUserActive((Activity) getView(), entry.user_active);
                    UserModel.setUseCoupon((Activity) getView(), entry.user_coupon);
                    getView().refreshData(entry.user_gold);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Utils.showToastStr((Activity) getView(), apiException.getMsgString(), true);
                }
            }
        };
        NetworkRequestMethods.getInstance((Activity) getView())
                .userEquityNum(new ProgressSubscriber<UserNumEntity>
                                (userEquityListener, (Activity) getView(),
                                        "", "12"));
    }
}
