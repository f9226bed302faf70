/*
 * Tests the shop's delivery-address screens under Robolectric against the stub server. They cover
 * adding an address when an order has none, refusing a blank name, managing the default, editing
 * and deleting, keeping the district through the region wheels, and picking an address for an
 * order. Each test starts from a fresh user id from newUser. Results are checked both on screen
 * and directly in the store's "addresses" state through addresses(uid). Screens load and save
 * asynchronously, so steps wait with waitUntil on a visible result.
 */
package com.renneren.gotiananmen.module.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.view.wheelview.WheelView;
import com.renneren.gotiananmen.module.shop.address.view.SelectAddressActivity;
import com.renneren.gotiananmen.module.shop.address.view.activity.AddAddressActivity;
import com.renneren.gotiananmen.module.shop.address.view.activity.ManageAddressActivity;
import com.renneren.gotiananmen.module.shop.entry.GoodListEntry;
import com.renneren.gotiananmen.module.shop.order.view.activity.ConfirmOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.Replies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends OrderTestBase {

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> addresses(String uid) {
        // Read under the store's monitor, the same one held below when reading orders.
        synchronized (server.store()) {
            // The store keeps addresses in a map from user id to that user's list of address maps.
            Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>) server.store().state.get("addresses");
            // Returns an empty list before the user's first address, so size and isEmpty checks
            // work from the start. Otherwise it returns the store's own list, so each call sees
            // the current contents.
            return all == null || all.get(uid) == null ? java.util.Collections.<Map<String, Object>>emptyList() : all.get(uid);
        }
    }

    private static ConfirmOrderActivity buyNow() {
        // A single goods entry passed as "goods_list" makes the confirm screen order one item
        // straight away, without a cart.
        GoodListEntry entry = new GoodListEntry();
        entry.goods_id = "3";
        entry.goods_num = "1";
        entry.goods_price = "39.90";
        entry.goods_title = "华表书签套装";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        intent.putExtra("goods_list", entry);
        return start(ConfirmOrderActivity.class, intent);
    }

    /** Picks 北京市 北京市 东城区 in the region wheels: the first of each. */
    private static void pickRegion(AddAddressActivity add) throws Exception {
        // the screen asks for the provinces when it opens; the row does nothing before they came
        java.lang.reflect.Field provinces = AddAddressActivity.class.getDeclaredField("mProvinceDatas");
        provinces.setAccessible(true);
        waitUntil("the provinces", () -> provinces.get(add) != null);
        add.findViewById(R.id.rl_select_city).performClick();
        waitUntil("the region wheels", () -> latestPopup() != null && latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.id_province) != null);
        PopupWindow wheels = latestPopup();
        // The wheels start at the first entry of each level, so the district shown without
        // scrolling is 东城区.
        assertEquals("东城区", wheelLabel((WheelView) wheels.getContentView().findViewById(R.id.id_district)));
        wheels.getContentView().findViewById(R.id.tv_confirm).performClick();
        // Confirming joins province, city and district with single spaces.
        assertEquals("北京市 北京市 东城区", text(add, R.id.tv_selected));
    }

    @Test
    public void anAddressAddedFromTheConfirmScreenLetsTheOrderBeSubmitted() throws Exception {
        String uid = newUser();
        ConfirmOrderActivity confirm = buyNow();
        // A new user has no address, so the confirm screen prompts to add one.
        waitUntil("the address prompt", () -> latestPopup() != null && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.tv_dialog_right).performClick();
        // The right button starts AddAddressActivity for a result; the test opens it with that
        // same intent.
        AddAddressActivity add = start(AddAddressActivity.class, shadowOf(confirm).getNextStartedActivityForResult().intent);
        assertEquals("新增收货地址", text(add, R.id.tv_base_title_center));

        ((EditText) add.findViewById(R.id.et_address_name)).setText("蒋五");
        ((EditText) add.findViewById(R.id.et_address_mobile)).setText("13698765432");
        pickRegion(add);
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("王府井大街88号");
        add.findViewById(R.id.tv_base_title_right).performClick();
        waitUntil("the address saved", add::isFinishing);
        assertEquals(1, addresses(uid).size());
        // The region picked in the wheels is stored as district "111". Status 1 marks the default,
        // which the first address becomes.
        assertEquals("111", addresses(uid).get(0).get("dist"));
        assertEquals(1, addresses(uid).get(0).get("status"));

        // the confirm screen reloads with it as the default and can submit now
        waitUntil("a submittable order", () -> confirm.findViewById(R.id.btn_confirm_order).isEnabled());
        assertEquals("收货人：蒋五", text(confirm, R.id.tv_receive_name));
        assertEquals(View.GONE, confirm.findViewById(R.id.rl_add_address).getVisibility());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void anAddressWithAnEmptyNameIsRefused() throws Exception {
        String uid = newUser();
        AddAddressActivity add = start(AddAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class));
        ((EditText) add.findViewById(R.id.et_address_mobile)).setText("13698765432");
        pickRegion(add);
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("王府井大街88号");
        ((EditText) add.findViewById(R.id.et_address_name)).setText("  ");
        add.findViewById(R.id.tv_base_title_right).performClick();
        assertEquals("请输入联系人!", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // idle lets any queued work run, so the empty check below would catch a request that went
        // out anyway.
        idle();
        assertTrue(addresses(uid).isEmpty());

        // the backend refuses it too
        JsonObject reply = call("index.php/api/user/AddressOperation", "user_id", uid, "realname", "", "mobile", "13698765432",
                "prov", "1", "city", "11", "dist", "111", "address", "王府井大街88号", "request_type", "add");
        assertEquals(410, reply.get("msgCode").getAsInt());
        assertTrue(addresses(uid).isEmpty());
    }

    @Test
    public void addressesAreManaged() throws Exception {
        String uid = newUser();
        String first = addAddress(uid, "沈六");
        addAddress(uid, "韩七");
        ManageAddressActivity manage = start(ManageAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), ManageAddressActivity.class));
        RecyclerView list = manage.findViewById(R.id.recyclerview);
        waitUntil("the addresses", () -> list.getAdapter().getItemCount() == 2);
        // The first address added is the default and the only one checked.
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.child_checkBox)).isChecked());
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.child_checkBox)).isChecked());

        // the second becomes the default
        row(list, 1).findViewById(R.id.fl_cb_container).performClick();
        waitUntil("the default set", () -> manage.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, addresses(uid).get(1).get("status"));
        assertEquals(0, addresses(uid).get(0).get("status"));

        // edit the first
        row(list, 0).findViewById(R.id.tv_edit).performClick();
        Intent editIntent = shadowOf(manage).getNextStartedActivity();
        // The edit intent from the manage screen opens the same activity with the edit title and
        // the address filled in.
        AddAddressActivity edit = start(AddAddressActivity.class, editIntent);
        assertEquals("编辑收货地址", text(edit, R.id.tv_base_title_center));
        assertEquals("沈六", ((EditText) edit.findViewById(R.id.et_address_name)).getText().toString());
        assertEquals("北京市 北京市 东城区", text(edit, R.id.tv_selected));
        ((EditText) edit.findViewById(R.id.et_address_name)).setText("沈六六");
        edit.findViewById(R.id.tv_base_title_right).performClick();
        waitUntil("the address updated", () -> "沈六六".equals(addresses(uid).get(0).get("realname")));
        // An edit updates the stored address in place and keeps its id.
        assertEquals(first, addresses(uid).get(0).get("id"));
        waitUntil("the list reloaded", () -> "沈六六".equals(((TextView) row(list, 0).findViewById(R.id.tv_receive_name)).getText().toString()));

        // delete the default after confirming: the other one becomes the default
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        PopupWindow ask = latestPopup();
        assertTrue(ask.isShowing());
        ask.getContentView().findViewById(R.id.tv_dialog_right).performClick();
        waitUntil("the address deleted", () -> addresses(uid).size() == 1);
        assertEquals(first, addresses(uid).get(0).get("id"));
        assertEquals(1, addresses(uid).get(0).get("status"));
        waitUntil("the list reloaded", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void editingAnAddressKeepsItsDistrictWhenTheRegionIsConfirmedAgain() throws Exception {
        String uid = newUser();
        JsonObject reply = call("index.php/api/user/AddressOperation", "user_id", uid, "realname", "秦十", "mobile", "13912345678",
                "prov", "1", "city", "11", "dist", "112", "address", "西单北大街1号", "request_type", "add");
        assertEquals(reply.toString(), Replies.OK, reply.get("msgCode").getAsInt());
        ManageAddressActivity manage = start(ManageAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), ManageAddressActivity.class));
        RecyclerView list = manage.findViewById(R.id.recyclerview);
        waitUntil("the address", () -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.tv_edit).performClick();
        AddAddressActivity edit = follow(manage, AddAddressActivity.class);
        assertEquals("北京市 北京市 西城区", text(edit, R.id.tv_selected));

        java.lang.reflect.Field provinces = AddAddressActivity.class.getDeclaredField("mProvinceDatas");
        provinces.setAccessible(true);
        waitUntil("the provinces", () -> provinces.get(edit) != null);
        edit.findViewById(R.id.rl_select_city).performClick();
        waitUntil("the region wheels", () -> latestPopup() != null && latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.id_province) != null);
        PopupWindow wheels = latestPopup();
        // Reopened while editing, the district wheel starts at the saved district rather than the
        // first one.
        assertEquals("西城区", wheelLabel((WheelView) wheels.getContentView().findViewById(R.id.id_district)));
        wheels.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("北京市 北京市 西城区", text(edit, R.id.tv_selected));
        edit.findViewById(R.id.tv_base_title_right).performClick();
        waitUntil("the address updated", edit::isFinishing);
        // Confirming the wheels without scrolling keeps district "112" in the store.
        assertEquals("112", addresses(uid).get(0).get("dist"));
    }

    @Test
    public void theConfirmScreenTakesThePickedAddress() throws Exception {
        String uid = newUser();
        addAddress(uid, "杨八");
        addAddress(uid, "朱九");
        ConfirmOrderActivity confirm = buyNow();
        waitUntil("the freight", () -> confirm.findViewById(R.id.btn_confirm_order).isEnabled());
        // Of the two addresses, the first added is the default and is shown on the confirm screen.
        assertEquals("收货人：杨八", text(confirm, R.id.tv_receive_name));

        confirm.findViewById(R.id.ll_have_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        SelectAddressActivity select = start(SelectAddressActivity.class, pick.intent);
        RecyclerView list = select.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        select.findViewById(R.id.tv_base_title_right).performClick();
        // The select screen's title button leads to address management.
        assertEquals(ManageAddressActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        row(list, 1).findViewById(R.id.ll_root).performClick();
        assertTrue(select.isFinishing());
        // Picking a row finishes the select screen with result code 0 and a result intent. The
        // test hands both back to the confirm screen by hand.
        assertEquals(0, shadowOf(select).getResultCode());
        shadowOf(confirm).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("收货人：朱九", text(confirm, R.id.tv_receive_name));
        // Changing the address makes the screen ask for the freight again, so submitting waits for
        // the button to turn back on.
        waitUntil("the freight", () -> confirm.findViewById(R.id.btn_confirm_order).isEnabled());

        confirm.findViewById(R.id.btn_confirm_order).performClick();
        waitUntil("the order", () -> latestPopup() != null && latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.btn_confirm_pay) != null);
        synchronized (server.store()) {
            List<Map<String, Object>> orders = stubserver.OrderApi.orders(server.store());
            @SuppressWarnings("unchecked")
            Map<String, Object> address = (Map<String, Object>) orders.get(orders.size() - 1).get("address");
            assertEquals("朱九", address.get("realname"));
        }
    }
}
