/*
 * Fills a refreshable list with coin history records, one GoldWaterBean per row, using
 * item_feather_list. create_time is split into a date and a time shown in separate views. The
 * description and amount texts fall back to the no_data string when empty.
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
import com.renneren.gotiananmen.module.user.entity.FeatherEquityEntry;

import java.util.List;

public class FeatherEquityAdapter extends BaseRefreshLayoutRecyclerViewAdapter<FeatherEquityEntry.GoldWaterBean, ItemViewHolder> {
    private Context mContext;
    private boolean isReturnGoods;

    public FeatherEquityAdapter(List<FeatherEquityEntry.GoldWaterBean> list, Context context, boolean isReturnGoods) {
        super(list);
        mContext = context;
        this.isReturnGoods = isReturnGoods;
    }

    /**
     * With "2018-05-17 14:04:02", tv_date gets "2018-05-17" and tv_time gets "14:04:02". A value
     * without a space leaves tv_time untouched, so a recycled row keeps its old time.
     */
    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, FeatherEquityEntry.GoldWaterBean rightsWaterBean, int position) {
        String[] s = rightsWaterBean.create_time.split(" ");
        if (s != null && s.length > 0) {
            holder.setText(R.id.tv_date, TextUtils.isEmpty(s[0]) ? mContext.getString(R.string.no_data) : s[0]);
            if (s.length > 1) {
                holder.setText(R.id.tv_time, TextUtils.isEmpty(s[1]) ? mContext.getString(R.string.no_data) : s[1]);
            }

        }
        // An empty or missing consume_num_msg (for example "+1.2金币" in the sample) or type_msg is
        // replaced by no_data, so no row shows a blank amount or source.
        holder.setText(R.id.tv_rose, TextUtils.isEmpty(rightsWaterBean.consume_num_msg) ? mContext.getString(R.string.no_data) : rightsWaterBean.consume_num_msg);
        holder.setText(R.id.tv_source, TextUtils.isEmpty(rightsWaterBean.type_msg) ? mContext.getString(R.string.no_data) : rightsWaterBean.type_msg);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feather_list, parent, false);
        return new ItemViewHolder(view);
    }
}
