/*
 * Tests the WeChat callback activities by setting WXPayEntryActivity's static source, starting the
 * screen and calling onResp with a pay answer built here. The test instance subscribes on the
 * default EventBus and collects every posted event in order. Before each test it also stores an
 * order id, an amount and a position that the pay screen reads back. Each case then checks the
 * posted events, the toast, the next started activity with its extras, and that the screen
 * finishes.
 */
package com.renneren.gotiananmen.wxapi;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.shop.entry.FinishConfirmOrderEvent;
import com.renneren.gotiananmen.module.shop.entry.OrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartEvent;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderDetailsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.PaySuccessActivity;
import com.renneren.gotiananmen.module.user.entity.PurchaseFeatherFinishEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WeChat callback screens: WeChat opens them with its answer; here the test answers as WeChat. */
public class WXCallbackTest extends AppTestBase {

    /**
     * JUnit makes a new instance per test, so the list starts empty and indexes 0 and 1 follow
     * posting order.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * EventBus dispatches by parameter type, so each overload receives only its own event class.
     */
    @Subscribe
    public void on(PurchaseFeatherFinishEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(FinishConfirmOrderEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(OrderStateChangeEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(RefreshCartEvent e) {
        events.add(e);
    }

    @Before
    public void freshBus() throws Exception {
        EventBus.getDefault().register(this);
        // These values are traced by the assertions: "88" returns as the order_id extra, "12.50"
        // as pay_num, and 3 as the event's position.
        SharedPreferencesUtil.setOrderId(RuntimeEnvironment.getApplication(), "88");
        SharedPreferencesUtil.setMoney(RuntimeEnvironment.getApplication(), "12.50");
        SharedPreferencesUtil.setOrderPosition(RuntimeEnvironment.getApplication(), 3);
    }

    /** WeChat's answer to a pay request. */
    private static BaseResp payResult(int errCode) {
        // COMMAND_PAY_BY_WX routes the answer to the pay handling; errCode is set on the returned
        // object.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        };
        resp.errCode = errCode;
        return resp;
    }

    /**
     * The static source is set before the screen starts and is not reset here, so each test passes
     * its own.
     */
    private static WXPayEntryActivity payAnswered(int source, int errCode) {
        WXPayEntryActivity.source = source;
        WXPayEntryActivity screen = start(WXPayEntryActivity.class);
        screen.onResp(payResult(errCode));
        return screen;
    }

    @Test
    public void callbackScreensAreTheAppsOwnAndExported() throws Exception {
        // For both callback classes, the manifest entry must be exported and the class must sit in
        // the app's wxapi package.
        for (Class<?> cls : new Class<?>[]{WXEntryActivity.class, WXPayEntryActivity.class}) {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), cls), 0);
            assertTrue(info.exported);
            assertEquals("com.renneren.gotiananmen.wxapi", cls.getPackage().getName());
        }
        // the share / sign-in callback hands the answer on and closes
        assertTrue(start(WXEntryActivity.class).isFinishing());
    }

    @Test
    public void paidFeathersFinishThePurchaseScreenOnly() {
        WXPayEntryActivity screen = payAnswered(WXPayEntryActivity.WECHATPAY_FEATHER_PURCHASE, 0);
        // Exactly one event: a paid feather purchase posts no order or cart events.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof PurchaseFeatherFinishEvent);
        // No activity is started, so the user lands back on the purchase screen once this one
        // finishes.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidOrderShowsPaySuccess() {
        WXPayEntryActivity screen = payAnswered(WXPayEntryActivity.WECHATPAY_ORDER_LIST, 0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        OrderStateChangeEvent changed = (OrderStateChangeEvent) events.get(0);
        // The position echoes the stored 3.
        assertEquals(3, changed.position);
        assertEquals(4, changed.type);
        assertTrue(events.get(1) instanceof RefreshCartEvent);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        // The source is passed on to the success screen along with the stored amount and order id.
        assertEquals(WXPayEntryActivity.WECHATPAY_ORDER_LIST, next.getIntExtra("source", 0));
        assertEquals("微信支付", next.getStringExtra("pay_way"));
        assertEquals("12.50", next.getStringExtra("pay_num"));
        assertEquals("88", next.getStringExtra("order_id"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedPayFromConfirmOrderOpensTheOrder() {
        // A nonzero errCode with the confirm source takes the failure path.
        WXPayEntryActivity screen = payAnswered(WXPayEntryActivity.WECHATPAY_CONFIRM, -2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(events.get(0) instanceof FinishConfirmOrderEvent);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88", next.getStringExtra("order_id"));
        assertTrue(screen.isFinishing());

        // a failed feather purchase stays on the purchase screen
        WXPayEntryActivity feathers = payAnswered(WXPayEntryActivity.WECHATPAY_FEATHER_PURCHASE, -1);
        assertNull(shadowOf(feathers).getNextStartedActivity());
        assertTrue(feathers.isFinishing());
    }
}
