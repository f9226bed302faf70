/*
 * Shows shop categories as a single-selection text list. getView draws each entry from its
 * isChecked flag, using the title-bar color and fake bold for the selected entry. Tapping an
 * entry's text sets isChecked true for that index and false for every other one, redraws the list
 * and passes the chosen entry to the registered listener.
 */
package com.renneren.gotiananmen.module.shop.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.shop.entry.ShopClassEntry;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter implements View.OnClickListener {

    private List<ShopClassEntry> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnClickCheckListener onClickCheckListener;

    /**
     * The list is kept by reference in mList, so getCount and getView read the caller's list and
     * its isChecked flags directly.
     */
    public CategoryAdapter(Context context, List list) {
        super(context, 0, list);
        mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ShopClassEntry bean = mList.get(position);
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, so the inflate and findViewById
        // lookup run only for new rows.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shop_category, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.content.setText(bean.class_name);
        // Both branches set the color and the bold flag, because a recycled row may still show the
        // styling of the entry it held before.
        if (bean.isChecked) {
            holder.content.setTextColor(mContext.getResources().getColor(R.color.tpo_titlebar));
            holder.content.getPaint().setFakeBoldText(true);
        } else {
            holder.content.setTextColor(mContext.getResources().getColor(R.color.app_text_primary_color));
            holder.content.getPaint().setFakeBoldText(false);
        }
        // The row position is stored on the text view so that onClick can find which entry was
        // tapped.
        holder.content.setTag(position);
        holder.content.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.storeinfoitem_textview:
                int position = (Integer) view.getTag();
                // For example, tapping position 2 in a four-entry list leaves only index 2 checked
                // and clears 0, 1 and 3.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).isChecked = position == i;
                }
                notifyDataSetChanged();
                // The listener is optional. If none is set, the selection still changes on screen.
                if (onClickCheckListener != null) {
                    onClickCheckListener.onClickCheck(mList.get(position), position);
                }
                break;
        }
    }

    public void setOnClickCheckListener(OnClickCheckListener onClickCheckListener) {
        this.onClickCheckListener = onClickCheckListener;
    }

    public interface OnClickCheckListener {
        void onClickCheck(ShopClassEntry entry, int position);
    }

    class ViewHolder {
        private TextView content;
        public ViewHolder(View convertView) {
            content = convertView.findViewById(R.id.storeinfoitem_textview);
        }
    }
}
