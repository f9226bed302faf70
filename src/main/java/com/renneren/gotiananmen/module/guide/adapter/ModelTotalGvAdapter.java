/*
 * Shows module entries in a grid as images only, loading each entry's image into its cell through
 * Glide; names, ids and clicks are not used here.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;

import java.util.List;

public class ModelTotalGvAdapter extends SimpleBaseAdapter<CityScenicListEntity.ModuleBean.ModuleListBean> {

    public ModelTotalGvAdapter(Context context, List<CityScenicListEntity.ModuleBean.ModuleListBean> data, int layoutResourceId) {
        super(context, data, layoutResourceId);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        // The image view is looked up on every bind, and a new Glide request into the same view
        // supersedes any earlier one still loading.
        ImageView imageView = convertView.findViewById(R.id.iv);
        Glide.with(context).load(data.get(position).getImage()).into(imageView);
        return convertView;
    }
}
