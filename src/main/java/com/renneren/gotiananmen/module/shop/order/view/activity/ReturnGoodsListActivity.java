/*
 * Lists the child goods of one order, taken only from the OrderDetailEntry passed in the intent,
 * so this screen makes no request. A row click opens ReturnGoodsActivity to follow a return
 * already in progress, or ReturnApplicationActivity to start one. Both receive the order id and
 * the row position. When a ChildOrderStateChangeEvent arrives, the row at the event's position
 * gets its status updated and is redrawn.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.view.RecycleViewDivider;
import com.renneren.gotiananmen.module.shop.entry.ChildOrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;
import com.renneren.gotiananmen.module.shop.order.adapter.ReturnGoodsListAdapter;
import com.renneren.gotiananmen.module.shop.order.presenter.ReturnGoodsListPresenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Describe:退货申请列表页面
 */

public class ReturnGoodsListActivity extends MVPBaseActivity<IReturnGoodsListView, ReturnGoodsListPresenter>
        implements IReturnGoodsListView, ReturnGoodsListAdapter.OnClickReturnListener {

    private OrderDetailEntry orderDetailEntry;
    /**
     * The same list object the entry holds, so status changes made here also change
     * orderDetailEntry.
     */
    private List<OrderDetailEntry.ChildBean> list;
    private RecyclerView mRecyclerview;
    private ReturnGoodsListAdapter mAdapter;
    private int order_position;

    /**
     * Passes the whole order as a serializable extra under "order_detail", which initView reads
     * back.
     */
    public static void launch(Context context, OrderDetailEntry orderDetailEntry) {
        Intent intent = new Intent(context, ReturnGoodsListActivity.class);
        intent.putExtra("order_detail",orderDetailEntry);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Relies on initView having set list and mRecyclerview.
        initRecyclerView();
    }

    @Override
    protected void initView() {
        setTitleCenter(getResources().getString(R.string.return_goods_application));
        showMsg();
        setLeftOnclickListener(true);
        // Without the extra, list stays null and the adapter is built with null.
        orderDetailEntry = (OrderDetailEntry) getIntent().getSerializableExtra("order_detail");
        if (orderDetailEntry != null) {
            list = orderDetailEntry.child;
        }
        mRecyclerview = findViewById(R.id.recycler_view);
    }

    private void initRecyclerView() {
        mAdapter = new ReturnGoodsListAdapter(list, this);
        mAdapter.setOnClickReturnListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.setAdapter(mAdapter);
        // Adds a 10-unit divider between rows in the given colour.
        mRecyclerview.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL, 10,getResources().getColor(R.color.cf2f2f2)));
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_return_goods_list;
    }

    @Override
    protected ReturnGoodsListPresenter createPresenter() {
        return new ReturnGoodsListPresenter();
    }

    @Override
    public void getNetData() {

    }

    @Override
    public void onClickReturnIng(OrderDetailEntry.ChildBean bean, int position) {
        // Keys match ReturnGoodsActivity's constants. IS_RETURN_MONEY_ONLY is not set, so it reads
        // false, and that screen takes its goods-return branch, which reads goods_bean and
        // position_list.
        Bundle bundle=new Bundle();
        bundle.putBoolean("is_return_goods",true);
        bundle.putString("order_id",orderDetailEntry.id);
        bundle.putString("goods_id",bean.goods_id);
        bundle.putString("goods_state",bean.status);
        bundle.putSerializable("goods_bean", bean);
        bundle.putInt("position_list", position);
        ReturnGoodsActivity.launch(this, bundle);
    }

    @Override
    public void onClickReturnApplication(OrderDetailEntry.ChildBean bean, int position) {
        Bundle bundle=new Bundle();
        // The application screen receives the goods item under "return_goods" along with the same
        // order id and position keys.
        bundle.putSerializable("return_goods", bean);
        bundle.putString("order_id",orderDetailEntry.id);
        bundle.putInt("position_list", position);
        ReturnApplicationActivity.launch(this,bundle);
    }

    @Subscribe
    public void onEventMainThread(ChildOrderStateChangeEvent event) {
        int position = event.position;
        int type = event.type;
        String status = event.status;
        // event.position is the same index passed on in the bundles, so it must fall inside list.
        // ONCLICK_CHANGE_CHECK_ING forces RETURN_GOODS_ING, ONCLICK_CHANGE_LOGISTICS_APPLICATION
        // copies the event's status, and any other type changes nothing but still refreshes the
        // row.
        OrderDetailEntry.ChildBean bean = list.get(position);
        if (type == OrderStateUtils.ONCLICK_CHANGE_CHECK_ING) {
            bean.status = OrderStateUtils.RETURN_GOODS_ING;
        } else if (type == OrderStateUtils.ONCLICK_CHANGE_LOGISTICS_APPLICATION) {
            bean.status = status;
        }
        // The row is redrawn even when the type changed no status.
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
