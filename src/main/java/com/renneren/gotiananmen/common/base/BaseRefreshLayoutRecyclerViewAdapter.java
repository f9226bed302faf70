package com.renneren.gotiananmen.common.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renneren.gotiananmen.R;

import java.util.List;

/**
 * Adapter of the pull-to-refresh lists: an optional header row, the items, and an optional footer
 * row that shows whether more pages are coming. Item positions handed to subclasses and listeners
 * are positions in the item list (the header not counted).
 *
 * @param <T>  item type
 * @param <VH> item row holder type
 */
public abstract class BaseRefreshLayoutRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerViewAdapter<T, VH> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private boolean hasHeader = false;
    private boolean hasFooter = false;
    private boolean hasMoreData = false;
    private Object headerData;

    public BaseRefreshLayoutRecyclerViewAdapter(List<T> list) {
        super(list);
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * @param position the item's position in the list
     */
    public abstract void onBindItemViewHolder(VH holder, T item, int position);

    /**
     * Header row; adapters that show a header override this and onBindHeaderViewHolder.
     */
    @SuppressWarnings("unchecked")
    public VH onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return (VH) new SparseArrayViewHolder(new View(parent.getContext()));
    }

    public void onBindHeaderViewHolder(VH holder, Object headerData, int position) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refresh_footer, parent, false);
            return (VH) new SparseArrayViewHolder(footer);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, headerData, position);
        } else if (viewType == TYPE_FOOTER) {
            SparseArrayViewHolder footer = (SparseArrayViewHolder) holder;
            footer.setVisible(R.id.pb_refresh_footer, hasMoreData);
            footer.setText(R.id.tv_refresh_footer, holder.itemView.getContext().getString(
                    hasMoreData ? R.string.base_refresh_footer_loading : R.string.base_refresh_footer_no_more));
        } else {
            final int itemPosition = position - (hasHeader ? 1 : 0);
            // a subclass may add a cell past the list (AddPicAdapter's add cell): it has no item
            final T item = itemPosition < mList.size() ? mList.get(itemPosition) : null;
            // Set before binding, so a listener the subclass puts on the row itself wins.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onClick(v, item, itemPosition);
                    }
                });
            }
            if (mOnItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemLongClickListener.onLongClick(v, item, itemPosition);
                        return true;
                    }
                });
            }
            onBindItemViewHolder(holder, item, itemPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        }
        if (hasFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount() + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
    }

    /**
     * Number of items, header and footer not counted.
     */
    public int getBasicItemCount() {
        return mList.size();
    }

    /**
     * Header and footer take a whole row in a grid.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_ITEM ? 1 : gridManager.getSpanCount();
                }
            });
        }
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public void appendToListAndNotify(List<T> list) {
        appendToList(list);
        notifyDataSetChanged();
    }

    /**
     * Adds the items before the current ones (older pages of a list read from the bottom).
     */
    public void appendToTopListAndNotify(List<T> list) {
        if (list != null) {
            mList.addAll(0, list);
        }
        notifyDataSetChanged();
    }

    public void appendToEndAndNotify(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void setHeaderData(Object headerData) {
        this.headerData = headerData;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
        notifyDataSetChanged();
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
        notifyDataSetChanged();
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        notifyDataSetChanged();
    }
}
