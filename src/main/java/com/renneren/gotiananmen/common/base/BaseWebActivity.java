/*
 * Hosts a WebView page whose link and title come from a "bundle" intent extra, plus a slide-up
 * panel that shares a bitmap to WeChat chat or Moments. initView finds the views, reads and
 * normalizes the link, configures the WebView (JavaScript on, no cache, a JSCallAppInterface
 * bridge) and loads it. The WebViewClient keeps currentUrl in step with navigation: "newtab:"
 * links open a new instance of this activity, and other links load in place after checkH5Params
 * may hide the title bar. The loadError and clickBtnRefresh flags are shared by the refresh button
 * and the client callbacks, and they decide when the error overlay is hidden. showShare must store
 * a bitmap before the share buttons are used, because onClick sends webActivityShareBitmap.
 */
package com.renneren.gotiananmen.common.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.JSCallAppInterface;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;

import java.util.Map;

public class BaseWebActivity extends BaseActivity {
    private String link;

    private RelativeLayout relShare;
    private LinearLayout llyoutShare;
    private LinearLayout llyoutShareWx;
    private LinearLayout llyoutShareFriend;
    private TextView tvCancelShare;
    /**
     * Set only by showShare and read by both share branches in onClick; it stays null until
     * showShare has run.
     */
    private Bitmap webActivityShareBitmap;

    public WebView mWv;
    WebSettings webSettings;
    private String title;
    /**
     * Set by the refresh button and cleared in onPageFinished, so a successful reload can hide the
     * error overlay.
     */
    boolean clickBtnRefresh = false;
    /**
     * Set in onReceivedError and cleared in onPageFinished, so the overlay stays visible after a
     * failed load.
     */
    boolean loadError = false;
    private RelativeLayout relLoadError;
    private Button btnRefresh;
    /**
     * Latest URL chosen in shouldOverrideUrlLoading or reported by onPageStarted; the refresh
     * button and both back handlers read it.
     */
    private String currentUrl;

    /**
     * 分享面板的点击处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The two share branches build the same image request and differ only in scene; any
        // exception is printed and the panel is hidden either way.
        switch (v.getId()) {
            case R.id.llyout_share_wx:
                //微信好友
                try {
                    WXImageObject imgObj = new WXImageObject(webActivityShareBitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;//分享到微信
                    // A new API object is created on every click, using the app ID supplied by
                    // ApplicationIdAndKeysUtils.
                    IWXAPI api = WXAPIFactory.createWXAPI(this, ApplicationIdAndKeysUtils.getInstance(this).getWeChatAppID(), true);
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideShare();
                break;
            case R.id.llyout_share_friend:
                //微信朋友圈
                try {
                    WXImageObject imgObj = new WXImageObject(webActivityShareBitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
                    IWXAPI api = WXAPIFactory.createWXAPI(this, ApplicationIdAndKeysUtils.getInstance(this).getWeChatAppID(), true);
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideShare();
                break;
            case R.id.tv_cancle_share:
                //取消分享
                hideShare();
                break;
        }
    }

    private String buildTransaction(final String type) {
        // Produces the type followed by the current millisecond count, e.g. "img" at millis 123456
        // gives "img123456"; a null type gives only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {

        llyoutShare = findViewById(R.id.llyout_share);
        llyoutShareWx = findViewById(R.id.llyout_share_wx);
        // The panel rows register this activity, so their taps reach the switch in onClick.
        llyoutShareWx.setOnClickListener(this);
        llyoutShareFriend = findViewById(R.id.llyout_share_friend);
        llyoutShareFriend.setOnClickListener(this);
        tvCancelShare = findViewById(R.id.tv_cancle_share);
        tvCancelShare.setOnClickListener(this);
        relShare = findViewById(R.id.rel_share);
        relLoadError = findViewById(R.id.rel_load_error);

        btnRefresh = findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the last known URL and marks the load as a retry, so onPageFinished
                // hides the overlay only if no error is reported for it.
                mWv.loadUrl(currentUrl);
                clickBtnRefresh = true;
            }
        });

        // Without the extra, link, currentUrl and title all stay null.
        if (getIntent().getBundleExtra("bundle") != null) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            link = Utils.formatUrl(bundle.getString("link"), this);
            currentUrl = link;
            // The initial link gets the same title-bar check as links followed in place.
            checkH5Params(link);
            title = bundle.getString("title");
        }
        mWv = findViewById(R.id.wv);
        setTitleCenter(title);
        /*导航条*/
        setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title-bar back arrow follows the onBackPressed rules: the marked game page
                // always closes, otherwise it goes back through history until none is left.
                if (mWv.canGoBack()) {
                    //该页面直接关闭
                    if (currentUrl.contains("/game_red/activity.html")) {
                        destroyWeb();
                    } else {
                        //返回上一层H5页面
                        mWv.goBack();
                    }
                } else {
                    //返回原生页面
                    destroyWeb();
                }

            }
        });
        //设置网页的自适应屏幕
        webSettings = mWv.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true); //允许HTML脚本
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true); //可以使用localstorage
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        // 禁止混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWv.addJavascriptInterface(new JSCallAppInterface(this), "JSCallAppInterface");
        // Returning true marks every long press as handled, so the WebView's own long-press action
        // never starts.
        mWv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //设置打开链接方式：newtab链接新开页面，其余用当前webview打开
        mWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is normalized before the prefix test, so the "newtab:" check applies to
                // the formatted string.
                url = Utils.formatUrl(url, BaseWebActivity.this);
                if (url.startsWith("newtab:")) {
                    //新开页面打开
                    Bundle bundle = new Bundle();
                    bundle.putString("link", url.replaceAll("newtab:", ""));
                    bundle.putString("title", title);
                    BaseActivity.goToActivity(BaseWebActivity.this, BaseWebActivity.class, "bundle", bundle);
                } else {
                    // a link opened here is checked for params before loading
                    checkH5Params(url);
                    currentUrl = url;
                    view.loadUrl(url);
                }
                // Returning true stops the WebView from loading the URL itself; the in-place
                // branch loads it explicitly with loadUrl.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Also updates currentUrl for loads that never pass through
                // shouldOverrideUrlLoading, such as the initial load and goBack.
                currentUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A failed retry runs onReceivedError first (overlay shown, loadError true), and
                // this branch then clears both flags and leaves the overlay up. A successful retry
                // reaches the else branch and hides it. An ordinary load with neither flag set
                // changes nothing.
                if (loadError) {
                    loadError = false;
                    clickBtnRefresh = false;
                } else if (clickBtnRefresh) {
                    clickBtnRefresh = false;
                    relLoadError.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Utils.showToastStr(BaseWebActivity.this, "页面加载失败");
                // The overlay is only hidden again through a successful refresh-button reload.
                relLoadError.setVisibility(View.VISIBLE);
                loadError = true;
            }

        });
        mWv.loadUrl(link);
    }

    // 回收WebView
    public void destroyWeb() {
        // Shared by the back arrow and onBackPressed; the activity is finished first, then the
        // WebView is destroyed.
        finish();
        mWv.destroy();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_msg_web;
    }

    @Override
    public void onBackPressed() {
        //该页面直接关闭
        if (currentUrl.contains("/game_red/activity.html")) {
            // The marked game page closes even when the WebView has history.
            super.onBackPressed();
            destroyWeb();
            return;
        }
        // Walks back through WebView history first and leaves the activity only when no earlier
        // page exists.
        if (!mWv.canGoBack()) {
            super.onBackPressed();
            destroyWeb();
        } else {
            mWv.goBack();

        }
    }

    /**
     * 关闭当前页面
     */
    public void doBackAction() {
        // Only finishes; unlike destroyWeb it does not call mWv.destroy().
        finish();
    }

    /**
     * Hides the title bar only when the appFunctionTitleCtrl query parameter is exactly "0", e.g.
     * "...?appFunctionTitleCtrl=0". A missing parameter, another value or a null map leaves the
     * bar alone, and nothing here shows it again.
     */
    private void checkH5Params(String url) {
        Map<String, String> params = Utils.getUrlParams(url);
        if (params != null) {
            String titleCtrl = params.get("appFunctionTitleCtrl");
            if (!TextUtils.isEmpty(titleCtrl) && titleCtrl.equals("0"))
                hideTitleBar();
        }
    }

    public void setTitle(String title) {
        setTitleCenter(title);
    }

    /**
     * Shows the overlay and panel, then slides the panel up from 156 dp below its resting place to
     * 0 over 300 ms.
     */
    public void showShare(Bitmap bitmap) {
        webActivityShareBitmap = bitmap;
        llyoutShare.setVisibility(View.VISIBLE);
        relShare.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(llyoutShare,
                "translationY", Utils.dip2px(BaseWebActivity.this,156f), 0f);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                llyoutShare.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
    private void hideShare() {
        // Reverses the showShare slide; both views are hidden only in onAnimationEnd, so the panel
        // stays visible while it moves down.
        ObjectAnimator objectAnimatorhide = ObjectAnimator.ofFloat(llyoutShare,
                "translationY", 0f, Utils.dip2px(BaseWebActivity.this,156f));
        objectAnimatorhide.setDuration(300);
        objectAnimatorhide.start();
        objectAnimatorhide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                llyoutShare.setVisibility(View.GONE);
                relShare.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
