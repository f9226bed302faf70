/*
 * Each row is inflated once and its views are cached in a holder kept as the row's tag. Every bind
 * reloads the data and sets fresh click listeners that capture that row's group and child
 * positions. Ids are plain positions, and hasStableIds() is false, because the caller removes
 * goods from the shared list.
 */
package com.renneren.gotiananmen.module.shop.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.order.presenter.OnCartListener;

import java.util.ArrayList;

/**
 * 购物车列表。Groups are CartEntry, children its goods. The list is the caller's own and is changed
 * by it in place; every tap is handed to the OnCartListener, which changes the flags and counts
 * and then calls notifyDataSetChanged. A group in edit mode shows -/+ and delete on its goods.
 */
public class CartAdapter extends BaseExpandableListAdapter {

    /**
     * The same list object the caller passed in; the adapter reads it but never copies or changes
     * it.
     */
    private ArrayList<CartEntry> mCartEntityList;
    private LayoutInflater mInflater;
    /**
     * This may stay null; every click handler checks it first, so taps do nothing until
     * setOnCartListener is called.
     */
    private OnCartListener mOnCartListener;

    public CartAdapter(Context context, ArrayList<CartEntry> cartEntityList) {
        this.mCartEntityList = cartEntityList;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setOnCartListener(OnCartListener onCartListener) {
        this.mOnCartListener = onCartListener;
    }

    @Override
    public int getGroupCount() {
        // Only this method guards against a null list; the other lookups index it directly.
        return mCartEntityList == null ? 0 : mCartEntityList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        CartEntry entry = mCartEntityList.get(groupPosition);
        // A group whose goods is null reports zero children, so the list never asks for child
        // views in that group.
        return entry.goods == null ? 0 : entry.goods.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mCartEntityList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mCartEntityList.get(groupPosition).goods.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // This is false because ids are positions. Deleting goods shifts them, so they cannot
        // follow an item across a data change.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cart_group, parent, false);
            holder = new GroupHolder();
            holder.cbGroup = convertView.findViewById(R.id.cb_group);
            holder.tvGroupName = convertView.findViewById(R.id.tv_group_name);
            holder.tvGroupEdit = convertView.findViewById(R.id.tv_group_edit);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        CartEntry entry = mCartEntityList.get(groupPosition);
        holder.tvGroupName.setText(entry.class_name);
        holder.cbGroup.setChecked(entry.isGroupCheck());
        // The group's edit flag picks the label, so one tap on tvGroupEdit switches between edit
        // and done once the listener flips the flag and redraws.
        holder.tvGroupEdit.setText(entry.isGroupEdit() ? R.string.cart_edit_done : R.string.cart_edit);

        // Listeners are set again on every bind because a recycled row may have shown another
        // group. Each one captures this bind's groupPosition.
        holder.cbGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCartListener != null) {
                    mOnCartListener.groupCheck(groupPosition);
                }
            }
        });
        holder.tvGroupEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCartListener != null) {
                    mOnCartListener.groupEdit(groupPosition);
                }
            }
        });
        // Taking the row click keeps every group expanded.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCartListener != null) {
                    mOnCartListener.groupClick();
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cart_child, parent, false);
            holder = new ChildHolder();
            holder.cbChild = convertView.findViewById(R.id.cb_child);
            holder.ivGoodsPic = convertView.findViewById(R.id.iv_goods_pic);
            holder.tvGoodsTitle = convertView.findViewById(R.id.tv_goods_title);
            holder.tvGoodsSpec = convertView.findViewById(R.id.tv_goods_spec);
            holder.tvGoodsPrice = convertView.findViewById(R.id.tv_goods_price);
            holder.tvGoodsNum = convertView.findViewById(R.id.tv_goods_num);
            holder.llEdit = convertView.findViewById(R.id.ll_cart_edit);
            holder.tvReduce = convertView.findViewById(R.id.tv_reduce);
            holder.tvEditNum = convertView.findViewById(R.id.tv_edit_num);
            holder.tvIncrease = convertView.findViewById(R.id.tv_increase);
            holder.tvDelete = convertView.findViewById(R.id.tv_delete_goods);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // The entry is captured as final so the row's click handler reads isGroupEdit() at tap
        // time, not as it was at bind time.
        final CartEntry entry = mCartEntityList.get(groupPosition);
        final CartEntry.GoodsBean goods = entry.goods.get(childPosition);

        holder.cbChild.setChecked(goods.isChildCheck());
        DrawableLoadingWrapper.displayImageWithPlaceHolder(holder.ivGoodsPic, goods.pic_url, R.drawable.img_default);
        holder.tvGoodsTitle.setText(goods.title);
        holder.tvGoodsSpec.setText(getSpecText(goods));
        // Price and count are shown as the text received, unformatted, e.g. goods_num "2" shows as
        // "x2" and "2" in the edit box.
        holder.tvGoodsPrice.setText("￥" + goods.price_market);
        holder.tvGoodsNum.setText("x" + goods.goods_num);
        holder.tvEditNum.setText(goods.goods_num);

        // Both branches set both views because a recycled row keeps whatever visibility it had
        // last. Edit mode shows the -/+ and delete bar in place of the count label.
        if (entry.isGroupEdit()) {
            holder.llEdit.setVisibility(View.VISIBLE);
            holder.tvGoodsNum.setVisibility(View.GONE);
        } else {
            holder.llEdit.setVisibility(View.GONE);
            holder.tvGoodsNum.setVisibility(View.VISIBLE);
        }

        holder.cbChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCartListener != null) {
                    mOnCartListener.childCheck(groupPosition, childPosition);
                }
            }
        });
        holder.tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCartListener != null) {
                    mOnCartListener.childReduce(groupPosition, childPosition);
                }
            }
        });
        holder.tvIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCartListener != null) {
                    mOnCartListener.childIncrease(groupPosition, childPosition);
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCartListener != null) {
                    mOnCartListener.childDelete(groupPosition, childPosition);
                }
            }
        });
        // In edit mode a tap on the row only ends in a redraw; otherwise it opens the goods.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap is ignored, the same as the other handlers.
                if (mOnCartListener == null) {
                    return;
                }
                if (entry.isGroupEdit()) {
                    mOnCartListener.childEdit();
                } else {
                    mOnCartListener.childClick();
                    // childClick() runs first, then goGoodDetail receives the goods_id with both
                    // positions so the caller can find the line again.
                    mOnCartListener.goGoodDetail(goods.goods_id, groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * 规格，如 "颜色:红 尺码:L"
     */
    private String getSpecText(CartEntry.GoodsBean goods) {
        // A space goes in only before the second and later pairs, so the text has no leading or
        // trailing blank. A null or empty item list gives "".
        StringBuilder builder = new StringBuilder();
        if (goods.item != null) {
            for (CartEntry.GoodsBean.ItemBean itemBean : goods.item) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(itemBean.name).append(":").append(itemBean.item);
            }
        }
        return builder.toString();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list treat child rows as selectable.
        return true;
    }

    /**
     * Caches the group row's views so recycled rows skip findViewById.
     */
    private static class GroupHolder {
        CheckBox cbGroup;
        TextView tvGroupName;
        TextView tvGroupEdit;
    }

    private static class ChildHolder {
        CheckBox cbChild;
        ImageView ivGoodsPic;
        TextView tvGoodsTitle;
        TextView tvGoodsSpec;
        TextView tvGoodsPrice;
        TextView tvGoodsNum;
        LinearLayout llEdit;
        TextView tvReduce;
        TextView tvEditNum;
        TextView tvIncrease;
        TextView tvDelete;
    }
}
