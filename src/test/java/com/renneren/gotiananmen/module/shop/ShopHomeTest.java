/*
 * Drives the shop home screen for the whole shop and for a single spot, with its top picture,
 * middle ad list and bottom ad list, each opening goods details or a web page. Before rows are
 * looked up, list() measures and lays each list out, since view holders exist only after layout.
 * tapAd clicks the picture of one row and returns the intent the screen started.
 */
package com.renneren.gotiananmen.module.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.home.view.fragment.ShopHomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopHomeTest extends ShopListTestBase {

    private static RecyclerView list(ShopHomeActivity home, int id) {
        RecyclerView list = home.findViewById(id);
        // The list is laid out on every lookup, so findViewHolderForAdapterPosition also finds
        // rows that were loaded after an earlier layout.
        layOut(list);
        return list;
    }

    /** Taps the ad picture of a row of a list. */
    private static Intent tapAd(ShopHomeActivity home, int list, int picture, int position) {
        // A position beyond the laid-out rows gives a null holder, and the call then throws
        // NullPointerException.
        list(home, list).findViewHolderForAdapterPosition(position).itemView.findViewById(picture).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertDetails(String goodsId, Intent intent) {
        assertEquals(GoodsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(goodsId, intent.getStringExtra("goods_id"));
    }

    @Test
    public void shopHomeShowsTheAdsWhichOpenGoodsPagesAndTheShop() throws Exception {
        final ShopHomeActivity home = start(ShopHomeActivity.class, homeShopIntent(ShopHomeActivity.class));
        // Four bottom ads mark the load as finished, and the middle list is checked once it is.
        waitUntil("the ads", () -> list(home, R.id.recycler_bottom).getAdapter().getItemCount() == 4);
        assertEquals(Utils.name(home, "全部"), text(home, R.id.tv_base_title_center));
        assertEquals(2, list(home, R.id.recycler_middle).getAdapter().getItemCount());

        home.findViewById(R.id.iv_pic_top).performClick();
        assertDetails("4", shadowOf(home).getNextStartedActivity());

        Intent web = tapAd(home, R.id.recycler_middle, R.id.iv_pic_middle, 0);
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        // A middle ad can carry a link instead of goods: row 0 opens the web screen with the link
        // and title packed in the "bundle" extra.
        assertEquals(server.url() + "files/shop_event.html", web.getBundleExtra("bundle").getString("link"));
        assertEquals("活动详情", web.getBundleExtra("bundle").getString("title"));
        assertDetails("7", tapAd(home, R.id.recycler_middle, R.id.iv_pic_middle, 1));
        assertDetails("5", tapAd(home, R.id.recycler_bottom, R.id.iv_pic_bottom, 2));

        home.findViewById(R.id.iv_go_shop).performClick();
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), shop.getComponent().getClassName());
        // The go-shop button passes the whole shop's name and scenic id "-1" to the list screen.
        assertEquals("全部", shop.getStringExtra("nowScenicName"));
        assertEquals("-1", shop.getStringExtra("scenic_id"));
    }

    @Test
    public void aSpotWithoutTopOrMiddleAdsHidesThem() throws Exception {
        // Spot "3" has bottom goods ads only, so one bottom row is the sign that loading has
        // finished.
        final ShopHomeActivity home = start(ShopHomeActivity.class, spotShopIntent(ShopHomeActivity.class, "颐和园", "3"));
        waitUntil("the goods ads", () -> list(home, R.id.recycler_bottom).getAdapter().getItemCount() == 1);
        // A spot's title is its name followed by 商城.
        assertEquals("颐和园商城", text(home, R.id.tv_base_title_center));
        assertEquals(View.GONE, home.findViewById(R.id.iv_pic_top).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_middle).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_bottom).getVisibility());
        assertDetails("8", tapAd(home, R.id.recycler_bottom, R.id.iv_pic_bottom, 0));
    }
}
