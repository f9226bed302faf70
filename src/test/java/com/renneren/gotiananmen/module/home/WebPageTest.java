/*
 * Tests BaseWebActivity and its JavaScript bridge. The first test opens a page from the home
 * banner and checks the title, URL and loaded page the intent's "bundle" carries. It then drives
 * the registered JSCallAppInterface directly to set the title, show and hide the share panel, and
 * close the page. The other tests start the activity with their own bundle and call the
 * WebViewClient's callbacks by hand. This simulates "newtab:" links, load errors and going back,
 * then checks what the refresh button reloads.
 */
package com.renneren.gotiananmen.module.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.utils.JSCallAppInterface;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page with its JS bridge, reached from the home banner. */
public class WebPageTest extends HomeTestBase {

    /**
     * The page's WebView. Its shadow supplies the last loaded URL, the WebViewClient and the
     * registered JavaScript interfaces.
     */
    private static WebView web(BaseWebActivity page) {
        return (WebView) page.findViewById(R.id.wv);
    }

    /**
     * Builds an 8×8 ARGB image, compresses it to PNG and returns it as a base64 data URI, the
     * image form passed to `showShare`.
     */
    private static String pngBase64() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void aBannerOpensItsPageWhoseScriptsSetTheTitleShareAndClose() throws Exception {
        HomeChangeActivity home = openHome();
        ViewGroup banner = home.findViewById(R.id.convenient_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        clearStarted();
        // Clicks the first banner page. Which banner sits there is not fixed, so the started
        // intent's title decides which HTML file is expected.
        pager.getChildAt(0).performClick();
        Intent intent = shadowOf(home).peekNextStartedActivity();
        Bundle bundle = intent.getBundleExtra("bundle");
        String title = bundle.getString("title");
        String page = "天安门升旗".equals(title) ? "banner_1.html" : "banner_2.html";
        assertEquals(server.fileUrl(page), bundle.getString("link"));

        BaseWebActivity web = follow(home, BaseWebActivity.class);
        assertEquals(title, text(web, R.id.tv_base_title_center));
        assertEquals(server.fileUrl(page), shadowOf(web(web)).getLastLoadedUrl());

        // The bridge is looked up by the name it was registered under, so calling it acts like the
        // page's scripts would.
        JSCallAppInterface bridge = (JSCallAppInterface) shadowOf(web(web)).getJavascriptInterface("JSCallAppInterface");
        bridge.setTitle("升旗仪式");
        idle();
        assertEquals("升旗仪式", text(web, R.id.tv_base_title_center));
        bridge.showShare(pngBase64());
        idle();
        assertEquals(View.VISIBLE, web.findViewById(R.id.rel_share).getVisibility());
        web.findViewById(R.id.llyout_share_wx).performClick();
        // The share panel hides after a delay, so the looper is advanced 400 ms before checking
        // that it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, web.findViewById(R.id.rel_share).getVisibility());
        bridge.doBackAction();
        idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void newTabLinksOpenAnotherPageAndAFailedLoadCanBeRetried() throws Exception {
        Bundle bundle = new Bundle();
        // With `appFunctionTitleCtrl=0` in the link, the page opens with its title bar hidden.
        bundle.putString("link", server.fileUrl("activity.html?appFunctionTitleCtrl=0"));
        bundle.putString("title", "活动");
        BaseWebActivity web = start(BaseWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class).putExtra("bundle", bundle));
        assertEquals(View.GONE, web.findViewById(R.id.rel_base_titlebar).getVisibility());

        WebViewClient client = shadowOf(web(web)).getWebViewClient();
        // A link prefixed "newtab:" starts a new BaseWebActivity with the URL after the prefix and
        // the current title.
        client.shouldOverrideUrlLoading(web(web), "newtab:" + server.fileUrl("quiz.html"));
        Intent tab = shadowOf(web).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(server.fileUrl("quiz.html"), tab.getBundleExtra("bundle").getString("link"));
        assertEquals("活动", tab.getBundleExtra("bundle").getString("title"));

        String url = server.fileUrl("activity.html?appFunctionTitleCtrl=0");
        // An error followed by the page finishing shows the error view. A refresh reloads the
        // failed URL, and a clean finish then hides the view.
        client.onReceivedError(web(web), WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        client.onPageFinished(web(web), url);
        assertEquals(View.VISIBLE, web.findViewById(R.id.rel_load_error).getVisibility());
        web.findViewById(R.id.btn_refresh).performClick();
        assertEquals(url, shadowOf(web(web)).getLastLoadedUrl());
        client.onPageFinished(web(web), url);
        assertEquals(View.GONE, web.findViewById(R.id.rel_load_error).getVisibility());
    }

    @Test
    public void aRetryAfterGoingBackReloadsThePageGoneBackTo() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("link", server.fileUrl("banner_1.html"));
        bundle.putString("title", "活动");
        BaseWebActivity web = start(BaseWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class).putExtra("bundle", bundle));
        WebViewClient client = shadowOf(web(web)).getWebViewClient();
        // Moves forward to banner_2. The next page start is for banner_1, as when going back.
        client.shouldOverrideUrlLoading(web(web), server.fileUrl("banner_2.html"));

        client.onPageStarted(web(web), server.fileUrl("banner_1.html"), null);
        client.onReceivedError(web(web), WebViewClient.ERROR_HOST_LOOKUP, "offline", server.fileUrl("banner_1.html"));
        web.findViewById(R.id.btn_refresh).performClick();
        // The retry reloads banner_1, the page last started, not banner_2, the page last navigated
        // to.
        assertEquals(server.fileUrl("banner_1.html"), shadowOf(web(web)).getLastLoadedUrl());
    }
}
