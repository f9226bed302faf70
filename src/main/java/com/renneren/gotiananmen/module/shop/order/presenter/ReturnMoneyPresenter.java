/*
 * Cancels an order or applies for a refund with a reason, and reports the outcome. On success it
 * broadcasts an OrderStateChangeEvent for the row position on the default EventBus, then updates
 * the IReturnMoneyView. The view must be an Activity, because it is cast both for the request and
 * for string lookup.
 */
package com.renneren.gotiananmen.module.shop.order.presenter;

import android.app.Activity;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.shop.entry.CancelOrderEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.order.model.ReturnMoneyModel;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;
import com.renneren.gotiananmen.module.shop.order.view.activity.IReturnMoneyView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 取消订单/申请退款
 *
 */

public class ReturnMoneyPresenter extends BasePresenter<IReturnMoneyView> {

    private ReturnMoneyModel model;

    public void cancelOrder(String user_id, String order_id,String reason,final int order_position) {
        model = new ReturnMoneyModel();
        RequestParam param = new RequestParam();
        param.put("user_id", user_id);
        param.put("order_id", order_id);
        param.put("reason", reason);
        model.cancelOrder((Activity) getView(), param, new OnHttpCallBack<CancelOrderEntry, List<String>>() {
            @Override
            public void onSuccessful(CancelOrderEntry cancelMsg, List<String> paramObj) {
                // The event is posted before any null or empty check, so it goes out even when the
                // response is null, and then carries an empty status.
                EventBus.getDefault().post(new OrderStateChangeEvent(order_position, OrderStateUtils.ONCLICK_CANCEL_OEDER, cancelMsg != null && !TextUtils.isEmpty(cancelMsg.order_status) ? cancelMsg.order_status : ""));
                if (cancelMsg != null) {
                    // A non-empty server message marks a cancel and is shown as it is, while an
                    // empty one marks an application and shows the apply_success string. In both
                    // cases the view is only updated when the response carries a status.
                    if (!TextUtils.isEmpty(cancelMsg.msg)) {
                        //取消成功

                        if (!TextUtils.isEmpty(cancelMsg.order_status)) {
                            getView().showCancelSuccess(cancelMsg.msg, cancelMsg.order_status);
                        }

                    }else{
                        //申请成功
                        if (!TextUtils.isEmpty(cancelMsg.order_status)) {
                            getView().showCancelSuccess(((Activity)getView()).getString(R.string.apply_success), cancelMsg.order_status);
                        }

                    }
                }
            }

            @Override
            public void onFaild(String errorMsg) {
                getView().showCancelFailed(errorMsg);
            }

            @Override
            public void onComplecated(String errorMsg) {

            }
        });
    }
}
