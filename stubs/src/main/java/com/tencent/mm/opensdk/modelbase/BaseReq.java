// Stand-in for the WeChat SDK (no served version has IWXAPI.isWXAppSupportAPI): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** Tells the answers to requests apart. */
    public String transaction;

    /** One of ConstantsAPI's COMMAND_ values. */
    public abstract int getType();
}
