/*
 * Drives the suggested-route flow of spot 1's guide map: the list opened from the map, a route's
 * detail screen, choosing that route, and leaving it again from either screen. Each test first
 * opens the map into the guide field, because openRoutes and resumeGuide act on it. A chosen route
 * is checked twice: in SuggestingRouteModel's stored values, and on the map once the guide is
 * resumed. The last test reads the list back from what an earlier visit stored.
 */
package com.renneren.gotiananmen.module.guide;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteModel;
import com.renneren.gotiananmen.module.guide.presenter.SuggestionRouteListPresenter;
import com.renneren.gotiananmen.module.guide.view.RouteDetailActivity;
import com.renneren.gotiananmen.module.guide.view.SuggestingRoutesListActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The suggested routes of a spot, choosing one and leaving it. */
public class RouteTest extends TourGuideTestBase {

    /**
     * JUnit runs this before the base class's leaveScreens, so screens the app still lists as
     * current are destroyed before the tracked controllers are torn down.
     */
    @After
    public void closeAll() {
        closeScreens();
    }

    private TourGuideActivity guide;

    /**
     * The flag is static, so it is reset before every test rather than keeping whatever an earlier
     * pick left in it.
     */
    @Before
    public void noListToClose() {
        SuggestionRouteListPresenter.needClose = false;
    }

    /** A tap on "suggested routes" of the guide map; the list screen with its controller. */
    private ActivityController<SuggestingRoutesListActivity> openRoutes() {
        guide.findViewById(R.id.tv_suggesting_routes).performClick();
        // Robolectric only records the launch, so the recorded intent is taken and the list is
        // built from it; the null check fails if the tap started nothing.
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(SuggestingRoutesListActivity.class, intent).setup();
    }

    private static RecyclerView routes(SuggestingRoutesListActivity list) {
        return (RecyclerView) list.findViewById(R.id.list_suggesting_route);
    }

    private static RouteDetailActivity openRoute(SuggestingRoutesListActivity list, int position) throws Exception {
        // The adapter is filled after loading, so the row at position must be laid out before it
        // can be clicked.
        waitUntil("the route rows", () -> routes(list).findViewHolderForAdapterPosition(position) != null);
        routes(list).findViewHolderForAdapterPosition(position).itemView.performClick();
        return follow(list, RouteDetailActivity.class);
    }

    /** Confirms the hint pop-up that is showing. */
    private static void confirm() {
        // A pop-up must already be showing; its right-hand button is the one that accepts.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_dialog_right).performClick();
    }

    /** The guide map comes back to the front. */
    private void resumeGuide() {
        // Pausing and resuming lets the guide pick up what the other screens changed, and idle
        // runs the work it posts before the map is inspected.
        pauseAndResume(guide);
        idle();
    }

    /** Picks the first route: its screen closes, and the list with it when it comes back. */
    private void chooseFirstRoute() throws Exception {
        ActivityController<SuggestingRoutesListActivity> routes = openRoutes();
        RouteDetailActivity route = openRoute(routes.get(), 0);
        route.findViewById(R.id.tv_select_route).performClick();
        // Choosing finishes the detail screen, but the list only finishes once it is brought back,
        // hence the pause and resume before the check.
        waitUntil("the route chosen", route::isFinishing);
        routes.pause().resume();
        assertTrue(routes.get().isFinishing());
    }

    @Test
    public void aChosenRouteIsDrawnOnTheGuideMap() throws Exception {
        guide = openMap(1);
        ActivityController<SuggestingRoutesListActivity> routes = openRoutes();
        SuggestingRoutesListActivity list = routes.get();
        // Spot 1 has two routes, and the count is polled because the list fills after setup.
        waitUntil("the spot's routes", () -> routes(list).getAdapter().getItemCount() == 2);
        // The loaded list is also kept in the database under route_list_1, which the cache test
        // relies on.
        assertTrue(DbUtils.getInstance(app).selectByName("route_list_1").contains("中轴线经典路线"));

        RouteDetailActivity route = openRoute(list, 0);
        assertEquals("中轴线经典路线", text(route, R.id.txt_route_title));
        assertEquals(2, ((RecyclerView) route.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("选取", text(route, R.id.tv_select_route));

        route.findViewById(R.id.tv_select_route).performClick();
        waitUntil("the route chosen", route::isFinishing);
        // No dialog is left open after the pick, and the button text turns from "选取" to "已选取".
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已选取", text(route, R.id.tv_select_route));
        // The choice is stored as four values: its name, index 0 in the list, ascription "1", and
        // a points string that begins with the first coordinate pair and a semicolon.
        assertEquals("中轴线经典路线", SuggestingRouteModel.getSuggestionRouteName(app));
        assertEquals(0, SuggestingRouteModel.getSuggestionRouteIndex(app));
        assertEquals("1", SuggestingRouteModel.getSuggestionRouteAscription(app));
        assertTrue(SuggestingRouteModel.getSuggestionRotePoints(app).startsWith("116.3917,39.9083;"));

        // Once the list has finished, resuming the guide draws the route: a view with id 2000
        // appears and Variable.suggestionRouteColor is set.
        routes.pause().resume();
        assertTrue(list.isFinishing());
        resumeGuide();
        assertNotNull(guide.presenter.mapLayout.getmMap().findViewById(2000));
        assertEquals("D31818", Variable.suggestionRouteColor);

        // an empty route takes the start and end marks with the line, and the map still moves
        MapLayout map = guide.presenter.mapLayout;
        // Calling drawLine with no points and then repositioning must not throw, and no view with
        // id 2001 is added.
        map.drawLine(new ArrayList<>());
        map.reDrawChildPosition();
        assertNull(map.getmMap().findViewById(2001));
    }

    @Test
    public void exitRouteOnTheListForgetsTheRoute() throws Exception {
        guide = openMap(1);
        chooseFirstRoute();
        resumeGuide();

        SuggestingRoutesListActivity again = openRoutes().get();
        waitUntil("the routes", () -> routes(again).getAdapter().getItemCount() == 2);
        // The right-hand title button is visible while a route is chosen and is hidden once the
        // route is left.
        TextView exit = again.findViewById(R.id.tv_base_title_right);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        confirm();

        // Confirming clears the choice, leaving index -1 and empty points, and the resumed guide
        // no longer holds view 2000.
        assertEquals(-1, SuggestingRouteModel.getSuggestionRouteIndex(app));
        assertEquals("", SuggestingRouteModel.getSuggestionRotePoints(app));
        assertEquals(View.INVISIBLE, exit.getVisibility());
        resumeGuide();
        assertNull(guide.presenter.mapLayout.getmMap().findViewById(2000));
    }

    @Test
    public void theChosenRoutesScreenOffersToLeaveIt() throws Exception {
        guide = openMap(1);
        chooseFirstRoute();

        // The chosen route's detail shows "已选取", and tapping it asks for confirmation instead of
        // picking.
        RouteDetailActivity route = openRoute(openRoutes().get(), 0);
        assertEquals("已选取", text(route, R.id.tv_select_route));
        route.findViewById(R.id.tv_select_route).performClick();
        confirm();

        // Leaving resets the button and the stored name, and unlike choosing it keeps the detail
        // screen open.
        assertEquals("选取", text(route, R.id.tv_select_route));
        assertEquals(-1, Variable.suggestionRouteIndex);
        assertEquals("", SuggestingRouteModel.getSuggestionRouteName(app));
        assertFalse(route.isFinishing());
    }

    @Test
    public void theListComesFromTheCacheWhenTheServerIsAway() throws Exception {
        guide = openMap(1);
        SuggestingRoutesListActivity first = openRoutes().get();
        waitUntil("the routes", () -> routes(first).getAdapter().getItemCount() == 2);

        // BackendServer.SETTING is pointed away from the stub server, so the second list can only
        // be filled from what the first visit stored; it holds both rows straight after setup,
        // without polling.
        System.setProperty(BackendServer.SETTING, "http://127.0.0.1:9/");
        try {
            SuggestingRoutesListActivity cached = openRoutes().get();
            assertEquals(2, routes(cached).getAdapter().getItemCount());
            RouteDetailActivity route = openRoute(cached, 1);
            assertEquals("广场环游路线", text(route, R.id.txt_route_title));
        } finally {
            // The stub's address is restored even when an assertion fails, so later tests reach
            // the server again.
            System.setProperty(BackendServer.SETTING, server.url());
        }
    }
}
