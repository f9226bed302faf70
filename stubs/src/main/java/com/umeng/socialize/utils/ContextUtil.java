// Stand-in for the UMeng share SDK, which no registry serves: the app context it was started with.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    /** Set by UMShareAPI.get. */
    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** The app's package name, or null before UMShareAPI.get has run. */
    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
