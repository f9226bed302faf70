// Stand-in for the Baichuan IM SDK, which no registry serves: the user's conversations.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;

public interface IYWConversationService {
    /** The conversation with the contact, or null when none was created. */
    YWConversation getConversation(EServiceContact contact);

    YWConversationCreater getConversationCreater();

    void addP2PPushListener(IYWP2PPushListener listener);

    void removeP2PPushListener(IYWP2PPushListener listener);
}
