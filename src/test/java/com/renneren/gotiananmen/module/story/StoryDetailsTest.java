/*
 * Tests the story details screen, opened with the spot and story ids as int extras. openStory
 * waits until the title is filled, so every test starts after the story has loaded. The tests read
 * the body from the WebView's loadDataWithBaseURL call, check the related-stories and goods lists,
 * check playback through the audio callback returned by enterSpot, and cover a praise toggle and
 * the share panel, both behind login. praiseIcon identifies the praise image by the drawable
 * resource it was created from, so the liked and unliked states can be told apart without
 * comparing images.
 */
package com.renneren.gotiananmen.module.story;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.story.view.StoryDetailsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoryDetailsTest extends StoryTestBase {

    /** What a story row of the spot's story list starts. */
    private StoryDetailsActivity openStory(int storyId, int spotId) throws Exception {
        Intent intent = new Intent(app, StoryDetailsActivity.class);
        intent.putExtra("scenic_spot_id", spotId);
        intent.putExtra("story_id", storyId);
        StoryDetailsActivity details = open(StoryDetailsActivity.class, intent);
        // The title stays empty until the story data arrives, so a non-empty title marks the end
        // of the load.
        waitUntil("the story", () -> text(details, R.id.tv_title).length() > 0);
        return details;
    }

    private static int praiseIcon(StoryDetailsActivity details) {
        return shadowOf(((ImageView) details.findViewById(R.id.iv_praise)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void storyShowsItsBodyRelatedStoriesAndGoodsAndPlays() throws Exception {
        AudioPlayerCallback audio = enterSpot(1, "天安门");
        StoryDetailsActivity details = openStory(101, 1);
        assertEquals("小故事", text(details, R.id.tv_base_title_center));
        assertEquals("开国大典", text(details, R.id.tv_title));
        // The pattern accepts any further digits after 1.25, so the check does not fix how many
        // decimals are shown; the actual text is used as the failure message.
        assertTrue(text(details, R.id.tv_readnum), text(details, R.id.tv_readnum).matches("阅读1\\.25\\d*万次"));
        assertEquals("点赞36次", text(details, R.id.tv_havepraised));
        // The body is given to the WebView as data with a base URL, not loaded from a URL, so it
        // is checked through the recorded loadDataWithBaseURL call.
        assertTrue(shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("三十万群众"));

        ListView related = details.findViewById(R.id.list_storyabout);
        // The related list holds three stories, ordered so that a story of the same category comes
        // first.
        assertEquals(3, related.getAdapter().getCount());
        // the same category comes first
        assertEquals("五四运动", ((TextView) row(related, 0).findViewById(R.id.tv_title)).getText().toString());
        ListView goods = details.findViewById(R.id.goods_list);
        assertEquals(2, goods.getAdapter().getCount());
        View goodsRow = row(goods, 0);
        assertEquals("￥68.00", ((TextView) goodsRow.findViewById(R.id.tv_price)).getText().toString());
        goodsRow.findViewById(R.id.rel_all).performClick();
        Intent goodsIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), goodsIntent.getComponent().getClassName());
        // The goods id travels as a String extra, while story and spot ids travel as ints.
        assertEquals("1", goodsIntent.getStringExtra("goods_id"));

        // Playing hides iv_play and shows rel_playing, so the wait needs both the audio state and
        // the view swap.
        touch(details.findViewById(R.id.iv_play));
        waitUntil("the story playing", () -> audio.isPlaying()
                && details.findViewById(R.id.rel_playing).getVisibility() == View.VISIBLE);
        assertEquals("开国大典", audio.getMusicName());
        assertEquals(View.GONE, details.findViewById(R.id.iv_play).getVisibility());

        // Opening a related story starts a details screen for id 104 and finishes this one, so
        // details screens do not stack.
        row(related, 0).findViewById(R.id.rel_all).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(104, next.getIntExtra("story_id", -1));
        assertTrue(details.isFinishing());
    }

    @Test
    public void aStoryWithoutAudioOrGoodsHidesThem() throws Exception {
        enterSpot(1, "天安门");
        StoryDetailsActivity details = openStory(103, 1);
        assertEquals("金水桥", text(details, R.id.tv_title));
        // Story 103 has neither audio nor goods, so both views are GONE here, whereas a list row
        // without audio only turns its control INVISIBLE.
        assertEquals(View.GONE, details.findViewById(R.id.rel_playing_controll).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.goods_list).getVisibility());
    }

    @Test
    public void praiseWaitsForLoginThenCountsAndASecondTapTakesItBack() throws Exception {
        // Story 202 of spot 2 has its own title header and a praise count of 40, which the toggle
        // below moves up by one and back.
        enterSpot(2, "故宫");
        StoryDetailsActivity details = openStory(202, 2);
        assertEquals("红色历史", text(details, R.id.tv_base_title_center));
        assertEquals("点赞40次", text(details, R.id.tv_havepraised));
        assertEquals(R.drawable.praise, praiseIcon(details));

        // The praise tap comes before login; only after sign-in does the count go from 40 to 41
        // and the icon switch to the liked drawable.
        details.findViewById(R.id.iv_praise).performClick();
        signInFrom(details, "13800000201");
        waitUntil("the praise counted", () -> "点赞41次".equals(text(details, R.id.tv_havepraised)));
        assertEquals(R.drawable.have_praise, praiseIcon(details));

        // A second tap undoes the praise: the count returns from 41 to 40 and the icon returns to
        // the plain drawable.
        details.findViewById(R.id.iv_praise).performClick();
        waitUntil("the praise taken back", () -> "点赞40次".equals(text(details, R.id.tv_havepraised)));
        assertEquals(R.drawable.praise, praiseIcon(details));
    }

    @Test
    public void shareWaitsForLoginThenOffersWeChat() throws Exception {
        enterSpot(1, "天安门");
        StoryDetailsActivity details = openStory(102, 1);
        View share = details.findViewById(R.id.rel_share);
        // Before login, the share icon leaves the panel hidden; the panel opens as soon as sign-in
        // completes, without a second tap.
        details.findViewById(R.id.iv_base_title_right).performClick();
        assertEquals(View.GONE, share.getVisibility());
        signInFrom(details, "13800000202");
        assertEquals(View.VISIBLE, share.getVisibility());
        details.findViewById(R.id.tv_cancle_share).performClick();
        assertEquals(View.GONE, share.getVisibility());

        details.findViewById(R.id.iv_base_title_right).performClick();
        assertEquals(View.VISIBLE, share.getVisibility());
        // Choosing WeChat closes the panel just as cancel does.
        details.findViewById(R.id.llyout_share_wx).performClick();
        assertEquals(View.GONE, share.getVisibility());
    }
}
