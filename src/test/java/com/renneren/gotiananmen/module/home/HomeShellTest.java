/*
 * Tests the home shell around the spot grid: the city picker, tab switching, title buttons and
 * back, relocation, and nearby-spot tags with their hint. It also covers the top hint that shows
 * narration from a bound AudioPlayerService, the unread-message badge, and the fallback to the
 * stored city list when the server cannot be reached. pickCity, spot and fix are the helpers for
 * choosing a city row, reading a spot's name and building a location. Each fix is delivered by
 * calling onLocationChanged directly, and spot reloads are awaited by polling the grid's item
 * count because they arrive asynchronously.
 */
package com.renneren.gotiananmen.module.home;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.service.AudioPlayerService;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.adapter.HomePageAdapter;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.home.view.fragment.AboutMeFragment;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home shell. */
public class HomeShellTest extends HomeTestBase {

    /**
     * Opens the city panel and checks that it shows, then taps row's view built from the adapter.
     * The spot reload it starts is asynchronous, so callers wait on the grid.
     */
    private static void pickCity(HomeChangeActivity home, int row) {
        home.findViewById(R.id.llyout_city).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.llyout_citylist).getVisibility());
        ListView list = home.findViewById(R.id.lv);
        list.getAdapter().getView(row, null, list).findViewById(R.id.rel).performClick();
    }

    /**
     * Reads the name from the adapter's item rather than from a card view, so no layout is needed.
     */
    private static String spot(HomeChangeActivity home, int position) {
        return ((HomePageAdapter) grid(home).getAdapter())
                .getItem(position).getScenic_spot_name();
    }

    /**
     * Error code 0 marks the fix as successful. Cities are given with the 市 suffix, as the tests
     * pass them.
     */
    private static AMapLocation fix(String city, double lat, double lng) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(0);
        location.setCity(city);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void homeShowsTheFirstCityPicksAnotherSwitchesTabsAndBackGoesToTheLauncher() throws Exception {
        HomeChangeActivity home = openHome();
        assertEquals("北京", text(home, R.id.tv_title_nowcityname));
        // The first city, 北京, has three spots.
        assertEquals(3, grid(home).getAdapter().getItemCount());

        pickCity(home, 1);
        waitUntil("Shanghai's spots", () -> grid(home).getAdapter().getItemCount() == 1);
        assertEquals("外滩", spot(home, 0));
        assertEquals("上海", text(home, R.id.tv_title_nowcityname));
        // Picking a row also closes the city panel.
        assertEquals(View.GONE, home.findViewById(R.id.llyout_citylist).getVisibility());

        home.findViewById(R.id.radio_me).performClick();
        // Idling lets the fragment transaction started by the tab run before visibility is
        // checked.
        idle();
        AboutMeFragment me = fragment(home, AboutMeFragment.class);
        assertTrue(me.isVisible());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rel_me).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rel_home).getVisibility());
        home.findViewById(R.id.radio_home).performClick();
        idle();
        assertFalse(me.isVisible());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rel_home).getVisibility());

        home.findViewById(R.id.iv_title_shop_home).performClick();
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), shop.getComponent().getClassName());
        // From the home title the shop is opened with scenic_id "-1" rather than a spot's id.
        assertEquals("-1", shop.getStringExtra("scenic_id"));
        home.findViewById(R.id.rel_titlemsg_home).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back does not finish home. It starts the launcher's home intent and leaves the activity
        // running.
        home.onBackPressed();
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    @Test
    public void relocatingShowsTheLocatedCityAndKeepsACityPickedByHand() throws Exception {
        HomeChangeActivity home = openHome();
        pickCity(home, 1);
        waitUntil("Shanghai's spots", () -> grid(home).getAdapter().getItemCount() == 1);

        home.findViewById(R.id.llyout_city).performClick();
        home.findViewById(R.id.llyoput_location_again).performClick();
        // The current-location row shows this placeholder until a fix arrives.
        assertEquals("定位中...", text(home, R.id.tv_nowCityName));
        home.onLocationChanged(fix("北京市", 39.9087, 116.3975));
        // "北京市" shows as 北京, so the row drops the suffix.
        assertEquals("北京", text(home, R.id.tv_nowCityName));
        // The title keeps 上海: a fix only fills the current-location row, and a city picked by hand
        // holds until that row is tapped.
        assertEquals("上海", text(home, R.id.tv_title_nowcityname));
        assertEquals(Variable.lat, 39.9087, 1e-9);
        // The fix is reported to the server longitude first, as "116.3975,39.9087".
        waitUntil("the location reported", () -> "116.3975,39.9087".equals(server.store().state.get("last_location")));

        home.findViewById(R.id.tv_nowCityName).performClick();
        waitUntil("Beijing's spots", () -> grid(home).getAdapter().getItemCount() == 3);
        assertEquals("北京", text(home, R.id.tv_title_nowcityname));

        home.findViewById(R.id.llyout_city).performClick();
        home.findViewById(R.id.llyoput_location_again).performClick();
        home.onLocationChanged(fix("广州市", 23.13, 113.26));
        // 广州 has no open spots, so the row keeps the full name and adds a note. Tapping it only
        // shows a toast and leaves the title on 北京.
        assertEquals("广州市 (当前城市无开放景区)", text(home, R.id.tv_nowCityName));
        home.findViewById(R.id.tv_nowCityName).performClick();
        assertEquals("当前城市暂无开放景区", ShadowToast.getTextOfLatestToast());
        assertEquals("北京", text(home, R.id.tv_title_nowcityname));
    }

    private static int nearbyTag(HomeChangeActivity home, String spot) {
        // VISIBLE or GONE on the card's nearby tag.
        return card(home, spot).findViewById(R.id.iv_nearby).getVisibility();
    }

    @Test
    public void aFixAtASpotTagsTheSpotsNearItAndOpensTheNearestOnesHint() throws Exception {
        signIn("13800000041");
        HomeChangeActivity home = openHome();
        // A fix at 39.9040, 116.3920 tags both 天安门 and 故宫 but not 颐和园, and the hint offers 天安门.
        home.onLocationChanged(fix("北京市", 39.9040, 116.3920));
        waitUntil("the spot's hint", () -> popup() != null);
        View hint = popup().getContentView();
        assertEquals("欢迎来到天安门景区，是否激活该景区？", text(hint, R.id.tv_hint));
        assertEquals("激活景区", text(hint, R.id.btn_gotourguide));
        assertEquals(View.VISIBLE, nearbyTag(home, "天安门"));
        assertEquals(View.VISIBLE, nearbyTag(home, "故宫"));
        assertEquals(View.GONE, nearbyTag(home, "颐和园"));
    }

    @Test
    public void aFixFarFromEverySpotShowsNoTagAndNoHint() throws Exception {
        // an earlier run was at Tiananmen
        HomeChangeActivity before = openHome();
        before.onLocationChanged(fix("北京市", 39.9040, 116.3920));
        waitUntil("the tag of the earlier run", () -> nearbyTag(before, "天安门") == View.VISIBLE);
        // newProcess resets process-wide state. The tag still shows on the next home screen before
        // any fix, so the tags are kept across processes.
        newProcess();
        signIn("13800000042");
        HomeChangeActivity home = openHome();
        assertEquals(View.VISIBLE, nearbyTag(home, "天安门"));

        // A fix at 40.3600, 116.0200 is near no spot: every tag clears and no hint opens.
        home.onLocationChanged(fix("北京市", 40.3600, 116.0200));
        waitUntil("the tags gone", () -> nearbyTag(home, "天安门") == View.GONE);
        assertEquals(View.GONE, nearbyTag(home, "故宫"));
        assertEquals(View.GONE, nearbyTag(home, "颐和园"));
        assertNull(popup());
    }

    @Test
    public void aClosedHintDoesNotOpenOnANewHomeScreen() throws Exception {
        signIn("13800000043");
        HomeChangeActivity home = openHome();
        home.onLocationChanged(fix("北京市", 39.9040, 116.3920));
        waitUntil("the spot's hint", () -> popup() != null);
        popup().getContentView().findViewById(R.id.iv_close).performClick();
        assertNull(popup());

        HomeChangeActivity again = openHome();
        // A fix near 颐和园 in the same process still tags it. The half-second loop below then shows
        // that a hint once closed does not reopen.
        again.onLocationChanged(fix("北京市", 39.9999, 116.2755));
        waitUntil("the tag of the Summer Palace", () -> nearbyTag(again, "颐和园") == View.VISIBLE);
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNull(popup());
    }

    @Test
    public void whileNarrationPlaysTheTopHintShowsItAndOpensItsSpot() throws Exception {
        // the narration service of the guide, bound by the home screen
        File audio = new File(ConstantUtils.ROOT_FOLDER + "audio/天安门.mp3");
        // Eight bytes are written as the spot's local audio file. The MediaInfo registered below
        // gives that path a 60000 ms duration so that MediaPlayer can play it under Robolectric.
        audio.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Binds a real AudioPlayerService instance, so when home binds the service it gets this
        // binder.
        IBinder narration = Robolectric.setupService(AudioPlayerService.class).onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class), narration);
        HomeChangeActivity home = openHome();
        assertEquals(View.GONE, home.findViewById(R.id.rel_top_playing_hint).getVisibility());

        String md5 = Utils.getFileMD5(audio);
        // The service is driven through Variable.callBack, which is in place once home is open,
        // and the file's MD5 is passed with the spot name.
        Variable.callBack.initAudioService("天安门", "", md5, home);
        Variable.callBack.playAudioByName("天安门", server.fileUrl("spot_tiananmen.png"), "天安门", server.fileUrl("tiananmen.mp3"), md5);
        waitUntil("the playing hint", () -> home.findViewById(R.id.rel_top_playing_hint).getVisibility() == View.VISIBLE);
        assertEquals("正在播放：天安门", text(home, R.id.tv_hint_top));

        clearStarted();
        home.findViewById(R.id.rel_top_playing_hint).performClick();
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(TourGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The hint opens the guide for the playing spot, 天安门, whose id is 1.
        assertEquals(1, guide.getIntExtra("scenic_spot_id", 0));

        home.findViewById(R.id.radio_me).performClick();
        // Switching to the me tab hides the top hint.
        assertEquals(View.GONE, home.findViewById(R.id.rel_top_playing_hint).getVisibility());
    }

    @Test
    public void unreadMessagesShowOnTheBadge() throws Exception {
        HomeChangeActivity home = openHome();
        View badge = home.findViewById(R.id.img_new_msg);
        assertEquals(View.GONE, badge.getVisibility());

        // Of twelve messages the first is marked read, so the badge is expected to read 11 after
        // RefreshMsgEvent.
        for (int i = 0; i < 12; i++) {
            MessageEntry message = new MessageEntry();
            message.scenic_spot_id = "1";
            message.message_title = "开放时间调整";
            message.message_content = "今日闭馆时间提前至16:00";
            message.isRead = i == 0;
            MessageDao.insert(home, message);
        }
        EventBus.getDefault().post(new RefreshMsgEvent());
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("11", text(badge, R.id.img_new_msg));
    }

    @Test
    public void withoutTheServerTheStoredCityListIsShown() throws Exception {
        openHome();
        newProcess();
        // Points the app at an address where no stub server listens. The city list stored on the
        // earlier start still fills the grid, then the failed refresh shows the network toast.
        System.setProperty(BackendServer.SETTING, "http://127.0.0.1:9/");
        HomeChangeActivity again = start(HomeChangeActivity.class);
        assertEquals(3, grid(again).getAdapter().getItemCount());
        assertEquals("北京", text(again, R.id.tv_title_nowcityname));
        waitUntil("the failed refresh", () -> "你当前的网络有问题".equals(ShadowToast.getTextOfLatestToast()));
    }
}
