/*
 * Tests the service facility flow from spot 1's guide map, with the user next to toilet 191. It
 * covers the list of facility kinds, the path screen that picks the nearest facility of a kind,
 * picking another facility's marker, and the walking route handed to navigation. openKind reaches
 * the path screen. planWalk presses the navigation button and returns the started intent, whose
 * PATH_POINT extra holds the route from its first to its last point.
 */
package com.renneren.gotiananmen.module.guide;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.guide.entity.ServiceFacilityEntity;
import com.renneren.gotiananmen.module.guide.view.NavigationActivity;
import com.renneren.gotiananmen.module.guide.view.PathActivity;
import com.renneren.gotiananmen.module.guide.view.ServiceFacilityActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service facilities, the nearest one of a kind on the map and the walk to it. */
public class FacilityTest extends TourGuideTestBase {

    @After
    public void closeAll() {
        closeScreens();
    }

    /** The guide map (the user next to toilet 191), then the facility list and a tap on the kind of the given row. */
    private PathActivity openKind(int row) throws Exception {
        TourGuideActivity guide = openMap(1);
        walkTo(116.3925, 39.9058);
        guide.findViewById(R.id.tv_service_facility).performClick();
        ServiceFacilityActivity kinds = follow(guide, ServiceFacilityActivity.class);
        ListView lv = kinds.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((ServiceFacilityEntity) adapter.getItem(i)).getName());
        // The list must hold exactly these two kinds in this order, so the row index passed in
        // selects a known kind: 0 is the toilets and 1 the visitor centre.
        assertEquals(Arrays.asList("卫生间", "游客服务中心"), names);

        adapter.getView(row, null, lv).findViewById(R.id.cardView).performClick();
        return follow(kinds, PathActivity.class);
    }

    private static Intent planWalk(PathActivity path) throws Exception {
        // Pressing before Variable.isInScenic turns true would meet the outside-the-spot branch,
        // which in GuideDetailsTest only shows a toast and starts nothing.
        waitUntil("the fix placed on the map", () -> Variable.isInScenic);
        path.findViewById(R.id.img_navigation).performClick();
        // The intent is peeked rather than taken, so a later follow on the same screen can still
        // open the navigation activity it names.
        waitUntil("the walking route", () -> shadowOf(path).peekNextStartedActivity() != null);
        return shadowOf(path).peekNextStartedActivity();
    }

    @Test
    public void aKindShowsItsNearestFacilityAndGoHereWalksThere() throws Exception {
        PathActivity path = openKind(0);

        waitUntil("the nearest toilet", () -> "卫生间（191）".equals(text(path, R.id.txt_really_name)));
        assertEquals("卫生间", text(path, R.id.tv_title));
        assertTrue(text(path, R.id.tv_distance), text(path, R.id.tv_distance).matches("距离\\d+米"));

        Intent walk = planWalk(path);
        String[] points = walk.getStringArrayExtra("PATH_POINT");
        // The walk starts at the fix from walkTo(116.3925, 39.9058), written with six decimals,
        // and ends at toilet 191's point as the facility data writes it, with four decimals.
        assertEquals("116.392500,39.905800", points[0]);
        assertEquals("116.3930,39.9060", points[points.length - 1]);
        NavigationActivity navigation = follow(path, NavigationActivity.class);
        waitUntil("the route drawn on the navigation map", () -> navigation.findViewById(2000) != null);
    }

    @Test
    public void tappingAnotherFacilitySelectsItForTheWalk() throws Exception {
        PathActivity path = openKind(0);
        waitUntil("the nearest toilet", () -> "卫生间（191）".equals(text(path, R.id.txt_really_name)));
        String nearest = text(path, R.id.tv_distance);

        waitUntil("the other toilet's marker", () -> path.findViewById(192) != null);
        // Clicking marker 192 switches the selection: the name and distance change, and the walk
        // planned afterwards ends at 116.3900,39.9020 instead of toilet 191's point.
        path.findViewById(192).performClick();
        assertEquals("卫生间（192）", text(path, R.id.txt_really_name));
        assertNotEquals(nearest, text(path, R.id.tv_distance));

        String[] points = planWalk(path).getStringArrayExtra("PATH_POINT");
        assertEquals("116.3900,39.9020", points[points.length - 1]);
    }
}
