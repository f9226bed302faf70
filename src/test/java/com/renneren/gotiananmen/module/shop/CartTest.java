/*
 * Drives the shopping cart screens under Robolectric, seeding carts through the base class's
 * addToCart and then checking both the rendered rows and the server's stored cart. Rows are read
 * by asking the list's adapter for group and child views directly, and clicks on their check boxes
 * and buttons act as the user's taps. Server round trips finish asynchronously, so each assertion
 * that depends on a reply sits behind waitUntil, while local changes such as checking rows are
 * asserted right after the click. The server store is read while holding its lock, as the other
 * store readers in these tests do.
 */
package com.renneren.gotiananmen.module.shop;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ConfirmOrderActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ShopCartActivity;
import com.renneren.gotiananmen.module.shop.order.view.fragment.CartFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends OrderTestBase {

    /** A group row of the cart list as the adapter makes it. */
    private static View group(ExpandableListView list, int g) {
        // Passing null as the view to recycle makes the adapter build the row again, so tests
        // fetch rows anew after each change rather than reading an earlier one.
        return list.getExpandableListAdapter().getGroupView(g, true, null, list);
    }

    private static View child(ExpandableListView list, int g, int c) {
        // Builds cart line c of group g the same way, with no view to recycle.
        return list.getExpandableListAdapter().getChildView(g, c, false, null, list);
    }

    private static int lines(ExpandableListAdapter adapter) {
        int n = 0;
        // Counts cart lines across all shop groups; with goods 1, 2 and 5 seeded in two groups, 2
        // + 1 gives 3.
        for (int g = 0; g < adapter.getGroupCount(); g++) n += adapter.getChildrenCount(g);
        return n;
    }

    @SuppressWarnings("unchecked")
    private static int cartPieces(String uid, String goodsId) {
        // Reads under the store's lock so a reply being applied is not seen half done.
        synchronized (server.store()) {
            Map<String, List<Map<String, Object>>> carts = (Map<String, List<Map<String, Object>>>) server.store().state.get("carts");
            // Returns goods_num of the first line for goodsId; the user must already have a cart
            // list, and a goods with no line gives 0, which is how a deleted line is checked.
            for (Map<String, Object> l : carts.get(uid)) if (l.get("goods_id").equals(goodsId)) return (Integer) l.get("goods_num");
        }
        return 0;
    }

    @Test
    public void cartChecksChangesDeletesAndSettles() throws Exception {
        String uid = newUser();
        addToCart(uid, "1", 2);   // 天安门城楼模型 68.00, category 天安门
        addToCart(uid, "2", 1);   // 开国大典纪念邮册 128.00, category 天安门
        addToCart(uid, "5", 1);   // another category
        ShopCartActivity cart = start(ShopCartActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopCartActivity.class));
        ExpandableListView list = cart.findViewById(R.id.expandableListView);
        // Goods 1 and 2 share a category and goods 5 has another, so three lines arrive as two
        // groups.
        waitUntil("the cart", () -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(3, lines(list.getExpandableListAdapter()));
        assertEquals("天安门", ((TextView) group(list, 0).findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.llayout_bottom).getVisibility());

        // checking the first group checks its goods: 68.00 x 2 + 128.00
        group(list, 0).findViewById(R.id.cb_group).performClick();
        // The two checked lines sum to 136.00 + 128.00 = 264.00; the settle button counts checked
        // lines, not pieces, so it shows 2 although 3 pieces are checked.
        assertEquals("￥264.00", ((TextView) cart.findViewById(R.id.all_cost)).getText().toString());
        assertEquals("结算(2)", ((TextView) cart.findViewById(R.id.settlement)).getText().toString());
        assertTrue(((CheckBox) child(list, 0, 1).findViewById(R.id.cb_child)).isChecked());
        // unchecking one of them unchecks the group
        child(list, 0, 1).findViewById(R.id.cb_child).performClick();
        assertTrue(!((CheckBox) group(list, 0).findViewById(R.id.cb_group)).isChecked());
        // Only the models remain checked: 68.00 × 2 = 136.00.
        assertEquals("￥136.00", ((TextView) cart.findViewById(R.id.all_cost)).getText().toString());

        // edit mode: + raises the pieces on the server, then here
        group(list, 0).findViewById(R.id.tv_group_edit).performClick();
        View first = child(list, 0, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_cart_edit).getVisibility());
        // two quick taps both send 3, and both answers leave 3
        int toasts = ShadowToast.shownToastCount();
        first.findViewById(R.id.tv_increase).performClick();
        first.findViewById(R.id.tv_increase).performClick();
        waitUntil("both answers", () -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("3", ((TextView) child(list, 0, 0).findViewById(R.id.tv_edit_num)).getText().toString());
        // The server line and the shown number agree at 3, and the still-checked line now totals
        // 68.00 × 3 = 204.00.
        assertEquals(3, cartPieces(uid, "1"));
        assertEquals("￥204.00", ((TextView) cart.findViewById(R.id.all_cost)).getText().toString());
        child(list, 0, 0).findViewById(R.id.tv_reduce).performClick();
        // The decrease is awaited both at the server and in the row, so neither side is read
        // before the reply lands.
        waitUntil("2 pieces", () -> cartPieces(uid, "1") == 2 && "2".equals(((TextView) child(list, 0, 0).findViewById(R.id.tv_edit_num)).getText().toString()));

        // delete the unchecked 邮册
        child(list, 0, 1).findViewById(R.id.tv_delete_goods).performClick();
        // Deletion is confirmed by the line count falling from 3 to 2 and by the server no longer
        // holding a line for goods 2.
        waitUntil("the line deleted", () -> lines(list.getExpandableListAdapter()) == 2);
        assertEquals(0, cartPieces(uid, "2"));

        // select all, then settle: the checked lines go to the confirm screen
        cart.findViewById(R.id.all_check).performClick();
        // After the deletion the cart holds goods 1 and goods 5, so selecting all checks two
        // lines.
        assertEquals("结算(2)", ((TextView) cart.findViewById(R.id.settlement)).getText().toString());
        cart.findViewById(R.id.settlement).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<CartEntry.GoodsBean> checked = (ArrayList<CartEntry.GoodsBean>) next.getSerializableExtra("cart_checked_list");
        assertEquals(2, checked.size());
        assertEquals("2", checked.get(0).goods_num);
    }

    @Test
    public void settlingNothingAndRaisingBeyondStockAreRefused() throws Exception {
        String uid = newUser();
        // Five pieces is the whole stock of goods 402, so any raise must be refused.
        addToCart(uid, "402", 5);   // 天安门文创T恤 白色 M: 5 in stock
        ShopCartActivity cart = start(ShopCartActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopCartActivity.class));
        ExpandableListView list = cart.findViewById(R.id.expandableListView);
        waitUntil("the cart", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("颜色:白色 尺码:M", ((TextView) child(list, 0, 0).findViewById(R.id.tv_goods_spec)).getText().toString());

        // With no line checked, settling shows the please_select_shop toast and starts no screen.
        cart.findViewById(R.id.settlement).performClick();
        assertEquals(cart.getString(R.string.please_select_shop), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(cart).getNextStartedActivity());

        group(list, 0).findViewById(R.id.tv_group_edit).performClick();
        child(list, 0, 0).findViewById(R.id.tv_increase).performClick();
        // The refusal comes back from the server as a toast; afterwards neither the row nor the
        // server line has moved from 5.
        waitUntil("the refusal", () -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", ((TextView) child(list, 0, 0).findViewById(R.id.tv_edit_num)).getText().toString());
        assertEquals(5, cartPieces(uid, "402"));
    }

    @Test
    public void cartTabOfTheShop() throws Exception {
        String uid = newUser();
        addToCart(uid, "3", 1);
        ShopListActivity shop = start(ShopListActivity.class, ShopListTestBase.homeShopIntent(ShopListActivity.class));
        android.support.design.widget.TabLayout tabs = shop.findViewById(R.id.tablayout);
        waitUntil("the shop's tabs", () -> tabs.getTabCount() == 3);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        CartFragment page = null;
        // The cart page is found among the shop's fragments; if several were CartFragment, the
        // last one would be kept.
        for (android.support.v4.app.Fragment f : shop.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) page = (CartFragment) f;
        }
        assertNotNull(page);
        ExpandableListView list = page.getView().findViewById(R.id.expandableListView);
        waitUntil("the cart page", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("华表书签套装 金色", ((TextView) child(list, 0, 0).findViewById(R.id.tv_goods_title)).getText().toString());
        child(list, 0, 0).findViewById(R.id.cb_child).performClick();
        // One checked piece of goods 3 gives a total of 39.90.
        assertEquals("￥39.90", ((TextView) page.getView().findViewById(R.id.all_cost)).getText().toString());
        page.getView().findViewById(R.id.settlement).performClick();
        // Settling from the page starts the confirm screen through the shop activity that hosts
        // the fragment.
        assertEquals(ConfirmOrderActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }
}
