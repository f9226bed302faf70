/*
 * Tests the points-of-interest list opened from spot 1's guide map. It checks the five rows in
 * order, filtering as text is typed, opening a card, and the search key, which opens details only
 * when exactly one point matches. names reads the adapter's items, so the checks hold whichever
 * rows are laid out. getNextStartedActivity takes each intent it returns, so every null check sees
 * only activities started since the previous check.
 */
package com.renneren.gotiananmen.module.guide;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsActivity;
import com.renneren.gotiananmen.module.guide.view.PoiListActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The list of the spot's points of interest. */
public class PoiListTest extends TourGuideTestBase {

    @After
    public void closeAll() {
        closeScreens();
    }

    private PoiListActivity openList() throws Exception {
        TourGuideActivity guide = openMap(1);
        guide.findViewById(R.id.tv_sceniclist).performClick();
        return follow(guide, PoiListActivity.class);
    }

    private static List<String> names(PoiListActivity list) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.listview)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((PoiInfoEntity.PoiListBean) adapter.getItem(i)).getFacilities_name());
        }
        return names;
    }

    @Test
    public void listShowsThePointsTypingFiltersAndACardOpensItsDetails() throws Exception {
        PoiListActivity list = openList();
        assertEquals(Arrays.asList("天安门城楼", "人民英雄纪念碑", "毛主席纪念堂", "国家博物馆", "人民大会堂"), names(list));

        ((EditText) list.findViewById(R.id.edt_search)).setText("人民");
        // Typing alone filters the rows; no search key is needed.
        assertEquals(Arrays.asList("人民英雄纪念碑", "人民大会堂"), names(list));

        ListView lv = list.findViewById(R.id.listview);
        // In the filtered list, row 1 is 人民大会堂, so its card opens that point.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.cardview).performClick();
        GuideDetailsActivity details = follow(list, GuideDetailsActivity.class);
        assertEquals("人民大会堂", ((TextView) details.findViewById(R.id.tv_poi_name)).getText().toString());
    }

    @Test
    public void searchKeyOpensASingleHitOnly() throws Exception {
        PoiListActivity list = openList();
        EditText search = list.findViewById(R.id.edt_search);

        search.setText("人民");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two points match 人民, so the search key starts nothing.
        assertNull(shadowOf(list).getNextStartedActivity());

        // nothing matches: the hint shows over the rows of the last search
        search.setText("太和殿");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.iv_no_search_poi).getVisibility());
        assertEquals(Arrays.asList("人民英雄纪念碑", "人民大会堂"), names(list));

        search.setText("纪念碑");
        // Typing again hides the no-result hint before any search key is pressed.
        assertEquals(android.view.View.GONE, list.findViewById(R.id.iv_no_search_poi).getVisibility());
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GuideDetailsActivity details = follow(list, GuideDetailsActivity.class);
        // A single hit opens its details and also leaves that point in
        // Variable.variable_poiListBean.
        assertEquals("人民英雄纪念碑", Variable.variable_poiListBean.getFacilities_name());
        assertEquals("人民英雄纪念碑", ((TextView) details.findViewById(R.id.tv_poi_name)).getText().toString());
    }
}
