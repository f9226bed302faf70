/*
 * Tests the story list screen for a spot, opened by openStories with a scenic_spot_id extra. Each
 * test first enters a spot, which returns the audio callback used to watch playback. It then waits
 * for the list, the play bar or the empty views, which the screen fills asynchronously. The tests
 * cover filtering by category label, playing a story from its row and opening its details, the
 * play bar switching the spot overview between playing and paused, and the path from no network to
 * an empty list.
 */
package com.renneren.gotiananmen.module.story;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.story.view.ShortStoryHomeActivity;
import com.renneren.gotiananmen.module.story.view.StoryDetailsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShortStoryHomeTest extends StoryTestBase {

    /** What the guide screen's module 5 ("故事") starts. */
    private ShortStoryHomeActivity openStories(int spotId) {
        Intent intent = new Intent(app, ShortStoryHomeActivity.class);
        intent.putExtra("scenic_spot_id", spotId);
        return open(ShortStoryHomeActivity.class, intent);
    }

    @Test
    public void storiesOfTheSpotByCategoryPlayFromTheRowAndOpenTheirDetails() throws Exception {
        AudioPlayerCallback audio = enterSpot(1, "天安门");
        ShortStoryHomeActivity home = openStories(1);
        ListView list = home.findViewById(R.id.lv_story);
        // The adapter is set only after the data arrives, so the null check guards the count read;
        // spot 1 holds four stories.
        waitUntil("the spot's stories", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_search).getVisibility());

        ViewGroup labels = home.findViewById(R.id.labels);
        // There are three labels: index 0 restores the full list, and the others each filter the
        // list to one category.
        assertEquals(3, labels.getChildCount());
        assertEquals("全部目录", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("建筑趣谈", ((TextView) labels.getChildAt(2)).getText().toString());
        // A category label filters the existing list in place, from 4 rows down to 2, with no wait
        // for a new load.
        labels.getChildAt(2).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("华表的传说", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        // a story without audio has no play control
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.rel_playing_controll).getVisibility());
        // Label 0 brings all four stories back, so the row checks that follow see the unfiltered
        // order.
        labels.getChildAt(0).performClick();
        assertEquals(4, list.getAdapter().getCount());

        View first = row(list, 0);
        assertEquals("开国大典", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        View last = row(list, 3);
        // Large read and praise counts are shown in units of ten thousand rather than as raw
        // numbers.
        assertEquals("阅读3万次", ((TextView) last.findViewById(R.id.tv_readnum)).getText().toString());
        assertEquals("点赞2万次", ((TextView) last.findViewById(R.id.tv_havepraised)).getText().toString());
        // Playing from a row must hand that row's title to the audio callback as the music name,
        // and the play bar then shows the same name with the playing status.
        touch(first.findViewById(R.id.iv_play));
        waitUntil("the story playing", audio::isPlaying);
        assertEquals("开国大典", audio.getMusicName());
        waitUntil("the play bar showing it", () -> "开国大典".equals(text(home, R.id.txt_poi_name))
                && "正在播放".equals(text(home, R.id.tv_play_status)));

        // Tapping the row's top area starts the details screen with both the story id and the spot
        // id as int extras, and -1 marks a missing extra.
        first.findViewById(R.id.ll_top).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(StoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(101, details.getIntExtra("story_id", -1));
        assertEquals(1, details.getIntExtra("scenic_spot_id", -1));
    }

    @Test
    public void playBarPlaysTheSpotOverviewThenPausesIt() throws Exception {
        AudioPlayerCallback audio = enterSpot(1, "天安门");
        ShortStoryHomeActivity home = openStories(1);
        // Before any tap, the play bar offers the spot overview with a click-to-play status rather
        // than a story.
        waitUntil("the overview offered", () -> "天安门地区".equals(text(home, R.id.txt_poi_name))
                && "点击播放".equals(text(home, R.id.tv_play_status)));

        home.findViewById(R.id.btn_play_audio).performClick();
        waitUntil("the overview playing", () -> audio.isPlaying() && "正在播放".equals(text(home, R.id.tv_play_status)));
        assertEquals("天安门地区", text(home, R.id.txt_poi_name));

        // A second tap on the same button pauses playback instead of restarting it.
        home.findViewById(R.id.btn_play_audio).performClick();
        waitUntil("the overview paused", () -> !audio.isPlaying() && "已暂停".equals(text(home, R.id.tv_play_status)));
    }

    @Test
    public void withoutNetworkAskToRetryAndASpotWithoutStoriesSaysSo() throws Exception {
        enterSpot(4, "外滩");
        // Variable.haveInter is set to false before the screen opens, so the no-network view is
        // expected right away, without a wait.
        Variable.haveInter = false;
        ShortStoryHomeActivity home = openStories(4);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_inter).getVisibility());

        Variable.haveInter = true;
        // Retry runs after haveInter is set back to true; spot 4 has no stories, so the empty view
        // shows, the no-network view goes away and the search icon stays hidden.
        home.findViewById(R.id.btn_retry).performClick();
        waitUntil("the empty story view", () -> home.findViewById(R.id.ll_no_story).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.ll_no_inter).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_search).getVisibility());
    }
}
