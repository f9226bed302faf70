/*
 * Binds each search keyword string into a grid cell's single text view, relying on the base
 * adapter to supply the inflated layout and the data list.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;

import java.util.List;

public class BaseSearchGrildViewTourSearchActivityAdapter extends SimpleBaseAdapter<String> {
    private TextView mTvItemGvToursearchactivity;

    public BaseSearchGrildViewTourSearchActivityAdapter(Context context, List<String> data, int layoutResourceId) {
        super(context, data, layoutResourceId);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        // The lookup runs on every bind, so the field only ever refers to the most recently bound
        // cell.
        mTvItemGvToursearchactivity = convertView.findViewById(R.id.tv_item_gv_toursearchactivity);
        mTvItemGvToursearchactivity.setText(data.get(position));
        return convertView;
    }
}
