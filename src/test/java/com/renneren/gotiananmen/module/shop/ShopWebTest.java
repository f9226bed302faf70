/*
 * Tests the web shop screen by calling its WebViewClient callbacks directly through Robolectric
 * shadows instead of loading real pages. Each test builds the screen with openWebShop, finds the
 * platform WebView inside the activity's mWv view tree with page and find, and then sends it
 * page-finished, error or link-override events. The finished helper also advances the main looper,
 * so delayed UI changes land before the assertions run. The tests cover the loading and error
 * overlays, title bar visibility, back navigation, the message stored for a paid order, and the
 * intent fired for a new-tab link.
 */
package com.renneren.gotiananmen.module.shop;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.shop.home.view.activity.ShopWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopWebTest extends ShopListTestBase {

    /** The web shop as the guide screen's module 4 opens it for 天安门. */
    private static ShopWebActivity openWebShop(String link) {
        // The screen reads its link and title from a Bundle nested under the "bundle" extra, not
        // from top-level extras, so both values go into this bundle first.
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("title", RuntimeEnvironment.getApplication().getString(R.string.wenchuang));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopWebActivity.class);
        intent.putExtra("bundle", bundle);
        return start(ShopWebActivity.class, intent);
    }

    /** The platform WebView that the X5 WebView shows the page in (it has no X5 core here). */
    private static WebView page(ShopWebActivity shop) {
        return find(shop.mWv);
    }

    /**
     * Depth-first search: it returns the view itself if it is a WebView, otherwise the first
     * WebView found among the children in index order, or null when the subtree holds none, so
     * page returns null if mWv contains no WebView.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Robolectric does not call onPageFinished by itself, so the test calls it on the installed
     * client. Idling the main looper for 600 ms then runs any work posted or delayed up to that
     * time, which the overlay assertions made after this call depend on.
     */
    private static void finished(WebView page, String url) {
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void webShopLoadsItsPageInTheX5WebViewAndKeepsLinksInIt() throws Exception {
        String link = server.url() + "files/shop.html";
        ShopWebActivity shop = openWebShop(link);
        assertEquals("文创", text(shop, R.id.tv_base_title_center));
        assertEquals("正在进入" + shop.getString(R.string.app_name) + "商城…", text(shop, R.id.tv_loading));
        WebView page = page(shop);
        // Creating the screen must already load the link; the shadow records the last URL passed
        // to the WebView's load call.
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        finished(page, link);
        assertEquals(View.GONE, shop.findViewById(R.id.rel_loading).getVisibility());

        String next = server.url() + "files/shop_event.html";
        // A true return means the client handles the URL itself by loading it in the same WebView,
        // as the next assertion confirms; the tel: link below returns false and is left to the
        // WebView's default handling.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next));
        assertEquals(next, shadowOf(page).getLastLoadedUrl());
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:01000000000"));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.rel_base_titlebar).getVisibility());

        // a page can ask for no title bar
        String bare = server.url() + "files/shop.html?appFunctionTitleCtrl=0";
        // The appFunctionTitleCtrl=0 query parameter on a URL sent through the client is what
        // hides the title bar.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, bare);
        assertEquals(View.GONE, shop.findViewById(R.id.rel_base_titlebar).getVisibility());
    }

    @Test
    public void aFailedPageShowsTheErrorViewUntilARetryLoads() throws Exception {
        String link = server.url() + "files/shop.html";
        ShopWebActivity shop = openWebShop(link);
        WebView page = page(shop);
        // The error is reported before the finish, and the error view is checked only after
        // onPageFinished, so the error state set here must survive the finish callback.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_CONNECT, "refused", link);
        assertEquals("页面加载失败", ShadowToast.getTextOfLatestToast());
        finished(page, link);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.rel_load_error).getVisibility());

        // Loading about:blank changes the last loaded URL, so the next assertion can only pass if
        // the refresh button reloads the original link.
        page.loadUrl("about:blank");
        shop.findViewById(R.id.btn_refresh).performClick();
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        // A finish with no error before it must clear the error overlay left by the failed load.
        finished(page, link);
        assertEquals(View.GONE, shop.findViewById(R.id.rel_load_error).getVisibility());

        // back goes back in the pages first
        shadowOf(page).setCanGoBack(true);
        // While the page reports history, back calls goBack exactly once and keeps the activity
        // open; once canGoBack is false, back finishes the activity.
        shop.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(shop.isFinishing());
        shadowOf(page).setCanGoBack(false);
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void aPaidTmallOrderIsToldAsAShopMessage() throws Exception {
        ShopWebActivity shop = openWebShop(server.url() + "files/shop.html");
        WebView page = page(shop);
        // Sending this payment URL through the client must record exactly one unread count, one
        // notification and one stored shop message; the equality checks rely on each test starting
        // with Variable.unReadNum at zero and no stored messages.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://maliprod.alipay.com/w/trade_pay.do?alipay_trade_no=1");
        assertEquals(1, Variable.unReadNum);
        NotificationManager notices = (NotificationManager) shop.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notices).getAllNotifications().size());
        List<MessageEntry> stored = MessageDao.getMessageList(shop, null, null);
        assertEquals(1, stored.size());
        assertEquals(shop.getString(R.string.tianmen_shop_message), stored.get(0).message_content);
    }

    @Test
    public void aNewTabLinkOpensAnotherWebShop() throws Exception {
        ShopWebActivity shop = openWebShop(server.url() + "files/shop.html");
        WebView page = page(shop);
        String next = server.url() + "files/shop_event.html";
        // The part after the "newtab:" prefix is not loaded here; it becomes the link in the
        // bundle of a newly started ShopWebActivity.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "newtab:" + next));
        Intent tab = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopWebActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(next, tab.getBundleExtra("bundle").getString("link"));
    }
}
