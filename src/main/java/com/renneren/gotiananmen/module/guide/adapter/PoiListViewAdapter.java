/*
 * Lists points of interest as cards that show a name, optional comma-separated tag labels and a
 * hot badge. Tapping a card stores the tapped bean in a static field on Variable, logs two
 * statistics events and opens GuideDetailsActivity.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class PoiListViewAdapter extends SimpleBaseAdapter<PoiInfoEntity.PoiListBean> {

    public PoiListViewAdapter(Context context, List<PoiInfoEntity.PoiListBean> data, int layoutResourceId) {
        super(context, data, layoutResourceId);
    }

    @Override
    public boolean userHolder() {
        return false;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        TextView title = convertView.findViewById(R.id.tv_name);
        RelativeLayout mRelLabels = convertView.findViewById(R.id.rel_labels);
        LabelsView labels = convertView.findViewById(R.id.labels);
        String tag = data.get(position).getTag();
        // When the tag is empty, the whole label container is hidden instead of showing an empty
        // label row.
        if (TextUtils.isEmpty(tag)) {
            mRelLabels.setVisibility(View.GONE);
        } else {
            // Blank pieces are dropped, but kept pieces are added untrimmed. For "Park, ,Museum"
            // the split gives "Park", " " and "Museum"; the blank piece is skipped and the labels
            // are "Park" and "Museum".
            String[] split = tag.split(",");
            ArrayList<String> strings = new ArrayList<>();
            for (String sstr : split) {
                if (!TextUtils.isEmpty(sstr.trim())) {
                    strings.add(sstr);
                }
            }
            labels.setLabels(strings);
        }

        title.setText(data.get(position).getFacilities_name());
        ImageView img = convertView.findViewById(R.id.iv_hot);
        // Only an is_hot of 0 hides the badge, and any other value shows it; INVISIBLE keeps the
        // badge's space in the layout.
        if (data.get(position).getIs_hot() == 0) {
            img.setVisibility(View.INVISIBLE);
        } else {
            img.setVisibility(View.VISIBLE);
        }
        CardView cardview = convertView.findViewById(R.id.cardview);
        cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field is set before startActivity so the bean is already in place
                // when the detail screen is created.
                Variable.variable_poiListBean = data.get(position);//传递到详情页
                //打点
                EventStatistics.getInstance().poiDetailStatistics(context, data.get(position).getFacilities_name(), "列表");
                context.startActivity(new Intent(context, GuideDetailsActivity.class));
                //埋点
                EventStatistics.getInstance().scenicSpotStatistics(context, data.get(position).getFacilities_name());
            }
        });
        return convertView;
    }
}
