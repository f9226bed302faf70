/*
 * Shows module entries in a grid, each with a name and an image loaded by Glide. The tapped
 * entry's id is handed to an OnGvItemClick listener registered by the screen.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;

import java.util.List;

public class ModelGvAdapter extends SimpleBaseAdapter<CityScenicListEntity.ModuleBean.ModuleListBean> {
    public OnGvItemClick mOnGvItemClick;

    public ModelGvAdapter(Context context, List<CityScenicListEntity.ModuleBean.ModuleListBean> data, int layoutResourceId) {
        super(context, data, layoutResourceId);
    }

    public void setOnGvItemClick(OnGvItemClick listener) {
        this.mOnGvItemClick = listener;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        LinearLayout linearLayout = convertView.findViewById(R.id.llyout_all);
        ImageView mIv = convertView.findViewById(R.id.iv);
        TextView mTv = convertView.findViewById(R.id.tv);
        // Glide loads whatever getImage returns into the icon asynchronously, so the cell can
        // appear before its image does.
        Glide.with(context).load(data.get(position).getImage()).into(mIv);
        mTv.setText(data.get(position).getName());
        // The listener is replaced on every bind and captures the current position, so a tap
        // reports that position's id. setOnGvItemClick must be called before any tap, because the
        // handler calls the listener without a null check.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnGvItemClick.onClick(data.get(position).getId());
            }
        });
        return convertView;
    }

    public interface OnGvItemClick {
        void onClick(int id);
    }
}
