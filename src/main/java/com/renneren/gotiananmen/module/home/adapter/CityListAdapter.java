/*
 * Binds city entries to list rows that show each city's name, and reports a tap on a row to an
 * optional listener as that city's name. getItemView fills the row view passed in by
 * SimpleBaseAdapter, and the listener is set separately through setOnObserVer.
 */
package com.renneren.gotiananmen.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;

import java.util.List;

/**
 * 城市
 */
public class CityListAdapter extends SimpleBaseAdapter<CityScenicListEntity.CityListBean> {
    public CityListAdapter(Context context, List<CityScenicListEntity.CityListBean> data, int layoutResource) {
        super(context, data, layoutResource);
    }


    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {

        TextView tvCityName = convertView.findViewById(R.id.tv_cityname);
        RelativeLayout mRelClickCity = convertView.findViewById(R.id.rel);

        tvCityName.setText(data.get(position).getCity_name());

        // A new listener is attached on every bind and captures this row's position, so a recycled
        // view reports the city it currently shows.
        mRelClickCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a listener has been set.
                if(mOnOberverClick!=null){
                    mOnOberverClick.onItemClick(data.get(position).getCity_name());

                }
            }
        });



        return convertView;
    }



    public OnOberverClick mOnOberverClick;


    public void setOnObserVer(OnOberverClick onObserVer) {
        mOnOberverClick = onObserVer;
    }



    public interface OnOberverClick {

        void onItemClick(String name);
    }

}
