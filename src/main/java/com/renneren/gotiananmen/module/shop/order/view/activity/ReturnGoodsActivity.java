/*
 * Shows either the progress of one return request (goods or money only) or a parcel's logistics
 * trace, picked by the intent extras. initView reads the extras first, because initTitle,
 * findViews and initVisible all branch on the flags they set, and it hands the IDs to the
 * presenter. getNetData then either asks the presenter for data or builds the rows locally from a
 * serialized logistics list. The presenter fills the screen through the IReturnGoodsView setters.
 * The bottom button opens LogisticsInformationActivity, and its enabled state is changed later by
 * onLookLogistics and by ChildOrderStateChangeEvent.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.ChildOrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.LookLogisticsEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;
import com.renneren.gotiananmen.module.shop.entry.ReturnGoodsEntry;
import com.renneren.gotiananmen.module.shop.order.adapter.ReturnGoodsAdapter;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;
import com.renneren.gotiananmen.module.shop.order.presenter.ReturnGoodsPresenter;
import com.renneren.gotiananmen.module.shop.recevier.SystemBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Describe:退货申请页面（可以显示退款申请处理后的页面）
 */

public class ReturnGoodsActivity extends MVPBaseActivity<IReturnGoodsView, ReturnGoodsPresenter> implements IReturnGoodsView
        , View.OnClickListener, ReturnGoodsAdapter.OnChangeListener {

    /**
     * Bundle keys for launch. ReturnGoodsListActivity builds its bundle with literal strings that
     * equal these values, so renaming one breaks that caller.
     */
    public static final String IS_RETURN_GOODS = "is_return_goods";
    public static final String ORDER_STATE = "order_state";
    public static final String ORDER_ID = "order_id";
    public static final String IS_RETURN_MONEY_ONLY = "is_return_money_only";
    public static final String GOODS_ID = "goods_id";
    public static final String GOODS_STATE = "goods_state";
    public static final String IS_ORDER_LIST = "is_order_list";
    public static final String LOGISTICS_BEAN = "logistics_bean";
    public static final String GOODS_BEAN = "goods_bean";
    public static final String POSITION_LIST = "position_list";

    private boolean mIsReturnGoods;
    private boolean mIsReturnMoneyOnly;
    private String goods_id;
    private String goods_state;
    private String order_id;
    /**
     * Stays true in return mode, because only the logistics branch of getExtraData overwrites it.
     * So getNetData always goes to the presenter in return mode.
     */
    private boolean mIsOrderList = true;
    private OrderDetailEntry.ChildBean bean;
    /**
     * Row index of this goods item on the list page. It is passed on unchanged to the next screen.
     */
    private int position;
    /**
     * The same instance must be registered in initView and unregistered in onDestroy.
     */
    private ConnectActCallback mConnectActCallbackImp = new ConnectActCallback();

    private ReturnGoodsAdapter mReturnGoodsAdapter;
    private TextView mTvNullData;
    private TextView mTvErrorNet;
    private Button mBtnRefresh;
    private LinearLayout mLlHaveData;
    private RelativeLayout mLlRoot;

    private LinearLayout mReturnInfoContainer;
    private TextView mTvOrderNum;
    private TextView mTvReturnReason;
    private TextView mTvReturnProgress;
    private TextView mTvReturnDetail;
    private RecyclerView mRvReturnGoods;
    private CardView mCardView;
    private Button mBtnApplication;
    private LinearLayout mLogisticsInfoContainer;
    private TextView mTvLogisticsNum;
    private TextView mTvOfficialPhone;
    private LookLogisticsEntry entry;
    private ArrayList logisticList;
    ArrayList<LookLogisticsEntry> list;

    /**
     * Every extra comes from the caller's bundle, read with the key constants above.
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ReturnGoodsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected ReturnGoodsPresenter createPresenter() {
        return new ReturnGoodsPresenter();
    }

    @Override
    protected void initData() {
        getNetData();
    }

    @Override
    protected void initView() {
        SystemBroadcastReceiver.registerConnectivityChangeListener(mConnectActCallbackImp);
        getExtraData();
        initTitle();
        findViews();
        initVisible();
        initRecyclerView();
    }

    private void initVisible() {
        mLogisticsInfoContainer.setVisibility(mIsReturnGoods ? View.GONE : View.VISIBLE);
        mReturnInfoContainer.setVisibility(mIsReturnGoods ? View.VISIBLE : View.GONE);
        // The card shows only for a goods return. If IS_RETURN_GOODS is true and
        // IS_RETURN_MONEY_ONLY is false it is VISIBLE. If both are true, or IS_RETURN_GOODS is
        // false, it is GONE.
        mCardView.setVisibility(mIsReturnGoods ? mIsReturnMoneyOnly ? View.GONE : View.VISIBLE : View.GONE);
    }

    private void getExtraData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Nothing is read when the intent has no extras. All flags then keep their defaults,
            // which gives logistics mode with mIsOrderList true.
            mIsReturnGoods = getIntent().getExtras().getBoolean(IS_RETURN_GOODS, false);
            order_id = getIntent().getExtras().getString(ORDER_ID);
            if (mIsReturnGoods) {
                mIsReturnMoneyOnly = getIntent().getExtras().getBoolean(IS_RETURN_MONEY_ONLY, false);
                if (mIsReturnMoneyOnly) {
                    String order_state = getIntent().getExtras().getString(ORDER_STATE);
                    // Relies on mPresenter already existing. goods_id and goods_state have not
                    // been read on this branch, so they are passed with their current field
                    // values.
                    mPresenter.setExtralData(mIsReturnGoods, mIsReturnMoneyOnly, order_id, order_state,goods_id, goods_state);
                } else {
                    goods_id = getIntent().getExtras().getString(GOODS_ID);
                    goods_state = getIntent().getExtras().getString(GOODS_STATE);
                    bean = (OrderDetailEntry.ChildBean) getIntent().getExtras().getSerializable(GOODS_BEAN);
                    position = getIntent().getExtras().getInt(POSITION_LIST);
                    // The goods branch sends an empty order state. The goods state travels
                    // instead.
                    mPresenter.setExtralData(mIsReturnGoods, false, order_id, "", goods_id, goods_state);
                }
            } else {
                mIsOrderList = getIntent().getExtras().getBoolean(IS_ORDER_LIST, true);
                if (mIsOrderList) {
                    // Logistics for an order uses the four-argument overload, which has no goods
                    // id or goods state.
                    mPresenter.setExtralData(mIsReturnGoods, false, order_id, "");
                } else {
                    logisticList = (ArrayList) getIntent().getExtras().getSerializable(LOGISTICS_BEAN);
                    // When a non-empty list arrives, the presenter gets no extras, and getNetData
                    // renders the list through addData.
                    if (logisticList == null || logisticList.size() <= 0) {
                        mPresenter.setExtralData(mIsReturnGoods, false, order_id, "");
                    }
                }
            }
        }
    }

    private void initTitle() {
        if (mIsReturnGoods) {
            if (mIsReturnMoneyOnly) {
                setTitleCenter(getResources().getString(R.string.return_money_application));
            } else {
                setTitleCenter(getResources().getString(R.string.return_goods_application));
            }
        } else {
            setTitleCenter(getResources().getString(R.string.look_logistics));
        }
        showMsg();
        setLeftOnclickListener(true);
    }

    private void findViews() {
        mTvNullData = findViewById(R.id.tv_null_data);
        mTvErrorNet = findViewById(R.id.tv_error_net);
        mBtnRefresh = findViewById(R.id.btn_refresh);
        mLlHaveData = findViewById(R.id.ll_have_data);
        mLlRoot = findViewById(R.id.ll_root);

        mReturnInfoContainer = findViewById(R.id.ll_return_info_container);
        mTvOrderNum = findViewById(R.id.tv_order_num);
        mTvReturnReason = findViewById(R.id.tv_return_reason);
        mTvReturnProgress = findViewById(R.id.tv_return_progress);
        mTvReturnDetail = findViewById(R.id.tv_return_detail);
        mRvReturnGoods = findViewById(R.id.rv_return_goods);
        mCardView = findViewById(R.id.cardView);
        mBtnApplication = findViewById(R.id.btn_application);
        // Click handling for this button is in onClick.
        mBtnApplication.setOnClickListener(this);

        mLogisticsInfoContainer = findViewById(R.id.ll_logistics_info_container);
        mTvLogisticsNum = findViewById(R.id.tv_logistics_num);
        mTvOfficialPhone = findViewById(R.id.tv_official_phone);

        // bean is set only on the goods-return branch of getExtraData, so in other modes the
        // button keeps its layout state.
        if (bean != null) {
            // The button is enabled only when the status is exactly CHECK_SUCCESS. Any other status
            // disables it and greys it out. onLookLogistics() and the state-change event can
            // change it later.
            if (bean.status.equals(OrderStateUtils.CHECK_SUCCESS)){
                mBtnApplication.setEnabled(true);
                mBtnApplication.setBackgroundResource(R.drawable.blue_button_selector);
            }else {
                mBtnApplication.setEnabled(false);
                mBtnApplication.setBackgroundColor(getResources().getColor(R.color.color_icon_gray));
            }
        }
    }

    private void initRecyclerView() {
        // Starts with no rows. Rows arrive through replaceDataAndNotify, from the presenter or
        // from addData.
        mReturnGoodsAdapter = new ReturnGoodsAdapter(null, this, mIsReturnGoods);
        mReturnGoodsAdapter.setOnChangeListener(this);
        mRvReturnGoods.setLayoutManager(new LinearLayoutManager(this));
        mRvReturnGoods.setAdapter(mReturnGoodsAdapter);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_return_goods;
    }

    @Override
    public void getNetData() {
        // Example: opened from an order list, or with no logistics extra, the presenter loads the
        // data. Opened with a three-entry logistics list and IS_ORDER_LIST false, addData builds
        // three rows without a request. The refresh button in errorNet re-runs this same choice.
        if (mIsOrderList || logisticList == null || logisticList.size() <= 0) {
            mPresenter.getData();
        } else {
            addData();
        }
    }

    /**
     * Each logistics entry becomes one row, and empty info or time fields are replaced by a fixed
     * placeholder string. The waybill number is overwritten on each pass, so the last entry's
     * number is shown. With an empty list, the root is shown but the number, phone and rows are
     * left unset.
     */
    private void addData() {
        showView();
        ArrayList<ReturnGoodsEntry.OrderStatusBean> data = new ArrayList<>();
        String logisticsNum = "";
        if (logisticList !=null && logisticList.size()>0) {
            for (int i = 0; i <logisticList.size() ; i++) {
                // This local bean shadows the field bean, so the goods item passed to the next
                // screen is untouched.
                ReturnGoodsEntry.OrderStatusBean bean = new ReturnGoodsEntry.OrderStatusBean();
                LookLogisticsEntry entry = (LookLogisticsEntry) logisticList.get(i);
                bean.str = TextUtils.isEmpty(entry.ProcessInfo) ? "暂无数据" : entry.ProcessInfo;
                bean.time = TextUtils.isEmpty(entry.Upload_Time) ? "暂无数据" : entry.Upload_Time;
                logisticsNum = TextUtils.isEmpty(entry.Waybill_No) ? "暂无数据" : entry.Waybill_No;
                data.add(bean);
            }
            setLogisticsNum(logisticsNum);
            setOfficialPhone("95554");
            replaceDataAndNotify(data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_application:
                Bundle bundle = new Bundle();
                // These literal keys equal ORDER_ID, GOODS_BEAN and POSITION_LIST, and they
                // forward the goods item and its list position.
                bundle.putString("order_id",order_id);
                bundle.putSerializable("goods_bean", bean);
                bundle.putInt("position_list", position);
                LogisticsInformationActivity.launch(this, bundle);
                break;
        }
    }

    @Override
    public void showView() {
        mLlRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOrderNum(String orderNum) {
        mTvOrderNum.setText(orderNum);
    }

    @Override
    public void setReturnReason(String returnReason) {
        mTvReturnReason.setText(returnReason);
    }

    @Override
    public void setReturnProgress(String returnProgress) {
        mTvReturnProgress.setText(returnProgress);
    }

    @Override
    public void setReturnDetail(String returnDetail) {
        // Prepends the currency resource string to the amount. For example, "12.50" is shown after
        // that prefix.
        mTvReturnDetail.setText(getResources().getString(R.string.RMB) + returnDetail);
    }

    @Override
    public void setLogisticsStatus(String status) {

    }

    @Override
    public void setLogisticsNum(String num) {
        mTvLogisticsNum.setText(num);
    }

    @Override
    public void setOfficialPhone(String phone) {
        mTvOfficialPhone.setText(phone);
    }

    @Override
    public void replaceDataAndNotify(List<ReturnGoodsEntry.OrderStatusBean> list) {
        mReturnGoodsAdapter.replaceListAndNotify(list);
    }

    @Override
    public void postFailed(String s) {
        Utils.showToastStr(this, s, true);
    }

    @Override
    public void showNoData() {

    }

    @Override
    public void errorNet() {
        // Replaces the data area with the error text and refresh button. A new click listener
        // replaces the old one on each call.
        mLlHaveData.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.VISIBLE);
        mBtnRefresh.setVisibility(View.VISIBLE);
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
    }

    @Override
    public void haveNet() {
        // Undoes errorNet: shows the data area and hides the error views and the refresh button.
        mLlHaveData.setVisibility(View.VISIBLE);
        mTvNullData.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
    }

    @Override
    public void onLookLogistics() {
        // Enables the button with a yellow background. This differs from the blue selector
        // findViews uses for CHECK_SUCCESS.
        mBtnApplication.setEnabled(true);
        mBtnApplication.setBackgroundColor(this.getResources().getColor(R.color.order_yellow));
    }

    @Subscribe
    public void onEventMainThread(ChildOrderStateChangeEvent event) {
        // Disables and greys the button for any such event, without reading its fields.
        mBtnApplication.setEnabled(false);
        mBtnApplication.setBackgroundColor(this.getResources().getColor(R.color.color_icon_gray));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemBroadcastReceiver.unregisterConnectivityChangeListener(mConnectActCallbackImp);
    }

    private class ConnectActCallback implements SystemBroadcastReceiver.ConnectivityChangeListener {
        @Override
        public void onConnectivityChange(boolean isNetworkAvailable, int netType) {
        }
    }
}
