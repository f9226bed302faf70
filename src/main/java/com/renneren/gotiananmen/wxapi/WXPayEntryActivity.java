/*
 * Handles the WeChat payment result sent to this activity and sends the user to the next screen.
 * onCreate and onNewIntent pass each incoming intent to the WeChat SDK, which calls back onResp.
 * onResp branches on the static source value, posts EventBus events, shows a toast, may open
 * another screen, and finishes. Amount, order id and list position come from SharedPreferences,
 * not from the intent.
 */
package com.renneren.gotiananmen.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.FinishConfirmOrderEvent;
import com.renneren.gotiananmen.module.shop.entry.OrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartEvent;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderDetailsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.PaySuccessActivity;
import com.renneren.gotiananmen.module.user.entity.PurchaseFeatherFinishEvent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Values expected in source; they decide which events are posted and where the user lands.
     */
    public static final int WECHATPAY_CONFIRM = 1;                 //确认订单
    public static final int WECHATPAY_ORDER_LIST = 2;              //订单列表
    public static final int WECHATPAY_ORDER_DETAIL = 3;            //订单详情
    public static final int WECHATPAY_FEATHER_PURCHASE = 4;        //购买羽毛
    private IWXAPI api;
    private Context mContext;
    /**
     * Static, so every instance shares one value, which is only read here; its default 0 matches
     * no constant and is handled like order-list sources on failure.
     */
    public static int source;           //判断订单类型
    public static String money;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        mContext = this;

        // The SDK needs the WeChat app ID; handleIntent decodes the result and calls onReq or
        // onResp on this object.
        api = WXAPIFactory.createWXAPI(this, ApplicationIdAndKeysUtils.getInstance(this).getWeChatAppID());

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the result being handled when an existing instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {                //支付成功
                // Feather purchases stop here, with no toast, success screen or cart refresh.
                if (source == WECHATPAY_FEATHER_PURCHASE){
                    EventBus.getDefault().post(new PurchaseFeatherFinishEvent(""));
                    finish();
                    return;
                }
                if (source == WECHATPAY_CONFIRM) {
                    EventBus.getDefault().post(new FinishConfirmOrderEvent(""));
                } else if (source == WECHATPAY_ORDER_LIST || source == WECHATPAY_ORDER_DETAIL) {
                    EventBus.getDefault().post(new OrderStateChangeEvent(SharedPreferencesUtil.getOrderPosition(WXPayEntryActivity.this), OrderStateUtils.ONCLICK_PAY, ""));
                }
                Utils.showToastStr(this, "支付成功", true);
                // The success screen gets the source plus the amount and order id read from
                // SharedPreferences.
                Intent intent = new Intent(getApplicationContext(), PaySuccessActivity.class);
                intent.putExtra("source", source);
                intent.putExtra("pay_way", "微信支付");
                intent.putExtra("pay_num", SharedPreferencesUtil.getMoney(this));
                intent.putExtra("order_id", SharedPreferencesUtil.getOrderId(this));
                startActivity(intent);
                EventBus.getDefault().post(new RefreshCartEvent(""));
                finish();
            } else {
                // On failure the confirm screen is still told to close; sources 1, 2 or an unset 0
                // then open the stored order's details, while 3 and 4 do not.
                if (source == WECHATPAY_CONFIRM) {
                    EventBus.getDefault().post(new FinishConfirmOrderEvent(""));
                }
                Utils.showToastStr(this, "支付失败", true);
                if (source != WECHATPAY_ORDER_DETAIL && source != WECHATPAY_FEATHER_PURCHASE){                     //不是支付详情跳支付详情
                    Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                    intent.putExtra("order_id", SharedPreferencesUtil.getOrderId(this));
                    startActivity(intent);
                }
                finish();
            }
        }

        // An int joined to "" never yields an empty string, so only a non-zero errCode finishes
        // here, including non-payment responses skipped above.
        if (TextUtils.isEmpty(source + "") || resp.errCode != 0){
            finish();
        }
    }
}
