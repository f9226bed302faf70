// Stand-in for the Baichuan IM SDK, which no registry serves: a conversation with one contact.
// With no chat server no message ever arrives, so it stays empty.
package com.alibaba.mobileim.conversation;

public class YWConversation {

    public int getUnreadCount() {
        return 0;
    }

    public String getLatestContent() {
        return "";
    }

    public long getLatestTimeInMillisecond() {
        return 0;
    }

    /** null: no message yet. */
    public YWMessage getLastestMessage() {
        return null;
    }
}
