package com.renneren.gotiananmen.module.shop.goodsdetails.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.common.view.MeasureGridView;
import com.renneren.gotiananmen.module.shop.goodsdetails.model.GoodsEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the spec rows, each with its own option grid, and keeps the chosen item_id for each row
 * index.
 */
public class GoodsListViewAdapter extends SimpleBaseAdapter<GoodsEntity.GoodsSpecBean> implements GoodsGridViewAdapter.OnStokeChangeListener {

    Map<Integer, String> mIntegerStringMap = new HashMap<>();

    public GoodsListViewAdapter(Context context, List<GoodsEntity.GoodsSpecBean> data, int itemLayoutRes) {
        super(context, data, itemLayoutRes);
        // Token i of Variable.stokeString is matched only against row i, so it must be non-null;
        // a row past the last token gets no choice. For example, "Red XL" with rows Color and Size
        // maps 0 and 1 to those items' ids.
        String[] split;
        //分割库存
        if (Variable.stokeString.contains(" ")) {
            split = Variable.stokeString.split(" ");
        }else {
            split = new String[]{Variable.stokeString};
        }
        //当前库存的中的每一个数据都点一遍
        for (int i = 0; i < data.size(); i++){
            List<GoodsEntity.GoodsSpecBean.ItemsBean> items = data.get(i).getItems();
            for (GoodsEntity.GoodsSpecBean.ItemsBean itemsBean : items) {
                if (i < split.length && itemsBean.getItem().equals(split[i])){
                    mIntegerStringMap.put(i, itemsBean.getItem_id());
                }
            }


        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        //标题
        TextView tv = convertView.findViewById(R.id.tv_title_item_goods_popshowlist);
        tv.setText(data.get(position).getName());
        //库存列表
        MeasureGridView gv = convertView.findViewById(R.id.gv);
        // A new grid adapter is built on every bind, and the position becomes the key for that
        // row's choice.
        GoodsGridViewAdapter mGoodsGridViewAdapter = new GoodsGridViewAdapter(position, context, data.get(position).getItems(), R.layout.item_gv_item_lv_goodspopshow);
        gv.setAdapter(mGoodsGridViewAdapter);
        mGoodsGridViewAdapter.setOnStokeChangeListener(this);
        return convertView;
    }

    @Override
    public void onStokeChange(String stoke, int keyposition) {

        GoodsEntity.GoodsSpecBean goodsSpecBean = data.get(keyposition);
        for (GoodsEntity.GoodsSpecBean.ItemsBean itemsBean : goodsSpecBean.getItems()) {
            // Searches only the row at keyposition for the text, and passes
            // this live map on each match; the listener must be set first.
            if (itemsBean.getItem().equals(stoke)) {
                mIntegerStringMap.put(keyposition, itemsBean.getItem_id());
                mOnkeyMapChange.onKeyMapChange(mIntegerStringMap);
            }
        }

    }

    public void setOnKeyMapChange(OnkeyMapChange onKeyMapChange) {
        mOnkeyMapChange = onKeyMapChange;
    }

    public OnkeyMapChange mOnkeyMapChange;

    public interface OnkeyMapChange{
        //通知上个页面选中的库存的item_id
        void onKeyMapChange(Map<Integer, String> keyMap);
    }
}
