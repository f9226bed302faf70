/*
 * Shows one row's spec choices as check boxes that act like radio buttons. The constructor seeds
 * mStokeStrings from the space-separated Variable.stokeString, and getItemView ticks each box
 * whose item is in that list and wires a click handler. A click forces its box on and swaps this
 * row's entry in mStokeStrings for the clicked text. It then unticks every other recorded box and
 * reports the text with keyposition to the listener.
 */
package com.renneren.gotiananmen.module.shop.goodsdetails.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.shop.goodsdetails.model.GoodsEntity;

import java.util.ArrayList;
import java.util.List;

public class GoodsGridViewAdapter extends SimpleBaseAdapter<GoodsEntity.GoodsSpecBean.ItemsBean> {

    /**
     * Holds the current picks across all rows, one token each; a click replaces only the tokens
     * that belong to this row's items.
     */
    List<String> mStokeStrings = new ArrayList<>();
    int keyposition;//当前adapter的下标

    public GoodsGridViewAdapter(int i, Context context, List<GoodsEntity.GoodsSpecBean.ItemsBean> data, int itemLayoutRes) {
        super(context, data, itemLayoutRes);
        this.keyposition = i;
        mCheckBoxes = new ArrayList<>();

        if (!TextUtils.isEmpty(Variable.stokeString)) {
            String[] split = Variable.stokeString.split(" ");
            for (String s : split) {
                mStokeStrings.add(s);
            }
        }

    }

    List<CheckBox> mCheckBoxes;

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        CheckBox cb = convertView.findViewById(R.id.cb_stock);
        // Each box is kept once so that a click can untick all its siblings; a recycled view is
        // not added a second time.
        if (!mCheckBoxes.contains(cb)) {
            mCheckBoxes.add(cb);
        }
        boolean checked = false;
        for (String stokeString : mStokeStrings) {
            if (stokeString.equals(data.get(position).getItem())) {
                checked = true;
            }
        }
        cb.setChecked(checked);

        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                //如果自己不能反勾
                if (!cb.isChecked()) {
                    cb.setChecked(true);
                }
                // Example: with the list [Red, XL] and row items Red and Blue, clicking Blue
                // removes Red, and the add below leaves [XL, Blue].
                for (GoodsEntity.GoodsSpecBean.ItemsBean bean : data) {
                    mStokeStrings.remove(bean.getItem());
                }
                mStokeStrings.add(cb.getText().toString());

                //反勾所有其他的
                for (CheckBox cbBox : mCheckBoxes) {
                    if (!cbBox.toString().equals(cb.toString())) {
                        cbBox.setChecked(false);
                    }else {
                        // mOnStokeChangeListener must be set before any click; it receives the
                        // text that setText gave the box during binding.
                        mOnStokeChangeListener.onStokeChange(cb.getText().toString(), keyposition);
                    }
                }


            }
        });
        cb.setText(data.get(position).getItem());


        return convertView;

    }


    public void setOnStokeChangeListener(OnStokeChangeListener onStokeChangeListener) {
        mOnStokeChangeListener = onStokeChangeListener;
    }

    public OnStokeChangeListener mOnStokeChangeListener;

    public interface OnStokeChangeListener {
        void onStokeChange(String stoke, int keyposition);

    }
}
