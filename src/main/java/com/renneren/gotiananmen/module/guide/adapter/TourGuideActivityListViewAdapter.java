/*
 * Shows each string of the list as the text of one row's TextView, using the layout id passed to
 * the constructor.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * Describe: 功能 ListView 适配器
 */

public class TourGuideActivityListViewAdapter extends SimpleBaseAdapter<String> {

    public TourGuideActivityListViewAdapter(Context context, List<String> data, int layoutResource) {
        super(context, data, layoutResource);
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        // The row layout given to the constructor must contain this TextView id, or findViewById
        // returns null and setText fails.
        TextView textView = convertView.findViewById(R.id.tv_item_listview_tourguideactivity);
        textView.setText(data.get(position));

        return convertView;
    }
}
