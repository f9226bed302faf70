// Stand-in for the Baichuan IM SDK, which no registry serves: a chat message.
package com.alibaba.mobileim.conversation;

public interface YWMessage {
    int getSubType();

    YWMessageBody getMessageBody();
}
