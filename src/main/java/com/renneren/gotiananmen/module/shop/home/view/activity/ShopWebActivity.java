/*
 * Shows a web page in an embedded WebView with a loading animation, an error panel with a retry
 * button, and title-bar back handling. The link and title come from a Bundle extra named "bundle";
 * the link is normalized with Utils.formatUrl, and its query parameters may hide the title bar.
 * The WebViewClient keeps currentUrl in step with navigation, opens newtab: links in a new
 * instance of this activity, and stores a local message when a payment URL is loaded. It also
 * drives the loadError and clickBtnRefresh flags that decide when the error panel is hidden. Back
 * presses step back through the WebView history before the screen closes.
 */
package com.renneren.gotiananmen.module.shop.home.view.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;

import java.util.Map;

public class ShopWebActivity extends BaseActivity {

    public WebView mWv;
    WebSettings webSettings;
    private RelativeLayout relLoadError;
    private String link;
    private String title;
    private Button btnRefresh;
    /**
     * clickBtnRefresh marks a reload started by the retry button and loadError marks a failed
     * load; onPageFinished reads both to decide whether the error panel can be hidden.
     */
    boolean clickBtnRefresh = false;
    boolean loadError =false;
    /**
     * Most recently requested or started URL; the retry button reloads it and the delayed
     * page-finished task tests it.
     */
    private String currentUrl ;
    /**
     * 加载动画
     */
    private RelativeLayout mRelLoading;
    private SimpleDraweeView gifLoading;
    private TextView mTvLoading;
    //分享的界面的整个布局
    private RelativeLayout relShare;
    //分享微信好友
    private LinearLayout llyoutShareWx;
    //分享朋友圈
    private LinearLayout llyoutShareFriend;
    //分享按钮
    private LinearLayout llyoutShare;
    //取消分享
    private TextView tvCancelShare;
    //分享的图片
    private Bitmap webActivityShareBitmap;

    @Override
    protected void initData() {
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_shop_web;
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    @Override
    protected void initView() {

        //错误布局的按钮添加监听事件
        relLoadError = findViewById(R.id.rel_load_error);
        btnRefresh = findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag lets the next successful onPageFinished hide the error panel.
                mWv.loadUrl(currentUrl);
                clickBtnRefresh = true;
            }
        });
        //加载的动画布局
        mRelLoading = findViewById(R.id.rel_loading);
        gifLoading =findViewById(R.id.gif_loading);
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + getPackageName() + "/" + R.drawable.loading_web))
                .build();
        gifLoading.setController(mDraweeController);
        mTvLoading =findViewById(R.id.tv_loading);
        mTvLoading.setText(getString(R.string.shop_web_go_start)+getString(R.string.app_name)+
                getString(R.string.shop_web_go_end));

        //获取网址以及标题
        if (getIntent().getBundleExtra("bundle") != null) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            link = Utils.formatUrl(bundle.getString("link"),this);
            currentUrl = link;
            checkH5Params(link);
            title = bundle.getString("title");
        }

        //网址加载问题
        mWv = findViewById(R.id.wv);
        setTitleCenter(title);

        setLeftOnclickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Either of the first two branches steps back whenever the WebView has history;
                // the activity finishes only when there is none.
                if(mWv.canGoBack() && !currentUrl.contains("/game_red/activity.html")){
                    mWv.goBack();
                }else if(mWv != null && mWv.canGoBack()){
                    mWv.goBack();
                }else {
                    finish();
                }
            }
        });
        //对webview的设置
        webSettings = mWv.getSettings();
        // Wide viewport plus overview mode scale the page to the screen width; caching is off, so
        // every load fetches from the network.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);

        // Consuming long presses suppresses the WebView's default long-press handling.
        mWv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                url = Utils.formatUrl(url,ShopWebActivity.this);
                // newtab: links open in a new ShopWebActivity and http(s) links load here; both
                // return true. Other schemes return false and are left to the WebView.
                if(url.startsWith("newtab:")){
                    Bundle bundle = new Bundle();
                    // replaceAll strips every "newtab:" occurrence, so "newtab:page.html" opens
                    // "page.html" in a new instance with the same title.
                    bundle.putString("link", url.replaceAll("newtab:",""));
                    bundle.putString("title", title);
                    goToActivity(ShopWebActivity.this, ShopWebActivity.class, "bundle", bundle);
                    result = true;
                }else if(url.startsWith("http")){
                    checkH5Params(url);
                    currentUrl = url;

                    //如果是天安门的天猫商城的付款成功，显示推送消息，并且保存消息
                    if(url.contains("maliprod.alipay.com/w/trade_pay.do")){
                        Utils.showNotifacation(ShopWebActivity.this,getString(R.string.tianmen_shop_message),getString(R.string.app_name));
                        MessageEntry entry = new MessageEntry();
                        entry.scenic_spot_id = "2";
                        entry.scenic_name = "天安门";
                        entry.message_content = getString(R.string.tianmen_shop_message);
                        entry.message_title = getString(R.string.tianmen_shop_message);
                        entry.message_lr = 1;
                        entry.create_time = DateUtil.getAllTime();
                        entry.message_type = 2;
                        entry.isRead = false;
                        MessageDao.insert(ShopWebActivity.this,entry);
                        Variable.unReadNum ++;
                    }

                    view.loadUrl(url);
                    result = true;
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Also updating here covers loads that never pass through
                // shouldOverrideUrlLoading, such as the initial loadUrl.
                currentUrl = url;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // After 500 ms the loading overlay is hidden; on hosts containing the fixed
                // mobile-shop domain, a script removes the element with id "bottom". The check
                // reads currentUrl at that moment, not url.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //取消加载动画
                        mRelLoading.setVisibility(View.GONE);
                        //执行延时操作
                        if(currentUrl.contains(".m.taobao.com")){
                            view.loadUrl("javascript:document.body.removeChild(document.getElementById(\"bottom\"));");
                        }
                    }
                }, 500);
                // Trace: a failed load sets loadError and shows the panel, then this finish clears
                // both flags and leaves the panel visible; after retry sets clickBtnRefresh, a
                // clean finish hides it.
                if (loadError) {//加载失败，点击刷新按钮加载页面
                    loadError = false;
                    clickBtnRefresh = false;
                } else if (clickBtnRefresh) { //点击刷新按钮加载成功，占位页面消失
                    clickBtnRefresh = false;
                    relLoadError.setVisibility(View.GONE);
                }
            }
            //加载出错处理
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //出现异常显示错误布局
                Utils.showToastStr(ShopWebActivity.this, "页面加载失败");
                // The panel stays up until a retry finishes without a new error.
                relLoadError.setVisibility(View.VISIBLE);
                loadError = true;
            }

        });

        //负责加载网址
        mWv.loadUrl(link);
    }
    @Override
    public void onBackPressed(){
        if(mWv != null && mWv.canGoBack()){
            mWv.goBack();
        }else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // Loading is stopped, the cache including disk files is cleared and child views are
        // removed before destroy, all ahead of super.onDestroy.
        mWv.stopLoading();
        mWv.clearCache(true);
        mWv.removeAllViews();
        mWv.destroy();
        super.onDestroy();
    }
    public void doBackAction(){
        finish();
    }
    /**
     * 读取URL参数
     * url : url
     * */
    private void checkH5Params(String url) {
        // Called for the initial link and each http navigation; only appFunctionTitleCtrl=0 hides
        // the title bar, and nothing here shows it again.
        Map<String, String> map = Utils.getUrlParams(url);
        if (map != null){
            //功能1 隐藏标题栏
            String appFunctionTitleCtrl = map.get("appFunctionTitleCtrl");
            if (!TextUtils.isEmpty(appFunctionTitleCtrl)){
                if(appFunctionTitleCtrl.equals("0")){
                    hideTitleBar();
                }
            }
        }
    }

    /**
     * This String overload routes to the centered custom title; a call with a CharSequence still
     * resolves to Activity.setTitle.
     */
    public void setTitle(String title) {
        this.setTitleCenter(title);
    }
}
