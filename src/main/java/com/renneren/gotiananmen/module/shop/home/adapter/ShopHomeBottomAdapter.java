/*
 * Shows a list of ad images for the lower part of the shop home screen and opens the target of
 * each image when it is tapped. onCreateViewHolder inflates a row that holds one image.
 * onBindViewHolder loads the entry's ad_image into that image and stores the row position as the
 * view's tag. onClick reads the tag back to fetch the same entry from getList(). Link type 2 opens
 * the goods details screen and link type 3 opens a web page; any other type, or an empty link,
 * does nothing.
 */
package com.renneren.gotiananmen.module.shop.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeEntry;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from the list handed to the base class, and every method reads them through getList(),
 * so a stored position only matches its entry while that list is unchanged.
 */
public class ShopHomeBottomAdapter extends BaseRecyclerViewAdapter<ShopHomeEntry.AllBean, ItemViewHolder> implements View.OnClickListener {
    private List<ShopHomeEntry.AllBean> list = new ArrayList<>();
    private Context context;
    private ShopHomeBottomAdapter.OnClickCheckListener onClickCheckListener;

    public ShopHomeBottomAdapter(List<ShopHomeEntry.AllBean> list, Context context) {
        super(list);
        this.context = context;
        this.list = list;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_shop_home_bottom, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // A null entry skips all binding, so a recycled view keeps the previous row's picture, tag
        // and listener.
        ShopHomeEntry.AllBean goodsListEntry = getList().get(position);
        if (goodsListEntry != null) {
            DrawableLoadingWrapper.displayImageWithPlaceHolder((ImageView) holder.getView(R.id.iv_pic_bottom), goodsListEntry.ad_image, 0);
            // The position travels to onClick in the tag because this one adapter instance is the
            // listener for every row.
            holder.getView(R.id.iv_pic_bottom).setTag(position);
            holder.getView(R.id.iv_pic_bottom).setOnClickListener(this);

        }
    }


    @Override
    public int getItemCount() {
        return getList().size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pic_bottom:
                // The cast relies on onBindViewHolder having set an Integer tag; for example the
                // third row is tagged 2 and fetches getList().get(2).
                int position = (int) view.getTag();
                ShopHomeEntry.AllBean  data = getList().get(position);
                if (data != null) {
                    // For type 2, ad_image_link is passed as the goods id extra, not as a web
                    // address.
                    if (data.ad_image_link_type == 2 && !TextUtils.isEmpty(data.ad_image_link)) {
                        Intent intent = new Intent(context, GoodsDetailsActivity.class);
                        intent.putExtra("goods_id", data.ad_image_link);
                        context.startActivity(intent);
                    }else  if (data.ad_image_link_type == 3 && !TextUtils.isEmpty(data.ad_image_link)) {
                        // The web screen gets its arguments wrapped in a Bundle stored under the
                        // extra key "bundle", holding the link and a fixed title string.
                        Bundle bundle = new Bundle();
                        bundle.putString("link", data.ad_image_link);
                        bundle.putString("title", "活动详情");
                        Intent intent = new Intent();
                        intent.setClass(context, BaseWebActivity.class);
                        intent.putExtra("bundle", bundle);
                        context.startActivity(intent);
                    }
                }
                break;
        }
    }
    public void setOnClickCheckListener(ShopHomeBottomAdapter.OnClickCheckListener onClickCheckListener) {
        this.onClickCheckListener = onClickCheckListener;
    }

    public interface OnClickCheckListener {
        void onClickCheck( ShopHomeEntry.AllBean data, int type);
    }

}
