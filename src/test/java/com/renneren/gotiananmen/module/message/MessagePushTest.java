/*
 * Tests how pushes are stored and counted. A message is stored, per spot id in its comma-separated
 * list, only for spots the signed-in user follows. Storing one raises `Variable.unReadNum`,
 * `Variable.haveNewMsg` and the home badge. Opening the spot's detail marks it read and clears all
 * three. An opened notification starts MessageActivity in a new task. Both a message and a
 * notification that is received count as new messages.
 */
package com.renneren.gotiananmen.module.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.message.view.MessageDetailActivity;

import org.junit.Test;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagePushTest extends MessageTestBase {

    @Test
    public void aPushForAFollowedSpotIsUnreadUntilItsDetailOpens() throws Exception {
        // the user unlocked 天安门 (id 1); signing in makes the app follow its messages
        String phone = "13800000401";
        // The user is signed in once, then the server record gains the unlocked spot, then the
        // user signs in again. The asserts below follow only after the later sign-in.
        signIn(phone);
        server.store().userByPhone(phone).info.put("activate_scenic", "1");
        signIn(phone);
        HomeChangeActivity home = openHome();
        View badge = home.findViewById(R.id.img_new_msg);

        // One message for spots 1 and 3. Only spot 1 is followed, so it is stored under 1 and
        // nothing is stored under 3.
        Map<String, Object> news = message("1,3", 2, "升旗时间调整", "明日升旗时间为5:12", "2019-05-02 10:00:00");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, news);
        assertEquals(1, stored("1").size());
        assertFalse(stored("1").get(0).isRead);
        assertTrue(stored("3").isEmpty());
        assertEquals(1, Variable.unReadNum);
        assertTrue(Variable.haveNewMsg);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", ((TextView) badge).getText().toString());

        // Opening the notification starts MessageActivity from the application. The intent carries
        // FLAG_ACTIVITY_NEW_TASK, which a start from outside an activity needs.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, news);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MessageActivity messages = open(MessageActivity.class, opened);

        RecyclerView list = messages.findViewById(R.id.pullLoadMoreRecyclerView);
        // The rows load later. Two are expected: the followed spot and the system notices.
        waitUntil("the rows", () -> list.getAdapter().getItemCount() == 2);
        // the spot with the latest message comes first
        View spot = row(list, 0);
        assertEquals("天安门小助手", text(spot, R.id.tv_scenic_name));
        assertEquals("升旗时间调整", text(spot, R.id.tv_msg_latest));
        assertEquals(View.VISIBLE, spot.findViewById(R.id.tv_message_num).getVisibility());
        assertEquals("1", text(spot, R.id.tv_message_num));
        assertEquals(app.getString(R.string.system_inform), text(row(list, 1), R.id.tv_scenic_name));

        // Opening the spot's chat shows its one message and marks it read. The unread count, the
        // new-message flag, the home badge and the row's count all clear.
        spot.performClick();
        MessageDetailActivity detail = next(messages, MessageDetailActivity.class);
        RecyclerView chat = detail.findViewById(R.id.pullLoadMoreRecyclerView);
        assertEquals(1, chat.getAdapter().getItemCount());
        assertEquals("明日升旗时间为5:12", text(row(chat, 0), R.id.tv_msg_content));

        assertTrue(stored("1").get(0).isRead);
        assertEquals(0, Variable.unReadNum);
        assertFalse(Variable.haveNewMsg);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_message_num).getVisibility());
    }

    @Test
    public void onlyFollowedSpotsAreKeptAndANotificationCountsLikeAMessage() throws Exception {
        // signed in without unlocked spots: only the system notices (-1) are followed
        signIn("13800000402");
        // Spot 3 is not followed here, so the message is dropped without being stored or counted.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, message("3", 2, "颐和园闭园", "今日提前闭园", "2019-05-02 10:00:00"));
        assertTrue(stored("3").isEmpty());
        assertEquals(0, Variable.unReadNum);

        // A received notification for the system notices is stored and counted just like a
        // message.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, message("-1", 1, "五一活动", "五一假期活动一览", "2019-05-01 09:00:00"));
        assertEquals(1, stored("-1").size());
        assertEquals("五一活动", stored("-1").get(0).message_title);
        assertEquals(1, Variable.unReadNum);
    }
}
