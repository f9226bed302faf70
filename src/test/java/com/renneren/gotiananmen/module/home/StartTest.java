/*
 * Tests the launch path. On a first start, StartActivity finishes at once and hands over to
 * GuidesActivity, whose guide pages each have a go button; going through pages 0 and 1 leads to
 * HomeChangeActivity. A later start opens nothing right after setup and reaches home only once the
 * main looper has run past one second.
 */
package com.renneren.gotiananmen.module.home;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.home.view.activity.GuidesActivity;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.home.view.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /**
     * Asserts that the pager is on `page` before tapping, then takes the fragment at that same
     * index in the fragment manager, which assumes the fragment list follows the page order.
     */
    private static void tapGo(GuidesActivity guides, int page) {
        ViewPager pager = guides.findViewById(R.id.vp);
        assertEquals(page, pager.getCurrentItem());
        Fragment shown = guides.getSupportFragmentManager().getFragments().get(page);
        shown.getView().findViewById(R.id.iv_go).performClick();
    }

    @Test
    public void firstStartGoesThroughTheGuidePagesThenLaterStartsGoHomeAfterASecond() throws Exception {
        StartActivity start = start(StartActivity.class);
        assertTrue(start.isFinishing());
        GuidesActivity guides = follow(start, GuidesActivity.class);
        tapGo(guides, 0);
        tapGo(guides, 1);
        HomeChangeActivity home = follow(guides, HomeChangeActivity.class);
        assertTrue(guides.isFinishing());
        assertEquals(HomeChangeActivity.class, home.getClass());

        // Clears the activities recorded so far, so the check below only sees what the second
        // start launches.
        clearStarted();
        ActivityController<StartActivity> again = Robolectric.buildActivity(StartActivity.class).setup();
        // Nothing is started straight after setup; the move to home is delayed.
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        // Advances the main looper 1100 ms, just past the one-second delay, so the delayed start
        // can run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitUntil("home after a second", () -> shadowOf(again.get()).peekNextStartedActivity() != null);
        follow(again.get(), HomeChangeActivity.class);
    }
}
