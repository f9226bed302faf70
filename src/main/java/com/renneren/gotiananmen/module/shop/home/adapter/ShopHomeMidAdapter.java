/*
 * Shows the ad images of the middle section of the shop home screen and routes each tap to a goods
 * page or a web page. Binding loads the entry's ad_image and tags the image view with its row
 * position. onClick uses that tag to look the entry up again in getList() and picks the target
 * from ad_image_link_type: 2 opens goods details with the link as the goods id, and 3 opens
 * BaseWebActivity. Other types and empty links are ignored.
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
 * The rows are the list passed to the base class; the position tags set during binding index into
 * that same list when clicked.
 */
public class ShopHomeMidAdapter extends BaseRecyclerViewAdapter<ShopHomeEntry.AllBean, ItemViewHolder> implements View.OnClickListener {
    private List<ShopHomeEntry.AllBean> list = new ArrayList<>();
    private Context context;
    public ShopHomeMidAdapter(List<ShopHomeEntry.AllBean> list, Context context) {
        super(list);
        this.context = context;
        this.list = list;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_shop_home_middle, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // When the entry is null nothing is rebound, so the recycled view shows and answers clicks
        // for whatever row it held before.
        ShopHomeEntry.AllBean goodsListEntry = getList().get(position);
        if (goodsListEntry != null) {
            DrawableLoadingWrapper.displayImageWithPlaceHolder((ImageView) holder.getView(R.id.iv_pic_middle), goodsListEntry.ad_image, 0);
                // The tag is refreshed on every bind, so a recycled view always reports its
                // current position.
                holder.getView(R.id.iv_pic_middle).setTag(position);
             holder.getView(R.id.iv_pic_middle).setOnClickListener(this);

        }
    }


    @Override
    public int getItemCount() {
        return getList().size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pic_middle:
                // The tag must be an Integer set by binding; for example a view bound at position
                // 4 reads 4 and opens getList().get(4).
                int position = (int) view.getTag();
                ShopHomeEntry.AllBean  data = getList().get(position);
                if (data != null) {
                    // A link type other than 2 or 3, or an empty link, falls through both branches
                    // and the tap has no effect.
                    if (data.ad_image_link_type == 2 && !TextUtils.isEmpty(data.ad_image_link)) {
                        Intent intent = new Intent(context, GoodsDetailsActivity.class);
                        intent.putExtra("goods_id", data.ad_image_link);
                        context.startActivity(intent);
                    }else  if (data.ad_image_link_type == 3 && !TextUtils.isEmpty(data.ad_image_link)) {
                        // BaseWebActivity receives its link and a fixed title inside a Bundle
                        // placed under the extra key "bundle", not as separate extras.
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
}
