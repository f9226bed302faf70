package com.renneren.gotiananmen.module.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.home.view.fragment.AboutMeFragment;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2: the home shell. */
public class HomeShellTest extends HomeTestBase {

    private static void pickCity(HomeChangeActivity home, int row) {
        home.findViewById(R.id.llyout_city).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.llyout_citylist).getVisibility());
        ListView list = (ListView) home.findViewById(R.id.lv);
        list.getAdapter().getView(row, null, list).findViewById(R.id.rel).performClick();
    }

    private static String spot(HomeChangeActivity home, int position) {
        return ((com.renneren.gotiananmen.module.home.adapter.HomePageAdapter) grid(home).getAdapter())
                .getItem(position).getScenic_spot_name();
    }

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
        assertEquals(3, grid(home).getAdapter().getItemCount());

        pickCity(home, 1);
        waitUntil("Shanghai's spots", () -> grid(home).getAdapter().getItemCount() == 1);
        assertEquals("外滩", spot(home, 0));
        assertEquals("上海", text(home, R.id.tv_title_nowcityname));
        assertEquals(View.GONE, home.findViewById(R.id.llyout_citylist).getVisibility());

        home.findViewById(R.id.radio_me).performClick();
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
        assertEquals("-1", shop.getStringExtra("scenic_id"));
        home.findViewById(R.id.rel_titlemsg_home).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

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
        assertEquals("定位中...", text(home, R.id.tv_nowCityName));
        home.onLocationChanged(fix("北京市", 39.9087, 116.3975));
        assertEquals("北京", text(home, R.id.tv_nowCityName));
        assertEquals("上海", text(home, R.id.tv_title_nowcityname));
        assertEquals(Variable.lat, 39.9087, 1e-9);
        waitUntil("the location reported", () -> "116.3975,39.9087".equals(server.store().state.get("last_location")));

        home.findViewById(R.id.tv_nowCityName).performClick();
        waitUntil("Beijing's spots", () -> grid(home).getAdapter().getItemCount() == 3);
        assertEquals("北京", text(home, R.id.tv_title_nowcityname));

        home.findViewById(R.id.llyout_city).performClick();
        home.findViewById(R.id.llyoput_location_again).performClick();
        home.onLocationChanged(fix("广州市", 23.13, 113.26));
        assertEquals("广州市 (当前城市无开放景区)", text(home, R.id.tv_nowCityName));
        home.findViewById(R.id.tv_nowCityName).performClick();
        assertEquals("当前城市暂无开放景区", ShadowToast.getTextOfLatestToast());
        assertEquals("北京", text(home, R.id.tv_title_nowcityname));
    }

    @Test
    public void unreadMessagesShowOnTheBadge() throws Exception {
        HomeChangeActivity home = openHome();
        View badge = home.findViewById(R.id.img_new_msg);
        assertEquals(View.GONE, badge.getVisibility());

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
        freshProcess();
        System.setProperty(BackendServer.SETTING, "http://127.0.0.1:9/");
        HomeChangeActivity again = start(HomeChangeActivity.class);
        assertEquals(3, grid(again).getAdapter().getItemCount());
        assertEquals("北京", text(again, R.id.tv_title_nowcityname));
        waitUntil("the failed refresh", () -> "你当前的网络有问题".equals(ShadowToast.getTextOfLatestToast()));
    }
}
