// Stand-in for the Baichuan IM SDK, which no registry serves: told of new chat messages.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

public interface IYWP2PPushListener {
    void onPushMessage(IYWContact contact, List<YWMessage> messages);
}
