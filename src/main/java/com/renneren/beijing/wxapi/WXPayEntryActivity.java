/*
 * Receives the WeChat Pay result and routes the user according to the static source code set
 * before payment. onCreate and onNewIntent both pass the incoming intent to the WeChat API, which
 * calls back onResp. On success, onResp posts EventBus events chosen by source, shows a toast and
 * opens PaySuccessActivity with the amount and order ID read from SharedPreferencesUtil. On
 * failure it shows a toast and may open OrderDetailsActivity. The activity then finishes, so it
 * serves only as a short-lived landing screen.
 */
package com.renneren.beijing.wxapi;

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
import com.renneren.beijing.R;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.FinishConfirmOrderEvent;
import com.renneren.gotiananmen.module.shop.entry.OrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartEvent;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderDetailsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.PaySuccessActivity;
import com.renneren.gotiananmen.module.user.entity.PurchaseFeatherFinishEvent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static String money;

    public static final int WECHATPAY_CONFIRM = 0x01;
    public static final int WECHATPAY_ORDER_LIST = 0x02;
    public static final int WECHATPAY_ORDER_DETAIL = 0x03;
    public static final int WECHATPAY_FEATHER_PURCHASE = 4;

    /**
     * Never assigned in this class, so it must hold one of the codes above before onResp runs. If
     * it is left at its default 0, success posts no source-specific event but still opens the
     * success screen, and failure opens order details.
     */
    public static int source;

    private IWXAPI api;

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        mContext = this;
        // handleIntent needs this API object; onNewIntent reuses it and relies on onCreate having
        // run first.
        api = WXAPIFactory.createWXAPI(this, ApplicationIdAndKeysUtils.getInstance(this).getWeChatAppID());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Utils.showDebugLog("WeChatPayResp", baseResp.getType()+"");
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 means the payment succeeded; any other code takes the failure branch.
            if (baseResp.errCode == 0) {
                //支付成功
                if (source == WECHATPAY_FEATHER_PURCHASE) {
                    // Feather purchases return early, so only this finish event is posted, with no
                    // toast, success screen or cart refresh.
                    EventBus.getDefault().post(new PurchaseFeatherFinishEvent(""));
                    finish();
                    return;
                }
                if (source == WECHATPAY_CONFIRM) {
                    EventBus.getDefault().post(new FinishConfirmOrderEvent(""));
                } else if (source == WECHATPAY_ORDER_LIST || source == WECHATPAY_ORDER_DETAIL) {
                    // Order list and order detail sources report a state change for the order
                    // position stored in SharedPreferencesUtil.
                    EventBus.getDefault().post(new OrderStateChangeEvent(SharedPreferencesUtil.getOrderPosition(this), 4, ""));
                }
                Utils.showToastStr(this, "支付成功", true);
                //付款成功跳转页面
                Intent intent = new Intent(getApplicationContext(), PaySuccessActivity.class);
                intent.putExtra("source", source);
                intent.putExtra("pay_way", "微信支付");
                // The amount and order ID come from SharedPreferencesUtil, so they must be saved
                // before payment starts.
                intent.putExtra("pay_num", SharedPreferencesUtil.getMoney(this));
                intent.putExtra("order_id", SharedPreferencesUtil.getOrderId(this));
                startActivity(intent);
                EventBus.getDefault().post(new RefreshCartEvent(""));
                finish();
            } else {
                //支付失败
                if (source == WECHATPAY_CONFIRM) {
                    EventBus.getDefault().post(new FinishConfirmOrderEvent(""));
                }
                Utils.showToastStr(this, "支付失败", true);
                // Trace: source 1, 2 or 0 opens the unpaid order's details, while source 3 or 4
                // only finishes.
                if (source != WECHATPAY_ORDER_DETAIL && source != WECHATPAY_FEATHER_PURCHASE)
                {
                    //支付失败跳转未支付订单详情
                    Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                    intent.putExtra("order_id", SharedPreferencesUtil.getOrderId(this));
                    startActivity(intent);
                }
                finish();
            }
        }

        // ""+source always gives a non-empty string such as "0", so only the errCode test has
        // effect: any response with a nonzero errCode finishes, and a non-pay response with
        // errCode 0 leaves the activity open.
        if (!TextUtils.isEmpty(""+source))
        {
            if (baseResp.errCode != 0)
            {
                finish();
            }
        }else
        {
            finish();
        }

    }

}
