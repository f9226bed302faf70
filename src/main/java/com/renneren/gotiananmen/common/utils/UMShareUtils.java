/*
 * Publishes a web page link through the share SDK to one of five social platforms and reports the
 * outcome with toasts. share is the entry point: it stores the activity in a static field, maps
 * the caller's platform string to a platform value, builds the link card and starts the share with
 * the shared listener. The remaining methods forward lifecycle events to the SDK and read that
 * same static activity, so share must have run first. relese should come last because it clears
 * the activity.
 */
package com.renneren.gotiananmen.common.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Map;

public class UMShareUtils {
    public static final String QZONE = "QZONE";
    public static final String WEIXIN_CIRCLE = "WEIXIN_CIRCLE";
    public static final String WEIXIN = "WEIXIN";
    public static final String QQ = "QQ";
    public static final String SINA = "SINA";
    /**
     * Static, so every instance shares the platform and the activity, and the last share call
     * wins. An unmatched platform string leaves the previous value in place, or null before any
     * match.
     */
    private static SHARE_MEDIA mSHARE_media;
    private static Activity mContext;

    //分享网页
    public void share(Activity context, String shareWhat,
                      String title, String description, int imgId, String url) {
        mContext = context;
        switch (shareWhat) {
            case QQ:
                mSHARE_media = SHARE_MEDIA.QQ;
                break;

            case SINA:
                mSHARE_media = SHARE_MEDIA.SINA;
                break;

            case WEIXIN:
                mSHARE_media = SHARE_MEDIA.WEIXIN;
                break;

            case QZONE:
                mSHARE_media = SHARE_MEDIA.QZONE;
                break;

            case WEIXIN_CIRCLE:
                mSHARE_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
        }
        // The card carries the target url, the title, the description and a thumbnail built from
        // the drawable resource id imgId.
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);//标题

        UMImage thumb = new UMImage(mContext, imgId);
        umWeb.setDescription(description);
        umWeb.setThumb(thumb);  //缩略图
        new ShareAction(mContext).setPlatform(mSHARE_media).withMedia(umWeb)
                .setCallback(mUMShareListener).share();
    }


    //分享图片
    public void sharImage(Activity mContext, File file) {
    }

    /**
     * These callbacks toast with the static activity, so they use whichever activity the most
     * recent share call set.
     */
    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            switch (share_media) {
            }

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    //如果出现无法保存数据
    public void saveData(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 23) {
        }

        // Asks the SDK to fetch the authorization result from the saved bundle. Every callback
        // here is empty, so nothing is done with that result.
        UMShareAPI.get(mContext).fetchAuthResultWithBundle(mContext, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }


    public void onSaveInstanceState(Bundle outState) {
        UMShareAPI.get(mContext).onSaveInstanceState(outState);
    }


    /**
     * Releases the SDK instance tied to the activity, then drops the static reference. saveData or
     * onSaveInstanceState called after this would pass null to the SDK.
     */
    public void relese() {
        //解除友盟分享
        UMShareAPI.get(mContext).release();
        mContext = null;
    }
}
