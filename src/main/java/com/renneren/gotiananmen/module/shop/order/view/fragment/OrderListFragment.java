/*
 * Shows one tab of the shop order list, filtered by a status code from the fragment arguments, and
 * loads it through OrderListPresenter only while the tab is visible to the user. Adapter callbacks
 * handle per-order actions: paying opens a bottom popup for choosing WeChat or Alipay, and
 * confirming receipt goes to the presenter. Alipay payment runs on a worker thread and posts its
 * result to mHandler, which opens the success or details screen and finishes the host activity.
 * onGoPay fills order_id, pay_num and order_position, and the later pay steps read them. Order
 * state events received over EventBus either update one row in place or reload the tab.
 */
package com.renneren.gotiananmen.module.shop.order.view.fragment;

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
import com.renneren.gotiananmen.common.base.MVPBaseRefreshLayoutFragment;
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
import com.renneren.gotiananmen.module.shop.entry.ShopHomeNetEvent;
import com.renneren.gotiananmen.module.shop.order.adapter.OrderListAdapter;
import com.renneren.gotiananmen.module.shop.order.adapter.PayWayAdapter;
import com.renneren.gotiananmen.module.shop.order.pay.AuthResult;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;
import com.renneren.gotiananmen.module.shop.order.pay.PayResult;
import com.renneren.gotiananmen.module.shop.order.presenter.OrderListPresenter;
import com.renneren.gotiananmen.module.shop.order.view.activity.IOrderListView;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderDetailsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.PaySuccessActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ReturnGoodsActivity;
import com.renneren.gotiananmen.module.shop.recevier.SystemBroadcastReceiver;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListFragment extends MVPBaseRefreshLayoutFragment<IOrderListView, OrderListPresenter, OrderEntry>
        implements IOrderListView, OrderListAdapter.OnChangeListener, PayWayAdapter.OnClickCheckListener, View.OnClickListener {
    /**
     * Bundle key under which getDefault stores the status filter; the ALL and WAIT_* values are
     * passed to getDefault and forwarded unchanged to the presenter as order_type.
     */
    public static final String ORDER_TYPE = "order_type";
    public static final String ALL = "";
    public static final String WAIT_PAY = "1";
    public static final String WAIT_SEND = "2";
    public static final String WAIT_RECEIVE = "3";


    /**
     * Read from the arguments in onCreate, replaced by setOrder_type, and sent with every load
     * request.
     */
    private String order_type;
    private OrderListAdapter adapter;
    /**
     * Selected payment way: onClick treats "1" as WeChat and any other value as Alipay;
     * ShowPopWindow resets it to "1" and onClickCheck changes it.
     */
    private String id = "";

    private RecyclerView recyclerView;
    /**
     * Rebuilt from scratch each time the payment popup opens.
     */
    private List<PayWayEntry> list = new ArrayList<>();
    private Button mBtnPay;

    /**
     * Storing the type in the arguments lets it survive fragment recreation; onCreate reads it
     * back, so instances are expected to come from this factory.
     */
    public static OrderListFragment getDefault(String order_type) {
        Bundle b = new Bundle();
        b.putString(ORDER_TYPE, order_type);
        OrderListFragment mInstance = new OrderListFragment();
        mInstance.setArguments(b);
        return mInstance;
    }

    /**
     * The reload only happens if the tab is currently visible, because getNetData checks the
     * visibility hint.
     */
    public void setOrder_type(String order_type) {
        this.order_type = order_type;
        getNetData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers receive
        // events for the whole fragment lifetime, even while the tab is hidden.
        EventBus.getDefault().register(this);
        order_type = this.getArguments().getString(ORDER_TYPE);
    }

    @Override
    protected void initView(View view) {
        setColumn(1);
        setHasHeader(false);
        mRecyclerview.addItemDecoration(new RecycleViewDivider(getActivity(), 1, 10, getResources().getColor(R.color.cf4f4f4)));

    }

    @Override
    protected OrderListPresenter createPresenter() {
        return new OrderListPresenter();
    }

    @Override
    protected BaseRefreshLayoutRecyclerViewAdapter<OrderEntry, ItemViewHolder> initAdapter() {
        // The adapter starts without rows, which arrive when the presenter loads; the field is
        // kept so the event handler can read and update rows.
        adapter = new OrderListAdapter(null, getActivity());
        adapter.setOnChangeListener(this);
        return adapter;
    }

    @Override
    protected void initData() {
        getNetData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the presenter is created, so the null check
        // prevents a request without a presenter; every time the tab becomes visible, it reloads.
        if (mPresenter != null) {
            if (isVisibleToUser) {
                getNetData();
            }
        }
    }


    /**
     * 从上一个界面获得数据
     */
    public void getNetDataFromUpFragment() {
        getNetData();
    }

    @Override
    public void getNetData() {
        // Hidden tabs skip the request and load later when setUserVisibleHint(true) arrives;
        // setFirst(true) together with LOADFIRST restarts the list from its first page.
        if (getUserVisibleHint()) {
            /** 设置请求参数 --> 拉取数据 **/
            mPresenter.setExtralData(UserModel.getUid(getActivity()), order_type, getActivity());
            mPresenter.setFirst(true);
            mPresenter.getData(HttpLoadNum.LOADFIRST);
        }
    }

    @Override
    protected void onItemClick(View v, OrderEntry o, int position) {
        super.onItemClick(v, o, position);
        // The row position travels with the order so the details screen can refer back to this row
        // in later state events.
        OrderDetailsActivity.launch(getActivity(), o, o.id, position);
    }

    @Override
    public void onLookLogistics(OrderEntry bean, int position) {
        Bundle bundle = new Bundle();
        // Opens ReturnGoodsActivity with is_return_goods false and is_order_list true, keyed by
        // the order id, for viewing logistics.
        bundle.putBoolean("is_return_goods", false);
        bundle.putBoolean("is_order_list", true);
        bundle.putString("order_id", bean.id);
        ReturnGoodsActivity.launch(getActivity(), bundle);
    }


    /**
     * order_id and pay_num are set in onGoPay and read by the Alipay request and by the success
     * intent in mHandler.
     */
    private String order_id;
    private String pay_num = "";
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; the Alipay worker thread posts its result here, so the UI work
     * below runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success path: dismiss the popup, set result 1 on the host, open
                        // PaySuccessActivity with the amount and order id, post the paid event,
                        // and only then finish the host activity.
                        if (pop != null && pop.isShowing()) {
                            pop.dismiss();
                        }
                        getActivity().setResult(1);
                        Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
                        intent.putExtra("pay_way", "支付宝支付");
                        intent.putExtra("pay_num", pay_num);
                        intent.putExtra("order_id", order_id);
                        intent.putExtra("source", WXPayEntryActivity.WECHATPAY_ORDER_LIST);
                        startActivity(intent);
                        changeOrderState();  //修改订单状态
                        getActivity().finish();
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any non-success status reopens the same order's details screen and
                        // finishes the host activity.
                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        intent.putExtra("order_id", order_id);
                        startActivity(intent);
                        getActivity().finish();
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(getActivity(),
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(getActivity(),
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    public void onGoPay(OrderEntry bean, int position) {
        // The position, amount and order id are written both to fields and to SharedPreferences.
        // The amount is formatted to two decimals with a yuan sign; for example, a price_sum of
        // "12.5" becomes "￥12.50". 0.0f is passed as the conversion fallback, and an empty
        // price_sum gives "￥0.00".
        order_position = position;
        SharedPreferencesUtil.setOrderPosition(getActivity(), order_position);
        order_id = TextUtils.isEmpty(bean.id) ? "0" : bean.id;
        pay_num = TextUtils.isEmpty(bean.price_sum) ? "￥0.00" : "￥" + String.format("%.2f", ConvertUtil.convertToFloat(bean.price_sum, 0.0f));
        SharedPreferencesUtil.setMoney(getActivity(), pay_num);
        SharedPreferencesUtil.setOrderId(getActivity(), order_id);
        // The popup is anchored to the order list view and shown at the bottom of the window.
        ShowPopWindow(mRecyclerview);
    }

    @Override
    public void onConfirmReceive(OrderEntry bean, int position) {
        // The row position is passed along so the presenter can tie the result to the tapped row.
        mPresenter.confirmReceive(UserModel.getUid(getActivity()), bean.id, position);
    }

    @Override
    public void onPurchaseAgain(OrderEntry bean, int position) {
        Toast.makeText(getActivity(), "再次购买" + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void goDetail(OrderEntry bean, int position) {
        OrderDetailsActivity.launch(getActivity(), bean, bean.id, position);

    }

    private PopupWindow pop;

    public OrderListFragment() {
    }

    //接收订单状态变化事件
    @Subscribe
    public
    void onEventMainThread(OrderStateChangeEvent event) {
        // A status-less event reloads the whole tab. Concatenating an int always yields a
        // non-empty string, so position is always event.position.
        if (!com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(event.status)) {
            int position = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty("" + event.position) ? 0 : event.position;
            int type = event.type;
            String status = event.status;
            // An event for position 0, or one beyond this tab's list, forces a full reload rather
            // than an in-place update.
            if (position == 0 || position >= adapter.getList().size()) {
                getNetData();
                return;
            }
            OrderEntry bean = adapter.getList().get(position);
            // ONCLICK_CANCEL_OEDER is a cancel, ONCLICK_PAY is paid (WAIT_SEND), SUSCRIPTION_FINISH
            // is the end of the pay countdown (CANCEL_OEDER), and any other type is a confirmed
            // receipt.
            if (type == OrderStateUtils.ONCLICK_CANCEL_OEDER) {//取消订单
                if (TextUtils.isEmpty(status)) {
                    bean.order_status = OrderStateUtils.clickCancelChange(bean.order_status);//置为取消
                } else {
                    bean.order_status = status;
                }
            } else if (type == OrderStateUtils.ONCLICK_PAY) {
                //支付成功跳转情况
                bean.order_status = OrderStateUtils.WAIT_SEND;
            } else if (type == OrderStateUtils.SUSCRIPTION_FINISH) {
                //待支付界面
                bean.order_status = OrderStateUtils.CANCEL_OEDER;
            } else { //确认收货 模拟待收货 --> 已完成
                bean.order_status = OrderStateUtils.clickReceiveChange(bean.order_status);
            }
            // Only the changed row is rebound; the rest of the list is untouched.
            adapter.notifyItemChanged(position);
        } else {
            getNetData();
        }
    }

    /**
     * Set in onGoPay and read by changeOrderState to say which row was paid.
     */
    private int order_position;

    @Override
    public void changeOrderState() {
        // Posted through the default EventBus, so every registered subscriber receives it,
        // including this fragment.
        EventBus.getDefault().post(new OrderStateChangeEvent(order_position, OrderStateUtils.ONCLICK_PAY, "")); //支付成功
    }

    @Override
    public void closePop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showReceiveSuccess() {
        Utils.showToastStr(getActivity(), "已确认收货", true);
    }

    @Override
    public void showReceiveFailed() {
        Utils.showToastStr(getActivity(), "操作失败，请检查网络！", true);
    }

    @Override
    public void showNoData() {
        // showNoData, haveData and errorNet each set all four views, so exactly one of the list,
        // the empty image or the network error is visible.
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
        // A new listener is attached on each error and replaces the previous one; tapping it
        // retries the current tab's load.
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getNetData();
            }
        });
    }

    @Override
    public void showToast(String info) {
        Utils.showToastStr(getActivity(), info, true);
    }

    /**
     * 确认支付：按所选支付方式发起支付
     */
    @Override
    public void onClick(View v) {
        // Only the confirm button from the payment popup is wired to this listener. WeChat payment
        // is delegated to the presenter, and Alipay is handled in this fragment.
        switch (v.getId()) {
            case R.id.btn_confirm_pay:
                if (id.equals("1")) {
                    //调用微信支付
                    mPresenter.serviceOrderWeChat(order_id);
                } else {
                    //调用支付宝支付
                    serviceOrderAlipay();
                }
                break;
        }
    }


    private class ConnectActCallback implements SystemBroadcastReceiver.ConnectivityChangeListener {
        @Override
        public void onConnectivityChange(boolean isNetworkAvailable, int netType) {
        }
    }

    /**
     * 订阅网络状态
     */
    @Subscribe
    public void onEventMainThread(ShopHomeNetEvent event) {
        // Only loss of network reacts; regaining it does not reload, and the user retries with the
        // refresh button shown by errorNet.
        if (!event.isHaveNet) {
            errorNet();
        }
    }


    public void serviceOrderAlipay() {
        // Flow: goPay requests a pay string for order_id behind a progress subscriber. onNext then
        // runs PayTask.payV2 on a new thread, because it blocks until the user finishes in Alipay,
        // and hands the result map to mHandler as SDK_PAY_FLAG.
        SubscriberOnNextListener goAlipayListener = new SubscriberOnNextListener<PayEntry>() {
            @Override
            public void onNext(final PayEntry payEntry) {
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(payEntry.str, true);
                        Log.i("--------------", payEntry.str);
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 在子线程中调用支付
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(Throwable e) {
                // Assumes every error delivered to this listener is an ApiException, whose message
                // is shown as a toast.
                ApiException ae = (ApiException) e;
                Utils.showToastStr(getActivity(), ae.getMsgString(), true);
            }
        };

        NetworkRequestMethods.getInstance(getActivity(), true).goPay(new ProgressSubscriber<PayEntry>(goAlipayListener, getActivity()),
                order_id);
    }


    private void ShowPopWindow(View v) {
        //获得popupwindow布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_pay_layout, null);
        recyclerView = view.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Clearing first keeps entries from piling up on repeat opens; WeChat is pre-checked, and
        // id is set to "1" so the selection matches what the popup shows.
        list.clear();
        PayWayEntry payWayEntry = new PayWayEntry();
        payWayEntry.id = "1";
        payWayEntry.name = "微信支付";
        payWayEntry.isChecked = true;
        id = payWayEntry.id;
        list.add(payWayEntry);

        PayWayEntry payWayEntry1 = new PayWayEntry();
        payWayEntry1.id = "2";
        payWayEntry1.name = "支付宝支付";
        payWayEntry1.isChecked = false;
        list.add(payWayEntry1);

        // A local PayWayAdapter for the popup; it shadows the order list adapter field, which
        // stays unchanged.
        PayWayAdapter adapter = new PayWayAdapter(list, getActivity());
        adapter.setOnClickCheckListener(this);
        recyclerView.setAdapter(adapter);
        mBtnPay = view.findViewById(R.id.btn_confirm_pay);
        mBtnPay.setOnClickListener(this);
        // A new PopupWindow is created each time, and the field keeps the latest one for closePop
        // and the pay handler to dismiss.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //以下为popupwindow弹出动画及背景设置
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // The host window is dimmed to 0.8 while the popup is shown, and the dismiss listener
        // restores it to 1.
        backgroundAlpha(0.8f);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }


    /**
     * Changes the alpha of the whole host activity window, not just this fragment's views.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onClickCheck(PayWayEntry bean) {
        // Records the tapped payment way, which onClick reads when the confirm button is pressed.
        id = bean.id;
    }
}
