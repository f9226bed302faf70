/*
 * Binds search history strings into list rows and hides the separator view under the final entry.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * listView
 */
public class HistoryListViewTourSearchActivityAdapter extends SimpleBaseAdapter<String> {
    private TextView mTvItemLvToursearchactivity;

    public HistoryListViewTourSearchActivityAdapter(Context context, List<String> data, int layoutResourceId) {
        super(context, data, layoutResourceId);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        mTvItemLvToursearchactivity = convertView.findViewById(R.id.tv_item_lv_toursearchactivity);
        mTvItemLvToursearchactivity.setText(data.get(position));
        View mView = convertView.findViewById(R.id.view);
        // On the last row the separator keeps its space but is not drawn. Every other row sets it
        // back to visible, so a view that once showed the last entry is correct when bound to
        // another position.
        if (position == data.size() - 1) {
            mView.setVisibility(View.INVISIBLE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
