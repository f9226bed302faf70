/*
 * Binds a list of picture addresses to a RecyclerView. Each item view gets its size once, when it
 * is created, and Glide loads the picture into it at every bind.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal picture strip of one suggested route (RouteDetailActivity). Each page is as wide as
 * the screen less 40dp on each side, with a width:height ratio of 0.86, the size the activity
 * gives the strip's container.
 */
public class RouteDetailPicAdapter extends RecyclerView.Adapter<RouteDetailPicAdapter.PicHolder> {

    private List<String> mPicList;
    private Context mContext;

    public RouteDetailPicAdapter(List<String> picList, Context context) {
        // A null list becomes an empty one, so counting and binding need no null checks. A given
        // list is kept itself, not copied.
        mPicList = picList == null ? new ArrayList<String>() : picList;
        mContext = context;
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_route_pic, parent, false);
        // On a 1080 px wide screen where 40dp is 120 px, the width is 1080 - 240 = 840, and the
        // height is 840 / 0.86 = 976 after the int cast.
        int width = Utils.getDisplaySize(mContext, false)[0] - Utils.dip2px(mContext, 40) * 2;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = (int) (width / 0.86F);
        view.setLayoutParams(lp);
        return new PicHolder(view);
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        // The placeholder shows until the picture arrives. centerCrop fills the fixed-size item
        // without stretching and cuts off whatever overflows.
        Glide.with(mContext).load(mPicList.get(position)).placeholder(R.drawable.img_default)
                .centerCrop().into(holder.imgPic);
    }

    @Override
    public int getItemCount() {
        return mPicList.size();
    }

    static class PicHolder extends RecyclerView.ViewHolder {
        ImageView imgPic;

        PicHolder(View itemView) {
            super(itemView);
            imgPic = itemView.findViewById(R.id.img_route_pic);
        }
    }
}
