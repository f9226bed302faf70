/*
 * Shows payment options as a single-choice list. The first row gets one payment icon and every
 * other row the second, and each row's checkbox mirrors its entry's isChecked. A tap on either the
 * row or its checkbox marks only the tapped entry as checked, redraws the list and reports the
 * chosen entry to the listener registered with setOnClickCheckListener.
 */
package com.renneren.gotiananmen.module.shop.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.module.shop.entry.PayWayEntry;

import java.util.List;

public class PayWayAdapter extends BaseRefreshLayoutRecyclerViewAdapter<PayWayEntry,PayWayViewHolder> implements View.OnClickListener{
    private Context mContext;
    private OnClickCheckListener onClickCheckListener;
    public PayWayAdapter(List<PayWayEntry> list, Context context) {
        super(list);
        this.mContext = context;
    }

    @Override
    public PayWayViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_pay_way, null);
        return new PayWayViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(PayWayViewHolder holder, PayWayEntry item, int position) {

        // The icon depends only on position, so the order of entries in the list decides which
        // icon each name gets.
        if (position == 0) {
            holder.mIvPay.setImageResource(R.drawable.ic_weixin_pay);
        } else {
            holder.mIvPay.setImageResource(R.drawable.ic_zhifubao_pay);
        }
        holder.mTvPay.setText(item.name);

        holder.mCkPay.setChecked(item.isChecked);

        // Both the row and its checkbox carry the position, so either one drives the same
        // selection path in onClick.
        holder.mRlPay.setTag(position);
        holder.mRlPay.setOnClickListener(this);

        holder.mCkPay.setTag(position);
        holder.mCkPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position;
        switch (view.getId()) {
            case R.id.check_pay:
            case R.id.rl_pay:
                position = (int) view.getTag();
                //单选要遍历所有的集合
                for (int i = 0; i < getList().size(); i++) {
                    PayWayEntry bean = getList().get(i);
                    //当位置不一样就设置为不选中，当是同一个位置就设置为选中
                    bean.isChecked = position == i;
                }
                // Every row is redrawn because rows other than the tapped one change state.
                // Tapping an already checked box flips it off on screen, but this rebind sets it
                // back, so a choice cannot be cleared.
                notifyDataSetChanged();//更新UI
                if (onClickCheckListener != null)
                    onClickCheckListener.onClickCheck(getList().get(position));
                break;
        }
    }

    public void setOnClickCheckListener(OnClickCheckListener onClickCheckListener) {
        this.onClickCheckListener = onClickCheckListener;
    }

    public interface OnClickCheckListener {
        void onClickCheck(PayWayEntry cartItemEntry);
    }
}
