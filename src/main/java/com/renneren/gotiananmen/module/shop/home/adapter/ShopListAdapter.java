/*
 * Adapter for a shop item list backed by strings, which setData replaces and
 * appendListDataAndNotify extends. Each row gets a ShopItemViewHolder. Binding tags the row
 * container and the add button with the position and makes this adapter their click listener.
 * Tapping the add button reports the position with type 1 to the registered OnRecyclerViewListener
 * and posts a ShopEvent on the default EventBus.
 */
package com.renneren.gotiananmen.module.shop.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * setData and appendListDataAndNotify copy the caller's elements into this list, so later
     * changes to the caller's list do not change the rows.
     */
    private List<String> mData = new ArrayList<>();
    private Context context;

    public ShopListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument is ignored and keeps the current rows, while an empty list clears them all.
     */
    public void setData(List<String> listData) {
        if (listData != null) {
            mData.clear();
            mData.addAll(listData);
            notifyDataSetChanged();
        }
    }

    /**
     * New items go after the existing rows; for example 10 rows plus 5 gives positions 0 to 14,
     * then the whole list is redrawn.
     */
    public void appendListDataAndNotify(List<String> mlist) {
        if (mlist != null) {
            mData.addAll(mlist);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_shop_home, parent, false);
        return new ShopItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShopItemViewHolder) {
            ((ShopItemViewHolder) holder).llShopItem.setTag(position);
            ((ShopItemViewHolder) holder).ivAddShop.setTag(position);
            // The image comes from one fixed address rather than from mData, so every row shows
            // the same picture.
            Glide.with(context).load("http://cdn.shop.example/test/deafd9aa-0a11-48f9-8572-5f98bf8c2814.png").into(((ShopItemViewHolder) holder).ivShop);
            ((ShopItemViewHolder) holder).ivAddShop.setOnClickListener(this);
            ((ShopItemViewHolder) holder).llShopItem.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public OnRecyclerViewListener mOnRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mOnRecyclerViewListener = listener;
    }

    @Override
    public void onClick(View view) {
        int position;
        switch (view.getId()) {
            case R.id.ll_shop_item:
                position = (int) view.getTag();
                break;
            case R.id.iv_add_shop:
                position = (int) view.getTag();
                // A listener must be registered before the first add-button tap, because it is
                // called without a null check.
                mOnRecyclerViewListener.onItemClick(position, 1);
                EventBus.getDefault().post(new ShopEvent(position + "被点击了"));
                break;
        }

    }


    public interface OnRecyclerViewListener {
        void onItemClick(int position, int type);
    }

}
