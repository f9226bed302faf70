/*
 * Holds the image view and delete button of one picture grid cell, found once by id so binding
 * does not search the view tree again.
 */
package com.renneren.gotiananmen.module.shop.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renneren.gotiananmen.R;

public class AddPicViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public Button bt;

    public AddPicViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.item_grida_image);
        bt = itemView.findViewById(R.id.item_grida_bt);
    }
}
