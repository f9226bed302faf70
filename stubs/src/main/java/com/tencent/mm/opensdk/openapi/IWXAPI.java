// Stand-in for the WeChat SDK (no served version has IWXAPI.isWXAppSupportAPI): the app's link
// to WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Whether the installed WeChat can pay. */
    boolean isWXAppSupportAPI();

    /** Whether the request was handed to WeChat. */
    boolean sendReq(BaseReq req);

    /** Whether the intent came from WeChat and was passed to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
