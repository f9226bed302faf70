/*
 * Drives the top part of the shop list screen: the spot picker pop-up, the tab bar whose cart and
 * order tabs ask for sign-in, the unread badge, and recovery from a server that can't be reached.
 * Sign-in is simulated by delivering the login screen's result back to the shop screen. The static
 * Variable counters set before that result feed the badge. The last test points the backend
 * address property at a dead port, then back at the stub before the retry.
 */
package com.renneren.gotiananmen.module.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.LyViewPager;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.home.view.activity.SearchGoodsActivity;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopListTest extends ShopListTestBase {

    @Test
    public void homeShopShowsTheWholeShopPicksACategoryAndOpensSearchAndMessages() throws Exception {
        final ShopListActivity shop = openShop(homeShopIntent(ShopListActivity.class));
        // Opened from home, the shop shows the whole shop as both the store name and the title.
        assertEquals(Utils.name(shop, "全部"), text(shop, R.id.tv_shop));
        assertEquals("全部主题", text(shop, R.id.title_tv_center));
        assertEquals(6, titles(goodsList(shop)).size());

        shop.findViewById(R.id.rl_show_pop).performClick();
        // The category picker is read back as the application's latest pop-up window.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        ListView categories = picker.getContentView().findViewById(R.id.mypopwindow_anim_style_list);
        assertEquals(5, categories.getAdapter().getCount());
        // Entry 2 of the five is built by the adapter's getView with no recycled view, and its
        // text view is the clickable part.
        View gugong = categories.getAdapter().getView(2, null, categories).findViewById(R.id.storeinfoitem_textview);
        assertEquals("故宫", ((TextView) gugong).getText().toString());
        // Picking a spot closes the pop-up, reloads the list with that spot's three goods, and
        // records the name in Variable.nowScenicName.
        gugong.performClick();
        assertFalse(picker.isShowing());
        waitUntil("故宫's goods", () -> titles(goodsList(shop)).equals(Arrays.asList("故宫猫钥匙扣", "宫廷折扇", "故宫日历")));
        assertEquals("故宫", text(shop, R.id.title_tv_center));
        assertEquals("故宫", Variable.nowScenicName);

        shop.findViewById(R.id.iv_seach).performClick();
        assertEquals(SearchGoodsActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        shop.findViewById(R.id.rel_go_to_msg_title).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    private static View tab(ShopListActivity shop, int position) {
        TabLayout tabs = shop.findViewById(R.id.tablayout);
        // The clickable tab view is the parent of the tab's custom view.
        return (View) tabs.getTabAt(position).getCustomView().getParent();
    }

    private static Intent loginAsked(ShopListActivity shop) {
        // The login screen must be started for a result, with is_other set and the shop's request
        // code, so its answer comes back to this screen.
        ShadowActivity.IntentForResult asked = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertTrue(asked.intent.getBooleanExtra("is_other", false));
        assertEquals(ShopListActivity.REQUEST_CODE, asked.requestCode);
        return asked.intent;
    }

    @Test
    public void cartAndOrderTabsWaitForTheSignIn() throws Exception {
        final ShopListActivity shop = openShop(homeShopIntent(ShopListActivity.class));
        TabLayout tabs = shop.findViewById(R.id.tablayout);
        LyViewPager pages = shop.findViewById(R.id.vp);

        tab(shop, 1).performClick();
        Intent login = loginAsked(shop);
        // A cancelled sign-in leaves tab 0 and page 0 selected.
        shadowOf(shop).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(0, pages.getCurrentItem());

        tab(shop, 2).performClick();
        login = loginAsked(shop);
        // The user is signed in and the counters are set before the login result is delivered.
        signIn("13800001201");
        Variable.haveNewMsg = true;
        Variable.unReadNum = 2;
        Variable.unReadShopNum = 1;
        shadowOf(shop).receiveResult(login, LoginActivity.RESULTCODE, new Intent());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.img_new_msg_homeactivity_title).getVisibility());
        // The badge reads 3, which is unReadNum 2 plus unReadShopNum 1.
        assertEquals("3", text(shop, R.id.img_new_msg_homeactivity_title));
        // After a successful sign-in, the tab that was asked for (2) is selected, with the order
        // title and no spot selector.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(2, pages.getCurrentItem());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.title_center).getVisibility());
        assertEquals(shop.getString(R.string.title_order), text(shop, R.id.title_center));
        assertEquals(View.GONE, shop.findViewById(R.id.ll_select_shop).getVisibility());

        // signed in, the cart tab opens at once; the empty cart shows no count
        tab(shop, 1).performClick();
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(shop.getString(R.string.title_shop_cart), text(shop, R.id.title_center));
        // The count hides once the cart has loaded empty, and the test polls for it because the
        // load is asynchronous.
        waitUntil("no count on the cart tab",
                () -> tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_message_num).getVisibility() == View.GONE);
    }

    @Test
    public void unreachableServerShowsTheErrorViewUntilARetryLoadsTheShop() throws Exception {
        // The address points at port 1 on localhost, where nothing is expected to listen, so the
        // first load fails into the error view.
        System.setProperty(BackendServer.SETTING, "http://127.0.0.1:1/");
        final ShopListActivity shop = start(ShopListActivity.class, homeShopIntent(ShopListActivity.class));
        waitUntil("the error view", () -> goodsPage(shop).getView().findViewById(R.id.btn_refresh).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, goodsPage(shop).getView().findViewById(R.id.tv_error_net).getVisibility());

        // Pointing the address back at the stub lets the retry button's reload reach it and fill
        // the list with six goods.
        System.setProperty(BackendServer.SETTING, server.url());
        goodsPage(shop).getView().findViewById(R.id.btn_refresh).performClick();
        waitUntil("the goods", () -> titles(goodsList(shop)).size() == 6);
        assertEquals(View.GONE, goodsPage(shop).getView().findViewById(R.id.tv_error_net).getVisibility());
        assertEquals("全部主题", text(shop, R.id.title_tv_center));
    }
}
