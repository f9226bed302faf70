/*
 * Runs the redemption of a code through a popup. checkCode asks the server to check a code of the
 * given type, and on success onCheckSuucess shows an ExchangeCodePopWindow, which calls back
 * onExchange. onExchange either calls exchangeCode when the user is logged in or opens
 * LoginActivity. A successful exchange stores the VIP fields in UserModel, unlocks every scenic
 * id, posts RefreshActiveScenicEvent, reports to the popup and refreshes gold, active value and
 * coupons. The popup field is state shared by all of these, and results reach it only while it is
 * showing.
 */
package com.renneren.gotiananmen.common.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.ExchageCodeEntry;
import com.renneren.gotiananmen.module.home.entity.ExchangeCodeEntity;
import com.renneren.gotiananmen.module.home.entity.RefreshActiveScenicEvent;
import com.renneren.gotiananmen.module.home.entity.UserNumEntity;
import com.renneren.gotiananmen.module.home.widget.ExchangeCodePopWindow;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：兑换码封装处理
 */
public class ExchangeCode implements ExchangeCodePopWindow.OnExchageClick {


    // popWindow 的显示
    private ExchangeCodePopWindow exchangeCodePopWindow;

    /**
     * Kept as an Activity because onExchange needs startActivityForResult. It also serves
     * UserModel, the popup and getUserEquity.
     */
    private Activity mContext;
    /**
     * This code is what exchangeCode sends and what the popup is built with.
     */
    private String mCode;

    public ExchangeCode(Activity context, String code) {
        mContext = context;
        mCode = code;
    }

    /**
     * 兑换码的检测
     */
    public void checkCode(Context context, final String type) {
        // Only onNext acts; a failed check shows no popup and no message.
        SubscriberOnNextListener subscriberOnNextListener = new SubscriberOnNextListener<ExchangeCodeEntity>() {
            @Override
            public void onNext(ExchangeCodeEntity entry) {
                onCheckSuucess(entry.str);
            }

            @Override
            public void onError(Throwable e) {

            }
        };

        // The request and its progress use the context argument, while the popup uses mContext.
        NetworkRequestMethods.getInstance(context).checkCode(new ProgressSubscriber(subscriberOnNextListener, context, "null", "12"), type);
    }

    public OnExchageCodeClick mOnExchageCodeClick;

    public interface OnExchageCodeClick {
        void onExchangeSuccess();

        void onExchangeFailed();
    }

    public void setOnExchageClick(OnExchageCodeClick onExchageCodeClick) {
        mOnExchageCodeClick = onExchageCodeClick;
    }

    public void onCheckSuucess(String str) {
        // The popup is built only on the first successful check and then reused, so later checks
        // show the str from the first one.
        if (exchangeCodePopWindow == null) {
            exchangeCodePopWindow = new ExchangeCodePopWindow(mContext, mCode, str);
        }
        // Registering this object is what routes the popup's exchange action back to onExchange.
        exchangeCodePopWindow.setOnExchageClick(this);
        exchangeCodePopWindow.showPopupWindow();
    }

    @Override
    public void onExchange(String code) {
        if (UserModel.isLogin(mContext)) {
            exchangeCode(mContext);
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("is_other", true);
            // The Activity receives the login result under request code 205; this class does not
            // restart the exchange after login.
            mContext.startActivityForResult(intent, 205);
        }
    }


    public void exchangeCode(Context context) {
        SubscriberOnNextListener subscriberOnNextListener = new SubscriberOnNextListener<ExchageCodeEntry>() {
            @Override
            public void onNext(ExchageCodeEntry entry) {
                // This runs first, so the popup result and the equity request start before the VIP
                // fields below are stored.
                exchangeSuccess(entry.str);
                //vip
                UserModel.SetUser_Vip_Type(mContext, entry.vip_type);
                // Every id from getAllScenicId is marked unlocked, not only the ones tied to this
                // code.
                UserModel.setUnlockScenic(mContext, UserModel.getAllScenicId(mContext));
                UserModel.setUser_Vip_End_Time(mContext, entry.vip_end_time);
                UserModel.setUser_Vip_State_Msg(mContext, entry.vip_state_msg);
                UserModel.setUser_Vip_State_Num(mContext, entry.vip_state_num);
                //更新完vip数据之后，刷新列表
                EventBus.getDefault().post(new RefreshActiveScenicEvent());
            }

            @Override
            public void onError(Throwable e) {
                // Errors that are not ApiException leave the popup unchanged.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    exchangeFailed(apiException.getMsgString());
                }
            }
        };

        // Sends mCode, the code given to the constructor.
        NetworkRequestMethods.getInstance(context).exchangeCode(new ProgressSubscriber(subscriberOnNextListener, context, "null", "12121"), mCode);
    }


    /**
     * 兑换码成功
     */
    public void exchangeSuccess(String str) {
        // A result arriving when the popup is missing or hidden is dropped, but the equity refresh
        // below still runs.
        if (exchangeCodePopWindow != null && exchangeCodePopWindow.isShowing()) {
            exchangeCodePopWindow.setExchangeResult(true, str);
        }
        //成功之后，刷新用户权益数据
        getUserEquity();
    }

    /**
     * 兑换码失败
     */
    public void exchangeFailed(String str) {
        if (exchangeCodePopWindow != null && exchangeCodePopWindow.isShowing()) {
            exchangeCodePopWindow.setExchangeResult(false, str);
        }
    }


    //获取用户权益中的黄金、活跃值和优惠券数据
    public void getUserEquity() {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<UserNumEntity>() {
            @Override
            public void onNext(UserNumEntity entry) {
                // A null entry leaves the stored gold, active and coupon values as they were.
                if (entry != null) {
                    UserModel.setUserGold(mContext, entry.user_gold);
                    UserModel.setUserActive(mContext, entry.user_active);
                    UserModel.setUseCoupon(mContext, entry.user_coupon);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only an ApiException produces a toast, showing its msgString; any other error is
                // ignored.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Utils.showToastStr(mContext,apiException.getMsgString(),true);
                }
            }
        };
        NetworkRequestMethods.getInstance(mContext).userEquityNum(new ProgressSubscriber(onNextListener, mContext, "null", "12"));
    }

}
