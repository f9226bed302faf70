/*
 * Robolectric tests of the order details screen against the backend stub. Each test signs in a new
 * user, adds an address and places an order through the OrderTestBase calls, and where needed
 * moves the order's backend state itself (markPaid, OrderApi.ship). It then taps the screen's
 * buttons and pop-ups. Assertions check both the rendered views and the backend record, which is
 * read from server.store() under the store's lock. openDetails blocks until the screen has loaded,
 * so views are read only after it returns.
 */
package com.renneren.gotiananmen.module.shop;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.view.wheelview.WheelView;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderDetailsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ReturnGoodsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ReturnGoodsListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailsTest extends OrderTestBase {

    /** The details as the confirm screen, the pay result or the pay-success screen open them (the order's id only). */
    static OrderDetailsActivity openDetails(String orderId) throws Exception {
        // Only the order id is passed, so the screen must load everything else from the backend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("order_id", orderId);
        OrderDetailsActivity details = start(OrderDetailsActivity.class, intent);
        // rl_root turns visible once the order has been loaded and bound; reading labels earlier
        // would see the empty layout.
        waitUntil("the order", () -> details.findViewById(R.id.rl_root).getVisibility() == View.VISIBLE);
        return details;
    }

    private static int visibility(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void unpaidOrderCountsDownAndIsCancelledWithAReason() throws Exception {
        String uid = newUser();
        String id = placeOrder(uid, addAddress(uid, "吴十"), "3", 2);   // 39.90 x 2 + 10.00 freight
        OrderDetailsActivity details = openDetails(id);
        assertEquals("等待付款", text(details, R.id.tv_order_state));
        assertEquals("收货人:吴十", text(details, R.id.tv_receive_name));
        // The goods total is 39.90 × 2 = 79.80; adding the 10.00 freight gives the 89.80 total
        // checked two lines below.
        assertEquals("￥79.80", text(details, R.id.tv_goods_total_money));
        assertEquals("+￥10.00", text(details, R.id.tv_freight));
        assertEquals("￥89.80", text(details, R.id.tv_total_money));
        assertEquals(order(id).get("order_sn_id"), text(details, R.id.tv_order_sn_id));
        assertEquals(1, ((ListView) details.findViewById(R.id.good_list_lv)).getAdapter().getCount());
        // Time passes between placing the order and rendering it, so the remaining time may
        // already read one minute less than 30.
        waitUntil("the time left to pay", () -> text(details, R.id.tv_surplus_time).matches("剩余(29|30)分钟"));
        assertEquals(View.VISIBLE, visibility(details, R.id.tv_go_pay));
        assertEquals(View.VISIBLE, visibility(details, R.id.tv_cancel));
        // The pay-time row is shown only once an order has been paid, so it stays hidden here.
        assertEquals(View.GONE, visibility(details, R.id.rl_pay_time));

        // The stock is read before cancelling, so the check after the cancel can show that the 2
        // ordered units went back to stock.
        int stock = stock("3");
        details.findViewById(R.id.tv_cancel).performClick();
        PopupWindow reasons = latestPopup();
        assertTrue(reasons.isShowing());
        // The reason wheel starts on the repeat_order string, and confirming without scrolling
        // submits that reason, as the cancel_reason check below shows.
        assertEquals(details.getString(R.string.repeat_order), wheelLabel((WheelView) reasons.getContentView().findViewById(R.id.cancel_cause)));
        reasons.getContentView().findViewById(R.id.tv_confirm).performClick();
        // Status "0" is the backend's cancelled state; polling is needed because the cancel
        // request completes asynchronously.
        waitUntil("the cancel", () -> "0".equals(status(id)));
        assertEquals(details.getString(R.string.repeat_order), order(id).get("cancel_reason"));
        assertEquals(stock + 2, stock("3"));
        waitUntil("the cancelled order shown", () -> "已取消".equals(text(details, R.id.tv_order_state)));
        assertEquals(View.VISIBLE, visibility(details, R.id.ll_cenceled_order));
        assertEquals(View.GONE, visibility(details, R.id.rl_no_cancel));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sentOrderShowsItsLogisticsIsReceivedAndOffersReturns() throws Exception {
        String uid = newUser();
        String id = placeOrder(uid, addAddress(uid, "郑一"), "1", 1);
        markPaid(id);
        // The waybill given here is the number the logistics screen must show further down.
        OrderApi.ship(server.store(), id, "SF2002");
        OrderDetailsActivity details = openDetails(id);
        assertEquals("等待收货", text(details, R.id.tv_order_state));
        waitUntil("the logistics", () -> text(details, R.id.tv_logistics_information).contains("商家已发货"));
        assertEquals(View.VISIBLE, visibility(details, R.id.rl_logistics_information));
        assertEquals(View.VISIBLE, visibility(details, R.id.rl_pay_time));
        assertEquals(View.VISIBLE, visibility(details, R.id.rl_delivery_time));

        details.findViewById(R.id.rl_logistics_information).performClick();
        // The logistics screen is ReturnGoodsActivity. For a plain delivery it hides its
        // return-info block and lists the order's single goods line.
        ReturnGoodsActivity logistics = follow(details, ReturnGoodsActivity.class);
        waitUntil("the waybill", () -> "SF2002".equals(((TextView) logistics.findViewById(R.id.tv_logistics_num)).getText().toString()));
        assertEquals(View.GONE, logistics.findViewById(R.id.ll_return_info_container).getVisibility());
        assertEquals(1, ((android.support.v7.widget.RecyclerView) logistics.findViewById(R.id.rv_return_goods)).getAdapter().getItemCount());

        // a goods line opens its goods
        ListView goods = details.findViewById(R.id.good_list_lv);
        // getView with a null convertView makes a fresh row, the same way the list would, so its
        // click handler is the real one.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.ll_item).performClick();
        Intent goodsScreen = shadowOf(details).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), goodsScreen.getComponent().getClassName());
        assertEquals("1", goodsScreen.getStringExtra("goods_id"));

        details.findViewById(R.id.tv_confirm_receive).performClick();
        // Status "6" is the backend's received state; the screen then switches to its finished
        // layout.
        waitUntil("the receipt", () -> "6".equals(status(id)));
        waitUntil("the finished order shown", () -> "交易成功".equals(text(details, R.id.tv_order_state)));
        assertEquals(View.VISIBLE, visibility(details, R.id.rl_finish_time));
        assertEquals(View.VISIBLE, visibility(details, R.id.ll_finished));
        assertEquals(View.GONE, visibility(details, R.id.ll_unfinish));
        details.findViewById(R.id.tv_sales_return).performClick();
        assertEquals(ReturnGoodsListActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payingAnOrderFromItsDetailsWithEitherWayLeavesItUnpaid() throws Exception {
        String uid = newUser();
        String id = placeOrder(uid, addAddress(uid, "冯二"), "3", 1);
        OrderDetailsActivity details = openDetails(id);
        details.findViewById(R.id.tv_go_pay).performClick();
        PopupWindow pay = latestPopup();
        assertTrue(pay.isShowing());
        pay.getContentView().findViewById(R.id.btn_confirm_pay).performClick();
        // With the pop-up's default selection, confirming yields the WeChat-not-installed toast,
        // and the order stays at status "1", unpaid.
        waitUntil("WeChat's answer", () -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", status(id));

        // Alipay, picked in the pop-up: its SDK answers with no payment
        pause();
        details.findViewById(R.id.tv_go_pay).performClick();
        pay = latestPopup();
        // Row 1 of the pop-up's pay-way list picks the other way before confirming.
        row(pay.getContentView().findViewById(R.id.recycler_view), 1).findViewById(R.id.rl_pay).performClick();
        pay.getContentView().findViewById(R.id.btn_confirm_pay).performClick();
        waitUntil("Alipay's answer", () -> details.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", status(id));
        // A failed payment starts no result screen and keeps the details open, so the user can try
        // again.
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        assertTrue(!details.isFinishing());
    }

    /**
     * Reads a goods' stock straight from the stub's shop_goods table while holding the store's
     * lock, the same lock the other store reads here use.
     */
    @SuppressWarnings("unchecked")
    private static int stock(String goodsId) {
        synchronized (server.store()) {
            return (Integer) ((Map<String, Map<String, Object>>) server.store().state.get("shop_goods")).get(goodsId).get("stock");
        }
    }
}
