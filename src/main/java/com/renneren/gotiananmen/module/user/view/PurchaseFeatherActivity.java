/*
 * Lets the user buy feather packages. The presenter loads the packages into a one-column list.
 * Tapping one stores its ids and opens PayPopWindow, and the chosen method sends payment either
 * through the presenter for WeChat or through a server order plus the Alipay PayTask on a worker
 * thread. mHandler brings the Alipay result back to the main thread. On success it posts
 * PurchaseFeatherFinishEvent, whose handler asks the presenter for the user's equity. mId and
 * mGoodsRuleId are shared state, so onPurchase must run before onPayCheckClick.
 */
package com.renneren.gotiananmen.module.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.GridSpacingItemDecoration;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.ScrollRecyclerView;
import com.renneren.gotiananmen.module.home.entity.ChangeRemainEvent;
import com.renneren.gotiananmen.module.shop.entry.PayEntry;
import com.renneren.gotiananmen.module.shop.order.pay.AuthResult;
import com.renneren.gotiananmen.module.shop.order.pay.PayResult;
import com.renneren.gotiananmen.module.user.adapter.PurchaseFeatherAdapter;
import com.renneren.gotiananmen.module.user.entity.PurchaseFeatherEntry;
import com.renneren.gotiananmen.module.user.entity.PurchaseFeatherFinishEvent;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.presenter.PurchaseFeatherPresenter;
import com.renneren.gotiananmen.module.user.widget.PayPopWindow;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PurchaseFeatherActivity extends MVPBaseActivity<IPurchaseFeatherView, PurchaseFeatherPresenter> implements IPurchaseFeatherView, View.OnClickListener, PurchaseFeatherAdapter.OnPurchaseListener, PayPopWindow.OnPayCheckClick {

    private ScrollRecyclerView mRecyclerview;
    private RelativeLayout mRlRoot;
    private PurchaseFeatherAdapter mAdapter;
    private TextView mTvBalance;
    private TextView mTvIntro;
    private Button mBtnRefresh;
    private TextView mTvErrorNet;
    private TextView mTvNullData;
    private PayPopWindow popWindow;
    /**
     * The `what` value on the message that carries the PayTask result map to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Set by onPurchase and read by both payment paths to identify the package being bought.
     */
    private int mId;
    private int mGoodsRuleId;
    private int num;
    /**
     * Read from the IS_HOME and LOCATION_SCENIC_ID extras. When is_home is true, leaving the page
     * posts a ChangeRemainEvent carrying the scenic id.
     */
    private boolean is_home;
    private int location_scenic_id;
    public static final String IS_HOME = "is_home";
    public static final String LOCATION_SCENIC_ID = "location_scenic_id";
    public static final String FETHER_NUM = "feather_num";
    public static int RESULTCODE = 4;

    /**
     * Callers put FETHER_NUM, IS_HOME and LOCATION_SCENIC_ID in the bundle; getExtraData reads
     * them back.
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PurchaseFeatherActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_purchase_feather;
    }

    @Override
    protected void initView() {
        // Extras are read first. The left-button listener below checks is_home and
        // location_scenic_id when it is tapped.
        getExtraData();
        setTitleCenter(getString(R.string.purchase_feather));
        setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_home) {
                    // The title-bar back button sends 1 as the first argument, while the system
                    // back key in onBackPressed sends 0. Both carry location_scenic_id.
                    EventBus.getDefault().post(new ChangeRemainEvent(1, location_scenic_id));
                }
                finish();
            }
        });
        findViews();
        initRecyclerView();
        initListener();
    }

    /**
     * 获取数据
     */
    private void getExtraData() {
        // If there are no extras, num and location_scenic_id stay 0 and is_home stays false, so no
        // ChangeRemainEvent is ever posted.
        if (getIntent() != null && getIntent().getExtras() != null) {
            num = getIntent().getExtras().getInt(FETHER_NUM);
            is_home = getIntent().getBooleanExtra(IS_HOME, false);
            location_scenic_id = getIntent().getIntExtra(LOCATION_SCENIC_ID, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (is_home) {
            EventBus.getDefault().post(new ChangeRemainEvent(0, location_scenic_id));
        }
    }
    /**
     * findViews
     */
    private void findViews() {

        mRlRoot = findViewById(R.id.ll_root);
        mTvBalance = findViewById(R.id.tv_balance);
        mRecyclerview = findViewById(R.id.recyclerview);
        mTvIntro = findViewById(R.id.tv_intro);
        mTvNullData = findViewById(R.id.tv_null_data);
        mTvErrorNet = findViewById(R.id.tv_error_net);
        mBtnRefresh = findViewById(R.id.btn_refresh);
        // The first balance comes from the locally stored gold value plus the feather suffix;
        // refreshData later replaces it.
        mTvBalance.setText(UserModel.getUser_gold(this) + getString(R.string.feather));
    }

    /**
     * initRecyclerView
     */
    private void initRecyclerView() {
        // The adapter starts with no list; it is filled when the presenter calls
        // replaceDataAndNotify.
        mAdapter = new PurchaseFeatherAdapter(null, this);
        mAdapter.setOnPurchaseListener(this);
        // A span count of 1 makes a single vertical column, and the spacing decoration uses the
        // same span of 1 with dp4 gaps.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mRecyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.dp4), true));
        mRecyclerview.setLayoutManager(gridLayoutManager);
        mRecyclerview.setAdapter(mAdapter);
    }

    private void initListener() {
    }

    @Override
    protected void initData() {
        getNetData();
    }

    @Override
    protected PurchaseFeatherPresenter createPresenter() {
        return new PurchaseFeatherPresenter();
    }

    /**
     * 进行网络请求
     */
    @Override
    public void getNetData() {
        // The presenter is given 3 before every fetch, including the reload triggered by
        // refreshData.
        mPresenter.setExtralData(3);
        mPresenter.getData();
    }

    @Override
    public void replaceDataAndNotify(List<PurchaseFeatherEntry> datas) {
        // Swaps the whole list and notifies the adapter; it does not merge.
        mAdapter.replaceListAndNotify(datas);
    }

    @Override
    public void errorNet() {

    }

    @Override
    public void haveNet() {

    }

    @Override
    public void showView() {
        mRlRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void showhaveData() {
        // Undoes showNoData by bringing back the list and intro and hiding the error, refresh and
        // empty views.
        mRecyclerview.setVisibility(View.VISIBLE);
        mTvIntro.setVisibility(View.VISIBLE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.GONE);
    }

    @Override
    public void showNoData() {
        // The list's own visibility is left unchanged here; only the intro, error and refresh
        // views are hidden and the empty message shown.
        mTvIntro.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.VISIBLE);
        mTvNullData.setText(getString(R.string.no_data));
    }

    @Override
    public void refreshData(int num) {
        // Reloads the packages, then shows the bare number: a num of 120 displays "120", without
        // the feather suffix findViews adds.
        getNetData();
        mTvBalance.setText(num + "");
    }

    @Override
    public void showToast(String text) {
        Utils.showToastStr(this, text, true);
    }

    @Override
    public void onPurchase(int id, int goods_rule_id) {
        // Stores the tapped package's ids for the payment step; a fresh popup is built for each
        // tap, with this activity receiving the method choice.
        mId = id;

        mGoodsRuleId = goods_rule_id;
        popWindow = new PayPopWindow(this);
        popWindow.setPayCheckClick(this);
        popWindow.showPopupWindow();
    }

    @Override
    public void onPayCheckClick(String id) {
        if (popWindow != null && popWindow.isShowing()) {
            // The popup is closed before payment starts, whichever method was picked.
            popWindow.dismiss();
        }
        // Only the exact string "1" picks WeChat; any other id goes to Alipay.
        if (id.equals("1")) {//微信支付
            mPresenter.serviceOrderWeChat(mId, mGoodsRuleId);
        } else {//支付宝支付
            serviceOrderAlipay();
        }
    }

    /**
     * First asks the server to create an order for mId and mGoodsRuleId. The returned payEntry.str
     * is the order string PayTask needs.
     */
    public void serviceOrderAlipay() {
        SubscriberOnNextListener goAlipayListener = new SubscriberOnNextListener<PayEntry>() {
            @Override
            public void onNext(PayEntry payEntry) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new
                        // thread. Its result map is sent to mHandler rather than touching views
                        // from that thread.
                        PayTask alipay = new PayTask(PurchaseFeatherActivity.this);
                        Map<String, String> result = alipay.payV2(payEntry.str, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(Throwable e) {
                ApiException apiException = (ApiException) e;
                // A failed order request only shows the server message; no payment is attempted.
                String msgString = apiException.getMsgString();
                Utils.showToastStr(PurchaseFeatherActivity.this,msgString,true);
            }
        };
        NetworkRequestMethods.getInstance(this).goFeatherPay(new ProgressSubscriber<PayEntry>(goAlipayListener, this), mId, mGoodsRuleId);
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * thread and may update views and show toasts.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only a status equal to "9000" counts as success; any other value, including
                    // null, takes the failure branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        setResult(1);
                        Utils.showToastStr(PurchaseFeatherActivity.this, "支付成功", true);
                        // This event reaches onEventMainThread below, which refreshes equity
                        // through the presenter; nothing here reloads the package list directly.
                        EventBus.getDefault().post(new PurchaseFeatherFinishEvent(""));
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Utils.showToastStr(PurchaseFeatherActivity.this, "支付s失败", true);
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
                        Toast.makeText(PurchaseFeatherActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他状态值则为授权失败

                        Toast.makeText(PurchaseFeatherActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Subscribe
    public void onEventMainThread(PurchaseFeatherFinishEvent event) {
        mPresenter.getUserEquity();
    }
}
