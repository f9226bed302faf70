// Stand-in for the UMeng share SDK, which no registry serves: sign-in through QQ, WeChat and
// Sina, answering as a phone without those apps would. It starts no platform screen, so there
// is never a sign-in in progress to finish, save or restore.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.Collections;

public class UMShareAPI {
    static final int ACTION_DELETE = 1;
    static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        ContextUtil.setContext(context);
        return instance;
    }

    /** Whether the platform's app is on the phone: never, here. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    /** Sign-in with the user's profile: fails, as the platform's app is missing. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, ACTION_GET_PROFILE, notInstalled(platform));
            }
        });
    }

    /** Revoking the app's authorisation: none was ever given, so there is nothing left to revoke. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap());
            }
        });
    }

    /** No platform screen was started, so no result here is one of ours. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** No sign-in was pending when the state was saved, so none is handed back. */
    public void fetchAuthResultWithBundle(Activity activity, Bundle savedInstanceState, UMAuthListener listener) {
    }

    /** There is no pending sign-in to save. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** Drops the callbacks not yet delivered. */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new IllegalStateException("没有安装" + platform + "客户端");
    }
}
