/*
 * Holds the views of one shop list row so that ShopListAdapter can set tags, images and listeners
 * without searching the layout on every bind.
 */
package com.renneren.gotiananmen.module.shop.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;

public class ShopItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout llShopItem;
    public ImageView ivShop;
    public TextView tvContent;
    public TextView tvPrice;
    public ImageView ivAddShop;

    /**
     * Each lookup runs once per holder; an id missing from the inflated layout leaves that field
     * null.
     */
    public ShopItemViewHolder(View itemView) {
        super(itemView);
        llShopItem = itemView.findViewById(R.id.ll_shop_item);
        ivShop = itemView.findViewById(R.id.iv_shop);
        tvContent = itemView.findViewById(R.id.tv_content);
        tvPrice = itemView.findViewById(R.id.tv_price);
        ivAddShop = itemView.findViewById(R.id.iv_add_shop);

    }
}
