// Stand-in for the Baichuan IM SDK, which no registry serves: the content of a chat message.
package com.alibaba.mobileim.conversation;

public interface YWMessageBody {
    String getSummary();
}
