// Stand-in for the Baichuan IM SDK, which no registry serves: opens a conversation.
package com.alibaba.mobileim.conversation;

public interface YWConversationCreater {
    /** The conversation with the contact, created when there is none. */
    YWConversation createConversation(EServiceContact contact);
}
