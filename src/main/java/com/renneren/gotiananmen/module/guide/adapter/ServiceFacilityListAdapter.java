/*
 * Binds each service facility entry to a list row showing its icon and name, and opens
 * PathActivity when that row's card is tapped. The tap first records a facility statistic under
 * the entry's name. It then starts the path screen with the entry's name and the fixed type
 * SERVICE.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.module.guide.entity.ServiceFacilityEntity;
import com.renneren.gotiananmen.module.guide.view.PathActivity;

import java.util.List;

/**
 * Describe: 服务设施ListView适配器
 */

public class ServiceFacilityListAdapter extends SimpleBaseAdapter<ServiceFacilityEntity> {
    /**
     * Kept in its own field so the click listener can pass it to the statistics call; the icon
     * load and the Intent use the inherited context field instead.
     */
    private Context mContext;
    public ServiceFacilityListAdapter(Context context, List<ServiceFacilityEntity> data, int layoutResource) {
        super(context, data, layoutResource);
        mContext = context;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        ImageView imageView =  convertView.findViewById(R.id.iv_left);
        Glide.with(context).load(data.get(position).getIco()).into(imageView);
        TextView textView = convertView.findViewById(R.id.tv_title);
        textView.setText(data.get(position).getName());
        CardView linearLayout = convertView.findViewById(R.id.cardView);
        // The listener is replaced on every bind and captures the final position, so a reused row
        // always acts on the entry it currently shows.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 统计
                EventStatistics.getInstance().facilitiesStatistics(mContext , data.get(position).getName() );

                Intent it = new Intent(context, PathActivity.class);
                // The extras sit inside a Bundle stored under the key "bundle", so PathActivity
                // must read that Bundle first and then take "type" and "name" from it.
                Bundle bundle = new Bundle();
                bundle.putString("type", "SERVICE");
                bundle.putString("name", data.get(position).getName());
                it.putExtra("bundle", bundle);
                context.startActivity(it);


            }
        });

        return convertView;
    }
}
