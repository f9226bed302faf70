/*
 * Tests the chat screen of the system notices, spot id "-1". Messages reach it as pushes from
 * MessageTestBase, and `openSystemNotices` reaches it through the first row of the message list.
 * Sending posts to the test server, whose store keeps the sent messages under "user_messages".
 * Each test notes that list's size before sending and reads the entry at that index afterwards, so
 * messages from earlier tests do not matter. The second test signs out first, and shows that a
 * message is sent only once the user signs in from the chat.
 */
package com.renneren.gotiananmen.module.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.view.MeasureImageView;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.message.view.MessageDetailActivity;
import com.renneren.gotiananmen.module.shop.setting.view.SettingActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageDetailTest extends MessageTestBase {

    /** The message screen (as the home title opens it), then the row of the system notices. */
    private MessageDetailActivity openSystemNotices() throws Exception {
        // The home screen is opened first because the message screens need the city list it loads.
        openHome();
        MessageActivity messages = open(MessageActivity.class, new Intent(app, MessageActivity.class));
        RecyclerView list = messages.findViewById(R.id.pullLoadMoreRecyclerView);
        // Row 0 of the message list is the system notices row.
        row(list, 0).performClick();
        return next(messages, MessageDetailActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> sent() {
        // The list is absent until something has been sent, so callers count null as zero.
        return (List<Map<String, Object>>) server.store().state.get("user_messages");
    }

    private static void send(MessageDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.et_comment)).setText(text);
        detail.findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void aCardOpensItsPageAPictureOpensLargeAndASentMessageIsKeptAndShown() throws Exception {
        signIn("13800000601");
        // A type 1 message carries a picture and a link, so it shows as a card with a title. A
        // type 4 message is a picture alone.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, message("-1", 1, "五一活动", "五一假期活动一览", "2019-05-01 09:00:00"));
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, message("-1", 4, "活动海报", "", "2019-05-01 09:05:00"));
        MessageDetailActivity detail = openSystemNotices();
        RecyclerView chat = detail.findViewById(R.id.pullLoadMoreRecyclerView);
        assertEquals(2, chat.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_input_container).getVisibility());

        View card = row(chat, 0);
        assertEquals("五一活动", text(card, R.id.tv_title));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_title_content).getVisibility());
        // Tapping the card opens BaseWebActivity with the title "详情" and the message's link. The
        // link is read with `getSerializable`.
        card.performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        Bundle bundle = page.getBundleExtra("bundle");
        assertEquals("详情", bundle.getString("title"));
        assertEquals(server.fileUrl("activity.html"), bundle.getSerializable("link"));

        // a new ratio on a picture already laid out gives it a new height
        MeasureImageView poster = row(chat, 1).findViewById(R.id.iv_pic);
        // Changing the ratio and laying the row out again gives a height of width × 2, for example
        // 500 wide gives 1000 high.
        poster.setFactor(2f);
        row(chat, 1);
        assertEquals(poster.getWidth() * 2, poster.getHeight());
        row(chat, 1).findViewById(R.id.iv_pic).performClick();
        // The large picture opens as the application's latest popup window.
        PopupWindow picture = shadowOf(app).getLatestPopupWindow();
        assertTrue(picture.isShowing());
        picture.dismiss();

        int before = sent() == null ? 0 : sent().size();
        send(detail, "请问几点开门");
        // Sending does not finish at once, so the test waits for a third row to appear.
        waitUntil("the message shown", () -> chat.getAdapter().getItemCount() == 3);
        Map<String, Object> kept = sent().get(before);
        assertEquals(UserModel.getUid(app), kept.get("uid"));
        assertEquals("-1", kept.get("sid"));
        assertEquals("请问几点开门", kept.get("content"));
        View mine = row(chat, 2);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_user_post).getVisibility());
        assertEquals("请问几点开门", text(mine, R.id.tv_user_post));
        assertEquals("", ((EditText) detail.findViewById(R.id.et_comment)).getText().toString());
        // The sent message is stored locally as the third entry of spot "-1", with `message_lr` 2
        // and marked read.
        MessageEntry stored = stored("-1").get(2);
        assertEquals(2, stored.message_lr);
        assertTrue(stored.isRead);
    }

    @Test
    public void afterSignOutSendingAsksToLoginFirstThenSends() throws Exception {
        signIn("13800000602");
        SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.btn_exit).performClick();
        waitUntil("signed out", () -> !UserModel.isLogin(app));
        // Clears the screens recorded during sign-out, so the `next` call inside
        // `openSystemNotices` finds the detail screen.
        clearStarted();

        // still followed on this phone: the notice is kept for whoever signs in next
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, message("-1", 2, "闭馆通知", "周一闭馆", "2019-05-03 08:00:00"));
        MessageDetailActivity detail = openSystemNotices();
        RecyclerView chat = detail.findViewById(R.id.pullLoadMoreRecyclerView);
        assertEquals(1, chat.getAdapter().getItemCount());

        int before = sent() == null ? 0 : sent().size();
        send(detail, "周二开吗");
        // While signed out, nothing reaches the server.
        assertEquals(before, sent() == null ? 0 : sent().size());
        // Signing in from the chat screen sends the held message afterwards, as the wait below
        // shows.
        signInFrom(detail, "13800000602");
        waitUntil("the message sent", () -> sent() != null && sent().size() == before + 1);
        assertEquals("周二开吗", sent().get(before).get("content"));
        waitUntil("the message shown", () -> chat.getAdapter().getItemCount() == 2);
        // the notice kept while signed out now belongs to the user, with the sent message
        assertEquals(2, stored("-1").size());
        assertEquals("周二开吗", stored("-1").get(1).message_content);
    }
}
