/*
 * Drives the goods page of the shop list: paging by scrolling to the end, pull-to-refresh, the
 * four sort buttons, the banner, goods taps and the view for a spot with no goods. Every change is
 * awaited by polling the list titles, since loads come back asynchronously. The page fragment, its
 * list and the titles come from base-class helpers.
 */
package com.renneren.gotiananmen.module.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopListGoodsTest extends ShopListTestBase {

    private static String first(ShopListActivity shop) {
        // The title of the first row is used as the sign that a sort has finished.
        return titles(goodsList(shop)).get(0);
    }

    private static void sortBy(final ShopListActivity shop, int button, final String expectedFirst) throws Exception {
        // The sort button is tapped, then the test waits until the expected goods heads the list.
        // Tapping the same button twice can give a different order, as the two price taps show.
        goodsPage(shop).getView().findViewById(button).performClick();
        waitUntil("the list sorted with " + expectedFirst + " first", () -> first(shop).equals(expectedFirst));
    }

    /** Scrolls the list down to its end, as a finger would. */
    private static void scrollToEnd(RecyclerView list) {
        // A fixed 720 by 400 layout gives the list a viewport, and a 10000-pixel scroll passes the
        // end of the content, as reaching the bottom would.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        list.scrollBy(0, 10000);
    }

    @Test
    public void goodsPageLoadsMoreRefreshesAndSortsFourWays() throws Exception {
        final ShopListActivity shop = openShop(homeShopIntent(ShopListActivity.class));
        final RecyclerView list = goodsList(shop);
        // The first page holds six goods.
        assertEquals(Arrays.asList("天安门城楼模型", "开国大典纪念邮册", "华表书签套装", "天安门文创T恤", "故宫猫钥匙扣", "宫廷折扇"), titles(list));

        scrollToEnd(list);
        // The second page adds three, nine in all, with 昆明湖丝巾 last.
        waitUntil("the second page", () -> titles(list).size() == 9);
        assertEquals("昆明湖丝巾", titles(list).get(8));
        scrollToEnd(list);
        // A second scroll at the end must load nothing. Idling, sleeping and idling again give any
        // stray request time to land before the count is checked.
        idle();
        Thread.sleep(300);
        idle();
        assertEquals(9, titles(list).size());

        SwipeRefreshLayout pull = (SwipeRefreshLayout) goodsPage(shop).getView().findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener by reflection
        // and called directly, in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // A refresh drops the list back to the first page of six.
        waitUntil("the first page again", () -> titles(list).size() == 6);

        sortBy(shop, R.id.rb_sales, "故宫日历");
        sortBy(shop, R.id.rb_latest, "昆明湖丝巾");
        // The first price tap puts 十七孔桥明信片 first, and the second tap puts 开国大典纪念邮册 first, so each
        // tap changes the price order.
        sortBy(shop, R.id.rb_price, "十七孔桥明信片");
        sortBy(shop, R.id.rb_price, "开国大典纪念邮册");
        sortBy(shop, R.id.rb_composite, "天安门城楼模型");
    }

    private static Intent tapBanner(ShopListActivity shop, int position) {
        ConvenientBanner<?> banner = (ConvenientBanner<?>) goodsPage(shop).getView().findViewById(R.id.conventbanner);
        // The banner is set to the page first, then the view of the shown page inside its first
        // child is clicked.
        banner.setcurrentitem(position);
        shownPage((ViewGroup) banner.getChildAt(0)).performClick();
        return shadowOf(shop).getNextStartedActivity();
    }

    @Test
    public void bannerAndGoodsOpenTheirPages() throws Exception {
        final ShopListActivity shop = openShop(homeShopIntent(ShopListActivity.class));
        assertEquals(View.VISIBLE, goodsPage(shop).getView().findViewById(R.id.conventbanner).getVisibility());

        Intent details = tapBanner(shop, 0);
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Banner 0 opens goods 4, while banner 1 opens a web page with a link and a title.
        assertEquals("4", details.getStringExtra("goods_id"));

        Intent web = tapBanner(shop, 1);
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        Bundle page = web.getBundleExtra("bundle");
        assertEquals(server.url() + "files/shop_event.html", page.getString("link"));
        assertEquals("冬季文创活动", page.getString("title"));

        tapItem(goodsList(shop), 2);
        details = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("goods_id"));
    }

    @Test
    public void aSpotWithoutGoodsOffersTheWholeShop() throws Exception {
        // Spot "4" has no goods, so the page shows the empty view with no banner.
        final ShopListActivity shop = openShop(spotShopIntent(ShopListActivity.class, "外滩", "4"));
        final View page = goodsPage(shop).getView();
        assertEquals("外滩", text(shop, R.id.title_tv_center));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_null_data).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.conventbanner).getVisibility());
        assertEquals(0, titles(goodsList(shop)).size());

        // Look-all loads the whole shop, hides the empty view and its own button, and sets the
        // title to 全部主题.
        page.findViewById(R.id.btn_look_all).performClick();
        waitUntil("the whole shop", () -> titles(goodsList(shop)).size() == 6);
        assertEquals(View.GONE, page.findViewById(R.id.btn_look_all).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_null_data).getVisibility());
        assertEquals("全部主题", text(shop, R.id.title_tv_center));
        assertTrue(page.findViewById(R.id.swipeRefreshLayout).getVisibility() == View.VISIBLE);
    }
}
