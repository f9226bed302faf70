/*
 * Binds return-progress steps into a vertical timeline, with one item_return_goods row per step.
 * Row 0 gets the orange dot and dark text. Later rows get a gray dot and a colored upper
 * connector, and their text is dimmer unless the adapter was built with isReturnGoods. Each step
 * shows its text or a placeholder, and its time as a formatted date when it parses as a long, else
 * as the raw string.
 */
package com.renneren.gotiananmen.module.shop.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.shop.entry.ReturnGoodsEntry;

import java.util.List;

/**
 * 退货进度
 */
public class ReturnGoodsAdapter extends BaseRefreshLayoutRecyclerViewAdapter<ReturnGoodsEntry.OrderStatusBean, ItemViewHolder> {

    private Context mContext;
    private boolean isReturnGoods;
    private OnChangeListener mOnChangeListener;

    public ReturnGoodsAdapter(List<ReturnGoodsEntry.OrderStatusBean> list, Context context, boolean isReturnGoods) {
        super(list);
        this.mContext = context;
        this.isReturnGoods = isReturnGoods;
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, ReturnGoodsEntry.OrderStatusBean item, int position) {

        // The first row marks the latest step, so it shows the orange dot and hides the gray one;
        // every other row swaps them.
        viewHolder.setVisible(R.id.iv_point_orange, position == 0);
        viewHolder.setVisible(R.id.iv_point_gray, position != 0);
        // Row 0 gets a transparent upper segment, so no connector is drawn above the first dot.
        viewHolder.setBackgroundColor(R.id.view_line_vertical,position != 0 ? mContext.getResources().getColor(R.color.goods_back) : mContext.getResources().getColor(R.color.transparent));
        // The lower segment is hidden on the last row: with 3 steps, rows 0 and 1 show it and row
        // 2 does not.
        viewHolder.setVisible(R.id.view_line_vertical_bottom, position != getList().size() - 1);

        if (item != null) {
            // With isReturnGoods true every row uses black text; otherwise only row 0 is black and
            // the rest are gray.
            if (isReturnGoods || position == 0) {
                viewHolder.setTextColor(R.id.tv_return_progress, mContext.getResources().getColor(R.color.c000000));
            } else {
                viewHolder.setTextColor(R.id.tv_return_progress, mContext.getResources().getColor(R.color.c999999));
            }
            viewHolder.setText(R.id.tv_return_progress, TextUtils.isEmpty(item.str) ? "暂无数据" : item.str);
            try {
                // A numeric time goes through DateUtil.getDateTime. A non-numeric or null time
                // makes parseLong throw, and the catch shows the raw string, or 暂无数据 when it is
                // empty.
                long ts = Long.parseLong(item.time);
                viewHolder.setText(R.id.tv_return_time, TextUtils.isEmpty(item.time) ? "暂无数据" : DateUtil.getDateTime(ts) + "");
            } catch (Exception e) {
                viewHolder.setText(R.id.tv_return_time, TextUtils.isEmpty(item.time) ? "暂无数据" : item.time);
            }
        }
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_return_goods, parent, false);
        return new ItemViewHolder(itemView);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.mOnChangeListener = onChangeListener;
    }

    /**
     * Callback for a logistics lookup, registered through setOnChangeListener.
     */
    public  interface OnChangeListener {
        void onLookLogistics();
    }
}
