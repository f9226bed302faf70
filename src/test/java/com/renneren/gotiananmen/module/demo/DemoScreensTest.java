/*
 * Exercises the screens of module/demo. These are a launcher of test screens, a location screen
 * over the AMap client, an EventBus sender, a link opener, a demo login against the server's SMS
 * codes, a cached scenic list and a virtual location editor reached from settings. Each test
 * starts a screen through the base class and reads what it started, showed or stored: the recorded
 * intent, the latest toast or dialog, values in Variable, the server's store or CacheData.
 * ConstantUtils.DEBUG_MODE is static and one test sets it to true, so it is reset before every
 * test.
 */
package com.renneren.gotiananmen.module.demo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.module.demo.data.CacheData;
import com.renneren.gotiananmen.module.demo.mvp.guide.view.ActivityListView;
import com.renneren.gotiananmen.module.demo.mvp.login.view.LoginActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.shop.setting.view.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The developer screens of module/demo. */
public class DemoScreensTest extends AppTestBase {

    @Before
    public void freshProcess() throws Exception {
        ConstantUtils.DEBUG_MODE = false;
    }

    /**
     * Returns the class name of the next recorded intent, or null when nothing was started; each
     * call takes one recorded intent, so consecutive clicks can be checked one by one.
     */
    private static String startedClass(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void testLauncherOpensLoginLocationAndMapScreens() {
        TestActivity test = start(TestActivity.class);
        // Each button is clicked and checked before the next, so every assertion reads the intent
        // from its own click.
        test.findViewById(R.id.btn_jump_to_home).performClick();
        assertEquals(com.renneren.gotiananmen.module.user.view.LoginActivity.class.getName(), startedClass(test));
        test.findViewById(R.id.btn_jump_to_location_test).performClick();
        assertEquals(TestLocationActivity.class.getName(), startedClass(test));
        test.findViewById(R.id.btn_jump_to_map_test).performClick();
        assertEquals(TourGuideActivity.class.getName(), startedClass(test));
        // the other buttons have no screen behind them
        test.findViewById(R.id.btn_jump_to_eventbus_test).performClick();
        assertNull(startedClass(test));
    }

    @Test
    public void locationTestAsksForPermissionThenShowsTheFix() {
        // Only storage and phone state are granted up front, so the first permission the screen
        // asks for is expected to be fine location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        TestLocationActivity screen = start(TestLocationActivity.class);
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Grants what was asked and calls the result handler directly with request code 127 and
        // two grants, as the system would after the user accepts.
        screen.onRequestPermissionsResult(127, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // a fix from the AMap location client
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setCountry("中国");
        // Feeds the fix straight into the screen's listener; the text is expected to be latitude,
        // longitude and country joined by single spaces.
        screen.locationUtils.mLocationListener.onLocationChanged(fix);
        assertEquals("39.9087 116.3975 中国", ((TextView) screen.findViewById(R.id.tv_test)).getText().toString());
    }

    @Test
    public void closingOneOfTwoLocationTestsStopsOnlyItsOwnClient() throws Exception {
        // Two screens each own a location client; destroying the first must stop that client while
        // the second keeps running.
        ActivityController<TestLocationActivity> first = Robolectric.buildActivity(TestLocationActivity.class).setup();
        TestLocationActivity second = start(TestLocationActivity.class);
        first.destroy();
        // Uses waitUntil rather than an immediate check, so the first client may stop some time
        // after destroy returns.
        waitUntil("the first client stopped", () -> !first.get().locationUtils.mLocationClient.isStarted());
        assertTrue(second.locationUtils.mLocationClient.isStarted());
    }

    @Test
    public void locationTestSendsToTheSettingsWhenGpsIsOff() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS switched off but every permission granted, the screen is expected to show a
        // toast and a dialog instead of asking for permissions.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        TestLocationActivity screen = start(TestLocationActivity.class);
        assertEquals("请打开GPS", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's work run before the started-for-result intent is read.
        idle();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    /** Hears the demo's event. */
    public static class Listener {
        /**
         * Collects every TestEntity posted on the bus the listener is registered with, in the
         * order it arrives.
         */
        final List<TestEntity> heard = new ArrayList<>();

        @Subscribe
        public void onEvent(TestEntity e) {
            heard.add(e);
        }
    }

    @Test
    public void eventBusTestPostsItsEventAndCloses() {
        Listener listener = new Listener();
        // Registered on the default bus before the screen starts, so an event posted by the click
        // is not missed.
        EventBus.getDefault().register(listener);
        TwoTestActivityForEventBus screen = start(TwoTestActivityForEventBus.class);
        screen.findViewById(R.id.tv_test).performClick();
        assertEquals(1, listener.heard.size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webViewTestOpensTheTypedLink() throws Exception {
        WebViewTestActivity screen = start(WebViewTestActivity.class);
        // The link points to a page served by the test server.
        String link = server.fileUrl("banner_1.html");
        ((EditText) screen.findViewById(R.id.edt_link)).setText(link);
        screen.findViewById(R.id.btn_goto_webview).performClick();
        BaseWebActivity web = follow(screen, BaseWebActivity.class);
        // The web screen receives its link and title inside a Bundle stored under the "bundle"
        // extra.
        assertEquals(link, web.getIntent().getBundleExtra("bundle").getString("link"));
        assertEquals("测试浏览器", web.getIntent().getBundleExtra("bundle").getString("title"));
    }

    @Test
    public void demoLoginGetsACodeAndSignsIn() throws Exception {
        final String phone = "13700000001";
        LoginActivity screen = start(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.edt_phone)).setText(phone);
        screen.findViewById(R.id.btn_get_code).performClick();
        // The screen sends no code back to the test, so the test reads the code the server stored
        // for this phone and types it in.
        waitUntil("an SMS code", () -> server.store().smsCodes.containsKey(phone));
        ((EditText) screen.findViewById(R.id.edt_code)).setText(server.store().smsCodes.get(phone));
        screen.findViewById(R.id.btn_login).performClick();
        // Checks that the user is not null before reading its token, so an unknown phone keeps the
        // wait going instead of throwing.
        waitUntil("signed in", () -> server.store().userByPhone(phone) != null
                && server.store().userByPhone(phone).token != null);
    }

    @Test
    public void scenicListLoadsOnPullThenFromTheCache() throws Exception {
        final ActivityListView screen = start(ActivityListView.class);
        final RecyclerView list = screen.findViewById(R.id.list_msg);
        assertEquals(0, list.getAdapter().getItemCount());
        final SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_widget);
        // Sets the spinner showing as a real pull would, so the test can check that the screen
        // clears it after loading.
        swipe.setRefreshing(true);
        screen.onRefresh();
        waitUntil("the spots", () -> list.getAdapter().getItemCount() > 0);
        assertFalse(swipe.isRefreshing());
        // The loaded entity is cached under "ActivityListPresenter", and the list must hold one
        // row per scenic spot in it.
        Object cached = CacheData.getInstance().getDataByKey("ActivityListPresenter");
        assertNotNull(cached);
        int spots = ((ScenicListEntity) cached).getScenicSpotData().size();
        assertEquals(spots, list.getAdapter().getItemCount());
        idle();
        // After layout, the first row must be shorter than the list itself.
        assertTrue("a row fills the list", list.getChildAt(0).getHeight() < list.getHeight());

        // the next screen answers a pull from the cache at once, with no request
        final ActivityListView again = start(ActivityListView.class);
        again.onRefresh();
        assertEquals(spots, ((RecyclerView) again.findViewById(R.id.list_msg)).getAdapter().getItemCount());
        // a pull on the list already shown asks the server again
        again.onRefresh();
        // Compares by reference: the wait ends only when a different entity object has been
        // cached, that is, when a new answer has arrived.
        waitUntil("a fresh answer", () -> CacheData.getInstance().getDataByKey("ActivityListPresenter") != cached);
    }

    @Test
    public void virtualLocationFromTheSettingsDebugButton() throws Exception {
        // Set before SettingActivity starts; the debug button is clicked on the next lines.
        ConstantUtils.DEBUG_MODE = true;
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.btn_virtual_location).performClick();
        TestVirtualLocationActivity screen = follow(settings, TestVirtualLocationActivity.class);
        ((EditText) screen.findViewById(R.id.edt_virtual_lat)).setText("abc");
        ((EditText) screen.findViewById(R.id.edt_virtual_lng)).setText("116.3975");
        ((android.widget.CheckBox) screen.findViewById(R.id.cb_enable_virtual)).setChecked(true);
        // "abc" cannot be a latitude, so saving is expected to show the error toast and leave
        // virtual location off.
        screen.findViewById(R.id.btn_save_virtual).performClick();
        assertEquals("请输入正确的经纬度", ShadowToast.getTextOfLatestToast());
        assertFalse(Variable.enableVirtualLocation);

        ((EditText) screen.findViewById(R.id.edt_virtual_lat)).setText("39.9087");
        // With both numbers valid, saving turns virtual location on, stores both values within
        // 1e-9 and closes the screen.
        screen.findViewById(R.id.btn_save_virtual).performClick();
        assertTrue(Variable.enableVirtualLocation);
        assertEquals(39.9087, Variable.virtualLat, 1e-9);
        assertEquals(116.3975, Variable.virtualLng, 1e-9);
        assertTrue(screen.isFinishing());
    }
}
