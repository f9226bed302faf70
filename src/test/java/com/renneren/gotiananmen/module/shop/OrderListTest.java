/*
 * Robolectric tests of the order lists: OrderListActivity opened per type, the orders tab inside
 * the shop screen, and NewOrderActivity with its single list fragment. Each test creates a user
 * and orders through the OrderTestBase backend calls, then opens a screen and polls its
 * RecyclerView. ids() reads the order ids from the adapter's backing list, and row() binds a
 * single item so its labels and buttons can be checked or tapped. Navigation is checked through
 * the intent the screen starts, not by running the next screen, except where follow() opens it.
 */
package com.renneren.gotiananmen.module.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRecyclerViewAdapter;
import com.renneren.gotiananmen.module.shop.entry.OrderEntry;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.NewOrderActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderDetailsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderListActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ReturnGoodsActivity;
import com.renneren.gotiananmen.module.shop.order.view.fragment.OrderFragment;
import com.renneren.gotiananmen.module.shop.order.view.fragment.OrderListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderListTest extends OrderTestBase {

    /** The order list as the me tab opens it for one of its entries ("" all, "1" to pay, "2" to send, "3" to receive). */
    private static OrderListActivity openList(String type) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("order_type", true);
        bundle.putString("order_type", type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        intent.putExtras(bundle);
        return start(OrderListActivity.class, intent);
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (OrderEntry o : ((BaseRecyclerViewAdapter<OrderEntry, ?>) list.getAdapter()).getList()) ids.add(o.id);
        return ids;
    }

    @Test
    public void ordersByTabOpenTheirDetailsAndPayStaysUnpaid() throws Exception {
        String uid = newUser();
        String address = addAddress(uid, "赵六");
        String unpaid = placeOrder(uid, address, "3", 1);
        String paid = placeOrder(uid, address, "1", 2);
        markPaid(paid);

        OrderListActivity all = openList("");
        RecyclerView list = all.findViewById(R.id.pullLoadMoreRecyclerView);
        waitUntil("all orders", () -> ids(list).size() == 2);
        // The paid order, placed second, is listed first in the all-orders list.
        assertEquals(paid, ids(list).get(0));
        View first = row(list, 0);
        assertEquals("等待发货", text(first, R.id.tv_order_state));
        assertEquals("共1件商品 实付款:", text(first, R.id.tv_num_real));
        assertEquals("￥136.00", text(first, R.id.tv_pay_real));
        // An order that is already paid offers no pay button.
        assertEquals(View.GONE, first.findViewById(R.id.tv_go_pay).getVisibility());
        first.performClick();
        Intent details = shadowOf(all).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // A row click passes the order's id as "order_id", the same extra openDetails uses in the
        // details tests.
        assertEquals(paid, details.getStringExtra("order_id"));

        OrderListActivity toPay = openList("1");
        RecyclerView payList = toPay.findViewById(R.id.pullLoadMoreRecyclerView);
        waitUntil("the orders to pay", () -> ids(payList).size() == 1);
        assertEquals(unpaid, ids(payList).get(0));
        View row = row(payList, 0);
        assertEquals("等待付款", text(row, R.id.tv_order_state));
        row.findViewById(R.id.tv_go_pay).performClick();
        assertTrue(latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.btn_confirm_pay).performClick();
        waitUntil("WeChat's answer", () -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // The pay pop-up's default way ends in the WeChat-not-installed toast, so the order stays
        // at status "1".
        assertEquals("1", status(unpaid));

        OrderListActivity toSend = openList("2");
        RecyclerView sendList = toSend.findViewById(R.id.pullLoadMoreRecyclerView);
        waitUntil("the orders to send", () -> ids(sendList).size() == 1);
        // The to-send list holds only the order marked paid (status "2"); the unpaid one is left
        // out.
        assertEquals(paid, ids(sendList).get(0));
    }

    @Test
    public void anOrderToReceiveShowsItsLogisticsAndIsReceived() throws Exception {
        String uid = newUser();
        String id = placeOrder(uid, addAddress(uid, "钱七"), "1", 1);
        markPaid(id);
        OrderApi.ship(server.store(), id, "SF1001");

        OrderListActivity toReceive = openList("3");
        RecyclerView list = toReceive.findViewById(R.id.pullLoadMoreRecyclerView);
        waitUntil("the orders to receive", () -> ids(list).size() == 1);
        View row = row(list, 0);
        assertEquals("等待收货", text(row, R.id.tv_order_state));

        row.findViewById(R.id.tv_look_logistics).performClick();
        Intent logistics = shadowOf(toReceive).getNextStartedActivity();
        assertEquals(ReturnGoodsActivity.class.getName(), logistics.getComponent().getClassName());
        assertEquals(id, logistics.getStringExtra("order_id"));
        // The extra defaults to true in this lookup, so the assertion passes only if the screen
        // explicitly sent false, marking this as a logistics view rather than a return.
        assertTrue(!logistics.getBooleanExtra("is_return_goods", true));

        row.findViewById(R.id.tv_confirm_receive).performClick();
        waitUntil("the receipt", () -> "6".equals(status(id)));
        // After receipt the order leaves the to-receive filter, so the reloaded list becomes
        // empty.
        waitUntil("the list reloaded", () -> ids(list).isEmpty());
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ordersTabOfTheShop() throws Exception {
        String uid = newUser();
        String address = addAddress(uid, "孙八");
        String unpaid = placeOrder(uid, address, "3", 1);
        String paid = placeOrder(uid, address, "2", 1);
        markPaid(paid);
        // The shop's home screen is opened as the shop list base class builds its intent; the
        // third of its three tabs holds the orders.
        ShopListActivity shop = start(ShopListActivity.class, ShopListTestBase.homeShopIntent(ShopListActivity.class));
        TabLayout tabs = shop.findViewById(R.id.tablayout);
        waitUntil("the shop's tabs", () -> tabs.getTabCount() == 3);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        OrderFragment found = null;
        // Every fragment is scanned, and the last OrderFragment found is kept; the null check
        // below fails the test if none was attached.
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) if (f instanceof OrderFragment) found = (OrderFragment) f;
        assertNotNull(found);
        OrderFragment orders = found;
        TabLayout orderTabs = orders.getView().findViewById(R.id.tablayout_order);
        ViewPager pages = orders.getView().findViewById(R.id.vp_order);
        // The four tabs map to the types "", "1", "2" and "3" in the same order that pageList
        // uses.
        waitUntil("the order tabs", () -> orderTabs.getTabCount() == 4);
        assertEquals("待付款", orderTabs.getTabAt(1).getText().toString());
        waitUntil("all orders", () -> ids(pageList(orders, 0)).size() == 2);

        // The pager creates page fragments on demand, so switching to page 1 comes before looking
        // up its list.
        pages.setCurrentItem(1);
        waitUntil("the orders to pay", () -> ids(pageList(orders, 1)).size() == 1);
        assertEquals(unpaid, ids(pageList(orders, 1)).get(0));
        row(pageList(orders, 1), 0).performClick();
        assertEquals(OrderDetailsActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Finds the child list fragment whose "order_type" argument matches the page (0 → "", 1 → "1",
     * 2 → "2", 3 → "3") and returns its RecyclerView. It throws if no such fragment has been
     * created yet, for example a page the pager has not built.
     */
    private static RecyclerView pageList(OrderFragment orders, int page) {
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment && f.getArguments().getString("order_type").equals(new String[]{"", "1", "2", "3"}[page])) {
                return f.getView().findViewById(R.id.pullLoadMoreRecyclerView);
            }
        }
        throw new AssertionError("no page " + page);
    }

    @Test
    public void oneListOfAllOrders() throws Exception {
        String uid = newUser();
        String address = addAddress(uid, "周九");
        placeOrder(uid, address, "3", 1);
        // Both orders stay unpaid, so the all-orders list should hold exactly two entries.
        placeOrder(uid, address, "5", 1);
        Bundle extras = new Bundle();
        extras.putString(NewOrderActivity.ORDER_TYPE, NewOrderActivity.ALL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOrderActivity.class);
        intent.putExtras(extras);
        NewOrderActivity screen = start(NewOrderActivity.class, intent);
        // idle() lets the fragment transaction run, so findFragmentById finds the list fragment in
        // the container.
        idle();
        OrderListFragment page = (OrderListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = page.getView().findViewById(R.id.pullLoadMoreRecyclerView);
        waitUntil("the orders", () -> ids(list).size() == 2);
    }

    /** The orders screen opened for one of its filters. */
    private static NewOrderActivity openOrders(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOrderActivity.class);
        intent.putExtra(NewOrderActivity.ORDER_TYPE, type);
        NewOrderActivity screen = start(NewOrderActivity.class, intent);
        idle();
        return screen;
    }

    private static RecyclerView orderList(NewOrderActivity screen) {
        // Assumes the container already holds the list fragment, which openOrders ensures by
        // idling.
        return screen.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.pullLoadMoreRecyclerView);
    }

    @Test
    public void myOrdersToPayListOnlyTheUnpaidOnes() throws Exception {
        String uid = newUser();
        String address = addAddress(uid, "吴二");
        String unpaid = placeOrder(uid, address, "3", 1);
        markPaid(placeOrder(uid, address, "1", 1));
        NewOrderActivity screen = openOrders(NewOrderActivity.WAIT_PAY);
        RecyclerView list = orderList(screen);
        waitUntil("the orders", () -> !ids(list).isEmpty());
        // Only the unpaid order is listed; the paid order placed alongside it is filtered out.
        assertEquals(Collections.singletonList(unpaid), ids(list));
        assertEquals("我的订单", text(screen, R.id.tv_base_title_center));
    }

    @Test
    public void cancellingTheSecondOfAllOrdersReloadsTheShorterListToPay() throws Exception {
        String uid = newUser();
        String address = addAddress(uid, "冯三");
        String unpaid = placeOrder(uid, address, "3", 1);
        markPaid(placeOrder(uid, address, "1", 1));
        // The to-pay screen is opened first and kept open, so the cancel made later on another
        // screen must reload it.
        RecyclerView toPay = orderList(openOrders(NewOrderActivity.WAIT_PAY));
        waitUntil("the orders to pay", () -> ids(toPay).size() == 1);
        NewOrderActivity all = openOrders(NewOrderActivity.ALL);
        RecyclerView list = orderList(all);
        waitUntil("all orders", () -> ids(list).size() == 2);
        // The unpaid order, placed first, is the second entry of the all-orders list.
        assertEquals(unpaid, ids(list).get(1));

        row(list, 1).performClick();
        OrderDetailsActivity details = follow(all, OrderDetailsActivity.class);
        waitUntil("the order", () -> details.findViewById(R.id.rl_root).getVisibility() == View.VISIBLE);
        // The row tap just before would otherwise make the app's double-tap guard drop the cancel
        // tap.
        pause();
        details.findViewById(R.id.tv_cancel).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_confirm).performClick();
        waitUntil("the cancel", () -> "0".equals(status(unpaid)));
        // Cancelling from the details screen reloads the still-open to-pay list, which becomes
        // empty because its only order is now cancelled.
        waitUntil("the orders to pay reloaded", () -> ids(toPay).isEmpty());
        // row() binds from the adapter's current data, so the cancelled label shows the all-orders
        // list was reloaded as well.
        assertEquals("已取消", text(row(list, 1), R.id.tv_order_state));
    }
}
