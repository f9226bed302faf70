package com.renneren.gotiananmen.module.shop.goodsdetails.chat;

/**
 * 聊天界面UI定制. Bound to the chat page's UI pointcut by CustomSampleHelper.initCustom; the IM
 * library creates it by its class. It keeps the library's default chat UI.
 */
public class ChattingUICustomSample {

    public ChattingUICustomSample() {
    }
}
