/*
 * Tests the "me" tab of the home screen and AboutMeActivity. It checks a signed-in user's figures
 * and the screen each entry opens, the login detour that gated entries take while signed out, and
 * the same summary shown in its own activity. Entries are checked through tap, which clicks and
 * reads the next queued launch.
 */
package com.renneren.gotiananmen.module.home;

import android.content.Intent;
import android.view.View;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.home.view.activity.AboutMeActivity;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.home.view.fragment.AboutMeFragment;
import com.renneren.gotiananmen.module.shop.address.view.activity.ManageAddressActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderListActivity;
import com.renneren.gotiananmen.module.shop.setting.view.SettingActivity;
import com.renneren.gotiananmen.module.user.view.FeatherActivity;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.gotiananmen.module.user.view.MyCouponsActivity;
import com.renneren.gotiananmen.module.user.view.PersonInformationActivity;
import com.renneren.gotiananmen.module.user.view.ReviseGuideInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab and AboutMeActivity. */
public class AboutMeTest extends HomeTestBase {

    private static View meTab(HomeChangeActivity home) {
        // idle lets the tab switch attach AboutMeFragment before its view is read.
        home.findViewById(R.id.radio_me).performClick();
        idle();
        return fragment(home, AboutMeFragment.class).getView();
    }

    /** Taps the entry and returns the screen it opened. */
    private static Intent tap(HomeChangeActivity home, View me, int entry, Class<?> expected) {
        me.findViewById(entry).performClick();
        // The intent is taken off Robolectric's queue, so each tap checks its own launch once
        // clearStarted has emptied the queue.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theMeTabShowsTheStoredUserAndOpensEachEntry() throws Exception {
        signIn("13800000021");
        HomeChangeActivity home = openHome();
        View me = meTab(home);
        assertEquals("13800000021", text(me, R.id.tv_nickname));
        // Feathers 10, equities 1 and coupons 2 are the figures the screen loads for this user,
        // and the edit icon is shown while signed in.
        assertEquals("10", text(me, R.id.tv_feather_num));
        assertEquals("1", text(me, R.id.tv_equity_num));
        assertEquals("2", text(me, R.id.tv_coupons_num));
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_edit).getVisibility());

        // Launches queued while the tab opened are dropped, so the first tap reads its own intent.
        clearStarted();
        // Feathers and active equity open the same FeatherActivity and are told apart by
        // is_feather; each default is the opposite value, so a missing extra fails.
        assertEquals(true, tap(home, me, R.id.ll_feather, FeatherActivity.class).getBooleanExtra("is_feather", false));
        assertEquals(false, tap(home, me, R.id.ll_active_equity, FeatherActivity.class).getBooleanExtra("is_feather", true));
        tap(home, me, R.id.ll_coupon, MyCouponsActivity.class);
        tap(home, me, R.id.rl_coupons, MyCouponsActivity.class);
        // The order entries share OrderListActivity: all orders pass "", while waiting to pay,
        // send and receive pass "1", "2" and "3".
        assertEquals("", tap(home, me, R.id.rl_my_order, OrderListActivity.class).getStringExtra("order_type"));
        assertEquals("1", tap(home, me, R.id.ll_wait_pay, OrderListActivity.class).getStringExtra("order_type"));
        assertEquals("2", tap(home, me, R.id.ll_wait_send, OrderListActivity.class).getStringExtra("order_type"));
        assertEquals("3", tap(home, me, R.id.ll_wait_receive, OrderListActivity.class).getStringExtra("order_type"));
        tap(home, me, R.id.rl_receive_address, ManageAddressActivity.class);
        tap(home, me, R.id.rl_setting, SettingActivity.class);
        tap(home, me, R.id.ll_person, PersonInformationActivity.class);
        tap(home, me, R.id.rl_tour, ReviseGuideInfoActivity.class);
    }

    @Test
    public void signedOutTheGatedEntriesGoThroughLoginAndContinueAfterIt() throws Exception {
        HomeChangeActivity home = openHome();
        View me = meTab(home);
        assertEquals("点击登录", text(me, R.id.tv_nickname));
        assertEquals(View.GONE, me.findViewById(R.id.iv_edit).getVisibility());

        clearStarted();
        // Person info opens login with is_other false; the feathers tap also needs a login, and
        // after signInFor the next started screen is FeatherActivity with is_feather true.
        assertFalse(tap(home, me, R.id.ll_person, LoginActivity.class).getBooleanExtra("is_other", false));
        me.findViewById(R.id.ll_feather).performClick();
        signInFor(home, "13800000022");
        Intent feathers = shadowOf(home).getNextStartedActivity();
        assertEquals(FeatherActivity.class.getName(), feathers.getComponent().getClassName());
        assertEquals(true, feathers.getBooleanExtra("is_feather", false));
    }

    @Test
    public void aboutMeActivityHostsTheSameSummary() throws Exception {
        signIn("13800000023");
        AboutMeActivity about = start(AboutMeActivity.class);
        idle();
        assertEquals("个人中心", text(about, R.id.tv_base_title_center));
        assertEquals("13800000023", text(about, R.id.tv_nickname));
        // The left title button finishes the activity.
        about.findViewById(R.id.iv_base_title_left).performClick();
        assertEquals(true, about.isFinishing());
    }
}
