/*
 * Shows the payment way and amount passed in the intent. Its two exits depend on the int source
 * extra. initData writes to text views that initView looks up, so initView must run first. Both
 * exits open the order details by order_id with a null entry and position 0.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.wxapi.WXPayEntryActivity;

/**
 * 支付成功
 */

public class PaySuccessActivity extends BaseActivity {
    private TextView mTvPayWay;
    private TextView mTvPayNum;
    private Button mBtnLookOrder;
    private String order_id;
    /**
     * Source comes from the intent and defaults to 0. The order list sends WECHATPAY_ORDER_LIST.
     */
    private int source;

    @Override
    protected void initData() {
        // Missing string extras arrive as null; order_id is only used when a button opens the
        // order details.
        String pay_way = getIntent().getStringExtra("pay_way");
        String pay_num = getIntent().getStringExtra("pay_num");
        order_id = getIntent().getStringExtra("order_id");
        source = getIntent().getIntExtra("source", 0);
        mTvPayWay.setText(pay_way);
        mTvPayNum.setText(pay_num);
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.title_pay_success));
        setLeftOnclickListener(true);
        setTitleRightTv(getString(R.string.string_btn_coutinue_guideaddactivity), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From the order list, the right title button opens the order details before
                // finishing. Any other source only finishes this screen.
                if (source == WXPayEntryActivity.WECHATPAY_ORDER_LIST) {
                    OrderDetailsActivity.launch(PaySuccessActivity.this, null, order_id, 0);
                }
                finish();
            }
        });
        mTvPayWay = findViewById(R.id.tv_pay_way);
        mTvPayNum = findViewById(R.id.tv_pay_num);
        mBtnLookOrder = findViewById(R.id.btn_look_order);
        mBtnLookOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order details source only closes this screen. Other sources open the
                // details and keep it open.
                if (source == WXPayEntryActivity.WECHATPAY_ORDER_DETAIL) {
                    finish();
                } else {
                    OrderDetailsActivity.launch(PaySuccessActivity.this, null, order_id, 0);
                }
            }
        });

    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_pay_success;
    }
}
