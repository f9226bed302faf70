package com.renneren.gotiananmen.module.guide;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.ActivityManager;
import com.renneren.gotiananmen.module.guide.service.AudioPlayerService;
import com.renneren.gotiananmen.module.guide.service.BackMusicPlayService;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the guide map the way the app does: the home screen binds the narration and music services and
 * loads the cities, then a tap on an unlocked spot starts TourGuideActivity with HomePageAdapter's extras.
 * The system's part is played here: the services' binders, FileDownloader's service, the sticky network
 * broadcast, and media files known to the MediaPlayer (each data source given to a player is recorded).
 */
public abstract class TourGuideTestBase extends AppTestBase {

    protected Application app;
    protected AudioPlayerService audioService;
    protected BackMusicPlayService musicService;
    /** The home screen the guide was opened from (it keeps receiving the location fixes). */
    protected HomeChangeActivity home;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** The data sources the app's MediaPlayers were given, in order. */
    protected final List<DataSource> mediaSources = Collections.synchronizedList(new ArrayList<DataSource>());

    @Before
    public void prepareGuide() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            mediaSources.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        audioService = bindService(AudioPlayerService.class);
        musicService = bindService(BackMusicPlayService.class);
        // FileDownloader hands each message to the main thread at once: a batch queued for later would be
        // lost with the test's main looper and hold up the next test's downloads
        FileDownloader.setGlobalPost2UIInterval(0);
        // FileDownloader's service answers the app's startService by connecting
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The screens of the test close, as the user leaving them would: their loops and listeners stop. */
    @After
    public void leaveScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) screens.get(i).pause().stop().destroy();
        }
        screens.clear();
    }

    /**
     * Closes the screens a test opened beyond the guide map, as the system does when the process
     * goes: their presenters' threads stop and post nothing into the next test.
     */
    protected static void closeScreens() {
        android.app.Activity a;
        for (int i = 0; i < 20 && (a = ActivityManager.getAppManager().currentActivity()) != null; i++) {
            if (a.getWindow().getDecorView().isAttachedToWindow()) {
                a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
            }
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        }
    }

    /** Creates the service and lets bindService hand out its binder, as the system would. */
    protected <S extends Service> S bindService(Class<S> cls) {
        S service = Robolectric.buildService(cls).create().get();
        Intent intent = new Intent(app, cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                service.onBind(intent));
        return service;
    }

    /** Home, then a tap on the unlocked spot: TourGuideActivity with the extras HomePageAdapter sends. */
    protected TourGuideActivity openGuide(int spotId) throws Exception {
        ActivityController<HomeChangeActivity> homeScreen = Robolectric.buildActivity(HomeChangeActivity.class).setup();
        screens.add(homeScreen);
        home = homeScreen.get();
        waitUntil("the home page's spots and the bound services",
                () -> Variable.cityListBean != null && Variable.callBack != null && Variable.backMusicCallBack != null);
        CityScenicListEntity.CityListBean.ScenicListBean item = null;
        for (CityScenicListEntity.CityListBean.ScenicListBean s : Variable.cityListBean.getScenic_list()) {
            if (s.getId() == spotId) item = s;
        }
        if (item == null) fail("no spot " + spotId + " on the home page");
        clearStarted();
        Intent intent = new Intent(app, TourGuideActivity.class);
        intent.putExtra("choose_scenic_name", item.getScenic_spot_name());
        intent.putExtra("url_playing", item.getPic());
        intent.putExtra("scenic_spot_id", item.getId());
        ActivityController<TourGuideActivity> guide = Robolectric.buildActivity(TourGuideActivity.class, intent).setup();
        screens.add(guide);
        return guide.get();
    }

    /** Leaves a screen (back to the one below): it is paused, stopped and destroyed. */
    protected void leave(android.app.Activity screen) {
        for (ActivityController<?> c : screens) {
            if (c.get() == screen && !screen.isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** The user turns away from a screen and comes back to it (another app, the screen off). */
    protected void pauseAndResume(android.app.Activity screen) {
        for (ActivityController<?> c : screens) {
            if (c.get() == screen) c.pause().resume();
        }
    }

    /** Opens the spot and waits until its map shows with the points of interest. */
    protected TourGuideActivity openMap(int spotId) throws Exception {
        TourGuideActivity guide = openGuide(spotId);
        waitUntil("the map with its points", () -> guide.findViewById(R.id.rel_loading).getVisibility() == View.GONE
                && !markerNames(guide).isEmpty());
        return guide;
    }

    /** A location fix from the device, as AMap delivers it to the home screen. */
    protected void walkTo(double lng, double lat) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        home.onLocationChanged(fix);
    }

    /** What the app's latest MediaPlayer was given to play (a path, a URL, or a file descriptor). */
    protected String lastMediaSource() throws Exception {
        Field f = DataSource.class.getDeclaredField("dataSource");
        f.setAccessible(true);
        return (String) f.get(mediaSources.get(mediaSources.size() - 1));
    }

    /** The names on the map's point markers. */
    protected static List<String> markerNames(TourGuideActivity guide) {
        List<String> names = new ArrayList<>();
        ViewGroup map = guide.presenter.mapLayout.getmMap();
        for (int i = 0; i < map.getChildCount(); i++) {
            TextView name = (TextView) map.getChildAt(i).findViewById(R.id.txt_poi_name);
            if (name != null && map.getChildAt(i).getVisibility() == View.VISIBLE) names.add(name.getText().toString());
        }
        return names;
    }
}
