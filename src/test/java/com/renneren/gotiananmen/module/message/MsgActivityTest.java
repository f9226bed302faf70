/*
 * Tests MsgActivity, which shows spots on the left and their notices on the right for the city the
 * home screen has chosen. With the default city it lists one spot and loads three notices. Tapping
 * a type-two card opens BaseWebActivity with the notice's title and link. After Shanghai is picked
 * in the home city list, the screen opens with no spots and shows the empty hint.
 */
package com.renneren.gotiananmen.module.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.message.view.MsgActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MsgActivityTest extends MessageTestBase {

    @Test
    public void oldMessageScreenShowsTheNoticesOfTiananmenAndACardOpensItsPage() throws Exception {
        openHome();
        // nothing in the app opens this screen; it works on the city the home screen shows
        MsgActivity msg = open(MsgActivity.class, new Intent(app, MsgActivity.class));
        ListView spots = msg.findViewById(R.id.left_list);
        // The default city gives exactly one spot in the left list.
        assertEquals(1, spots.getAdapter().getCount());
        assertEquals("天安门消息", ((TextView) spots.getAdapter().getView(0, null, spots)
                .findViewById(R.id.tv_item_list_msgactivity)).getText().toString());

        RecyclerView notices = msg.findViewById(R.id.right_recycler);
        // The notices arrive later, so the test waits until three rows are present.
        waitUntil("the notices", () -> notices.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, msg.findViewById(R.id.iv_msgnull_hint).getVisibility());
        View card = row(notices, 0);
        assertEquals("五一升旗仪式时间", text(card, R.id.tv_title_recycler_typetwo));
        assertEquals("天安门城楼今日开放至16:30，16:00停止售票。", text(row(notices, 1), R.id.tv_content_item_recycler_typeone));

        // The click goes to the card's inner layout, not the row itself.
        card.findViewById(R.id.llyout_typetwo).performClick();
        Intent page = shadowOf(msg).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        Bundle bundle = page.getBundleExtra("bundle");
        assertEquals("五一升旗仪式时间", bundle.getString("title"));
        assertEquals(server.fileUrl("activity.html"), bundle.getString("link"));
    }

    @Test
    public void oldMessageScreenOfACityWithoutTiananmenOpensOnTheEmptyHint() throws Exception {
        HomeChangeActivity home = openHome();
        // Opens the city list and picks the entry at index 1, then waits until the chosen city has
        // changed.
        home.findViewById(R.id.llyout_city).performClick();
        ListView cities = home.findViewById(R.id.lv);
        cities.getAdapter().getView(1, null, cities).findViewById(R.id.rel).performClick();
        waitUntil("Shanghai picked", () -> "上海".equals(Variable.cityListBean.getCity_name()));

        MsgActivity msg = open(MsgActivity.class, new Intent(app, MsgActivity.class));
        // The looper is idled so that anything the screen queues at start has run before the empty
        // state is checked.
        idle();
        assertEquals(0, ((ListView) msg.findViewById(R.id.left_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, msg.findViewById(R.id.iv_msgnull_hint).getVisibility());
    }
}
