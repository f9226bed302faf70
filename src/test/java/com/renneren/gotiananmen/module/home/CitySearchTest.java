/*
 * Tests the city search screen against the city list that opening home loads, so each test calls
 * openHome first. The private search helper starts a search screen, types, taps the first result
 * row and reads the name handed back through picked. Every call therefore leaves one pick in the
 * remembered history, and a later search screen shows that history as labels. The last test seeds
 * the stored history directly through SharedPreferencesUtil under "USER_INFO" and
 * "USER_SEARCH_CITY_HISTORY" before searching.
 */
package com.renneren.gotiananmen.module.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.home.view.activity.CitySearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** City search over the cities the home screen loaded. */
public class CitySearchTest extends HomeTestBase {

    /** Types the text, taps the first city found and returns the name handed back. */
    private static String search(String typed) {
        CitySearchActivity search = start(CitySearchActivity.class);
        ((EditText) search.findViewById(R.id.edt_search)).setText(typed);
        // The asserts that follow run right after setText with no idling, so they expect the
        // filter to be applied synchronously on each text change.
        ListView results = search.findViewById(R.id.lv_search_result);
        assertEquals(View.VISIBLE, results.getVisibility());
        // Row 0 is built straight from the adapter, so the tap does not depend on the ListView
        // having been laid out.
        results.getAdapter().getView(0, null, results).findViewById(R.id.tv_cityname).performClick();
        return picked(search);
    }

    /**
     * Shared by a result-row pick and a history-label pick: both must finish the screen with
     * SEARCH_RESULT_CODE and put the name under "search_string" inside the "search_result" bundle.
     */
    private static String picked(CitySearchActivity search) {
        assertTrue(search.isFinishing());
        assertEquals(CitySearchActivity.SEARCH_RESULT_CODE, shadowOf(search).getResultCode());
        return shadowOf(search).getResultIntent().getBundleExtra("search_result").getString("search_string");
    }

    @Test
    public void typingFiltersTheCitiesAndAPickIsHandedBackAndRemembered() throws Exception {
        openHome();
        // A single typed character is enough, and 上海 is expected as the first match.
        assertEquals("上海", search("上"));

        CitySearchActivity again = start(CitySearchActivity.class);
        ViewGroup labels = again.findViewById(R.id.labels);
        assertEquals(View.VISIBLE, again.findViewById(R.id.rel_search_history).getVisibility());
        // One pick gives exactly one history label.
        assertEquals(1, labels.getChildCount());
        labels.getChildAt(0).performClick();
        assertEquals("上海", picked(again));
    }

    @Test
    public void theNewestPickLeadsTheHistoryAndAnUnknownCityFindsNothing() throws Exception {
        openHome();
        // "上海" and "上" both pick 上海 and "北" picks 北京, so the two labels below mean a repeated pick
        // is not stored twice, and the city picked last comes first.
        search("上海");
        search("北");
        search("上");

        CitySearchActivity again = start(CitySearchActivity.class);
        ViewGroup labels = again.findViewById(R.id.labels);
        assertEquals(2, labels.getChildCount());
        assertEquals("上海", ((android.widget.TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("北京", ((android.widget.TextView) labels.getChildAt(1)).getText().toString());

        ((EditText) again.findViewById(R.id.edt_search)).setText("广州");
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_no_searchresult).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.lv_search_result).getVisibility());
        ((EditText) again.findViewById(R.id.edt_search)).setText("");
        assertEquals(View.VISIBLE, again.findViewById(R.id.rel_search_history).getVisibility());
        again.findViewById(R.id.tv_cancel).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void pickingACityNamedInsideAnotherKeepsTheOtherInTheHistory() throws Exception {
        openHome();
        // The history is stored as one comma-separated string, and "大上海" contains "上海". With three
        // labels expected, the new pick is put in front and 大上海 is kept, so duplicates are matched
        // by whole entry, not by substring.
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "USER_INFO", "USER_SEARCH_CITY_HISTORY", "大上海,北京");
        assertEquals("上海", search("上海"));

        CitySearchActivity again = start(CitySearchActivity.class);
        ViewGroup labels = again.findViewById(R.id.labels);
        assertEquals(3, labels.getChildCount());
        assertEquals("上海", ((android.widget.TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("大上海", ((android.widget.TextView) labels.getChildAt(1)).getText().toString());
        assertEquals("北京", ((android.widget.TextView) labels.getChildAt(2)).getText().toString());
    }
}
