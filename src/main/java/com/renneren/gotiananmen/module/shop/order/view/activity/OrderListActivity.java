/*
 * Lists the user's orders in a refreshable list and lets the user pay for one. The list is
 * filtered by the order type passed in the launch extras. Each row's buttons call back into this
 * activity. The pay button saves the order id, row position and formatted amount, then opens a
 * bottom popup where WeChat or Alipay is chosen. WeChat goes through the presenter. Alipay fetches
 * a signed order string, pays on a background thread and posts the result to mHandler, which opens
 * PaySuccessActivity and posts an OrderStateChangeEvent. The EventBus subscriber uses that event
 * to update one row or reload the list.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.HttpLoadNum;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.base.MVPBaseRefreshLayoutActivity;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.RecycleViewDivider;
import com.renneren.gotiananmen.module.shop.entry.OrderEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.PayEntry;
import com.renneren.gotiananmen.module.shop.entry.PayWayEntry;
import com.renneren.gotiananmen.module.shop.order.adapter.OrderListAdapter;
import com.renneren.gotiananmen.module.shop.order.adapter.PayWayAdapter;
import com.renneren.gotiananmen.module.shop.order.pay.AuthResult;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;
import com.renneren.gotiananmen.module.shop.order.pay.PayResult;
import com.renneren.gotiananmen.module.shop.order.presenter.OrderListPresenter;
import com.renneren.gotiananmen.module.shop.recevier.SystemBroadcastReceiver;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 订单
 */

public class OrderListActivity extends MVPBaseRefreshLayoutActivity<IOrderListView, OrderListPresenter, OrderEntry>
        implements IOrderListView, OrderListAdapter.OnChangeListener, PayWayAdapter.OnClickCheckListener, View.OnClickListener {
    /**
     * Filter values a caller puts in the launch bundle under ORDER_TYPE; getNetData hands the
     * chosen value to the presenter as the order type.
     */
    public static final String ALL = "";
    public static final String WAIT_PAY = "1";
    public static final String WAIT_SEND = "2";
    public static final String WAIT_RECEIVE = "3";

    public static final String ORDER_TYPE = "order_type";

    private OrderListAdapter adapter;
    private String order_type;

    /**
     * Holds "1" for WeChat or "2" for Alipay. ShowPopWindow resets it to "1" each time the popup
     * opens, and onClickCheck overwrites it with the entry the user checks.
     */
    private String id = "";// 支付方式

    private RecyclerView recyclerView;
    private PopupWindow pop;
    /**
     * Cleared and refilled with the two pay ways on each popup show, so entries do not pile up
     * across repeated pay taps.
     */
    private List<PayWayEntry> list = new ArrayList<>();
    private Button mBtnPay;
    /**
     * order_id, order_position and pay_num are set by onGoPay and read later by the confirm
     * button, the Alipay result handler and changeOrderState, so a pay flow always acts on the
     * last row whose pay button was tapped.
     */
    private String order_id;
    private int order_position;
    private String pay_num = "";
    /**
     * One listener instance is kept so the same object is registered in initView and unregistered
     * in onDestroy.
     */
    private ConnectActCallback mConnectActCallbackImp = new ConnectActCallback();

    /**
     * Message codes for mHandler; in this class only SDK_PAY_FLAG is sent, from the Alipay thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * The bundle should carry ORDER_TYPE, because getNetData reads that key from the intent extras
     * on every load.
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        //注册监听网络状态
        SystemBroadcastReceiver.registerConnectivityChangeListener(mConnectActCallbackImp);
        setTitleCenter(getString(R.string.title_my_order));
        showMsg();
        setLeftOnclickListener(true);
        setColumn(1);
        setHasHeader(false);
        // Draws a 10-size divider in the cf4f4f4 colour between the vertical rows of the base
        // list.
        mRecyclerview.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.cf4f4f4)));
    }

    @Override
    protected OrderListPresenter createPresenter() {
        return new OrderListPresenter();
    }

    @Override
    protected BaseRefreshLayoutRecyclerViewAdapter<OrderEntry, ItemViewHolder> initAdapter() {
        // Kept in a field so onEventMainThread can read rows and refresh a single one; this
        // activity receives the row button callbacks.
        adapter = new OrderListAdapter(null, this);
        adapter.setOnChangeListener(this);
        return adapter;
    }

    @Override
    protected void initData() {
        getNetData();
    }

    @Override
    public void getNetData() {
        // The filter is read from the intent again on every load, so pull refresh, the retry
        // button and event-driven reloads all keep the same order type.
        order_type = getIntent().getExtras().getString(ORDER_TYPE);
        mPresenter.setExtralData(UserModel.getUid(this), order_type, this);
        mPresenter.getData(HttpLoadNum.LOADFIRST);
    }

    @Override
    protected void onItemClick(View view, OrderEntry item, int position) {
        super.onItemClick(view, item, position);
        OrderDetailsActivity.launch(this, item, item.id, position);
    }

    @Override
    public void onLookLogistics(OrderEntry bean, int position) {
        Bundle bundle = new Bundle();
        // ReturnGoodsActivity gets the two flags and the order id; the row position is not passed
        // on.
        bundle.putBoolean("is_return_goods", false);
        bundle.putBoolean("is_order_list", true);
        bundle.putString("order_id", bean.id);
        ReturnGoodsActivity.launch(this, bundle);
    }

    @Override
    public void onGoPay(OrderEntry bean, int position) {
        // Saves the pay context both in fields and in shared preferences before showing the popup.
        order_position = position;
        SharedPreferencesUtil.setOrderPosition(this, order_position);
        // A missing id becomes "0" and a missing total "￥0.00". For example, price_sum "12.5" is
        // converted to a float and formatted with two decimals as "￥12.50".
        order_id = TextUtils.isEmpty(bean.id)?"0":bean.id;
        pay_num = TextUtils.isEmpty(bean.price_sum)?"￥0.00":
                "￥"+String.format("%.2f", ConvertUtil.convertToFloat(bean.price_sum,0));
        SharedPreferencesUtil.setMoney(this,pay_num);
        SharedPreferencesUtil.setOrderId(this,order_id);
        // The popup is anchored to the list view and shown at the bottom of the screen.
        ShowPopWindow(mRecyclerview);
    }

    @Override
    public void onConfirmReceive(OrderEntry bean, int position) {
        mPresenter.confirmReceive(UserModel.getUid(this), bean.id, position);
    }

    @Override
    public void onPurchaseAgain(OrderEntry bean, int position) {
        Toast.makeText(this, "再次购买" + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void goDetail(OrderEntry bean, int position) {
        OrderDetailsActivity.launch(this, bean, bean.id, position);
    }

    @Subscribe
    public void onEventMainThread(OrderStateChangeEvent event) {
        int position = 0;
        // The event's int position is converted to a string for the emptiness check; otherwise it
        // is used as given.
        if (com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(event.position + "")) {
            position = 0;
        } else {
            position = event.position;
        }
        int type = event.type;
        String status = event.status;

        // Row 0, or one beyond the list, reloads the whole list; any other row is changed in place.
        if (position == 0 || position >= adapter.getList().size()) {
            getNetData();
        } else {
            OrderEntry bean = adapter.getList().get(position);
            // ONCLICK_CANCEL_OEDER takes the given status, or the cancel transition if none is
            // given. ONCLICK_PAY (after payment) sets WAIT_SEND, SUSCRIPTION_FINISH (the pay
            // countdown ended) sets CANCEL_OEDER, and any other type applies the receive
            // transition.
            if (type == OrderStateUtils.ONCLICK_CANCEL_OEDER) {
                if (TextUtils.isEmpty(status)) {
                    bean.order_status = OrderStateUtils.clickCancelChange(bean.order_status);
                } else {
                    bean.order_status = status;
                }
            } else if (type == OrderStateUtils.ONCLICK_PAY) {
                bean.order_status = OrderStateUtils.WAIT_SEND;
            } else if (type == OrderStateUtils.SUSCRIPTION_FINISH) {
                bean.order_status = OrderStateUtils.CANCEL_OEDER;
            } else {
                bean.order_status = OrderStateUtils.clickReceiveChange(bean.order_status);
            }
            // Only the changed row is redrawn; the server list is not fetched again on this path.
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void changeOrderState() {
        // ONCLICK_PAY marks the row saved in onGoPay as WAIT_SEND. When that row is 0, a full
        // reload happens instead.
        EventBus.getDefault().post(
                new OrderStateChangeEvent(order_position, OrderStateUtils.ONCLICK_PAY, ""));
    }

    @Override
    public void closePop() {
        // Does nothing when no popup has been created or it is already hidden. Dismissing it runs
        // the listener that restores the window alpha to 1.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the receiver stops calling this activity's
        // listener once it is destroyed.
        SystemBroadcastReceiver.unregisterConnectivityChangeListener(mConnectActCallbackImp);
    }

    @Override
    public void showReceiveSuccess() {
        Utils.showToastStr(this, "已确认收货", true);
    }

    @Override
    public void showReceiveFailed() {
        Utils.showToastStr(this, "操作失败，请检查网络！", true);
    }

    @Override
    public void showNoData() {
        // showNoData, haveData and errorNet each set the same four views, so only one of list,
        // empty image or network error shows at a time.
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.VISIBLE);
        mTvNullData.setBackgroundResource(R.drawable.ic_no_data_order);
    }

    @Override
    public void haveData() {
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.GONE);
    }

    @Override
    public void errorNet() {
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.VISIBLE);
        mBtnRefresh.setVisibility(View.VISIBLE);
        mTvErrorNet.setBackgroundResource(R.drawable.ic_error_net_red);
        // The listener is set again each time the error state is shown; a tap reloads with the
        // same order type.
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
    }

    @Override
    public void showToast(String s) {
        Utils.showToastStr(this, s, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm_pay:
                // Only "1" goes to WeChat through the presenter; any other id, including "2",
                // takes the Alipay path. Both use the order_id saved by onGoPay.
                if (id.equals("1")){
                    mPresenter.serviceOrderWeChat(order_id);
                }else {
                    serviceOrderAlipay();
                }
                break;
        }
    }

    //支付宝支付
    public void serviceOrderAlipay() {
        // Requests the signed pay string for order_id under a progress subscriber. On success it
        // starts the Alipay SDK; on failure it shows the error's message as a toast.
        SubscriberOnNextListener goAlipayListener = new SubscriberOnNextListener<PayEntry>() {
            @Override
            public void onNext(final PayEntry payEntry) {

                // payV2 blocks until the user finishes paying in the Alipay SDK, so it runs on a
                // new thread. The result map travels back through mHandler with SDK_PAY_FLAG.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(OrderListActivity.this);
                        Map<String, String> result = alipay.payV2(payEntry.str, true);
                        Log.i("--------------", payEntry.str);
                        Log.i("msp", result.toString());

                        // mHandler is built with the default constructor while the activity is
                        // created, so it delivers on the main looper, and handleMessage may touch
                        // views and start activities.
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(Throwable e) {
                ApiException apiException = (ApiException) e;
                Utils.showToastStr(OrderListActivity.this, apiException.getMsgString(), true);
            }
        };
        NetworkRequestMethods.getInstance(this, true).goPay(new ProgressSubscriber<PayEntry>(goAlipayListener, this), order_id);
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    //返回的信息
                    String resultInfo = payResult.getResult();
                    //返回的标识
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" is treated as paid. Every other status opens the order
                    // details for order_id and finishes this list.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (pop != null && pop.isShowing()) {
                            pop.dismiss();
                        }
                        // Result code 1 reaches a caller that started this activity for a result.
                        setResult(1);
                        Intent i = new Intent(getApplicationContext(), PaySuccessActivity.class);
                        i.putExtra("pay_way","支付宝支付");
                        i.putExtra("pay_num", pay_num);
                        i.putExtra("order_id", order_id);
                        // WECHATPAY_ORDER_LIST tells PaySuccessActivity that the payment started
                        // from the order list.
                        i.putExtra("source", WXPayEntryActivity.WECHATPAY_ORDER_LIST);// 代表订单列表
                        startActivity(i);
                        // Runs after PaySuccessActivity is started; the posted event marks the
                        // paid row WAIT_SEND, or reloads the list when the row is 0.
                        changeOrderState();
                        Toast.makeText(OrderListActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // The details screen gets only the order_id extra here, not the entry or
                        // position that the launch helper passes elsewhere.
                        Intent i = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                        i.putExtra("order_id", order_id);
                        startActivity(i);
                        finish();
                        Toast.makeText(OrderListActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(OrderListActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(OrderListActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the whole popup on every call. WeChat is checked first and id is reset to "1", so
     * the confirm button defaults to WeChat even if Alipay was picked on an earlier show.
     */
    private void ShowPopWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_pay_layout, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        list.clear();
        PayWayEntry bean = new PayWayEntry();
        bean.id = "1";
        bean.name = "微信支付";
        bean.isChecked = true;
        id = bean.id;
        list.add(bean);

        PayWayEntry bean1 = new PayWayEntry();
        bean1.id = "2";
        bean1.name = "支付宝支付";
        bean1.isChecked = false;
        list.add(bean1);

        PayWayAdapter payWayAdapter = new PayWayAdapter(list, this);
        payWayAdapter.setOnClickCheckListener(this);
        recyclerView.setAdapter(payWayAdapter);
        // The confirm button routes back to this activity's onClick, which chooses the payment
        // path from id.
        mBtnPay = view.findViewById(R.id.btn_confirm_pay);
        mBtnPay.setOnClickListener(this);


        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set, outside touch and focus let a tap outside the popup or
        // the back key dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());

        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // Dims the activity window to 0.8 alpha while the popup is shown; the dismiss listener
        // below sets it back to 1.
        backgroundAlpha(0.8f);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复屏幕正常透明度
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window: 1f is fully opaque, and lower values make it
     * more see-through.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * 监听网络状态
     */
    private class ConnectActCallback implements SystemBroadcastReceiver.ConnectivityChangeListener {
        @Override
        public void onConnectivityChange(boolean isNetworkAvailable, int netType) {
        }
    }

    @Override
    public void onClickCheck(PayWayEntry bean) {
        // Called through PayWayAdapter's listener; onClick later reads id to choose between the
        // WeChat and Alipay paths.
        id = bean.id;
    }
}
