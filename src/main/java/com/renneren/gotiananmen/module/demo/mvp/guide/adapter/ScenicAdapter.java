/*
 * RecyclerView adapter that shows scenic spots as rows, each with a name and a picture loaded by
 * Glide. setData swaps in a new list and refreshes every row. Each bound row's LinearLayout is
 * tagged with its position and sends clicks to the adapter's own onClick.
 */
package com.renneren.gotiananmen.module.demo.mvp.guide.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

import java.util.List;

public class ScenicAdapter extends RecyclerView.Adapter<ScenicAdapter.ScenicViewHolder>
        implements View.OnClickListener {
    private Context mContext;
    /**
     * Null until setData runs, and getItemCount treats null as zero rows. The list passed in is
     * stored as is, so later changes to it show only after a notify call.
     */
    private List<ScenicListEntity.ScenicSpotDataBean> mScenicList;

    public ScenicAdapter(Context context) {
        mContext = context;
    }


    @Override
    public ScenicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // applies its layout params to the inflated view.
        ScenicViewHolder viewHolder = new ScenicViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_recycleview_sceniclistfragment, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ScenicViewHolder holder, int position) {
        holder.mTextView.setText(mScenicList.get(position).getScenic_spot_name());
        Glide.with(mContext).load(mScenicList.get(position).getPic()).into(holder.mImagView);
        // The tag holds the position at bind time so a click handler can read it back; it goes
        // stale if items move without a rebind.
        holder.mLinearLayout.setTag(position);
        holder.mLinearLayout.setOnClickListener(this);
    }

    public void setData(List<ScenicListEntity.ScenicSpotDataBean> mArrayList) {
        this.mScenicList = mArrayList;
        // No per-item change is reported, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mScenicList == null ? 0 : mScenicList.size();
    }


    /**
     * Looks up the three views once per inflated row, so binding does no findViewById calls.
     */
    class ScenicViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        ImageView mImagView;
        LinearLayout mLinearLayout;

        public ScenicViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id
                    .tv_item_recyclerview_sceniclistfragment);
            mImagView = itemView.findViewById(R.id.iv_item_recyclerview_sceniclistfragment);
            mLinearLayout = itemView.findViewById(R.id.llyout_item_recyclerview_sceniclistfragment);
        }
    }

    @Override
    public void onClick(View v) {
    }

}
