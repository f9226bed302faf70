/*
 * Holds the views of one payment-method row: an icon, a label, a check box, the row's container
 * and one extra view. Each is looked up once by id when the holder is built, and binding code then
 * reaches it through a public field.
 */
package com.renneren.gotiananmen.module.shop.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;

/**
 * 选择支付方式
 */

public class PayWayViewHolder extends RecyclerView.ViewHolder {
    public ImageView mIvPay;
    public TextView mTvPay;
    public CheckBox mCkPay;
    public RelativeLayout mRlPay;
    public View view;

    public PayWayViewHolder(View itemView) {
        super(itemView);
        mIvPay = itemView.findViewById(R.id.iv_pay);
        mTvPay = itemView.findViewById(R.id.tv_pay);
        mCkPay = itemView.findViewById(R.id.check_pay);
        mRlPay = itemView.findViewById(R.id.rl_pay);
        // findViewById returns null for an id that the inflated layout lacks, so each field is
        // only usable when the row layout defines that id.
        view = itemView.findViewById(R.id.view);
    }
}
