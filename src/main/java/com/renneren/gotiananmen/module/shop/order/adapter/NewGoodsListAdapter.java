/*
 * Backs a ListView of goods rows and reuses each row's looked-up child views through a ViewHolder
 * kept in the row's tag. The type given at construction picks the styling. Type 0 gets a white
 * background, 10dp side padding and a divider line; type 1 gets a grey background, 22dp padding
 * and no line; any other value gets grey, 10dp padding and no line. Each row shows title,
 * quantity, a two-decimal price and an image, with fallbacks for empty fields. Only type 0 rows
 * respond to taps: a tap looks up the entry by its tagged position and passes its goods_id to the
 * listener registered with setOnChangeListener.
 */
package com.renneren.gotiananmen.module.shop.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.GoodListEntry;

import java.util.List;

public class NewGoodsListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<GoodListEntry> goods_info;
    private LayoutInflater inflater;

    private OnClickItemListener mOnClickItemListener;

    private int type;

    public NewGoodsListAdapter(List<GoodListEntry> goods_info, Context context, int type) {
        this.goods_info = goods_info;
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return goods_info.size();
    }

    @Override
    public Object getItem(int position) {
        return goods_info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Styling by type is applied only when a row is first inflated. This is enough because
        // type never changes after construction, so recycled rows already carry the right look.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_confirm_order_good_list, null);
            holder.itemBg = convertView.findViewById(R.id.ll_bg);
            holder.item = convertView.findViewById(R.id.ll_item);
            holder.line = convertView.findViewById(R.id.view_line);
            if (type == 0) {
                holder.itemBg.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.item.setPadding(Utils.dip2px(context, 10), 0, Utils.dip2px(context, 10), 0);
                holder.line.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                holder.line.setVisibility(View.GONE);
                holder.itemBg.setBackgroundColor(context.getResources().getColor(R.color.cf2f2f2));
                holder.item.setPadding(Utils.dip2px(context, 22), 0, Utils.dip2px(context, 22), 0);
            } else {
                holder.line.setVisibility(View.GONE);
                holder.itemBg.setBackgroundColor(context.getResources().getColor(R.color.cf2f2f2));
                holder.item.setPadding(Utils.dip2px(context, 10), 0, Utils.dip2px(context, 10), 0);
            }
            holder.goodName = convertView.findViewById(R.id.good_name);
            holder.goodBuyNum = convertView.findViewById(R.id.good_buy_num);
            holder.goodPrice = convertView.findViewById(R.id.good_total_price);
            holder.goodPic = convertView.findViewById(R.id.iv_goods);
            // Storing the holder in the tag lets the else branch skip every findViewById call for
            // a reused row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodListEntry bean = goods_info.get(position);
        // An empty title shows "暂无数据" instead of a blank row.
        if (bean != null) {
            //商品名称
            holder.goodName.setText(TextUtils.isEmpty(bean.goods_title) ? "暂无数据" : bean.goods_title);

            //商品数量
            holder.goodBuyNum.setText(TextUtils.isEmpty(bean.goods_num) ? "x0" : "x" + bean.goods_num);

            //商品价格
            holder.goodPrice.setText(TextUtils.isEmpty(bean.goods_price) ? "￥0.00" : "￥" + String.format("%.2f", Float
                    .valueOf(ConvertUtil.convertToFloat(bean.goods_price, 0f))));

            //商品图片
            if (!TextUtils.isEmpty(bean.goods_pic)) {
                DrawableLoadingWrapper.displayImageWithPlaceHolder(holder.goodPic, bean.goods_pic, 0);
            } else {
                // Clearing Glide's request on this recycled image view first stops an earlier load
                // from later replacing the default image.
                Glide.clear(holder.goodPic);
                holder.goodPic.setImageResource(R.drawable.img_default);
            }
        }

        //只有type为0时才开启跳转
        if (this.type == 0) {
            holder.item.setTag(position);
            holder.item.setOnClickListener(this);
        }
        return convertView;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_item:
                int position = (int) view.getTag();
                GoodListEntry goodListBean = goods_info.get(position);
                // Entries that are null or lack a goods_id are ignored, so the listener never
                // receives a null id.
                if (mOnClickItemListener != null && goodListBean != null && goodListBean.goods_id != null) {
                    mOnClickItemListener.goDetail(goodListBean.goods_id);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Caches one row's child views; it is created once per inflated row and reused through the
     * row's tag.
     */
    class ViewHolder {
        private TextView goodName, goodBuyNum, goodPrice;
        private LinearLayout item;
        private LinearLayout itemBg;
        private ImageView goodPic;
        private View line;
    }

    public void setOnChangeListener(OnClickItemListener listener) {
        this.mOnClickItemListener = listener;
    }

    public interface OnClickItemListener {
        void goDetail(String goods_id);
    }
}
