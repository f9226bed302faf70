package com.renneren.gotiananmen.module.message;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.user.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages arrive as the push service delivers them: broadcasts with the JPush actions and the
 * message as JSON in EXTRA_EXTRA. The screens need the city list that the home screen loads.
 */
public abstract class MessageTestBase extends AppTestBase {

    protected Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileDownloader (the home screen's downloads) runs its service in the app's process and
        // connects when it starts; its messages reach the main thread at once, as a batch kept for later
        // would be lost with this test's main looper and hold up the next test's downloads
        FileDownloader.setGlobalPost2UIInterval(0);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
    }

    /** Closes the screens the test opened (the test runner keeps the main looper for the next test). */
    @After
    public void closeScreens() {
        idle();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        idle();
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screen that the given one started last, set up as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    /** The home screen with its city list loaded. */
    protected HomeChangeActivity openHome() throws Exception {
        HomeChangeActivity home = open(HomeChangeActivity.class, new Intent(app, HomeChangeActivity.class));
        waitUntil("the city list", () -> Variable.cityListBean != null && Variable.cityScenicListEntity != null);
        clearStarted();
        return home;
    }

    /** A push message for the given spot ids ("1", "1,3", "-1" for system notices). */
    protected static Map<String, Object> message(String spotIds, int type, String title, String content, String time) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("scenic_spot_id", spotIds);
        m.put("message_type", type);
        m.put("message_title", title);
        m.put("message_content", content);
        m.put("create_time", time);
        m.put("message_file", type == 4 || type == 1 ? server.fileUrl("msg_pic_1.png") : "");
        m.put("message_link", type == 1 ? server.fileUrl("activity.html") : "");
        return m;
    }

    /** The push service hands the app a message or notification (action as JPushInterface names it). */
    protected void push(String action, Map<String, Object> message) {
        Intent intent = new Intent(action);
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, new Gson().toJson(message));
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, String.valueOf(message.get("message_title")));
        app.sendBroadcast(intent);
        idle();
    }

    /** The stored messages of a spot for the current user. */
    protected List<MessageEntry> stored(String spotId) {
        List<MessageEntry> list = MessageDao.getMessageList(app, "s_id=? and to_uid=?",
                new String[]{spotId, UserModel.getUid(app)});
        return list == null ? Collections.<MessageEntry>emptyList() : list;
    }

    /** A row of a list screen, laid out as a phone screen shows it. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
