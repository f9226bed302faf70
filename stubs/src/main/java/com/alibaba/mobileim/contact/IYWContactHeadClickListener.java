// Stand-in for the Baichuan IM SDK, which no registry serves: taps on avatars in the chat screens.
package com.alibaba.mobileim.contact;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;

public interface IYWContactHeadClickListener {
    void onUserHeadClick(Fragment fragment, YWConversation conversation, String userId, String appKey,
                         boolean isConversationListPage);

    void onTribeHeadClick(Fragment fragment, YWConversation conversation, long tribeId);

    void onCustomHeadClick(Fragment fragment, YWConversation conversation);
}
