package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.ButtontimeUtil;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.ShowUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.NoScrollListview;
import com.renneren.gotiananmen.common.view.wheelview.ArrayWheelAdapter;
import com.renneren.gotiananmen.common.view.wheelview.OnWheelChangedListener;
import com.renneren.gotiananmen.common.view.wheelview.WheelView;
import com.renneren.gotiananmen.module.shop.entry.ChildOrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.GoodListEntry;
import com.renneren.gotiananmen.module.shop.entry.LookLogisticsEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.PayEntry;
import com.renneren.gotiananmen.module.shop.entry.PayWayEntry;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.order.adapter.NewGoodsListAdapter;
import com.renneren.gotiananmen.module.shop.order.adapter.PayWayAdapter;
import com.renneren.gotiananmen.module.shop.order.pay.AuthResult;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;
import com.renneren.gotiananmen.module.shop.order.pay.PayResult;
import com.renneren.gotiananmen.module.shop.order.presenter.OrderDetailPresenter;
import com.renneren.gotiananmen.module.shop.recevier.SystemBroadcastReceiver;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends MVPBaseActivity<IOrderDetailView, OrderDetailPresenter>
        implements IOrderDetailView, View.OnClickListener, OnWheelChangedListener, PayWayAdapter.OnClickCheckListener, NewGoodsListAdapter.OnClickItemListener{

    /**
     * what values for mHandler messages; the Alipay worker thread posts SDK_PAY_FLAG with the
     * payV2 result map as msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private TextView mTvOrderSnId;//订单号
    private TextView mTvCreateTime;//创建时间
    private RelativeLayout mRlPayTime;
    private TextView mTvPayTime;// 付款时间
    private RelativeLayout mRlDeliveryTime;
    private TextView mTvDeliveryTime;// 发货时间
    private RelativeLayout mRlFinishTime;
    private TextView mTvFinishTime;// 结束时间
    private NoScrollListview mGoodList;//商品列表
    private TextView mTvGoosTotalMoney;// 商品总金额
    private RelativeLayout mRlFreight;
    private TextView mTvFreight;//运费
    private RelativeLayout mRlCoupons;
    private TextView mTvCoupons;//优惠券
    private TextView mTvReceiveName;
    private TextView mTvReceivePhone;
    private TextView mTvReceiveAddress;
    private TextView mTvTotalMoney;// 合计金额
    private TextView mTvPurchaseAgain;// 再次购买
    private TextView mTvSalesReturn;// 退换货
    private LinearLayout mLlFinished;// 订单已完成
    private RelativeLayout mRlMessage;// 留言
    private TextView mTvMessage;

    /**
     * Optional order passed by launch; getNetData only uses it to decide whether to load, and the
     * request itself always goes by order_id.
     */
    private OrderEntry order;
    /**
     * Id of the order to load. It is used for loading, the Alipay and WeChat requests, the return
     * and logistics screens, and the pay-success extras.
     */
    private String order_id;
    /**
     * Position of this order in the calling list, 0 when launch got no bean; it travels with every
     * presenter call and state event so the list can update the matching row.
     */
    private int order_position;
    /**
     * Latest detail from setData; null until the first load succeeds, which is why the cancel,
     * receive and return clicks check it first.
     */
    private OrderDetailEntry orderBean;
    private RelativeLayout mRlRoot;
    private TextView mTvErrorNet;
    private Button mBtnRefresh;
    /**
     * Goods lines of the current detail; setData maps each one to a GoodListEntry for the adapter.
     */
    private List<OrderDetailEntry.ChildBean> child;
    private TextView tv_order_state;
    private LinearLayout mLlCanceled;// 已取消
    private RelativeLayout mRlNoCancel;
    private View mVBack;
    private ImageView mIvWaitSend;
    private ImageView mIvWaitReceive;
    private TextView mTvLogisticsTime;
    private TextView mTvLogisticsInformation;
    private TextView mTvSurplusTime;
    private TextView mTvDetailState;
    private TextView mTvGoPay;//去支付
    private TextView mTvConfirmReceive;// 确认收货
    private TextView mTvCancel;// 取消
    private RelativeLayout mRlLogistics;// 查看物流
    private RelativeLayout mRlReturnProgress;// 退款详情
    private LinearLayout mLlUnFinish;// 未完成的订单
    private LinearLayout mLlWaitSend; // 未发货
    private LinearLayout mLlWaitReceive;// 未收货
    private LinearLayout mLlScroll;
    private CardView mCardBottom;
    private LinearLayout mLlLogisticsTime;
    private ScrollView mScrollView;
    //取消订单PopupWindow
    private PopupWindow popupWindow;
    /**
     * The three cancel reasons; the wheel index from onChanged selects one, and the chosen text
     * goes to the presenter as mCurrentCause.
     */
    protected String[] mCauseDatas;
    private WheelView mCancelCause;
    private TextView mBtnConfirm;
    /**
     * Cancel reason sent on confirm; setUpData starts it at the first entry so a confirm without
     * scrolling still sends a reason.
     */
    private String mCurrentCause;
    /**
     * Logistics records handed over by getLogisticsInformation; replaced on each delivery.
     */
    private ArrayList logisticList=new ArrayList<>();

    /**
     * Payment method popup created anew by each ShowPopWindow call; closePop and the pay button
     * dismiss it.
     */
    private PopupWindow pop;
    /**
     * Formatted order total such as "￥12.50", set in setData and passed to PaySuccessActivity
     * after an Alipay success.
     */
    private String pay_num="";
    /**
     * Selected payment method id: ShowPopWindow resets it to "1" (WeChat, checked by default), and
     * onClickCheck switches it to "2" for Alipay; the pay button branches on it.
     */
    private String id="";
    private Button mBtnPay;
    /**
     * Backing list for the payment method adapter; cleared and refilled on each popup so entries
     * never pile up.
     */
    private List<PayWayEntry> list = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Single listener instance so the unregister in onDestroy removes the same object that
     * initView registered.
     */
    private ConnectActCallback mConnectActCallbackImp = new ConnectActCallback();
    private TextView mback;

    /**
     * 开启订单详情界面
     *
     * @param context 上下文
     * @param bean    订单实体类
     * @param orderId 订单id，bean为空时使用
     * @param orderPosition 点击的item position
     */
    public static void launch(Context context, OrderEntry bean, String orderId , int orderPosition) {
        // The order_id extra is always present: either the given id or bean.id. The bean and the
        // position are only added when a bean exists, so the order-id-only path leaves
        // order_position at its default of 0.
        Intent intent = new Intent();
        intent.setClass(context, OrderDetailsActivity.class);

        if (bean == null) {
            intent.putExtra("order_id", orderId);
        } else {
            intent.putExtra("order", bean);
            intent.putExtra("order_id", bean.id);
            intent.putExtra("order_position",orderPosition);
        }

        context.startActivity(intent);
    }

    /**
     * Loading starts here; the presenter answers through the view callbacks below.
     */
    @Override
    protected void initData() {
        getNetData();
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy.
        SystemBroadcastReceiver.registerConnectivityChangeListener(mConnectActCallbackImp);

        // Reads back the extras written by launch; a missing "order" extra leaves order null, and
        // loading then relies on order_id.
        order = (OrderEntry) getIntent().getSerializableExtra("order");
        order_id = getIntent().getStringExtra("order_id");
        order_position = getIntent().getIntExtra("order_position",0);
        // Stores position, amount and order id in shared preferences. pay_num still holds its
        // initial value here, and setData later overwrites the stored amount with the displayed
        // total.
        SharedPreferencesUtil.setOrderPosition(this,order_position);
        SharedPreferencesUtil.setMoney(this,pay_num);
        SharedPreferencesUtil.setOrderId(this,order_id);
        setTitleCenter(getString(R.string.title_order_detail));
        showMsg();
        setLeftOnclickListener(true);

        mRlRoot = findViewById(R.id.rl_root);
        mTvErrorNet = findViewById(R.id.tv_error_net);
        mBtnRefresh = findViewById(R.id.btn_refresh);

        mLlWaitSend = findViewById(R.id.ll_wait_send);
        mLlWaitReceive = findViewById(R.id.ll_wait_receive);
        tv_order_state = findViewById(R.id.tv_order_state);

        mLlCanceled = findViewById(R.id.ll_cenceled_order);

        mVBack = findViewById(R.id.view_back);

        mRlReturnProgress = findViewById(R.id.rl_return_progress);
        mIvWaitSend = findViewById(R.id.iv_wait_send);
        mIvWaitReceive = findViewById(R.id.iv_wait_receive);
        mTvSurplusTime = findViewById(R.id.tv_surplus_time);
        mTvDetailState = findViewById(R.id.tv_detail_state);

        mRlLogistics = findViewById(R.id.rl_logistics_information);
        mTvLogisticsInformation = findViewById(R.id.tv_logistics_information);
        mLlLogisticsTime = findViewById(R.id.ll_logistics_time);
        mTvLogisticsTime = findViewById(R.id.tv_logistics_time);
        mScrollView = findViewById(R.id.scroll_view);
        mCardBottom = findViewById(R.id.card_bottom);

        // Resets the scroll position before any order data has been bound.
        mScrollView.scrollTo(0,0);

        mLlScroll = findViewById(R.id.ll_scroll);

        mRlNoCancel = findViewById(R.id.rl_no_cancel);

        mLlFinished = findViewById(R.id.ll_finished);
        mTvSalesReturn = findViewById(R.id.tv_sales_return);
        mTvSalesReturn.setOnClickListener(this);
        mTvPurchaseAgain = findViewById(R.id.tv_purchase_again);

        mLlUnFinish = findViewById(R.id.ll_unfinish);
        mTvGoPay = findViewById(R.id.tv_go_pay);
        mTvGoPay.setOnClickListener(this);
        mTvConfirmReceive = findViewById(R.id.tv_confirm_receive);
        mTvCancel = findViewById(R.id.tv_cancel);

        mTvReceiveName = findViewById(R.id.tv_receive_name);
        mTvReceivePhone = findViewById(R.id.tv_receive_phone);
        mTvReceiveAddress = findViewById(R.id.tv_receive_address);

        mRlMessage = findViewById(R.id.rl_message);
        mTvMessage = findViewById(R.id.tv_message);

        // Several views are looked up once here and reused across reloads; setData only changes
        // their text.
        mTvReceiveAddress = findViewById(R.id.tv_receive_address);
        mTvOrderSnId = findViewById(R.id.tv_order_sn_id);
        mTvCreateTime = findViewById(R.id.tv_create_time);
        mRlPayTime = findViewById(R.id.rl_pay_time);
        mTvPayTime = findViewById(R.id.tv_pay_time);
        mRlDeliveryTime = findViewById(R.id.rl_delivery_time);
        mTvDeliveryTime = findViewById(R.id.tv_delivery_time);
        mRlFinishTime = findViewById(R.id.rl_finish_time);
        mTvFinishTime = findViewById(R.id.tv_finish_time);
        mGoodList = findViewById(R.id.good_list_lv);
        mTvGoosTotalMoney = findViewById(R.id.tv_goods_total_money);
        mRlFreight = findViewById(R.id.rl_freight);
        mTvFreight = findViewById(R.id.tv_freight);
        mRlCoupons = findViewById(R.id.rl_coupons);
        mTvCoupons = findViewById(R.id.tv_coupons);
        mTvTotalMoney = findViewById(R.id.tv_total_money);

        // Listeners are wired after every lookup so each target view is already found; the go-pay
        // and sales-return buttons are wired above.
        mTvCancel.setOnClickListener(this);
        mTvConfirmReceive.setOnClickListener(this);
        mTvSalesReturn.setOnClickListener(this);
        mRlLogistics.setOnClickListener(this);
        mRlReturnProgress.setOnClickListener(this);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_order_details;
    }

    @Override
    public void getNetData() {
        // Loads only when an order or an id arrived; with neither, nothing is requested and the
        // screen keeps its initial state.
        if (order != null || order_id != null) {
            mPresenter.initData(order_id,order_position);
        }
    }

    @Override
    protected OrderDetailPresenter createPresenter() {
        return new OrderDetailPresenter();
    }

    /**
     * Showing or hiding the content also always hides the network error text and refresh button,
     * so a successful reload clears an earlier error state.
     */
    @Override
    public void isShowRoot(boolean isShow) {
        mRlRoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
    }

    @Override
    public void errorNet() {
        // Swaps the content for the error text and refresh button. Each call sets a new refresh
        // listener that replaces the previous one, and a tap reruns getNetData.
        mRlRoot.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.VISIBLE);
        mBtnRefresh.setVisibility(View.VISIBLE);
        mTvErrorNet.setBackgroundResource(R.drawable.ic_error_net_red);
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
    }

    @Override
    public void showOrderState(String statu) {
        tv_order_state.setText(statu);
        mTvDetailState.setText(statu);
    }

    @Override
    public void showTvLogisticsInformation(String tvLogisticsInformation,String time) {
        // The presenter signals "no record" by passing exactly the no_logistics string resource;
        // in that case the time row is hidden, otherwise it is shown with the given time.
        if (tvLogisticsInformation.equals(getString(R.string.no_logistics))) {
            mTvLogisticsInformation.setText(tvLogisticsInformation);
            mLlLogisticsTime.setVisibility(View.GONE);
        } else {
            mTvLogisticsInformation.setText(tvLogisticsInformation);
            mLlLogisticsTime.setVisibility(View.VISIBLE);
            mTvLogisticsTime.setText(time);
        }
    }

    @Override
    public void showmTvSurplusTime(String surplusTime) {
        mTvSurplusTime.setText(surplusTime);
    }

    @Override
    public void isShowmRlNoCancel(boolean isShow) {
        mRlNoCancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Margin math: 60dp becomes pixels by density plus 0.5 for rounding. At density 3.0,
        // 60*3+0.5=180.5, which truncates to 180 px. It is applied to the bottom card only when
        // the lower block is hidden.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!isShow) {
            lp.setMargins(0,0,0, (int) (60 * getResources().getDisplayMetrics().density + 0.5f));
            mCardBottom.setLayoutParams(lp);
        }
    }

    @Override
    public void isShowmLlWaitSend(boolean isShow) {
        mLlWaitSend.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isShowLogistics(boolean isShow) {
        mRlLogistics.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isShowmLlWaitReceive(boolean isShow) {
        mLlWaitReceive.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isShowmLlCanceldOrder(boolean isShow) {
        mLlCanceled.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The return progress row and the view_back view always share one visibility.
     */
    @Override
    public void isShowmRlReturnProgress(boolean isShow) {
        mRlReturnProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mVBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isWaitSend(int whichSend) {
        // 0, 1 and 2 pick the send icon for not sent, sent and in transit; any other value leaves
        // the current icon unchanged.
        if (whichSend == 0) {// 未发货
            mIvWaitSend.setImageResource(R.drawable.icon_detail_wait_send);
        } else if (whichSend == 1) {// 已发货
            mIvWaitSend.setImageResource(R.drawable.ic_order_finish);
        } else if (whichSend == 2) {// 运输中的订单
            mIvWaitSend.setImageResource(R.drawable.icon_wait_receive);
        }
    }

    @Override
    public void isWaitReceive(boolean isFinish) {
        // true shows the wait-receive icon; false shows the wait-pay icon.
        mIvWaitReceive.setImageResource(isFinish ? R.drawable.icon_wait_receive : R.drawable.ic_detail_wait_pay);
    }

    @Override
    public void isShowmLlFinished(boolean isShow) {
        mLlFinished.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isShowmLlUnFinish(boolean isShow) {
        mLlUnFinish.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isShowmTvGoPay(boolean isShow) {
        mTvGoPay.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isShowmTvConfirmReceive(boolean isShow) {
        mTvConfirmReceive.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isShowmTvCancel(boolean isShow) {
        mTvCancel.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void isShowmTvSalesReturn(boolean isShow) {
        mTvSalesReturn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isShowPayTime(boolean isShow) {
        mRlPayTime.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isShowDeliveryTime(boolean isShow) {
        mRlDeliveryTime.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isShowFinishTime(boolean isShow) {
        mRlFinishTime.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPayTime(String text) {
        mTvPayTime.setText(text);
    }

    @Override
    public void showDeliveryTime(String text) {
        mTvDeliveryTime.setText(text);
    }

    @Override
    public void showFinishTime(String text) {
        mTvFinishTime.setText(text);
    }

    /**
     * Binds one loaded detail: it keeps it in orderBean, formats the amounts, fills the address,
     * rebuilds the goods adapter and shows order number, create time and buyer message. A null
     * detail is ignored and the previous content stays.
     */
    @Override
    public void setData(OrderDetailEntry orderDetailEntry) {
        if (orderDetailEntry == null) {
            return;
        }
        orderBean = orderDetailEntry;
        // Total formatting: an empty price_sum gives "￥0.00". Otherwise the string is converted
        // with 0 as the fallback and printed with two decimals, e.g. "12.5" becomes "￥12.50".
        pay_num=TextUtils.isEmpty(orderDetailEntry.price_sum)
                ?("￥0.00")
                :("￥"+String.format("%.2f",ConvertUtil.convertToFloat(orderDetailEntry.price_sum, 0)));
        //获取要展示的订单信息
        OrderDetailEntry.AddressIdBean addressIdBean = orderDetailEntry.address_id;
        child = orderDetailEntry.child;
        List<GoodListEntry> list = new ArrayList<>();
        //地址
        if (addressIdBean!= null) {
            // The address block is only filled when address_id is present; otherwise the receiver
            // fields keep whatever an earlier load or the layout set.
            mTvReceiveName.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressIdBean.realname) ? ("收货人:暂无数据") : ("收货人:" + addressIdBean.realname));
            mTvReceivePhone.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressIdBean.mobile) ? ("暂无数据") : (addressIdBean.mobile));

            // Each part falls back to an empty string, so an absent part still joins cleanly.
            String prov = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressIdBean.prov) ? "" : addressIdBean.prov;
            String city = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressIdBean.city) ? "" : addressIdBean.city;
            String dist = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressIdBean.dist) ? "" : addressIdBean.dist;
            String address = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressIdBean.address) ? "" : addressIdBean.address;

            // Only when all four parts are empty is the no-data text shown. Otherwise the parts
            // are joined with single spaces, so prov "P", city "C", an empty dist and address "X"
            // give "收货地址:P C  X".
            if (com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(prov) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(city) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(dist) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address)) {
                mTvReceiveAddress.setText("收货地址: 暂无数据");
            } else {
                mTvReceiveAddress.setText("收货地址:" + prov + " " + city + " " + dist + " " + address);
            }
        }
        //商品
        for (int i = 0; i < child.size(); i++) {
            GoodListEntry goodListBean = new GoodListEntry();
            goodListBean.goods_id = child.get(i).goods_id;
            goodListBean.goods_title = child.get(i).goods_title;
            goodListBean.goods_num = child.get(i).goods_num;
            goodListBean.goods_price = child.get(i).goods_price;
            goodListBean.goods_pic = child.get(i).img;

            list.add(goodListBean);
        }
        //初始化Adapter
        NewGoodsListAdapter goodListAdapter = new NewGoodsListAdapter(list, this,0);
        goodListAdapter.setOnChangeListener(this);
        mGoodList.setAdapter(goodListAdapter);

        //金额相关
        mTvGoosTotalMoney.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(orderDetailEntry.goods_price_count) ? "￥0.00" : "￥" + String.format("%.2f", ConvertUtil.convertToFloat(orderDetailEntry.goods_price_count, 0.00f)));
        mTvFreight.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(orderDetailEntry.shipping_money) ? (getString(R.string.add) + "￥0.00") : (getString(R.string.add) + "￥" + String.format("%.2f", ConvertUtil.convertToFloat(orderDetailEntry.shipping_money, 0.00f))));
        //优惠券
        mTvCoupons.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(orderDetailEntry.coupon_money) ? "￥0.00" : "￥" + String.format("%.2f", ConvertUtil.convertToFloat(orderDetailEntry.coupon_money, 0.00f)));
        mTvTotalMoney.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(orderDetailEntry.price_sum) ? "￥0.00" : "￥" + String.format("%.2f", ConvertUtil.convertToFloat(orderDetailEntry.price_sum, 0)));
        // Stores the text as displayed, currency sign included, e.g. "￥12.50", replacing the
        // amount written in initView.
        SharedPreferencesUtil.setMoney(this,mTvTotalMoney.getText().toString());
        mTvOrderSnId.setText(orderDetailEntry.order_sn_id);

        String create_time = orderDetailEntry.create_time;
        // create_time is parsed as a number and formatted by DateUtil; a value that does not
        // parse, such as a preformatted date, is shown as received.
        try {
            long time = Long.parseLong(create_time);
            mTvCreateTime.setText("" + DateUtil.getOrderDateTime(time));
        } catch (Exception e) {
            mTvCreateTime.setText(create_time);
        }

        // An empty remark shows the buyer_message label followed by the no_buyer_message text.
        mTvMessage.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(orderDetailEntry.remarks) ? (getString(R.string.buyer_message) + getString(R.string.no_buyer_message)) : (getString(R.string.buyer_message) + orderDetailEntry.remarks));
    }

    @Override
    public void showPopwindowCancel() {
        // The presenter calls this after its own checks; the popup is anchored to the cancel
        // button and shown at the bottom of the window.
        showPopwindowCancel(mTvCancel);
    }

    @Override
    public void showReceiveSuccess() {
        Utils.showToastStr(this,"已确认收货",true);
    }

    @Override
    public void showReceiveFailed() {
        Utils.showToastStr(this,"操作失败，请检查网络！",true);
    }

    @Override
    public void showCancelSuccess() {
        Utils.showToastStr(this,"取消成功",true);
    }

    @Override
    public void showCancelFailed(String errorStr) {
        Utils.showToastStr(this,errorStr,true);
    }

    @Override
    public void getLogisticsInformation(ArrayList<LookLogisticsEntry> bean) {
        // Keeps the records for later use; nothing on screen changes here.
        logisticList = bean;
    }

    @Override
    public void noLogisticData(String information) {
        // Unlike showTvLogisticsInformation, this hides only the time text itself, not its
        // surrounding row.
        mTvLogisticsInformation.setText(information);
        mTvLogisticsTime.setVisibility(View.GONE);
    }

    @Override
    public void postLogisticsFailed(String errorStr) {
        Utils.showToastStr(this, errorStr, true);
    }

    @Override
    public void postDataDefailed(String errorStr) {
        Utils.showToastStr(this, errorStr, true);
    }

    @Override
    public void changeOrderState() {
        // ONCLICK_PAY is the event type sent along with the list position of this order. This
        // activity also handles OrderStateChangeEvent below by reloading, so a successful payment
        // refreshes this screen as well.
        EventBus.getDefault().post(new OrderStateChangeEvent(order_position,OrderStateUtils.ONCLICK_PAY,""));
    }

    @Override
    public void closePop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * The pay, cancel-reason and back ids belong to popup views that are wired to this same
     * listener when a popup is built, so one switch handles both screen and popup buttons.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The payment popup closes before the request starts. id "1" asks the presenter for a
            // WeChat payment; any other id runs the Alipay flow in this class.
            case R.id.btn_confirm_pay://立即支付
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
                if (id.equals("1")) {//微信支付
                    mPresenter.serviceOrderWeChat(order_id);

                } else {
                    serviceOrderAlipay();
                }
                break;
            case R.id.tv_cancle:
                //关闭取消订单弹窗
                popupWindow.dismiss();
                break;
            // The confirm button only exists after the cancel popup was shown, which the tv_cancel
            // branch requests only when orderBean is set; the reason is the wheel's current entry.
            case R.id.tv_confirm:
                //确认取消订单
                popupWindow.dismiss();
                mPresenter.cancelOrder(UserModel.getUid(this),orderBean.id,mCurrentCause,order_position);
                break;
            case R.id.tv_cancel: // 去取消订单
                // Fast repeated taps are dropped so a single press cannot open two cancel popups.
                if (ButtontimeUtil.isFastDoubleClick()) {
                    return;
                }
                // The presenter decides from the order status whether cancelling is allowed and
                // calls showPopwindowCancel when it is.
                if (orderBean != null) {
                    mPresenter.onClickCancelOrder(orderBean.order_status,order_position);
                }
                break;
            case R.id.tv_confirm_receive: // 去确认收货
                if (orderBean != null) {
                    mPresenter.confirmReceive(UserModel.getUid(this),orderBean.id,order_position);
                }
                break;
            // Opens the return screen in refund-detail mode with both return flags true, the order
            // id and the current status.
            case R.id.rl_return_progress: // 去查看退款详情
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_return_goods", true);
                bundle.putBoolean("is_return_money_only", true);
                bundle.putString("order_id", order_id);
                bundle.putString("order_state",orderBean.order_status);
                ReturnGoodsActivity.launch(OrderDetailsActivity.this, bundle);
                break;
            case R.id.tv_sales_return:// 退换货
                if (orderBean != null) {
                    mPresenter.onClickReturnGoods(orderBean);
                }
                break;
            // Opens the same return screen in logistics mode: is_return_goods false and
            // is_order_list true.
            case R.id.rl_logistics_information:// 进入物流查看详情
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("is_return_goods", false);
                bundle1.putBoolean("is_order_list",true);
                bundle1.putString("order_id", order_id);
                ReturnGoodsActivity.launch(OrderDetailsActivity.this, bundle1);
                break;
            case R.id.tv_go_pay:// 去支付
                // Same double-tap guard as cancel, so only one payment popup opens per press.
                if (ButtontimeUtil.isFastDoubleClick()) {
                    return;
                }
                ShowPopWindow(v);
                break;
            default:
                break;
        }
    }

    /**
     * 显示取消订单弹窗
     */
    private void showPopwindowCancel(View view) {
        // Builds a fresh popup each time, so the wheel, buttons and cause list are rebound on
        // every open; setUpData also resets the chosen reason to the first entry.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_cancel_order, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setUpViews(contentView);
        setUpListener();
        setUpData();

        // A background drawable is set because on older platform versions a PopupWindow only
        // closes on outside touches when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);

        // Only touches that no child view consumes reach this listener, so tapping an empty part
        // of the popup closes it. Returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The activity window is dimmed to 0.8 alpha while the popup is open; the dismiss listener
        // restores 1.0 however the popup closes.
        backgroundAlpha(0.8f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * The views are looked up in the inflated popup layout, not the activity, because the ids only
     * exist there.
     */
    private void setUpViews(View view) {
        mCancelCause = view.findViewById(R.id.cancel_cause);
        mBtnConfirm = view.findViewById(R.id.tv_confirm);
        mback = view.findViewById(R.id.tv_cancle);
    }

    private void setUpListener() {
        mCancelCause.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        mback.setOnClickListener(this);
    }

    /**
     * The cancel reasons come from string resources and always number three, so any wheel index is
     * within mCauseDatas.
     */
    private void setUpData() {
        mCauseDatas = new String[]{getString(R.string.repeat_order), getString(R.string.wrong_operation), getString(R.string.not_want_buy)};
        mCurrentCause = mCauseDatas[0];
        mCancelCause.setViewAdapter(new ArrayWheelAdapter<String>(this, mCauseDatas));
    }

    /**
     * The current wheel item is read back instead of using newValue; both describe the same
     * position after a change.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int pCurrent = mCancelCause.getCurrentItem();
        mCurrentCause = mCauseDatas[pCurrent];
    }

    /**
     * Any order state change, including the one changeOrderState posts after paying, triggers a
     * full reload.
     */
    @Subscribe
    public void onEventMainThread(OrderStateChangeEvent event) {
        getNetData();
    }

    @Subscribe
    public void onEventMainThread(ChildOrderStateChangeEvent event) {
        getNetData();
    }

    /**
     * 支付宝支付
     */
    public void serviceOrderAlipay() {
        //进行支付
        SubscriberOnNextListener<PayEntry> goAlipayListener = new SubscriberOnNextListener<PayEntry>() {
            @Override
            public void onNext(final PayEntry payEntry) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(OrderDetailsActivity.this);
                        // The second argument lets the SDK show its own loading indicator while it
                        // works.
                        Map<String, String> result = alipay.payV2(payEntry.str, true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // Handing off to mHandler moves result handling to the main thread, where
                        // starting activities and showing toasts is allowed.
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
                Utils.showToastStr(OrderDetailsActivity.this,apiException.getMsgString(),true);
            }
        };
        // ProgressSubscriber shows progress on this activity during the request; onNext above
        // starts the payment, and onError shows the message from the ApiException.
        NetworkRequestMethods.getInstance(this, true).goPay(new ProgressSubscriber<PayEntry>(goAlipayListener, this),order_id);
    }

    /**
     * Rebuilds the payment method popup with two entries, WeChat (id "1", checked) and Alipay (id
     * "2"). id is reset to "1" to match the default check, so tapping pay right away chooses
     * WeChat.
     */
    private void ShowPopWindow( View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_pay_layout, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        list.clear();
        PayWayEntry entry = new PayWayEntry();
        entry.id = "1";
        entry.name = "微信支付";
        entry.isChecked = true;
        id=entry.id;
        list.add(entry);
        PayWayEntry entry1 = new PayWayEntry();
        entry1.id = "2";
        entry1.name = "支付宝支付";
        entry1.isChecked = false;

        list.add(entry1);
        PayWayAdapter adapter = new PayWayAdapter(list, this);
        adapter.setOnClickCheckListener(this);
        recyclerView.setAdapter(adapter);

        mBtnPay = view.findViewById(R.id.btn_confirm_pay);
        mBtnPay.setOnClickListener(this);

        // Focusable and touchable so the list and pay button get input; with the background set
        // below, an outside tap closes the popup.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        backgroundAlpha(0.8f);

        // 添加pop窗口关闭事件
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, not of a single view; the popups call it
     * with 0.8 when they open and 1.0 when they close.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Called by the adapter when a method is checked; only the id is kept, and the pay button
     * reads it.
     */
    @Override
    public void onClickCheck(PayWayEntry bean) {
        id = bean.id;
    }

    @Override
    public void onDestroy() {
        // Stops the presenter's timer before the activity goes away; it is skipped when no
        // presenter was created.
        if (mPresenter != null) {
            mPresenter.cancelTimer();
        }
        // Removes the listener added in initView before the base class finishes destroying the
        // activity.
        SystemBroadcastReceiver.unregisterConnectivityChangeListener(mConnectActCallbackImp);
        super.onDestroy();
    }

    /**
     * Built as a field during construction, so it binds to the main thread's looper and runs
     * handleMessage on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The sync result only marks the end of payment; the existing comment says the
                // server's async notice is authoritative. On "9000", result code 1 is set,
                // PaySuccessActivity opens with method, amount, order id and source, and
                // changeOrderState both notifies the list and reloads this screen.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        setResult(1);
                        Intent intent = new Intent(getApplicationContext(), PaySuccessActivity.class);
                        intent.putExtra("pay_way", getString(R.string.pay_alipay));
                        intent.putExtra("pay_num", pay_num);
                        intent.putExtra("order_id",order_id);
                        intent.putExtra("source",WXPayEntryActivity.WECHATPAY_ORDER_DETAIL);
                        startActivity(intent);
                        //订单状态改变
                        changeOrderState();
                        ShowUtil.showToast(OrderDetailsActivity.this,getString(R.string.pay_success));
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        ShowUtil.showToast(OrderDetailsActivity.this,getString(R.string.pay_failed));
                    }
                    break;
                }
                // Handles an auth result map the same way. Success needs both the status check and
                // result code "200", and both toasts include the auth code.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(OrderDetailsActivity.this,"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(OrderDetailsActivity.this,"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Called by the goods adapter when a row is tapped; it opens the goods detail for that goods
     * id.
     */
    @Override
    public void goDetail(String good_id) {
        Intent intent = new Intent(this, GoodsDetailsActivity.class);
        intent.putExtra("goods_id", good_id);
        startActivity(intent);
    }

    /**
     * Connectivity listener passed to SystemBroadcastReceiver. Its callback receives the connected
     * flag and connection type and takes no action on them.
     */
    private class ConnectActCallback implements SystemBroadcastReceiver.ConnectivityChangeListener {

        @Override
        public void onConnectivityChange(boolean isConnected, int connectType) {

        }
    }

}
