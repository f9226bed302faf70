/*
 * Binds shop goods into RecyclerView rows. Each row shows the item's picture with a default
 * placeholder, its title and its market price with a yuan sign. Tapping the row's add icon posts a
 * ShopEvent with the item's p_id on the default EventBus, so cart handling is left to whichever
 * subscriber receives it.
 */
package com.renneren.gotiananmen.module.shop.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyShopListAdapter extends BaseRefreshLayoutRecyclerViewAdapter<ShopListEntry.GoodsBean, ItemViewHolder> implements View.OnClickListener {

    private Context mContext;
    private OnGoShopListListener mOnGoShopListListener;

    public MyShopListAdapter(List<ShopListEntry.GoodsBean> list, Context context) {
        super(list);
        mContext = context;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates the item_shop_home layout with no parent, and the result is wrapped in
        // the shared ItemViewHolder.
        View view = View.inflate(mContext, R.layout.item_shop_home, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, final ShopListEntry.GoodsBean item, int position) {

        DrawableLoadingWrapper.displayImageWithPlaceHolder((ImageView) holder.getView(R.id.iv_shop), item.pic_url, R.drawable.ic_default_shop_list_change);
        // A new listener is set on every bind. It closes over the final item, so a recycled holder
        // always reports the goods it currently shows.
        holder.setOnClickListener(R.id.iv_add_shop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShopEvent(item.p_id));
            }
        });
        holder.setText(R.id.tv_content,item.title);
        // The price text is built by plain concatenation: a price_market of "12.5" shows as
        // "￥12.5".
        holder.setText(R.id.tv_price,"￥"+item.price_market);

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void setOnAddShopCartListener(OnGoShopListListener onGoShopListListener) {
        this.mOnGoShopListListener = onGoShopListListener;
    }

    public interface OnGoShopListListener {
        void onGoShopList(int position);
    }
}
