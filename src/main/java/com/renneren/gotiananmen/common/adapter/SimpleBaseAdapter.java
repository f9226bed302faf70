package com.renneren.gotiananmen.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter over a list, one row layout for every item. Subclasses fill the row in
 * getItemView, which gets the row already inflated from the layout given to the constructor.
 *
 * @param <T> item type
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;
    private int layoutResId;

    public SimpleBaseAdapter(Context context, List<T> data, int layoutResId) {
        this.context = context;
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
    }

    /**
     * Fills one row.
     *
     * @param convertView the row, inflated from the adapter's layout
     */
    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    /**
     * Whether rows are reused. Adapters that keep state in their rows return false, so every row is
     * inflated anew.
     */
    public boolean userHolder() {
        return true;
    }

    /**
     * Shows the given list instead of the current one. The list itself is kept, not copied.
     */
    public void replaceAll(List<T> list) {
        data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (userHolder() && convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        }
        return getItemView(position, convertView, holder);
    }

    /**
     * Marks a row made by this adapter (kept as the row's tag).
     */
    public static class ViewHolder {
    }
}
