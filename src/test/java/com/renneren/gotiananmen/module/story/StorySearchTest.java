/*
 * Tests the story search screen, reached as a user reaches it: openSearch enters spot 1, opens its
 * story list, waits for the search icon and follows its click. The screen switches between a
 * labels panel, shown for empty input, and a results list. Typed text or a chosen label filters
 * the stories at once, so the tests count results right after setText, without waiting.
 */
package com.renneren.gotiananmen.module.story;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.story.view.ShortStoryHomeActivity;
import com.renneren.gotiananmen.module.story.view.StoryDetailsActivity;
import com.renneren.gotiananmen.module.story.view.StorySearchActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StorySearchTest extends StoryTestBase {

    /** The spot's story list, then its search icon. */
    private StorySearchActivity openSearch() throws Exception {
        enterSpot(1, "天安门");
        Intent intent = new Intent(app, ShortStoryHomeActivity.class);
        intent.putExtra("scenic_spot_id", 1);
        ShortStoryHomeActivity home = open(ShortStoryHomeActivity.class, intent);
        // The search icon stays hidden until the spot's stories have loaded, so clicking it
        // earlier would not open search.
        waitUntil("the search icon", () -> home.findViewById(R.id.tv_search).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.tv_search).performClick();
        return follow(home, StorySearchActivity.class);
    }

    private static int results(StorySearchActivity search) {
        return ((ListView) search.findViewById(R.id.lv)).getAdapter().getCount();
    }

    @Test
    public void aCategoryLabelSearchesTheHandedStoriesAndAResultOpensItsDetails() throws Exception {
        StorySearchActivity search = openSearch();
        ViewGroup labels = search.findViewById(R.id.labels);
        assertEquals(View.VISIBLE, search.findViewById(R.id.rel_labels).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rel_lv).getVisibility());
        // Only two labels are offered here, without the all-categories label that the list screen
        // shows first.
        assertEquals(2, labels.getChildCount());
        assertEquals("历史典故", ((TextView) labels.getChildAt(0)).getText().toString());

        // Choosing a label writes it into the search box and switches from the labels panel to the
        // results, which hold the two stories of that category.
        labels.getChildAt(0).performClick();
        assertEquals("历史典故", ((EditText) search.findViewById(R.id.edt_search)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rel_lv).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rel_labels).getVisibility());
        assertEquals(2, results(search));

        ListView list = search.findViewById(R.id.lv);
        View second = row(list, 1);
        assertEquals("五四运动", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        // The second result's row opens the details screen for story 104, so the results keep
        // their own order and ids.
        second.findViewById(R.id.rel_all).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(StoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(104, details.getIntExtra("story_id", -1));
    }

    @Test
    public void typedTextMatchesTitleOrContentAndNoMatchShowsTheEmptyView() throws Exception {
        StorySearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.edt_search);
        // The filter matches either the title or the body: one word matches a single story, a
        // phrase matches three.
        box.setText("华表");
        assertEquals(1, results(search));
        box.setText("天安门前");
        assertEquals(3, results(search));
        assertEquals(View.GONE, search.findViewById(R.id.llyout_search_null).getVisibility());

        // A term with no match leaves an empty list and shows llyout_search_null in its place.
        box.setText("长城");
        assertEquals(0, results(search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.llyout_search_null).getVisibility());

        // Clearing the box goes back to the labels panel and hides the no-match view again.
        box.setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.rel_labels).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.llyout_search_null).getVisibility());

        // Cancel finishes the search screen.
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
    }
}
