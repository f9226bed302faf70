package com.renneren.gotiananmen.common.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, with item click and long-click listeners. Subclasses create and
 * bind the rows.
 *
 * @param <T>  item type
 * @param <VH> row holder type
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mList;
    protected IRecycleViewOnItemClickListener<T> mOnItemClickListener;
    protected IRecycleViewOnItemLongClickListener<T> mOnItemLongClickListener;

    /**
     * @param list the items; the list itself is kept (null gives an empty one)
     */
    public BaseRecyclerViewAdapter(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * Shows the given items instead of the current ones (copied into the adapter's list).
     */
    public void replaceListAndNotify(List<T> list) {
        if (list != mList) {
            mList.clear();
            if (list != null) {
                mList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the items at the end; the caller notifies the change.
     */
    public void appendToList(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void setOnItemClickListener(IRecycleViewOnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(IRecycleViewOnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * Holder that finds each child view of its row once and keeps it.
     */
    public static class SparseArrayViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public SparseArrayViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The row's child view with this id (null if the row has none).
         */
        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public void setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
        }

        public void setTextColor(int id, int color) {
            ((TextView) getView(id)).setTextColor(color);
        }

        public void setVisible(int id, boolean visible) {
            getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setBackgroundColor(int id, int color) {
            getView(id).setBackgroundColor(color);
        }

        public void setOnClickListener(int id, View.OnClickListener listener) {
            getView(id).setOnClickListener(listener);
        }
    }
}
