/*
 * Fills the rows of a refreshable list with rights history records, one RightsWaterBean per row,
 * reusing the item_feather_list row layout. Each row shows the date and time taken from
 * create_time, plus the record's description and quantity text as given.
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
import com.renneren.gotiananmen.module.user.entity.EquityEntry;

import java.util.List;

public class EquityAdapter extends BaseRefreshLayoutRecyclerViewAdapter<EquityEntry.RightsWaterBean, ItemViewHolder> {
    private Context mContext;
    private boolean isReturnGoods;

    public EquityAdapter(List<EquityEntry.RightsWaterBean> list, Context context, boolean isReturnGoods) {
        super(list);
        mContext = context;
        this.isReturnGoods = isReturnGoods;
    }

    /**
     * create_time is split on a space, so "2018-05-17 15:27:24" gives date "2018-05-17" and time
     * "15:27:24". An empty part shows the no_data string. If there is no space, tv_time is not set
     * and keeps whatever text the recycled view held.
     */
    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, EquityEntry.RightsWaterBean rightsWaterBean, int position) {
        String[] s = rightsWaterBean.create_time.split(" ");
        if (s != null && s.length > 0) {
            holder.setText(R.id.tv_date, TextUtils.isEmpty(s[0]) ? mContext.getString(R.string.no_data) : s[0]);
            if (s.length > 1) {
                holder.setText(R.id.tv_time, TextUtils.isEmpty(s[1]) ? mContext.getString(R.string.no_data) : s[1]);
            }

        }
        // type_msg and consume_num_msg are shown as they are, with no no_data fallback, unlike
        // FeatherEquityAdapter.
        holder.setText(R.id.tv_source, rightsWaterBean.type_msg);
        holder.setText(R.id.tv_rose, rightsWaterBean.consume_num_msg);
        holder.setText(R.id.tv_rose, rightsWaterBean.consume_num_msg);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feather_list, parent, false);
        return new ItemViewHolder(view);
    }
}
