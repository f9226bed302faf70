/*
 * Renders coupon rows whose look depends on one categoryId fixed at construction. With "0" a row
 * shows a selectable checkbox; with "1" it shows the expired marker and grey text; any other value
 * hides both. The money, condition, name and date texts are fixed literals, not values read from
 * the item. A checkbox tap goes to this adapter's own onClick, which reads the row index from the
 * view's tag and hands the matching list item to the listener registered with
 * setOnClickCheckListener.
 */
package com.renneren.gotiananmen.module.shop.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.module.shop.entry.AddressListBean;

import java.util.ArrayList;
import java.util.List;

public class CouponsListAdapter extends BaseRecyclerViewAdapter<AddressListBean, ItemViewHolder> implements View.OnClickListener {
    /**
     * The constructor replaces this empty list with the same list object it passes to the base
     * class.
     */
    private List<AddressListBean> list = new ArrayList<>();
    private Context context;
    private String categoryId;

    private OnClickCheckListener onClickCheckListener;

    public CouponsListAdapter(List<AddressListBean> list, Context context, String categoryId) {
        super(list);

        this.context = context;
        this.list = list;
        this.categoryId = categoryId;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupons, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // Only the first row shows the view with id view. The else branch resets recycled rows
        // that were once at position 0.
        if (position == 0) {
            holder.getView(R.id.view).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.view).setVisibility(View.GONE);
        }

        AddressListBean item = getList().get(position);

        //绑定优惠卷的基本数据
        holder.setText(R.id.tv_coupons_money, "10");
        holder.setText(R.id.tv_coupons_content, "满100可用");
        holder.setText(R.id.tv_coupons_name, "天安门商城");
        holder.setText(R.id.tv_coupons_date, "2017.11.24-2017.11.27");

        // categoryId must be non-null, because equals is called on it for every bound row.
        if(categoryId.equals("0")) {//可使用
            holder.getView(R.id.child_checkBox).setVisibility(View.VISIBLE);
            holder.getView(R.id.child_checkBox).setOnClickListener(this);
            // The tag carries the row index that onClick casts back to an int to find the item.
            holder.getView(R.id.child_checkBox).setTag(position);
            holder.getView(R.id.child_checkBox).setOnClickListener(this);
            holder.getView(R.id.child_checkBox).setTag(position);
            holder.getView(R.id.iv_coupons_dated).setVisibility(View.GONE);
        }
        else if(categoryId.equals("1")){//已过期
            holder.getView(R.id.child_checkBox).setVisibility(View.GONE);
            holder.getView(R.id.iv_coupons_dated).setVisibility(View.VISIBLE);
        }else{//不可用
            holder.getView(R.id.child_checkBox).setVisibility(View.GONE);
            holder.getView(R.id.iv_coupons_dated).setVisibility(View.GONE);
        }

        //绑定优惠卷的颜色
        holder.setTextColor(R.id.tv_coupons_money, (categoryId.equals("1") ? this.context.getResources().getColor(R.color.c999999) : this.context.getResources().getColor(R.color.c333333)));
        holder.setTextColor(R.id.tv_coupons_content, (categoryId.equals("1") ? this.context.getResources().getColor(R.color.c999999) : this.context.getResources().getColor(R.color.c666666)));
        holder.setTextColor(R.id.tv_coupons_name, (categoryId.equals("1") ? this.context.getResources().getColor(R.color.c999999) : this.context.getResources().getColor(R.color.c666666)));
        holder.setTextColor(R.id.tv_coupons_date, (categoryId.equals("1") ? this.context.getResources().getColor(R.color.c999999) : this.context.getResources().getColor(R.color.c999999)));
    }

    @Override
    public int getItemCount() {
        return getList().size();
    }

    @Override
    public void onClick(View view) {
        AddressListBean bean;
        int position;
        switch (view.getId()) {
            case R.id.child_checkBox:
                //选择优惠卷
                position = (int) view.getTag();
                bean = getList().get(position);
                // Without a registered listener the tap does nothing.
                if (onClickCheckListener != null)
                    onClickCheckListener.onClickCheck(bean);
                break;
        }
    }

    public void setOnClickCheckListener(OnClickCheckListener onClickCheckListener) {
        this.onClickCheckListener = onClickCheckListener;
    }

    public interface OnClickCheckListener {
        void onClickCheck(AddressListBean address);
    }
}
