package com.renneren.gotiananmen.module.shop.entry;

/**
 * WeChat prepay order from the server, copied into the SDK's PayReq.
 */
public class PayWeChatEntry {
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
