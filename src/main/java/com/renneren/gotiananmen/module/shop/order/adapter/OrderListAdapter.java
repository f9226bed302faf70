/*
 * Binds order rows. Each order's goods are copied into GoodListEntry objects and shown in a nested
 * non-scrolling list through a NewGoodsListAdapter of type 2, alongside the order number, item
 * count and paid total. Action buttons are shown or hidden per order_status through
 * OrderStateUtils. Each button stores its row index in its tag so the shared onClick can fetch the
 * order and forward it to the OnChangeListener. Pay and logistics taps are also filtered by
 * ButtontimeUtil.isFastDoubleClick, while repurchase and receipt confirmation are not. A tap on
 * any goods line calls goDetail with the whole order.
 */
package com.renneren.gotiananmen.module.shop.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.utils.ButtontimeUtil;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.view.NoScrollListview;
import com.renneren.gotiananmen.module.shop.entry.GoodListEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderEntry;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseRefreshLayoutRecyclerViewAdapter<OrderEntry, ItemViewHolder> implements View.OnClickListener {

    private Context mContext;

    private OnChangeListener mOnChangeListener;

    /**
     * Holds the nested goods adapter built by the most recent bind; each bind of an order with
     * goods replaces it.
     */
    NewGoodsListAdapter goodListAdapter;

    /**
     * Refers to the goods list view of the row bound last; the item click listener below is
     * attached through it.
     */
    private NoScrollListview mGoodList;

    public OrderListAdapter(List<OrderEntry> list, Context context) {
        super(list);
        mContext = context;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_order_list, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, final OrderEntry item, final int position) {
        if (item != null) {
            // Only the first row shows the view with id view; other rows hide it so recycled rows
            // reset.
            if (position == 0) {
                holder.getView(R.id.view).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.view).setVisibility(View.GONE);
            }

            mGoodList = (NoScrollListview) holder.getView(R.id.good_list_lv);
            // Order number, item count and total are filled only when the order has goods, and
            // cleared otherwise.
            if (item.goods != null && item.goods.size() > 0) {

                holder.getView(R.id.good_list_lv).setVisibility(View.VISIBLE);

                holder.setText(R.id.tv_order_number, TextUtils.isEmpty(item.order_sn_id) ? "订单编号: 暂无数据"
                        : "订单编号:" + item.order_sn_id);

                // Mapping: title becomes goods_title, price_market becomes goods_price and selfImg
                // becomes goods_pic, while goods_num and goods_id carry over unchanged.
                List<GoodListEntry> goodListBeanList = new ArrayList<>();
                for (int i = 0; i < item.goods.size(); i++) {
                    GoodListEntry goodListBean = new GoodListEntry();
                    //订单中返回的写入商品列表的数据
                    goodListBean.goods_title = item.goods.get(i).title;
                    goodListBean.goods_num = item.goods.get(i).goods_num;
                    goodListBean.goods_price = item.goods.get(i).price_market;
                    goodListBean.goods_pic = item.goods.get(i).selfImg;
                    goodListBean.goods_id = item.goods.get(i).goods_id;

                    goodListBeanList.add(goodListBean);
                }
                // Type 2 gives the nested rows a grey background, 10dp padding and no divider. It
                // also leaves them without NewGoodsListAdapter's own click handling, so goods taps
                // reach only the list's item listener set below.
                goodListAdapter = new NewGoodsListAdapter(goodListBeanList, mContext, 2);
                mGoodList.setAdapter(goodListAdapter);

                // The count is the number of goods entries, not the sum of their quantities: three
                // entries show "共3件商品 实付款:".
                holder.setText(R.id.tv_num_real, "共" + item.goods.size() + "件商品 实付款:");
                // An empty price_sum shows "￥0.00". Otherwise the value is converted with a 0f
                // default and shown to two decimals, so "99.9" becomes "￥99.90".
                holder.setText(R.id.tv_pay_real, TextUtils.isEmpty(item.price_sum) ? "￥0.00" : "￥" + String.format("%.2f",
                        Float.valueOf(ConvertUtil.convertToFloat(item.price_sum, 0f))));
            } else {
                // Orders without goods clear the texts so a recycled row does not keep another
                // order's values.
                holder.getView(R.id.good_list_lv).setVisibility(View.GONE);
                holder.setText(R.id.tv_order_number, "");
                holder.setText(R.id.tv_num_real, "");
                holder.setText(R.id.tv_pay_real, "");
            }

            // The action bar and the bottom view follow the same OrderStateUtils rule, so they
            // appear or disappear together.
            holder.getView(R.id.ll_change_state).setVisibility(OrderStateUtils.isShowLlChangeState(item.order_status) ? View.VISIBLE : View.GONE);
            holder.getView(R.id.view_bottom).setVisibility(OrderStateUtils.isShowLlChangeState(item.order_status) ? View.VISIBLE : View.GONE);
            holder.getView(R.id.tv_go_pay).setVisibility(OrderStateUtils.isShowmTvGoPay(item.order_status) ? View.VISIBLE : View.GONE);
            holder.getView(R.id.tv_confirm_receive).setVisibility(OrderStateUtils.isShowmTvConfirmReceive(item.order_status) ? View.VISIBLE : View.GONE);
            holder.getView(R.id.tv_look_logistics).setVisibility(OrderStateUtils.isShowmTvLookLogistics(item.order_status) ? View.VISIBLE : View.GONE);
            holder.setText(R.id.tv_order_state, OrderStateUtils.getOrderListState(item.order_status));

            // Tags are refreshed on every bind so a recycled row reports its current position to
            // onClick.
            holder.getView(R.id.tv_purchase_again).setTag(position);
            holder.getView(R.id.tv_purchase_again).setOnClickListener(this);

            holder.getView(R.id.tv_go_pay).setTag(position);
            holder.getView(R.id.tv_go_pay).setOnClickListener(this);

            holder.getView(R.id.tv_look_logistics).setTag(position);
            holder.getView(R.id.tv_look_logistics).setOnClickListener(this);

            holder.getView(R.id.tv_confirm_receive).setTag(position);
            holder.getView(R.id.tv_confirm_receive).setOnClickListener(this);

            holder.getView(R.id.good_list_lv).setTag(position);
            // The listener reports the order and position captured at bind time, whichever goods
            // line index i was tapped.
            mGoodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    if (mOnChangeListener != null) {
                        mOnChangeListener.goDetail(item, position);
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // The cast expects the Integer row index stored on each button during binding. getItem
        // then resolves it to the order.
        int position = (int) v.getTag();
        OrderEntry bean = getItem(position);
        switch (v.getId()) {
            case R.id.tv_purchase_again://再次购买

                if (mOnChangeListener != null) {
                    mOnChangeListener.onPurchaseAgain(bean, position);
                }
                break;
            case R.id.tv_go_pay://去支付，付款,立即支付
                // A tap that ButtontimeUtil reports as a fast repeat is dropped, so a double tap
                // forwards onGoPay only once.
                if (mOnChangeListener != null && !ButtontimeUtil.isFastDoubleClick()) {
                    mOnChangeListener.onGoPay(bean, position);
                }
                break;
            case R.id.tv_look_logistics://查看物流
                // Logistics taps get the same repeat filter as payment.
                if (mOnChangeListener != null && !ButtontimeUtil.isFastDoubleClick()) {
                    mOnChangeListener.onLookLogistics(bean, position);
                }
                break;
            case R.id.tv_confirm_receive://确认收货
                if (mOnChangeListener != null) {
                    mOnChangeListener.onConfirmReceive(bean, position);
                }
                break;
            case R.id.good_list_lv:
                if (mOnChangeListener != null) {
                    mOnChangeListener.goDetail(bean, position);
                }
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.mOnChangeListener = listener;
    }

    public interface OnChangeListener {
        void onPurchaseAgain(OrderEntry item, int position);

        void onGoPay(OrderEntry item, int position);

        void onLookLogistics(OrderEntry item, int position);

        void onConfirmReceive(OrderEntry item, int position);

        void goDetail(OrderEntry item, int position);
    }
}
