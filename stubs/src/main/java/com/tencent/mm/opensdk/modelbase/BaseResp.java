// Stand-in for the WeChat SDK (no served version has IWXAPI.isWXAppSupportAPI): WeChat's answer.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /** 0 when the request succeeded. */
    public int errCode;

    /** The ConstantsAPI COMMAND_ value of the request answered. */
    public abstract int getType();
}
