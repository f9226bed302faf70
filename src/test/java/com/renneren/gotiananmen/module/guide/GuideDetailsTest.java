/*
 * Tests the details screen of a point or of the whole spot, opened from a marker on the guide map
 * or from the player pop-up. It checks the name, the distance, the share panel, go-here routing to
 * the nearer entrance, and narration playback with its player bar. It also checks the panel's
 * states, which drags and taps move between. tapMarker and presenter are static so that other
 * tests, such as DownloadTest, can reuse them. The panel test reads the presenter's STATUS_NOW
 * after each gesture followed by idle.
 */
package com.renneren.gotiananmen.module.guide;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.guide.presenter.GuideDetailsPresenter;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsActivity;
import com.renneren.gotiananmen.module.guide.view.NavigationActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.guide.widget.PlayerPopWindow;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The details screen of a point of interest or of the whole spot. */
public class GuideDetailsTest extends TourGuideTestBase {

    @After
    public void closeAll() {
        closeScreens();
    }

    /** A tap on a point's marker on the guide map, then the details screen it opens. */
    static GuideDetailsActivity tapMarker(TourGuideActivity guide, int poiId) throws Exception {
        // Markers use the point id as their view id, so 101 and 102 select points directly; the
        // small icon is hidden before the click, and follow then opens the activity the click
        // started.
        View marker = guide.presenter.mapLayout.getmMap().findViewById(poiId);
        marker.findViewById(R.id.img_poi_small).setVisibility(View.INVISIBLE);
        marker.performClick();
        return follow(guide, GuideDetailsActivity.class);
    }

    static GuideDetailsPresenter presenter(GuideDetailsActivity details) throws Exception {
        // Reads the private mPresenter field by reflection, so tests can replace the point's
        // entrances or read the panel state directly.
        Field f = GuideDetailsActivity.class.getDeclaredField("mPresenter");
        f.setAccessible(true);
        return (GuideDetailsPresenter) f.get(details);
    }

    @Test
    public void markerOpensThePointWhichCanBeSharedAndGoHerePlansTheWalkToItsEntrance() throws Exception {
        TourGuideActivity guide = openMap(1);
        // The fix is placed inside the spot, as go-here requires; the walk then starts from it
        // written with six decimals, 116.393000,39.906000.
        walkTo(116.3930, 39.9060);
        GuideDetailsActivity details = tapMarker(guide, 101);

        assertEquals("天安门城楼", text(details, R.id.tv_poi_name));
        assertEquals(View.VISIBLE, details.findViewById(R.id.lin_second).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_share).getVisibility());
        assertTrue(text(details, R.id.tv_distance), text(details, R.id.tv_distance).startsWith("距离"));

        details.findViewById(R.id.iv_share).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.lin_share).getVisibility());
        details.findViewById(R.id.ll_share_wx).performClick();
        // Choosing a share target closes the share panel again.
        assertEquals(View.GONE, details.findViewById(R.id.lin_share).getVisibility());

        waitUntil("the fix placed on the details map", () -> Variable.isInScenic);

        details.findViewById(R.id.tv_go_here).performClick();
        waitUntil("the walking route", () -> shadowOf(details).peekNextStartedActivity() != null);
        Intent next = shadowOf(details).peekNextStartedActivity();
        String[] path = next.getStringArrayExtra("PATH_POINT");
        assertEquals("116.393000,39.906000", path[0]);
        // With the point's own entrance data, the walk ends at 116.3917,39.9083, and the intent's
        // SELECT_POI extra names the selected point.
        assertEquals("116.3917,39.9083", path[path.length - 1]);
        assertTrue(next.getStringExtra("SELECT_POI").contains("天安门城楼"));

        NavigationActivity navigation = follow(details, NavigationActivity.class);
        waitUntil("the route drawn on the navigation map", () -> navigation.findViewById(2000) != null);
        navigation.findViewById(R.id.img_close).performClick();
        assertTrue(navigation.isFinishing());
    }

    @Test
    public void goHereWalksToTheNearerOfTwoEntrances() throws Exception {
        TourGuideActivity guide = openMap(1);
        walkTo(116.3930, 39.9060);
        GuideDetailsActivity details = tapMarker(guide, 101);
        // Seen from the fix 116.3930,39.9060, the first entrance differs by 0 and 0.0012 and the
        // second by 0.0013 and 0.0001; the test expects the walk to end at the second.
        presenter(details).poiListBean.setEntrance(Arrays.asList("116.3930,39.9072", "116.3917,39.9061"));
        waitUntil("the fix placed on the details map", () -> Variable.isInScenic);

        details.findViewById(R.id.tv_go_here).performClick();
        waitUntil("the walking route", () -> shadowOf(details).peekNextStartedActivity() != null);
        String[] path = shadowOf(details).peekNextStartedActivity().getStringArrayExtra("PATH_POINT");
        assertEquals("116.3917,39.9061", path[path.length - 1]);
    }

    @Test
    public void goHereOutsideTheSpotOnlyTellsSo() throws Exception {
        TourGuideActivity guide = openMap(1);
        // No walkTo call here leaves the user outside the spot, so go-here only toasts the hint
        // and starts no activity.
        GuideDetailsActivity details = tapMarker(guide, 102);

        details.findViewById(R.id.tv_go_here).performClick();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_on_scenic_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).peekNextStartedActivity());
    }

    @Test
    public void listenPlaysThePointsNarrationAndThePlayerBarFollows() throws Exception {
        TourGuideActivity guide = openMap(1);
        GuideDetailsActivity details = tapMarker(guide, 102);

        details.findViewById(R.id.rel_play_music).performClick();

        waitUntil("the point's narration playing", () -> Variable.callBack.isPlaying()
                && "人民英雄纪念碑".equals(Variable.callBack.getMusicName()));
        // No file is downloaded in this test, so the player gets the stub server's URL for the
        // point's seed narration.
        assertTrue(lastMediaSource(), lastMediaSource().endsWith("files/guide/audio/jinianbei.mp3"));
        waitUntil("the player bar", () -> "人民英雄纪念碑".equals(text(details, R.id.tv_play_name))
                && GuideDetailsPresenter.STATUS_PLAYING_TWO.equals(text(details, R.id.tv_play_status)));
        assertEquals(details.getString(R.string.guide_details_pause), text(details, R.id.tv_play_music));

        // The bar's button pauses the same player that Variable.callBack reports on.
        details.findViewById(R.id.iv_play_btn).performClick();
        waitUntil("paused", () -> !Variable.callBack.isPlaying());
    }

    @Test
    public void playerDetailsOpenTheSpotOverviewWithoutGoHereOrShare() throws Exception {
        TourGuideActivity guide = openMap(1);
        // the system's list of running tasks, with the guide map on top
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        // The fake task list makes the guide map the top activity in the running tasks the app can
        // query.
        task.topActivity = guide.getComponentName();
        shadowOf((android.app.ActivityManager) guide.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        guide.findViewById(R.id.rryout_center_play).performClick();
        PlayerPopWindow player = (PlayerPopWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView label = player.getContentView().findViewById(R.id.tv_poiname);
        // The player names the overview 天安门地区, while the details screen it opens shows 天安门 with
        // the scenic extra; that screen hides the go-here row and the share button and fills its
        // details list instead.
        waitUntil("the player naming the overview", () -> "天安门地区".equals(label.getText().toString()));
        player.getContentView().findViewById(R.id.llyout_details_more).performClick();

        Intent next = shadowOf(guide).peekNextStartedActivity();
        assertNotNull(next);
        assertEquals("scenic", next.getStringExtra("resourceFromScenic"));
        GuideDetailsActivity details = follow(guide, GuideDetailsActivity.class);
        assertEquals("天安门", text(details, R.id.tv_poi_name));
        assertEquals(View.GONE, details.findViewById(R.id.lin_second).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.iv_share).getVisibility());
        assertTrue(details.findViewById(R.id.lv_details) instanceof android.widget.ListView);
        assertTrue(((android.widget.ListView) details.findViewById(R.id.lv_details)).getAdapter().getCount() > 0);
    }

    @Test
    public void dragAndTapsMoveThePanelBetweenItsStates() throws Exception {
        TourGuideActivity guide = openMap(1);
        GuideDetailsActivity details = tapMarker(guide, 101);
        waitUntil("the details map", () -> details.findViewById(R.id.lin_guide_layout) != null
                && ((android.view.ViewGroup) details.findViewById(R.id.lin_guide_layout)).getChildCount() > 0);
        GuideDetailsPresenter presenter = presenter(details);
        View panel = details.findViewById(R.id.rel_details);

        // a short drag up from the half map snaps to the picture header, another to the full details
        drag(panel, -16);
        idle();
        // A 16-pixel drag up, sent as two 8-pixel moves, takes the panel one state further each
        // time: the first drag reaches STATUS_TWO and the second STATUS_THREE.
        assertEquals(GuideDetailsPresenter.STATUS_TWO, presenter.STATUS_NOW);
        drag(panel, -16);
        idle();
        assertEquals(GuideDetailsPresenter.STATUS_THREE, presenter.STATUS_NOW);
        assertEquals(View.VISIBLE, details.findViewById(R.id.rel_top_title).getVisibility());

        // a touch on the map shows it whole, with the locate button instead of the player
        tap(((android.view.ViewGroup) details.findViewById(R.id.lin_guide_layout)).getChildAt(0));
        idle();
        assertEquals(GuideDetailsPresenter.STATUS_FOUR, presenter.STATUS_NOW);
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_location).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.rel_player).getVisibility());
        // without a fix on the map, locating only says so
        details.findViewById(R.id.iv_location).performClick();
        assertEquals(details.getString(R.string.not_on_scenic_hint), ShadowToast.getTextOfLatestToast());

        // A tap on the panel while the map is shown whole brings it back to STATUS_TWO.
        tap(panel);
        idle();
        assertEquals(GuideDetailsPresenter.STATUS_TWO, presenter.STATUS_NOW);

        // another point's marker on the details map shows that point, back at the half map
        tap(((android.view.ViewGroup) details.findViewById(R.id.lin_guide_layout)).getChildAt(0));
        idle();
        // Marker 104 on the details map replaces the shown point without finishing the screen, and
        // the panel returns to STATUS_ONE.
        details.findViewById(R.id.lin_guide_layout).findViewById(104).performClick();
        assertEquals("国家博物馆", text(details, R.id.tv_poi_name));
        assertEquals(GuideDetailsPresenter.STATUS_ONE, presenter.STATUS_NOW);
        assertFalse(details.isFinishing());
    }

    /** A drag by dy pixels in two moves. */
    private static void drag(View v, int dy) {
        // Starts at y 700 and moves half the distance, then the rest; with dy -16 the moves go to
        // 692 and 684, and the lift is at 684. An odd dy loses its half pixel to integer division,
        // so -15 moves first to 693.
        long t = SystemClock.uptimeMillis();
        float y = 700;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /**
     * A down and an up at the same point 10 ms apart, with no move between them.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 700, 0));
    }
}
