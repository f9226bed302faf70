/*
 * Checks the background music that goes with the automatic narration on spot 1's guide map. A user
 * placed at the gate gets the gate's narration, and then a bundled track plays alongside it. The
 * music checkbox pauses and resumes that track, recording the user's choice in
 * Variable.userCloseBackMusic. Later, the spot's downloaded tracks take over from the bundled one.
 * Both tests reach the same starting point through walkIntoTheGate.
 */
package com.renneren.gotiananmen.module.guide;

import android.view.View;
import android.widget.CheckBox;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackMusicTest extends TourGuideTestBase {

    /**
     * Opens the map for spot 1 and puts the fix at the gate, returning only once the narration
     * player reports playing, because both tests expect the background music only after that.
     */
    private TourGuideActivity walkIntoTheGate() throws Exception {
        TourGuideActivity guide = openMap(1);
        walkTo(116.3917, 39.9087);
        waitUntil("the gate's narration", () -> Variable.callBack.isPlaying());
        return guide;
    }

    @Test
    public void theBundledTrackGoesWithTheAutoGuideAndItsSwitchPausesIt() throws Exception {
        TourGuideActivity guide = walkIntoTheGate();
        waitUntil("the background music", () -> Variable.backMusicCallBack.isPlaying());
        assertTrue(Variable.backMusicCallBack.hasPlayed());
        CheckBox music = guide.findViewById(R.id.cb_backmusic);
        assertEquals(View.VISIBLE, music.getVisibility());

        // Each click toggles the box: the first pauses the track and sets the flag, and the second
        // resumes it and clears the flag again.
        music.performClick();
        assertFalse(Variable.backMusicCallBack.isPlaying());
        assertTrue(Variable.userCloseBackMusic);

        music.performClick();
        assertTrue(Variable.backMusicCallBack.isPlaying());
        assertFalse(Variable.userCloseBackMusic);
    }

    @Test
    public void theSpotsDownloadedTracksFollowTheBundledOne() throws Exception {
        walkIntoTheGate();
        File first = new File(ConstantUtils.ROOT_FOLDER + "audio/back/"
                + Variable.cityListBean.getScenic_list().get(0).getBackground_music().get(0).getMusic_name() + ".mp3");
        waitUntil("the spot's tracks downloaded", () -> first.isFile() && first.length() > 0);
        waitUntil("the bundled track", () -> Variable.backMusicCallBack.isPlaying());

        // Advances the main looper's clock by 61 seconds so that tasks posted for later run; after
        // that, the file downloaded above must be the last media source handed to a player, and it
        // must be playing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitUntil("the next track", () -> first.getPath().equals(lastMediaSource()) && Variable.backMusicCallBack.isPlaying());
    }
}
