/*
 * Binds scenic-spot entries to rows with a picture, a name and a "now explaining" marker, and a
 * tap on a row opens TourGuideActivity for that spot. The constructor copies the initial data into
 * mScenicSpotDataBeans. changeNowScenicLocation records an id in showPositionID, then either
 * restores the original order (for -1) or moves the matching spot to the top, and refreshes the
 * list. getItemView shows the marker only on the row whose id equals showPositionID.
 */
package com.renneren.gotiananmen.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面 景点列表
 */
public class HomeListAdapter extends SimpleBaseAdapter<ScenicListEntity.ScenicSpotDataBean> {
    private int mScreenWidth;
    public int showPositionID;
    /**
     * Copy of the constructor's list in its original order; removals and inserts on data do not
     * touch it, which is what lets -1 restore the order.
     */
    private List<ScenicListEntity.ScenicSpotDataBean> mScenicSpotDataBeans;

    public HomeListAdapter(Context context, List<ScenicListEntity.ScenicSpotDataBean> data, int layoutResource, int screenWidth) {
        super(context, data, layoutResource);
        this.mScreenWidth = screenWidth;
        mScenicSpotDataBeans = new ArrayList<>();
        for (ScenicListEntity.ScenicSpotDataBean datum : data) {
            mScenicSpotDataBeans.add(datum);
        }
    }

    /**
     * 切换当前是哪个景点
     */
    public void changeNowScenicLocation(int positionID) {
        this.showPositionID = positionID;
        // -1 means no spot is being played, so data is rebuilt from the snapshot in its original
        // order.
        if (positionID == -1) {
            data.clear();
            for (ScenicListEntity.ScenicSpotDataBean scenicSpotDataBean : mScenicSpotDataBeans) {

                data.add(scenicSpotDataBean);

            }
        } else {
            // If several rows share the id, the last one wins; if none matches, position stays 0
            // and the first row is moved onto itself, which leaves the order unchanged.
            int position = 0;
            for (int i = 0; i < data.size(); i++) {


                if (data.get(i).getId() == showPositionID) {
                    position = i;
                }
            }
            //删除当前正在播报的景点放置在第0位
            ScenicListEntity.ScenicSpotDataBean scenicSpotDataBean = data.get(position);
            data.remove(position);
            data.add(0, scenicSpotDataBean);


        }

        notifyDataSetChanged();


    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        //Item 点击区域
        RelativeLayout mRelItem = convertView.findViewById(R.id.rel_item);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRelItem.getLayoutParams();
        // Row height is 52% of the screen width, truncated: a screen 1080 px wide gives 561 px.
        // The cast assumes the row sits in a LinearLayout.
        params.height = (int) (mScreenWidth * 0.52);
        mRelItem.setLayoutParams(params);
        //图片
        ImageView mIvPic = convertView.findViewById(R.id.iv_pic);
        //展示  正在讲解
        TextView mTvName = convertView.findViewById(R.id.tv_name);
        LinearLayout mLlyoutNowscenic = convertView.findViewById(R.id.llyout_nowscenic);
        View mViewLine = convertView.findViewById(R.id.view_line);
        Glide.with(context).load(data.get(position).getPic()).into(mIvPic);
        // Comparing by id rather than by position keeps the marker on the right row after
        // changeNowScenicLocation reorders data.
        if (showPositionID == data.get(position).getId()) {

            mLlyoutNowscenic.setVisibility(View.VISIBLE);
            mViewLine.setVisibility(View.VISIBLE);
        } else {
            mLlyoutNowscenic.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }


        mTvName.setText(data.get(position).getScenic_spot_name());

        mRelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入景点导览，路径和名字

                Intent intent = new Intent(context, TourGuideActivity.class);

                // Passes the spot's name, picture URL and id for this row; position is captured at
                // bind time, so it refers to data as it stood when the row was last bound.
                intent.putExtra("choose_scenic_name", data.get(position).getScenic_spot_name());

                intent.putExtra("url_playing", data.get(position).getPic());
                intent.putExtra("scenic_spot_id", data.get(position).getId());

                context.startActivity(intent);


            }
        });


        return convertView;
    }
}
