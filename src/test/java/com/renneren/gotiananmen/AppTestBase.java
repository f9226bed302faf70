package com.renneren.gotiananmen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.view.wheelview.WheelView;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    /** Variable's static fields as a fresh process has them. */
    private static Map<Field, Object> freshVariables;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new BackendServer().start();
        }
        System.setProperty(BackendServer.SETTING, server.url());
    }

    /** The external storage of the device: one folder for the run, emptied for each test. */
    private static Path sdCard;

    /** Each test runs as a new process on an empty storage: the app's static state and the event bus start afresh. */
    @Before
    public void freshProcessState() throws Exception {
        // ConstantUtils.ROOT_FOLDER is fixed once a process reads it, so the storage keeps its place
        if (sdCard == null) sdCard = Files.createTempDirectory("sdcard");
        deleteBelow(sdCard.toFile());
        ShadowEnvironment.setExternalStorageDirectory(sdCard);
        newProcess();
    }

    /** The app's static state as a new process starts with it (the storage stays as it is). */
    protected static void newProcess() throws Exception {
        if (freshVariables == null) {
            freshVariables = new HashMap<>();
            for (Field f : Variable.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    freshVariables.put(f, copy(f.get(null)));
                }
            }
        }
        for (Map.Entry<Field, Object> e : freshVariables.entrySet()) {
            e.getKey().set(null, copy(e.getValue()));
        }
        Variable.BASECONTEXT = RuntimeEnvironment.getApplication();
        setStatic(EventBus.class, "defaultInstance", null);
        // the app's singletons hold the previous test's activities, databases and context
        for (String[] singleton : SINGLETONS) {
            setStatic(Class.forName("com.renneren.gotiananmen." + singleton[0]), singleton[1], null);
        }
    }

    private static final String[][] SINGLETONS = {
            {"common.utils.ActivityManager", "instance"},
            {"common.database.DbUtils", "dbUtils"},
            {"common.net.NetworkRequestMethods", "instance"},
            {"common.net.utils.MapRequestMethod", "instance"},
            {"module.shop.app.SettingManager", "mInstance"},
            {"module.demo.data.CacheData", "mInstance"},
            {"module.guide.presenter.MyPhoneStatus", "mInstance"},
            {"module.guide.widget.MapLayout", "mInstance"},
            {"module.guide.download.DownloadDb", "instance"},
            {"module.message.db.MessageDBHelper", "mDatabaseHelper"},
            {"module.message.db.MessageDao", "mWritableDB"},
            {"module.message.db.MessageDao", "mReadableDB"},
    };

    private static Field staticField(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Sets a static field of the app or a library, as a new process would have it. */
    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        staticField(cls, name).set(null, value);
    }

    protected static Object getStatic(Class<?> cls, String name) throws Exception {
        return staticField(cls, name).get(null);
    }

    private static void deleteBelow(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            deleteBelow(child);
            child.delete();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object copy(Object value) {
        if (value instanceof ArrayList) return new ArrayList((ArrayList) value);
        if (value instanceof HashMap) return new HashMap((HashMap) value);
        return value;
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (network, timers) and the main looper run until the condition holds. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            Boolean ok;
            try {
                ok = condition.call();
            } catch (RuntimeException e) {
                ok = false;
            }
            if (Boolean.TRUE.equals(ok)) return;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        fail("timed out waiting for " + what);
    }

    /** Forgets the activities started so far. */
    protected static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }

    /**
     * Signs in through the app's own login screen: the phone, the SMS code that the stand-in sent,
     * the agreement, then login. Returns the login screen, finished once the user is stored.
     */
    protected static LoginActivity signIn(String phone) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login(login, phone);
        assertTrue(UserModel.isLogin(login));
        clearStarted();
        return login;
    }

    /**
     * Signs in on the login screen that the given screen opened for a result, then hands the screen
     * that result, as the system does when the login screen finishes.
     */
    protected static void signInFrom(Activity screen, String phone) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no screen opened for a result", request);
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        login(login, phone);
        assertTrue(UserModel.isLogin(login));
        shadowOf(screen).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
    }

    /**
     * Fills the given login screen (the phone, the SMS code that the stand-in sent, the agreement), taps login
     * and waits till the screen is finishing.
     */
    protected static void login(LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        login.findViewById(R.id.tv_get_authcode).performClick();
        waitUntil("an SMS code", () -> server.store().smsCodes.containsKey(phone));
        ((EditText) login.findViewById(R.id.edt_authcode)).setText(server.store().smsCodes.get(phone));
        ((CheckBox) login.findViewById(R.id.cb_agree_agreement)).setChecked(true);
        login.findViewById(R.id.btn_logingo).performClick();
        waitUntil("the login screen done", login::isFinishing);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a view as a finger does: fails unless it is laid out with room to be touched. */
    protected static void touch(View view) {
        idle();
        assertTrue("no room to touch", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /**
     * The label of the wheel's middle row as the wheel draws it; fails unless the label lands within the
     * wheel's width, where the user sees it.
     */
    protected static String wheelLabel(WheelView wheel) throws Exception {
        idle();
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
        Field rows = WheelView.class.getDeclaredField("itemViews");
        rows.setAccessible(true);
        TextView row = (TextView) ((SparseArray<?>) rows.get(wheel)).get(wheel.getCurrentItem());
        float left = row.getCompoundPaddingLeft() + row.getLayout().getLineLeft(0) - row.getScrollX();
        float right = row.getCompoundPaddingLeft() + row.getLayout().getLineRight(0) - row.getScrollX();
        assertTrue(row.getText() + " drawn at " + left + " to " + right + " of " + row.getWidth(), left >= 0 && right <= row.getWidth());
        return row.getText().toString();
    }

    /** The pop-up window shown last, or null. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity that the given one started last, set up as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " but " + next.getComponent().getClassName() + " was started");
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, next);
        return controller.setup().get();
    }
}
