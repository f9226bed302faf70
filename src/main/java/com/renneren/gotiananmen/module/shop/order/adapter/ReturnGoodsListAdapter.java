/*
 * Shows an order's child goods as rows with title, price, quantity, image and a return button
 * whose label depends on the item's status. The adapter is its own click listener: binding stores
 * the row position as the button's tag, and onClick reads it back and looks the item up again. It
 * then routes the item to one of two callbacks, depending on whether OrderStateUtils reports a
 * return in progress. Nothing is reported until setOnClickReturnListener has been called.
 */
package com.renneren.gotiananmen.module.shop.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 退货列表
 */
public class ReturnGoodsListAdapter extends BaseRecyclerViewAdapter<OrderDetailEntry.ChildBean, ItemViewHolder>
        implements View.OnClickListener {

    private OnClickReturnListener onClickReturnListener;
    private List<OrderDetailEntry.ChildBean> list = new ArrayList<>();
    private Context context;

    public ReturnGoodsListAdapter(List<OrderDetailEntry.ChildBean> list, Context context) {
        super(list);
        this.context = context;
        // Keeps the list passed in; binding reads items from this field, while counting and clicks
        // go through the base class's getList().
        this.list = list;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_return_goods_list, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {
        // Row 0 hides the divider view, so dividers appear only between rows.
        if (position == 0) {
            viewHolder.getView(R.id.view).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.view).setVisibility(View.VISIBLE);
        }

        OrderDetailEntry.ChildBean entry = list.get(position);
        if (entry != null) {
            viewHolder.setText(R.id.tv_product_name, TextUtils.isEmpty(entry.goods_title) ? "无" : entry.goods_title);
            // The price is converted by ConvertUtil and formatted with two decimals, so 12.5 shows
            // as ￥12.50; String.format uses the default locale's decimal separator.
            viewHolder.setText(R.id.tv_product_price, TextUtils.isEmpty(entry.goods_price) ? "无" : "￥" + String.format("%.2f", ConvertUtil.convertToFloat(entry.goods_price, 1f)));
            // The quantity is prefixed with ×, so "2" shows as ×2; empty fields show 无.
            viewHolder.setText(R.id.tv_product_count, TextUtils.isEmpty(entry.goods_num) ? "无" : "×" + entry.goods_num);
            // Without a status the button reads 退货; otherwise it shows whatever
            // OrderStateUtils.showReturnGood maps the status to.
            if (!TextUtils.isEmpty(entry.status)) {
                viewHolder.setText(R.id.tv_sales_return, OrderStateUtils.showReturnGood(entry.status));
            } else {
                viewHolder.setText(R.id.tv_sales_return, "退货");
            }

            // Rows are recycled, so the empty-image branch clears any pending Glide load on the
            // view before setting the default image; otherwise an earlier request could later
            // paint another item's picture here.
            if (!TextUtils.isEmpty(entry.img)) {
                DrawableLoadingWrapper.displayImageWithPlaceHolder((ImageView) viewHolder.getView(R.id.iv_product_icon),
                        entry.img,
                        0);

            } else {
                Glide.clear(viewHolder.getView(R.id.iv_product_icon));
                ((ImageView) viewHolder.getView(R.id.iv_product_icon)).setImageResource(R.drawable.img_default);
            }

            // The tag carries the bound position to onClick and is rewritten on every bind, so a
            // recycled view reports its current row.
            viewHolder.getView(R.id.tv_sales_return).setTag(position);
            viewHolder.getView(R.id.tv_sales_return).setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return getList().size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sales_return:
                // The tag is the Integer set during binding, unboxed here; the item is fetched
                // from getList() at click time, not captured at bind time.
                int position = (int) view.getTag();
                OrderDetailEntry.ChildBean entry = getList().get(position);
                if (entry != null) {
                    // Statuses that OrderStateUtils treats as an ongoing return open the return
                    // progress; all others go to onClickReturnApplication.
                    if (OrderStateUtils.isReturnGoodIng(entry.status)) {
                        if (onClickReturnListener != null) {
                            onClickReturnListener.onClickReturnIng(entry, position);  //查看退货状况
                        }
                    } else {
                        if (onClickReturnListener != null) {
                            onClickReturnListener.onClickReturnApplication(entry, position);  //退货
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setOnClickReturnListener(OnClickReturnListener onClickReturnListener) {
        this.onClickReturnListener = onClickReturnListener;
    }

    /**
     * Both methods receive the clicked item and its adapter position.
     */
    public interface OnClickReturnListener {
        void onClickReturnApplication(OrderDetailEntry.ChildBean entry, int position);

        void onClickReturnIng(OrderDetailEntry.ChildBean entry, int position);
    }
}
