// Stand-in for the WeChat SDK (no served version has IWXAPI.isWXAppSupportAPI): a web page to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
