// Stand-in for the Baichuan IM SDK, which no registry serves: the answer to a chat-service call.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
