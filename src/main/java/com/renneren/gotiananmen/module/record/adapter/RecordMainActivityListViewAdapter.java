/*
 * Fills each tourist row with a countdown number, the tourist's name, a document-type label and
 * the document number. The four TextViews are looked up again on every getItemView call and stored
 * in shared fields, which therefore hold only the last row drawn.
 */
package com.renneren.gotiananmen.module.record.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.record.model.RecordDetailEntity;

import java.util.List;

public class RecordMainActivityListViewAdapter extends SimpleBaseAdapter<RecordDetailEntity.TouristListBean> {
    private TextView mTvLvitemNumRecordmainactivity;
    private TextView mTvLvitemNameRecordmainactivity;
    private TextView mTvLvitemPaperstypeRecordmainactivity;
    private TextView mTvLvitemPapersnumRecordmainactivity;
    public RecordMainActivityListViewAdapter(Context context, List<RecordDetailEntity.TouristListBean> data, int layoutRecurce) {
        super(context, data, layoutRecurce);
    }
    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        mTvLvitemNumRecordmainactivity = convertView.findViewById(R.id.tv_lvitem_num_recordmainactivity);
        mTvLvitemNameRecordmainactivity = convertView.findViewById(R.id.tv_lvitem_name_recordmainactivity);
        mTvLvitemPaperstypeRecordmainactivity = convertView.findViewById(R.id.tv_lvitem_paperstype_recordmainactivity);
        mTvLvitemPapersnumRecordmainactivity = convertView.findViewById(R.id.tv_lvitem_papersnum_recordmainactivity);
        // Numbers count down from the list size: with 5 tourists, position 0 shows 5 and position
        // 4 shows 1.
        mTvLvitemNumRecordmainactivity.setText(""+(data.size()-position));
        mTvLvitemNameRecordmainactivity.setText(data.get(position).getUser_name());
        // Codes 1 to 4 map to ID card, passport, Hong Kong/Macau travel permit and Taiwan travel
        // permit. Any other code leaves the type text untouched.
        int id_type=data.get(position).getId_type();
        if(id_type==1){
            mTvLvitemPaperstypeRecordmainactivity.setText("身份证");
        }else if(id_type==2){
            mTvLvitemPaperstypeRecordmainactivity.setText("护照");
        }else if(id_type==3){
            mTvLvitemPaperstypeRecordmainactivity.setText("港澳居民往来内地通行证");
        }else if(id_type==4){
            mTvLvitemPaperstypeRecordmainactivity.setText("台湾居民往来大陆通行证");
        }
        mTvLvitemPapersnumRecordmainactivity.setText(data.get(position).getId_number());
        return convertView;
    }
}
