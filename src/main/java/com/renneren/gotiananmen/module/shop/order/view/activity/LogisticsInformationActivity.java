/*
 * Lets a user enter return shipping details for one item of an order: courier company, tracking
 * number, phone and remarks. It is launched with extras holding the order id, the item as a
 * serialized OrderDetailEntry.ChildBean and its position in the order list. initView reads these
 * and binds the views, then initData shows the item summary. Submit checks the fields in a fixed
 * order, shows a toast for the first failure, and calls ReturnApplicationPresenter.logisticsInfo
 * only when all checks pass. On success, showCancelSuccess posts a ChildOrderStateChangeEvent so
 * listening screens can update that item, then closes.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.RegexUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.ChildOrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;
import com.renneren.gotiananmen.module.shop.order.presenter.ReturnApplicationPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 填写退货物流信息
 */
public class LogisticsInformationActivity extends MVPBaseActivity<IReturnApplicationView, ReturnApplicationPresenter> implements IReturnApplicationView, View.OnClickListener {


    /**
     * Read in getExtraData, but the summary and submit use return_goods, which is read again from
     * the same extra.
     */
    private OrderDetailEntry.ChildBean bean;
    /**
     * Taken from POSITION_LIST and used only in the success event; getInt gives 0 if the key is
     * absent.
     */
    private int position;
    private EditText mEtMobile;
    private EditText mEtMarks;
    private EditText mEtLogisticsNum;
    private EditText mEtLogisticsCompany;
    private ImageView mIvProductPic;
    private TextView mTvGoodName;
    private TextView mTvGoodPrice;
    private TextView mTvGoodNum;
    private Button mBtnApplication;
    /**
     * Starts empty so the submit check treats a missing id as no data; getString may later set it
     * to null, which isEmpty also catches.
     */
    private String order_id = "";
    /**
     * Stays null until getNetData finds the launch extras.
     */
    private OrderDetailEntry.ChildBean return_goods;



    public static final String ORDER_ID = "order_id";
    public static final String POSITION_LIST = "position_list";
    public static final String GOODS_BEAN = "goods_bean";

    /**
     * The Bundle should hold ORDER_ID, GOODS_BEAN and POSITION_LIST, which getExtraData and
     * getNetData read.
     */
    public static void launch(Context context, Bundle extras) {
        Intent intent = new Intent(context, LogisticsInformationActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }


    @Override
    protected void initData() {
        getNetData();
    }

    @Override
    public void showMsg() {
        super.showMsg();
    }

    @Override
    protected void initView() {
        // Must come first: getExtraData reads the extras without a null check, so the screen needs
        // them to open.
        getExtraData();
        setTitleCenter(getString(R.string.logistics_application));
        setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(LogisticsInformationActivity.this);

                finish();
            }
        });
        mBtnApplication = findViewById(R.id.btn_application);
        mBtnApplication.setOnClickListener(this);
        mIvProductPic = findViewById(R.id.iv_product_icon);
        mTvGoodName = findViewById(R.id.tv_good_name);
        mTvGoodPrice = findViewById(R.id.tv_good_price);
        mTvGoodNum = findViewById(R.id.tv_good_buy_num);
        mEtLogisticsCompany = findViewById(R.id.et_logistics_company);
        mEtLogisticsNum = findViewById(R.id.et_logistics_num);
        mEtMobile = findViewById(R.id.et_mobile);
        mEtMarks = findViewById(R.id.et_remarks);
        // Tapping an input only turns its cursor on (see onClick); nothing here turns it off
        // again.
        mEtMarks.setOnClickListener(this);
        mEtMobile.setOnClickListener(this);
        mEtLogisticsNum.setOnClickListener(this);
        mEtLogisticsCompany.setOnClickListener(this);
        mEtMarks.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id sent for the enter key. The keyboard is hidden and
                // true consumes the event; other actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void getExtraData() {
        order_id = getIntent().getExtras().getString(ORDER_ID);
        bean = (OrderDetailEntry.ChildBean) getIntent().getExtras().getSerializable(GOODS_BEAN);
        position = getIntent().getExtras().getInt(POSITION_LIST);

    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_logistics_information;
    }

    @Override
    protected ReturnApplicationPresenter createPresenter() {
        return new ReturnApplicationPresenter();
    }

    @Override
    public void getNetData() {

        if (getIntent()!= null && getIntent().getExtras()!= null) {

            return_goods = (OrderDetailEntry.ChildBean) getIntent().getExtras().getSerializable(GOODS_BEAN);
            order_id = getIntent().getExtras().getString(ORDER_ID);
            mTvGoodName.setText(TextUtils.isEmpty(return_goods.goods_title )? "无" : return_goods.goods_title);
            // The converted price is shown with two decimals, so a price of 12.5 shows as ￥12.50;
            // an empty field shows "无".
            mTvGoodPrice.setText(TextUtils.isEmpty(return_goods.goods_price)
                    ? "无"
                    : ("￥" + String.format("%.2f", ConvertUtil.convertToFloat(return_goods.goods_price, 1))));
            // The count gets a "×" prefix, so "2" shows as "×2".
            mTvGoodNum.setText(TextUtils.isEmpty(return_goods.goods_num)
                    ? "无"
                    : ("×" + return_goods.goods_num));
                    // An image is loaded only when a URL is present; the last argument 0 is passed
                    // through to the placeholder loader.
                    if (!TextUtils.isEmpty(return_goods.img)) {
                        DrawableLoadingWrapper.displayImageWithPlaceHolder(mIvProductPic, return_goods .img,0);
                    }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_application:
                // Checks run in order and stop at the first failure. An empty order id or goods id
                // means the item data never arrived.
                if (TextUtils.isEmpty(order_id) || TextUtils.isEmpty(return_goods.goods_id)) {
//                    没有请求到数据
                    Utils.showToastStr(this,"没有商品可以退！", true);

                }else if (TextUtils.isEmpty(mEtLogisticsCompany.getText().toString().trim())) {
                    Utils.showToastStr(this,"请填写物流公司！", true);

                } else if (TextUtils.isEmpty(mEtLogisticsNum.getText().toString().trim())) {


                    Utils.showToastStr(this,"请填写物流单号！", true);

                } else if (!com.renneren.gotiananmen.common.utils.TextUtils.isNumberLetter(mEtLogisticsNum.getText().toString().trim())) {

                    // Reached when the trimmed tracking number fails isNumberLetter from the app's
                    // own TextUtils, not android.text.TextUtils.
                    Utils.showToastStr(this,"请填写正确的物流单号！", true);

                } else if (TextUtils.isEmpty(mEtMobile.getText().toString().trim())) {

                    Utils.showToastStr(this,"请填写手机号码！", true);
                } else if (!RegexUtils.isMobilePhoneNumber(mEtMobile.getText().toString().trim())) {
                    // Reached when the trimmed phone fails RegexUtils.isMobilePhoneNumber; this
                    // toast uses the overload without the flag and takes its text from a string
                    // resource.
                    Utils.showToastStr(this, getResources().getString(
                            R.string.string_toast_phone_error_hint));
                } else {
                    // Every value is trimmed. Remarks go through without any check, so they may be
                    // empty.
                    mPresenter.logisticsInfo(order_id, return_goods.goods_id, mEtLogisticsNum.getText().toString().trim(),
                            mEtLogisticsCompany.getText().toString().trim(), mEtMobile.getText().toString().trim(), mEtMarks.getText().toString().trim());
                }
                break;
            case R.id.et_logistics_company:
                mEtLogisticsCompany.setCursorVisible(true);
                break;
            case R.id.et_logistics_num:
                mEtLogisticsNum.setCursorVisible(true);
                break;
            case R.id.et_mobile:
                mEtMobile.setCursorVisible(true);
                break;
            case R.id.et_remarks:
                mEtMarks.setCursorVisible(true);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void showCancelSuccess(String state) {
        Utils.showToastStr(this,"申请成功,等待审核！",true);
        // The event carries the position from the launch extras, the logistics application action
        // and the state from the server, so subscribers can update that one item.
        EventBus.getDefault().post(new ChildOrderStateChangeEvent(position, OrderStateUtils.ONCLICK_CHANGE_LOGISTICS_APPLICATION, state));
        // Hides the keyboard, which may still be open from the inputs, before the screen closes.
        Utils.hideSoftInputView(this);
        finish();

    }

    @Override
    public void onBackPressed() {
        // Same as the title back arrow: hide the keyboard and finish without setting a result.
        Utils.hideSoftInputView(this);
        finish();
    }
}
