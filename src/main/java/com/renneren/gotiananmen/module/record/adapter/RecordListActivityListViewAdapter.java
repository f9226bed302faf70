/*
 * Fills each row of the record list with the visit date, the visit time and a review-state label
 * chosen from the item's enable code. getItemView looks up the three TextViews again on every call
 * and keeps them in fields shared by all rows, so the fields only ever refer to the row drawn
 * last.
 */
package com.renneren.gotiananmen.module.record.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.record.model.RecordListEntity;

import java.util.List;

public class RecordListActivityListViewAdapter extends SimpleBaseAdapter<RecordListEntity.KeepRecordInfoListBean> {
    private TextView mTvItemDateListviewRecordlistviewactivity;
    private TextView mTvItemTimeListviewRecordlistviewactivity;
    private TextView mTvItemStateListviewRecordlistactivity;

    public RecordListActivityListViewAdapter(Context context, List<RecordListEntity.KeepRecordInfoListBean> list, int layoutRecurce) {
        super(context, list, layoutRecurce);
    }
    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        mTvItemDateListviewRecordlistviewactivity = convertView.findViewById(R.id.tv_item_date_listview_recordlistviewactivity);
        mTvItemTimeListviewRecordlistviewactivity = convertView.findViewById(R.id.tv_item_time_listview_recordlistviewactivity);
        mTvItemStateListviewRecordlistactivity = convertView.findViewById(R.id.tv_item_state_listview_recordlistactivity);
        mTvItemDateListviewRecordlistviewactivity.setText(data.get(position).getVisit_date());
        mTvItemTimeListviewRecordlistviewactivity.setText(data.get(position).getVisit_time());
        // Codes map as 0 to "未提交" (not submitted), 1 to "审核中" (under review) and 2 to "通过审核"
        // (approved). 0 and 1 share the title-bar color, and 2 uses its own color. Any other code
        // leaves the state TextView's text and color as the view already had them.
        if (data.get(position).getEnable()== 0 ){
            mTvItemStateListviewRecordlistactivity.setText("未提交");
            mTvItemStateListviewRecordlistactivity.setTextColor(context.getResources().getColor(R.color.tpo_titlebar));
        }else if(data.get(position).getEnable()==1){
            mTvItemStateListviewRecordlistactivity.setTextColor(context.getResources().getColor(R.color.tpo_titlebar));
            mTvItemStateListviewRecordlistactivity.setText("审核中");
        }else if(data.get(position).getEnable()==2){
            mTvItemStateListviewRecordlistactivity.setTextColor(context.getResources().getColor(R.color.item_listview_colorfirst_recordlistactivity_change));
            mTvItemStateListviewRecordlistactivity.setText("通过审核");
        }
        return convertView;
    }
}
