/*
 * Shows a grid of picture paths plus one trailing add tile while fewer than six pictures are held.
 * Binding treats the position equal to the list size as the add tile. Every other position loads
 * the picture at that index and wires its delete button to the listener registered through
 * setOnDeleteListener. That listener must be set before a delete button is tapped, since onDelete
 * is called without a null check.
 */
package com.renneren.gotiananmen.module.shop.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;

import java.util.List;

public class AddPicAdapter extends
        BaseRefreshLayoutRecyclerViewAdapter<String, AddPicViewHolder> {
    private Context mContext;

    private OnDeleteListener mOnDeleteListener;

    public AddPicAdapter(List<String> list, Context context) {
        super(list);
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the add tile only below six items: with 3 paths the grid
        // has 4 cells (indices 0 to 3, where 3 is the add tile), and with 6 paths it has exactly
        // 6.
        return getList().size() < 6 ? getList().size() + 1 : getList().size();
    }

    @Override
    public AddPicViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_published_grida, null);
        return new AddPicViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(final AddPicViewHolder holder, String item, final int position) {
        // Only the extra slot past the last path reaches this branch. The delete button is hidden
        // so the add tile offers no deletion.
        if (position == getList().size()) {
            holder.image.setImageResource(R.drawable.ic_post_pic);
            holder.bt.setVisibility(View.GONE);

            if (position == 6) {
                holder.image.setVisibility(View.GONE);
            }
        } else {
            // The button is made visible again because a recycled holder may have been the add
            // tile, which hid it.
            holder.bt.setVisibility(View.VISIBLE);
            DrawableLoadingWrapper.displayImageWithPlaceHolder(holder.image, getList().get(position), 0);
            holder.bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bind-time index is reported, not the path, so the listener must remove
                    // by position and refresh before later taps use the updated indices.
                    mOnDeleteListener.onDelete(position);
                }
            });
        }
    }


    public void setOnDeleteListener(OnDeleteListener listener) {
        this.mOnDeleteListener = listener;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
