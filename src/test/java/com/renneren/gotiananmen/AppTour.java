/*
 * Drives the app like a user from its launch screen through the guide pages, home, city list, the
 * signed-out and signed-in "me" tab, profile, feathers, settings, shop, messages and guide map,
 * saving a PNG of each screen. snap lets the main looper settle and draws the window into a
 * numbered file, so the files sort in visit order. tap clicks a view, checks that the click
 * started an activity and builds that activity from the captured intent. The steps run in one
 * fixed order because later ones use screens opened earlier, such as the home screen that the
 * login returns to.
 */
package com.renneren.gotiananmen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.guide.TourGuideTestBase;
import com.renneren.gotiananmen.module.home.view.activity.GuidesActivity;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.home.view.activity.StartActivity;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.setting.view.SettingActivity;
import com.renneren.gotiananmen.module.user.view.FeatherActivity;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.gotiananmen.module.user.view.PersonInformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app from StartActivity against the backend stand-in, goes
 * through the screens a user reaches from there and writes a PNG of each to target/screens/. The
 * system's part (bound services, the downloader's service) is played by TourGuideTestBase. Not part of
 * the test run (no "Test" in its name): mvn -B test -Dtest=AppTour -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTour extends TourGuideTestBase {

    /**
     * Counts the screenshots taken in this run; snap pre-increments it, so the first file is
     * 01-start.png, the second 02-guide-page-1.png, and so on.
     */
    private int shot;

    /**
     * Gives pending main-looper work 300 ms of simulated time, then renders the whole window to a
     * file named from the counter and the screen name; for example, the fifth call with "home"
     * writes target/screens/05-home.png.
     */
    private void snap(Activity activity, String name) throws Exception {
        // Lets posted layout, load and animation callbacks run, so the picture shows the settled
        // screen rather than its first frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View root = activity.getWindow().getDecorView();
        // A view that has not been laid out reports a width or height of 0, and
        // Bitmap.createBitmap throws on a zero dimension, so each dimension is clamped to at least
        // 1 pixel.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/screens/" + String.format("%02d", ++shot) + "-" + name + ".png");
        // Creates target/screens on the first shot; when the folder already exists, mkdirs returns
        // false and that result is ignored.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Prints every written path, so the run's console output lists the screenshots.
        System.out.println("screen: " + png);
    }

    /** Taps a view and opens the screen it starts, as the system would. */
    private <T extends Activity> T tap(Activity from, View view, Class<T> next) throws Exception {
        // Runs before the click so that the intent read afterwards can be tied to this tap rather
        // than to an earlier one.
        clearStarted();
        view.performClick();
        idle();
        // Robolectric records startActivity calls instead of launching anything; the recorded
        // intent is turned into a live activity below with buildActivity(...).setup(), which runs
        // create, start and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Stops the tour with the source screen's class name when the click started nothing.
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    @Test
    public void tour() throws Exception {
        StartActivity start = start(StartActivity.class);
        snap(start, "start");
        GuidesActivity guides = follow(start, GuidesActivity.class);
        snap(guides, "guide-page-1");
        // Each guide page is a fragment with its own iv_go button; the click on fragment 0 is
        // expected to move to page 2, and the click on fragment 1 to leave the guide for
        // HomeChangeActivity.
        guides.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.iv_go).performClick();
        snap(guides, "guide-page-2");
        guides.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.iv_go).performClick();
        HomeChangeActivity home = follow(guides, HomeChangeActivity.class);
        // The home shot waits until Variable.cityListBean has been filled, so the screen is
        // captured with its data rather than empty.
        waitUntil("the city's spots", () -> Variable.cityListBean != null);
        snap(home, "home");
        home.findViewById(R.id.llyout_city).performClick();
        snap(home, "city-list");
        home.findViewById(R.id.view_bottom).performClick();

        home.findViewById(R.id.radio_me).performClick();
        snap(home, "me-signed-out");
        // signed out, the person entry opens the login screen; the login then opens a new home screen
        LoginActivity login = tap(home, home.findViewById(R.id.ll_person), LoginActivity.class);
        snap(login, "login");
        login(login, "13800000999");
        // After signing in, the test expects a fresh HomeChangeActivity and replaces the old home
        // reference, so the taps that follow act on the signed-in screen.
        home = follow(login, HomeChangeActivity.class);
        home.findViewById(R.id.radio_me).performClick();
        snap(home, "me-signed-in");
        // Profile, feathers and settings are each opened from the same signed-in home; tap builds
        // each screen separately and does not return through the home screen.
        snap(tap(home, home.findViewById(R.id.ll_person), PersonInformationActivity.class), "profile");
        snap(tap(home, home.findViewById(R.id.ll_feather), FeatherActivity.class), "feathers");
        snap(tap(home, home.findViewById(R.id.rl_setting), SettingActivity.class), "settings");
        home.findViewById(R.id.radio_home).performClick();

        // The shop tap is made after switching back to the home tab, because the shop and message
        // icons are looked up on the home screen.
        ShopListActivity shop = tap(home, home.findViewById(R.id.iv_title_shop_home), ShopListActivity.class);
        waitUntil("the goods", () -> shop.findViewById(R.id.pullLoadMoreRecyclerView) != null);
        snap(shop, "shop");
        snap(tap(home, home.findViewById(R.id.rel_titlemsg_home), MessageActivity.class), "messages");

        // The tour ends on the guide map for area 1, opened through the base class rather than by
        // a click.
        snap(openMap(1), "guide-map");
    }

}
