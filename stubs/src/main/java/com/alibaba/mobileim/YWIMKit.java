// Stand-in for the Baichuan IM SDK, which no registry serves: a chat service without a chat
// server. Sign-in and sign-out succeed, conversations stay empty, profile look-ups find no one,
// and the chat screens only name the contact.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YWIMKit {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LoginService loginService = new LoginService();
    private final ConversationService conversationService = new ConversationService();
    private final ContactService contactService = new ContactService();

    YWIMKit() {
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public IYWContactService getContactService() {
        return contactService;
    }

    /** Opens the chat screen with the contact (StubChattingActivity). */
    public Intent getChattingActivityIntent(EServiceContact contact) {
        Intent intent = new Intent(StubChattingActivity.ACTION_CHATTING);
        intent.putExtra(StubChattingActivity.EXTRA_CONTACT, contact.getUserId());
        return intent;
    }

    /** The chat with the contact, to be shown inside an activity. */
    public Fragment getChattingFragment(EServiceContact contact) {
        return StubChattingFragment.newInstance(contact.getUserId());
    }

    private static void answer(final IWxCallback callback, final Object... result) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static class LoginService implements IYWLoginService {
        @Override
        public void login(YWLoginParam param, IWxCallback callback) {
            // The account in param is ignored and onSuccess is always posted with no result,
            // whereas the real SDK checks the account with the chat server and can answer through
            // onError.
            answer(callback);
        }

        @Override
        public void logout(IWxCallback callback) {
            answer(callback);
        }
    }

    private static class ConversationService implements IYWConversationService {
        private final Map<String, YWConversation> conversations = new HashMap<>();
        private final List<IYWP2PPushListener> pushListeners = new ArrayList<>();

        @Override
        public synchronized YWConversation getConversation(EServiceContact contact) {
            return conversations.get(contact.getUserId());
        }

        @Override
        public YWConversationCreater getConversationCreater() {
            return new YWConversationCreater() {
                @Override
                public YWConversation createConversation(EServiceContact contact) {
                    synchronized (ConversationService.this) {
                        YWConversation conversation = conversations.get(contact.getUserId());
                        if (conversation == null) {
                            conversation = new YWConversation();
                            conversations.put(contact.getUserId(), conversation);
                        }
                        return conversation;
                    }
                }
            };
        }

        /** Kept for new messages, which never come without a chat server. */
        @Override
        public synchronized void addP2PPushListener(IYWP2PPushListener listener) {
            if (!pushListeners.contains(listener)) {
                pushListeners.add(listener);
            }
        }

        @Override
        public synchronized void removeP2PPushListener(IYWP2PPushListener listener) {
            pushListeners.remove(listener);
        }
    }

    private static class ContactService implements IYWContactService {
        private IYWContactHeadClickListener headClickListener;
        private IYWCrossContactProfileCallback profileCallback;

        @Override
        public void setContactHeadClickListener(IYWContactHeadClickListener listener) {
            // The listener is only stored and never called, as the chat screens here show no
            // avatars; the real SDK calls it when an avatar in its chat screens is tapped.
            headClickListener = listener;
        }

        @Override
        public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
            profileCallback = callback;
        }

        /** The service knows no profiles: the list comes back empty. */
        @Override
        public void fetchUserProfile(List<String> userIds, String appKey, IWxCallback callback) {
            // userIds and appKey are ignored, whereas the real SDK looks the users up on the chat
            // server.
            answer(callback, new ArrayList<YWProfileInfo>());
        }

        /** No chat screen here lists profiles, so there is nothing to redraw. */
        @Override
        public void notifyContactProfileUpdate(String userId, String appKey) {
        }
    }
}
