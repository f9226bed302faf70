/*
 * Shows the user agreement web page under a custom title bar, which is enabled by
 * isUserOtherTitleBar returning true and chosen by initTitleBarID. The back icon, the back text
 * and the back key all go through destorythis, which destroys the WebView and then finishes.
 */
package com.renneren.gotiananmen.module.user.view;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;

/**
 * 用户协议页面
 *
 */

public class UseragreementActivity extends BaseActivity {


    private WebView mWebView;


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.wv);
        // The back views live in the custom title bar, not in the content layout, so they are
        // looked up from titleView.
        View view = titleView;
        ImageView title_left_iv_useragreement = view.findViewById(R.id.title_left_iv_useragreement);
        TextView title_left_tv_useragreement = view.findViewById(R.id.title_left_tv_useragreement);
        title_left_iv_useragreement.setOnClickListener(this);
        title_left_tv_useragreement.setOnClickListener(this);

        mWebView.setVisibility(View.VISIBLE);
        WebSettings webSettings = mWebView.getSettings();
        //设置Webview的显示模式
        webSettings.setUseWideViewPort(true);  //这两条代码目的不需要横向滚动，只需要上下滚动
        webSettings.setLoadWithOverviewMode(true);

        mWebView.loadUrl("https://agreement.example/disclaimer_tourism.html");
        // Loading each link in the same WebView and returning true keeps navigation inside this
        // page instead of passing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.title_left_iv_useragreement:  //返回
            case R.id.title_left_tv_useragreement:
                destorythis();
                break;
        }
    }

    /**
     * Destroys the WebView before finishing, so the page stops before the activity closes.
     */
    public void destorythis(){
        mWebView.destroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        destorythis();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_useragreement;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers the case where initView never assigned the WebView.
        if (mWebView != null){
            mWebView.destroy();
        }

    }

    @Override
    public boolean isUserOtherTitleBar() {
        return true;
    }

    @Override
    public int initTitleBarID() {
        return R.layout.title_bar_useragreement;
    }

}
