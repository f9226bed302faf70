/*
 * Lists purchasable coin packages and reports a tap on one as a purchase request. Binding shows
 * the first attr entry's coin count and price, and tags the row with its position. The adapter
 * itself is the click listener: onClick reads that tag back, looks up the entry, and passes the
 * entry id and rule id to the OnPurchaseListener.
 */
package com.renneren.gotiananmen.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.user.entity.PurchaseFeatherEntry;

import java.util.List;

public class PurchaseFeatherAdapter extends BaseRefreshLayoutRecyclerViewAdapter<PurchaseFeatherEntry, ItemViewHolder> implements View.OnClickListener {
    private Context mContext;
    private boolean isReturnGoods;
    private OnPurchaseListener mOnPurchaseListener;

    public PurchaseFeatherAdapter(List<PurchaseFeatherEntry> list, Context context) {
        super(list);
        mContext = context;
        this.isReturnGoods = isReturnGoods;
    }

    /**
     * Rows whose entry has a null or empty attr list, or a null first attr, get no text and no
     * click listener. Only attr.get(0) is ever shown.
     */
    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, PurchaseFeatherEntry t, int position) {
        if (t != null && t.attr != null) {
            if (t.attr.size() > 0 && t.attr.get(0) != null) {
                PurchaseFeatherEntry.AttrBean bean = t.attr.get(0);
                // Both branches give the same text, for example goods_gold 12 gives "12" followed
                // by the feather string.
                holder.setText(R.id.tv_num, bean.goods_gold == 0 ? "0" + mContext.getString(R.string.feather) : bean.goods_gold + mContext.getString(R.string.feather));
                // An empty price shows "0.00" with no currency sign; a price of "6.00" shows
                // "￥6.00".
                holder.setText(R.id.tv_price, TextUtils.isEmpty(bean.goods_price) ? "0.00" : "￥" + bean.goods_price);
                // The position stored here is the only link from a clicked view back to its list
                // entry in onClick.
                holder.getView(R.id.ll_item).setTag(position);
                holder.getView(R.id.ll_item).setOnClickListener(this);
            }
        }
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_feather_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item:
                // The tag is always set in bind before the listener is attached, so it is an
                // Integer from this adapter.
                int position = (int) v.getTag();
                //选中某一项,记录选中的id
                PurchaseFeatherEntry entry = getList().get(position);
                int id = entry.id;
                // Uses the same first attr entry that bind displayed, so the rule id matches the
                // price the user saw.
                PurchaseFeatherEntry.AttrBean bean = entry.attr.get(0);
                int goods_rule_id = bean.goods_rule_id;
                // 点击购买
                if (mOnPurchaseListener != null) {
                    mOnPurchaseListener.onPurchase(id, goods_rule_id);
                }
                break;
        }
    }

    public interface OnPurchaseListener {
        void onPurchase(int goods_id, int goods_rule_id);
    }

    public void setOnPurchaseListener(OnPurchaseListener listener) {
        mOnPurchaseListener = listener;
    }
}
