/*
 * Drives the feather purchase screens under Robolectric against the test server's store. The first
 * test signs in, opens the me tab, follows the started activities to the feather screen and then
 * the purchase screen, and orders one package with the pop-up's default pay way and another with
 * the second way. It then reads this user's orders from the store and checks that neither is paid
 * and the balance is unchanged. The second test raises the balance on the server and answers the
 * static-sourced WeChat callback as paid, expecting the open purchase screen to reload.
 */
package com.renneren.gotiananmen.module.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.user.view.FeatherActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.PurchaseFeatherActivity;
import com.renneren.gotiananmen.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;

import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buying feathers: the packages, the pay pop-up, WeChat and Alipay; the purchase stays unpaid. */
public class PurchaseFeatherTest extends UserScreens {

    /**
     * Gives null while the row is not yet bound, since findViewHolderForAdapterPosition has no
     * holder for it; callers wait for a non-null row before clicking.
     */
    private static View rowView(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void aPackageIsOrderedThroughWeChatOrAlipayAndStaysUnpaid() throws Exception {
        String phone = "13506006001";
        signIn(phone);
        HomeChangeActivity home = home();
        tapMe(home, R.id.ll_feather);
        FeatherActivity feathers = follow(home, FeatherActivity.class);
        feathers.findViewById(R.id.iv_purchase).performClick();
        PurchaseFeatherActivity buy = follow(feathers, PurchaseFeatherActivity.class);
        RecyclerView packages = buy.findViewById(R.id.recyclerview);
        // The wait needs both a count of 3 and row 2 bound, because the count alone can be reached
        // before layout gives rows 0 and 1 their holders.
        waitUntil("the packages", () -> packages.getAdapter().getItemCount() == 3 && rowView(packages, 2) != null);
        // The server user starts with 10 feathers, shown here with the feather string appended;
        // the last assertion expects the same 10.
        assertEquals("10" + string(R.string.feather), text(buy, R.id.tv_balance));
        assertEquals("￥18.00", ((android.widget.TextView) rowView(packages, 1).findViewById(R.id.tv_price)).getText().toString());

        // WeChat, the pay pop-up's default: the order is made, WeChat is missing
        rowView(packages, 0).findViewById(R.id.ll_item).performClick();
        PopupWindow wechatPopup = latestPopup();
        wechatPopup.getContentView().findViewById(R.id.btn_confirm_pay).performClick();
        // orders(phone) counts only this user's orders, and waiting for 1 before the second tap
        // keeps the WeChat order at index 0 and the Alipay one at index 1.
        waitUntil("the WeChat order", () -> orders(phone).size() == 1);
        waitUntil("WeChat missing", () -> string(R.string.no_wechat).equals(latestToast()));

        // Alipay, picked in the pop-up
        rowView(packages, 1).findViewById(R.id.ll_item).performClick();
        PopupWindow alipayPopup = latestPopup();
        RecyclerView ways = alipayPopup.getContentView().findViewById(R.id.recycler_view);
        // Row 1 of the pop-up's pay-way list must be bound before it can be clicked.
        waitUntil("the pay ways", () -> rowView(ways, 1) != null);
        rowView(ways, 1).findViewById(R.id.rl_pay).performClick();
        alipayPopup.getContentView().findViewById(R.id.btn_confirm_pay).performClick();
        waitUntil("the Alipay order", () -> orders(phone).size() == 2);
        waitUntil("Alipay's answer", () -> "支付s失败".equals(latestToast()));

        // Filtered in the store's insertion order, so index 0 is the first order placed.
        java.util.List<Map<String, Object>> orders = orders(phone);
        assertEquals("wechat", orders.get(0).get("pay_way"));
        assertEquals(3011, orders.get(0).get("goods_rule_id"));
        assertEquals("alipay", orders.get(1).get("pay_way"));
        assertEquals(3021, orders.get(1).get("goods_rule_id"));
        for (Map<String, Object> o : orders) assertFalse((Boolean) o.get("paid"));
        // No order was paid, so the server balance is still the starting 10.
        assertEquals(10, serverUser(phone).info.get("user_gold"));
    }

    @Test
    public void aWeChatPaymentReportedPaidReloadsTheBalance() throws Exception {
        String phone = "13506006002";
        signIn(phone);
        PurchaseFeatherActivity buy = start(PurchaseFeatherActivity.class);
        assertEquals("10" + string(R.string.feather), text(buy, R.id.tv_balance));
        // test-only: the payment went through, so the server has added the feathers, and the presenter
        // marked the WeChat request as a feather purchase once WeChat took it
        serverUser(phone).info.put("user_gold", 40);
        WXPayEntryActivity.source = WXPayEntryActivity.WECHATPAY_FEATHER_PURCHASE;
        // source is static, so the finally block resets it to 0 and a later test that starts the
        // callback screen does not inherit the feather source.
        try {
            WXPayEntryActivity weChat = start(WXPayEntryActivity.class);
            // Only the type is overridden; errCode keeps its default of 0, the value
            // WXCallbackTest uses for a paid answer.
            weChat.onResp(new BaseResp() {
                @Override
                public int getType() {
                    return ConstantsAPI.COMMAND_PAY_BY_WX;
                }
            });
            assertTrue(weChat.isFinishing());
        } finally {
            WXPayEntryActivity.source = 0;
        }
        // After the reload the label holds only the number, "40", unlike the "10" plus feather
        // text shown at start.
        waitUntil("the new balance", () -> "40".equals(text(buy, R.id.tv_balance)));
        assertEquals(40, UserModel.getUser_gold(buy));
    }

    /** The stand-in's feather orders of this user. */
    @SuppressWarnings("unchecked")
    private static java.util.List<Map<String, Object>> orders(String phone) {
        // serverUser fails the test for an unknown phone instead of yielding an empty list.
        Store.User u = serverUser(phone);
        java.util.List<Map<String, Object>> mine = new java.util.ArrayList<>();
        // getOrDefault gives an empty list before any order exists, so the waits read size 0
        // rather than casting null.
        for (Map<String, Object> o : (java.util.List<Map<String, Object>>) server.store().state.getOrDefault("feather_orders", new java.util.ArrayList<>())) {
            if (u.id.equals(o.get("uid"))) mine.add(o);
        }
        return mine;
    }
}
