/*
 * Full-screen popup that shows an intro web page, titled as the feather or the equity intro
 * depending on isFeather. When the URL is empty, a no-data text is shown instead, and the WebView
 * is neither set up nor loaded. It uses the SDK WebView from com.tencent.smtt.sdk, not
 * android.webkit's. Touches that reach the root view close it, and showPopupWindow toggles between
 * showing and dismissing.
 */
package com.renneren.gotiananmen.module.user.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;

/**
 * 功能权益说明介绍
 * <p/>
 */
public class IntroPopWindow extends PopupWindow {


    private WebView mWebView;
    private TextView mTvTitle;
    private String mUrl;
    /**
     * Chooses the title string: the feather intro when true, the equity intro otherwise.
     */
    private boolean mIsFeather;
    private Activity mActivity;
    private TextView mTvNoData;


    public IntroPopWindow(Activity activity, boolean isFeather, String url) {
        // These fields must be set before initView runs, because it reads mUrl, mIsFeather and
        // mActivity.
        mActivity = activity;
        mIsFeather = isFeather;
        mUrl = url;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_feather_equity_intro, null);
        setContentView(contentView);
        // With clipping off, the MATCH_PARENT window can extend past the screen bounds and cover
        // the whole display.
        setClippingEnabled(false);
        Utils.getDisplaySize(activity, false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setFocusable(true);
        // A background drawable lets outside touches dismiss the window; this one is a translucent
        // dark overlay.
        setBackgroundDrawable(new ColorDrawable(0x2f000000));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PoiPointAnimationPreview);
        // Returning false leaves the event unconsumed, so the touch still reaches other handlers
        // after the popup is dismissed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismiss();
                }
                return false;
            }

        });
        initView(contentView);


    }

    /**
     * Declared after the constructor but assigned inside it, before initView uses it.
     */
    private View contentView;

    private void initView(View contentView) {
        mWebView = contentView.findViewById(R.id.tbsContent);
        mTvNoData = contentView.findViewById(R.id.tv_no_data);
        // One emptiness test drives both visibilities, so exactly one of the no-data text and the
        // WebView is visible.
        mTvNoData.setVisibility(TextUtils.isEmpty(mUrl) ? View.VISIBLE : View.GONE);
        mWebView.setVisibility(TextUtils.isEmpty(mUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mUrl)) {
            initWebview(mWebView);
            mWebView.loadUrl(mUrl);
        }
        mTvTitle = contentView.findViewById(R.id.tv_title);
        mTvTitle.setText(mIsFeather ? mActivity.getString(R.string.feather_intro) :
                mActivity.getString(R.string.equity_intro));


    }

    /**
     * Turns on JavaScript and DOM storage, and keeps followed links inside the same WebView.
     */
    private void initWebview(WebView mWebview) {

        WebSettings webSettings = mWebview.getSettings();

        // 开启javascript
        webSettings.setJavaScriptEnabled(true);

        // 让webView自身来响应服务器重定向命令
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // 支持JS
        mWebview.getSettings().setJavaScriptEnabled(true);
        //开启dom storage功能
        mWebview.getSettings().setDomStorageEnabled(true);

    }

    /**
     * 显示popWindow
     */
    public void showPopupWindow() {
        if (!this.isShowing()) {
            // Anchored to the first child of the activity's content view at the top-left with zero
            // offset; calling again while it is showing dismisses it.
            showAtLocation(((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0), Gravity.START | Gravity.TOP, 0, 0);
        } else {
            this.dismiss();
        }

    }

}
