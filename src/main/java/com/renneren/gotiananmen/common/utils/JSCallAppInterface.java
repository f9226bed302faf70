/*
 * Gives page script three calls: share an image, set the title, and go back. Each call forwards to
 * the owning BaseWebActivity, with the UI work posted to the main thread through runOnUiThread.
 * showShare first decodes or downloads its image on the calling thread, and returns quietly if
 * that fails.
 */
package com.renneren.gotiananmen.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.renneren.gotiananmen.common.base.BaseWebActivity;

/**
 * H5 调用 App 的桥，BaseWebActivity 以 "JSCallAppInterface" 的名字加到 WebView 上，例如
 * window.JSCallAppInterface.setTitle("活动")。这些方法在 WebView 的 JS 线程上调用，界面操作转到主线程。
 */
public class JSCallAppInterface {
    private BaseWebActivity mActivity;

    public JSCallAppInterface(BaseWebActivity activity) {
        mActivity = activity;
    }

    /**
     * 弹出分享面板，分享一张图片
     *
     * @param image 图片地址（http/https），或 base64 图片数据（可带 "data:image/...;base64," 前缀）
     */
    @JavascriptInterface
    public void showShare(String image) {
        // Loading happens here, before posting, so the script's showShare call blocks until a
        // remote image has downloaded.
        final Bitmap bitmap = loadBitmap(image);
        if (bitmap == null) {
            Utils.showDebugLog("JSCallAppInterface", "分享图片无法读取");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may finish while the image loads. This check skips the share panel
                // on a closing page.
                if (!mActivity.isFinishing()) {
                    mActivity.showShare(bitmap);
                }
            }
        });
    }

    /**
     * 设置标题栏文字
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.setTitle(title);
            }
        });
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void doBackAction() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.doBackAction();
            }
        });
    }

    private Bitmap loadBitmap(String image) {
        if (TextUtils.isEmpty(image)) {
            return null;
        }
        try {
            // SIZE_ORIGINAL for both sides asks Glide to keep the image at its full size instead
            // of scaling it. Only http and https addresses take this branch.
            if (image.startsWith("http://") || image.startsWith("https://")) {
                // 不在主线程，可以同步等待 Glide 下载
                return Glide.with(mActivity.getApplicationContext()).load(image).asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            }
            String data = image;
            int comma = data.indexOf(',');
            // Only text that starts with data: and contains a comma loses its header. Plain base64
            // passes through unchanged.
            if (data.startsWith("data:") && comma >= 0) {
                data = data.substring(comma + 1);
            }
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image, and showShare treats
            // that like a failed load.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            // Catches download failures and malformed base64, for which Base64.decode throws
            // IllegalArgumentException, so these cases reach the caller as null.
            return null;
        }
    }
}
