/*
 * Exercises the guide maps of spots 1 and 2 through the base class's openMap and openGuide. It
 * covers the seeded points and their stored data file, double-tap zoom and the enlarge toggle, the
 * module grid with its "more" pop-up, and loading without a network. Screens started from the map
 * are checked by their queued intents through started. Grid entries are found by their shown
 * labels through tapModule, so an entry that is renamed fails with "no module".
 */
package com.renneren.gotiananmen.module.guide;

import android.Manifest;
import android.content.Context;
import android.hardware.SensorManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.camera.view.CameraActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.home.view.activity.ShopWebActivity;
import com.renneren.gotiananmen.module.shop.home.view.fragment.ShopHomeActivity;
import com.renneren.gotiananmen.module.story.view.ShortStoryHomeActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TourGuideMapTest extends TourGuideTestBase {

    /** The activity the screen started last (its class must be the expected one). */
    private static Intent started(Class<?> expected) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so successive calls
        // check launches in the order they happened.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void tapModule(ViewGroup grid, String name) {
        // Only children the grid has laid out are searched, which is why pop-up grids are idled
        // before use.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(((TextView) cell.findViewById(R.id.tv)).getText().toString())) {
                cell.findViewById(R.id.llyout_all).performClick();
                return;
            }
        }
        throw new AssertionError("no module " + name);
    }

    private static boolean labelShown(TourGuideActivity guide, int poiId) {
        // A marker's view id is its point id, and the point's label counts as shown when its
        // rel_point_info child is visible.
        return guide.presenter.mapLayout.getmMap().findViewById(poiId).findViewById(R.id.rel_point_info).getVisibility() == View.VISIBLE;
    }

    @Test
    public void mapShowsTheSeededPointsFromTheDownloadedDataFile() throws Exception {
        TourGuideActivity guide = openMap(1);

        assertEquals("天安门", ((TextView) guide.findViewById(R.id.title_tv_center)).getText().toString());
        assertTrue(markerNames(guide).toString(), markerNames(guide).containsAll(Arrays.asList(
                "天安门城楼", "人民英雄纪念碑", "毛主席纪念堂", "国家博物馆", "人民大会堂")));
        assertTrue(guide.presenter.mapLayout.getmMap().getBackground() != null);
        // The spot's data is written to a file named after the spot, and the database row for that
        // name starts with the file's path followed by a comma.
        File file = new File(ConstantUtils.ROOT_FOLDER + "jsonTxt/天安门.txt");
        assertTrue(file.isFile());
        assertTrue(DbUtils.getInstance(app).selectByName("天安门").startsWith(file.getPath() + ","));
        assertEquals(View.GONE, guide.findViewById(R.id.rel_load_error).getVisibility());

        // A fix inside the spot goes to the home screen; the own-location marker, view id 0,
        // appears once it reaches the map.
        walkTo(116.3917, 39.9050);
        waitUntil("the own location on the map", () -> guide.presenter.mapLayout.getmMap().findViewById(0) != null);

        // the compass stops listening when the screen is left
        SensorManager sensors = (SensorManager) guide.getSystemService(Context.SENSOR_SERVICE);
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        leave(guide);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void zoomAndEnlargeShowTheMapBigger() throws Exception {
        TourGuideActivity guide = openMap(1);
        ViewGroup map = guide.presenter.mapLayout.getmMap();
        int width = map.getLayoutParams().width;
        assertFalse(labelShown(guide, 105));

        // Each down-up pair at the same point forms a tap, so two of them make a double tap;
        // idling for one second lets the zoom finish.
        for (int tap = 0; tap < 2; tap++) {
            long now = SystemClock.uptimeMillis();
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The zoom doubles the map's layout width, for example from 1080 to 2160, and at that size
        // point 101's label shows, while point 105's was hidden before.
        assertEquals(width * 2, map.getLayoutParams().width);
        assertTrue(labelShown(guide, 101));

        // No fix is delivered in this test, and the location button answers with the
        // not_on_scenic_hint toast.
        guide.findViewById(R.id.iv_location).performClick();
        assertEquals(app.getString(R.string.not_on_scenic_hint), ShadowToast.getTextOfLatestToast());

        View frame = guide.findViewById(R.id.rel_map);
        // The enlarge button toggles: the first tap brings the top margin down to 0 or below, and
        // the second brings it back above half its start, for example above 100 when it began at
        // 200.
        int top = ((RelativeLayout.LayoutParams) frame.getLayoutParams()).topMargin;
        guide.findViewById(R.id.iv_bebig).performClick();
        waitUntil("the map enlarged", () -> ((RelativeLayout.LayoutParams) frame.getLayoutParams()).topMargin <= 0);
        guide.findViewById(R.id.iv_bebig).performClick();
        waitUntil("the map back", () -> ((RelativeLayout.LayoutParams) frame.getLayoutParams()).topMargin > top / 2);
    }

    @Test
    public void moduleGridAndMessagesOpenTheirScreens() throws Exception {
        TourGuideActivity guide = openMap(1);
        GridView grid = guide.findViewById(R.id.gv_model);
        // Spot 1's grid holds three entries; the other entries sit in the pop-up opened by
        // llyout_modelabout.
        assertEquals(3, grid.getAdapter().getCount());

        tapModule(grid, "拍照");
        // The camera entry first asks for the camera permission; the test answers with a grant on
        // the same request code, after which CameraActivity is started.
        assertEquals(Manifest.permission.CAMERA, shadowOf(guide).getLastRequestedPermission().requestedPermissions[0]);
        guide.onRequestPermissionsResult(shadowOf(guide).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        started(CameraActivity.class);

        tapModule(grid, "答题");
        // The quiz page's address sits in the "link" string of the "bundle" extra and carries the
        // spot name and id 1.
        assertTrue(started(BaseWebActivity.class).getBundleExtra("bundle").getString("link").endsWith("question.html?name=天安门&id=1"));
        tapModule(grid, "活动");
        // While signed out, the activity entry goes to LoginActivity; after signIn the same tap
        // opens a web page whose link carries the user id and scenic_spot_id=1.
        started(LoginActivity.class);
        signIn("13800000071");
        tapModule(grid, "活动");
        assertTrue(started(BaseWebActivity.class).getBundleExtra("bundle").getString("link")
                .contains("user_id=" + UserModel.getUid(app) + "&scenic_spot_id=1"));

        guide.findViewById(R.id.llyout_modelabout).performClick();
        PopupWindow more = shadowOf(app).getLatestPopupWindow();
        assertTrue(more.isShowing());
        // idle runs the pending work so that the pop-up's grid has children for tapModule to
        // search.
        idle();
        GridView moreGrid = more.getContentView().findViewById(R.id.gv_pop);
        tapModule(moreGrid, "文创");
        assertTrue(started(ShopWebActivity.class).getBundleExtra("bundle").getString("link").endsWith("files/shop.html"));
        tapModule(moreGrid, "故事");
        assertEquals(1, started(ShortStoryHomeActivity.class).getIntExtra("scenic_spot_id", -1));

        guide.findViewById(R.id.rel_go_to_msg_title).performClick();
        started(MessageActivity.class);
    }

    @Test
    public void aSpotsShopWithAdsOpensOnItsHomePage() throws Exception {
        TourGuideActivity guide = openMap(2);
        guide.findViewById(R.id.llyout_modelabout).performClick();
        idle();
        GridView moreGrid = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_pop);
        tapModule(moreGrid, "商城");
        // Spot 2's shop entry opens ShopHomeActivity and passes the spot id as the string "2".
        assertEquals("2", started(ShopHomeActivity.class).getStringExtra("scenic_id"));
    }

    @Test
    public void withoutNetworkTheErrorPageRetriesAndTheStoredFileServesLaterVisits() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, openGuide is used instead of openMap, because the map does not
        // load and the error page shows instead.
        shadowOf(network).setActiveNetworkInfo(null);
        TourGuideActivity guide = openGuide(1);
        waitUntil("the error page", () -> guide.findViewById(R.id.rel_load_error).getVisibility() == View.VISIBLE);

        // Reload brings the map up and hides the error page, even though the active network is
        // still null.
        guide.findViewById(R.id.txt_reload).performClick();
        waitUntil("the map", () -> !markerNames(guide).isEmpty());
        assertEquals(View.GONE, guide.findViewById(R.id.rel_load_error).getVisibility());
        leave(guide);

        // Without the sticky broadcast, the second visit draws its map from the stored file; a
        // later plain broadcast with no network leaves the map up and shows "请打开网络" in the status
        // bar.
        app.removeStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TourGuideActivity again = openGuide(1);
        waitUntil("the map from the stored file", () -> !markerNames(again).isEmpty());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.GONE, again.findViewById(R.id.rel_load_error).getVisibility());
        assertEquals("请打开网络", ((TextView) again.findViewById(R.id.tv_status_titlebar)).getText().toString());
        leave(again);

        File stored = new File(ConstantUtils.ROOT_FOLDER + "jsonTxt/天安门.txt");
        // The stored file's MD5 is taken before the file is overwritten with "{}"; with Wi-Fi back
        // and the sticky broadcast resent, the third visit downloads the file again, and the
        // matching MD5 shows the original content is back.
        String md5 = Utils.getFileMD5(stored);
        Files.write(stored.toPath(), "{}".getBytes("UTF-8"));
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TourGuideActivity third = openGuide(1);
        waitUntil("the map downloaded again", () -> !markerNames(third).isEmpty());
        assertEquals(md5, Utils.getFileMD5(stored));
    }
}
