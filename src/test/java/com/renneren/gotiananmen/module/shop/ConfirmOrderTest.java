/*
 * Walks an order from the confirm screen to the pay pop-up and on to the order details, reaching
 * the confirm screen either from the cart or from a buy-now intent built by hand. Each test
 * creates its user and address through the base class, drives the screens under Robolectric, and
 * checks the outcome in the server's store: the order's status, remarks and price sum, the goods'
 * stock and the user's cart. The tests that submit wait for the confirm button to become enabled
 * before reading amounts or clicking it. Store reads hold the store's lock.
 */
package com.renneren.gotiananmen.module.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.shop.address.view.activity.AddAddressActivity;
import com.renneren.gotiananmen.module.shop.entry.GoodListEntry;
import com.renneren.gotiananmen.module.shop.order.view.activity.ConfirmOrderActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderDetailsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.PaySuccessActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ShopCartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmOrderTest extends OrderTestBase {

    /** The confirm screen as the goods details' "buy now" opens it. */
    private static Intent buyNow(String goodsId, String num, String price, String title) {
        // Fills id, count, unit price, picture and title as strings; the confirm screen reads the
        // entry from the "goods_list" extra.
        GoodListEntry entry = new GoodListEntry();
        entry.goods_id = goodsId;
        entry.goods_num = num;
        entry.goods_price = price;
        entry.goods_pic = server.fileUrl("goods_3.png");
        entry.goods_title = title;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        intent.putExtra("goods_list", entry);
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static String lastOrderOf(String uid) {
        synchronized (server.store()) {
            List<Map<String, Object>> orders = OrderApi.orders(server.store());
            // Walks the orders from the end, so it returns the newest order of uid, or null when
            // the user has none, which the no-address test relies on.
            for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).get("user_id").equals(uid)) return (String) orders.get(i).get("id");
        }
        return null;
    }

    @Test
    public void cartGoodsAreOrderedAndTheOrderStaysUnpaid() throws Exception {
        String uid = newUser();
        addAddress(uid, "张三");
        addToCart(uid, "1", 2);   // 68.00 x 2: free delivery from 99.00
        ShopCartActivity cart = start(ShopCartActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopCartActivity.class));
        ExpandableListView list = cart.findViewById(R.id.expandableListView);
        waitUntil("the cart", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        cart.findViewById(R.id.all_check).performClick();
        cart.findViewById(R.id.settlement).performClick();
        ConfirmOrderActivity confirm = follow(cart, ConfirmOrderActivity.class);

        // Amounts are read only after the button becomes enabled, which the wait names as the
        // freight having arrived.
        waitUntil("the freight", () -> confirm.findViewById(R.id.btn_confirm_order).isEnabled());
        assertEquals("收货人：张三", text(confirm, R.id.tv_receive_name));
        assertEquals("收货地址：北京市 北京市 东城区 东长安街1号", text(confirm, R.id.tv_receive_address));
        assertEquals("￥136.00", text(confirm, R.id.tv_goods_total_money));
        // 136.00 is above the 99.00 free-delivery threshold, so freight is 0.00 and the all-cost
        // equals the goods total, shown without decimals.
        assertEquals("+￥0.00", text(confirm, R.id.tv_freight));
        assertEquals("￥136", text(confirm, R.id.tv_all_cost));

        // Stock is read before submitting so the drop by the 2 ordered pieces can be checked.
        int stock = (Integer) goods("1").get("stock");
        ((EditText) confirm.findViewById(R.id.et_message)).setText("请尽快发货");
        confirm.findViewById(R.id.btn_confirm_order).performClick();
        // The order is looked up only once the pay pop-up shows, so it has been created by then.
        waitUntil("the pay pop-up", () -> latestPopup() != null && latestPopup().isShowing());
        String orderId = lastOrderOf(uid);
        // Status "1" is what the order keeps while unpaid; it is checked again after the pay
        // button, as no payment takes place.
        assertEquals("1", status(orderId));
        assertEquals("请尽快发货", order(orderId).get("remarks"));
        // price_sum is stored as a two-decimal string: 68.00 × 2 plus 0.00 freight.
        assertEquals("136.00", order(orderId).get("price_sum"));
        assertEquals(stock - 2, goods("1").get("stock"));
        assertTrue("bought from the cart, the goods leave it", cartOf(uid).isEmpty());

        // WeChat is the preselected way; the phone has no WeChat: the unpaid order opens in its details
        PopupWindow pay = latestPopup();
        RecyclerView ways = pay.getContentView().findViewById(R.id.recycler_view);
        // The pop-up offers exactly two ways to pay.
        assertEquals(2, ways.getAdapter().getItemCount());
        pay.getContentView().findViewById(R.id.btn_confirm_pay).performClick();
        // The confirm screen finishes once it has started the details of the unpaid order.
        waitUntil("the order's details", () -> confirm.isFinishing());
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra("order_id"));
        assertEquals("1", status(orderId));
    }

    @Test
    public void closingThePayPopupOpensTheUnpaidOrder() throws Exception {
        String uid = newUser();
        addAddress(uid, "李四");
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, buyNow("3", "1", "39.90", "华表书签套装"));
        waitUntil("the freight", () -> confirm.findViewById(R.id.btn_confirm_order).isEnabled());
        // 39.90 is below the free-delivery threshold, so 10.00 freight is added and the order's
        // price_sum becomes 39.90 + 10.00 = 49.90.
        assertEquals("+￥10.00", text(confirm, R.id.tv_freight));
        assertEquals("￥39.90", text(confirm, R.id.tv_goods_total_money));
        confirm.findViewById(R.id.btn_confirm_order).performClick();
        waitUntil("the pay pop-up", () -> latestPopup() != null && latestPopup().isShowing());
        String orderId = lastOrderOf(uid);
        assertEquals("49.90", order(orderId).get("price_sum"));

        // Dismissing the pop-up instead of paying also finishes the confirm screen and opens the
        // new order's details.
        latestPopup().dismiss();
        idle();
        assertTrue(confirm.isFinishing());
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra("order_id"));
        assertEquals("1", status(orderId));
    }

    @Test
    public void withoutAnAddressTheOrderCantBeSubmitted() throws Exception {
        String uid = newUser();
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, buyNow("3", "1", "39.90", "华表书签套装"));
        // With no address the screen shows the add-address prompt, hides the address block and
        // keeps the confirm button disabled.
        waitUntil("the address prompt", () -> confirm.findViewById(R.id.rl_add_address).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, confirm.findViewById(R.id.ll_have_address).getVisibility());
        assertFalse(confirm.findViewById(R.id.btn_confirm_order).isEnabled());

        // the backend refuses it too
        JsonObject reply = call("api.php/home/order/orderBegin", "user_id", uid, "address_id", "",
                "goods", "[{\"id\":\"3\",\"num\":\"1\"}]", "price_sum", "49.90", "buyType", "2");
        assertEquals(OrderApi.ORDER_ERROR, reply.get("msgCode").getAsInt());
        assertEquals(null, lastOrderOf(uid));

        // the prompt leads to adding one, and leaving that screen closes this one
        PopupWindow prompt = latestPopup();
        assertTrue(prompt.isShowing());
        // The prompt's right-hand button starts the add-address screen for a result, with
        // type_finish set to true.
        prompt.getContentView().findViewById(R.id.tv_dialog_right).performClick();
        Intent add = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("type_finish", false));
        // The add screen is started from the exact intent the prompt built, so its type_finish
        // extra is present.
        AddAddressActivity addScreen = start(AddAddressActivity.class, add);
        addScreen.onBackPressed();
        idle();
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void paySuccessLeadsToTheOrder() throws Exception {
        String uid = newUser();
        // placeOrder creates an order for one piece of goods 3; the extras below name that order
        // together with its pay way and amount.
        String orderId = placeOrder(uid, addAddress(uid, "王五"), "3", 1);
        // as the WeChat pay result opens it for an order of the order list
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class);
        intent.putExtra("source", 2);
        intent.putExtra("pay_way", "微信支付");
        intent.putExtra("pay_num", "￥49.90");
        intent.putExtra("order_id", orderId);
        PaySuccessActivity success = start(PaySuccessActivity.class, intent);
        // The pay way and amount are shown exactly as passed in the extras.
        assertEquals("微信支付", text(success, R.id.tv_pay_way));
        assertEquals("￥49.90", text(success, R.id.tv_pay_num));

        // The look-order button starts the order details and keeps the success screen open, while
        // the title's right-hand button opens the same details and finishes it.
        success.findViewById(R.id.btn_look_order).performClick();
        Intent details = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(orderId, details.getStringExtra("order_id"));
        assertFalse(success.isFinishing());

        success.findViewById(R.id.tv_base_title_right).performClick();
        assertEquals(OrderDetailsActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertTrue(success.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> goods(String id) {
        synchronized (server.store()) {
            return ((Map<String, Map<String, Object>>) server.store().state.get("shop_goods")).get(id);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cartOf(String uid) {
        synchronized (server.store()) {
            return ((Map<String, List<Map<String, Object>>>) server.store().state.get("carts")).get(uid);
        }
    }
}
