/*
 * Lists scenic spots as rows showing a name and a Glide-loaded picture, and opens
 * TourGuideActivity for a tapped row with the spot's name and picture URL. The adapter is the
 * click listener for every row: binding stores the row's position as the view tag, and onClick
 * reads it back to index the list. setData replaces the whole list and redraws all rows.
 */
package com.renneren.gotiananmen.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

import java.util.List;

public class ScenicListFragmentRecyclerViewAdapter extends RecyclerView.Adapter<ScenicListFragmentRecyclerViewAdapter.ViewHolder> implements View.OnClickListener {

  private List<ScenicListEntity.ScenicSpotDataBean> mArrayList;
  private Context mContext;

  public ScenicListFragmentRecyclerViewAdapter(Context context, List<ScenicListEntity.ScenicSpotDataBean> arrayList) {
    mContext = context;
    mArrayList = arrayList;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The row is inflated against parent without attaching it, so its layout params come from the
    // RecyclerView.
    return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recycleview_sceniclistfragment, parent, false));
  }

  public void setData(List<ScenicListEntity.ScenicSpotDataBean> arrayList) {
    this.mArrayList = arrayList;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {

    holder.mTextView.setText(mArrayList.get(position).getScenic_spot_name());
    Glide.with(mContext).load(mArrayList.get(position).getPic()).into(holder.mImagView);
    // The tag holds the position at bind time; setData calls notifyDataSetChanged, which rebinds
    // the rows and refreshes the tags.
    holder.mLinearLayout.setTag(position);
    holder.mLinearLayout.setOnClickListener(this);
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty, so setData(null) shows no rows.
    return mArrayList == null ? 0 : mArrayList.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    TextView mTextView;
    ImageView mImagView;
    LinearLayout mLinearLayout;

    public ViewHolder(View itemView) {
      super(itemView);
      mTextView = itemView.findViewById(R.id.tv_item_recyclerview_sceniclistfragment);
      mImagView = itemView.findViewById(R.id.iv_item_recyclerview_sceniclistfragment);
      mLinearLayout = itemView.findViewById(R.id.llyout_item_recyclerview_sceniclistfragment);

    }
  }

  @Override
  public void onClick(View v) {
    // Only the row layout's ID is handled; any other view is ignored.
    switch (v.getId()) {
      case R.id.llyout_item_recyclerview_sceniclistfragment:
        int position = ((int) v.getTag());
        Intent intent = new Intent(mContext, TourGuideActivity.class);
        intent.putExtra("choose_scenic_name", mArrayList.get(position).getScenic_spot_name());
        intent.putExtra("url_playing", mArrayList.get(position).getPic());
        mContext.startActivity(intent);
        break;
    }
  }


}
