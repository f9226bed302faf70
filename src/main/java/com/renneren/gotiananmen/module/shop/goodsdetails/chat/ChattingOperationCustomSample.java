package com.renneren.gotiananmen.module.shop.goodsdetails.chat;

/**
 * 聊天界面操作定制. Bound to the chat page's operation pointcut by CustomSampleHelper.initCustom;
 * the IM library creates it by its class. It keeps the library's default chat operations.
 */
public class ChattingOperationCustomSample {

    public ChattingOperationCustomSample() {
    }
}
