/*
 * Tests the message list reached from the home title button. When signed out, the list has one
 * row, the system notices, and that row also holds the shop service entry. Tapping the shop entry
 * asks for login. After login it clears the shop unread count and starts the chat activity for the
 * shop contact.
 */
package com.renneren.gotiananmen.module.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.mobileim.StubChattingActivity;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.message.view.MessageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageListTest extends MessageTestBase {

    @Test
    public void messagesFromTheHomeTitleListTheSystemNoticesAndTheShopServiceAsksForLogin() throws Exception {
        HomeChangeActivity home = openHome();
        home.findViewById(R.id.rel_titlemsg_home).performClick();
        MessageActivity messages = next(home, MessageActivity.class);

        // signed out, no spot is unlocked: the system notices alone, with the shop service above them
        RecyclerView list = messages.findViewById(R.id.pullLoadMoreRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals(app.getString(R.string.system_inform), text(first, R.id.tv_scenic_name));
        assertEquals(View.GONE, first.findViewById(R.id.tv_message_num).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_shop_item).getVisibility());
        assertEquals(View.GONE, messages.findViewById(R.id.rel_loading).getVisibility());

        // The unread shop count is set so that the reset to 0 after login can be seen.
        Variable.unReadShopNum = 3;
        first.findViewById(R.id.ll_message_shop).performClick();
        signInFrom(messages, "13800000501");
        assertEquals(0, Variable.unReadShopNum);
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(StubChattingActivity.ACTION_CHATTING, chat.getAction());
        // The chat intent names the shop's contact; the check only looks for that name within it.
        assertTrue(chat.getStringExtra(StubChattingActivity.EXTRA_CONTACT).contains("go小鸿"));
    }
}
