/*
 * Tests the guide map's audio narration: streaming the overview into the audio cache, playing it
 * through Variable.callBack, choosing offline files by MD5, the notification's "play" and "close"
 * broadcasts, pausing during phone calls, auto guide when the walker enters a point, and the
 * player popup. Each test opens the map for area 1 through the base class. Playback state changes
 * asynchronously, so the tests wait for it with waitUntil, and they read the last media source to
 * tell which file or URL is playing.
 */
package com.renneren.gotiananmen.module.guide;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AudioNarrationTest extends TourGuideTestBase {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shared start for the notification and call tests: opens map 1, waits until the overview is
     * offered, presses play and waits until playback runs.
     */
    private TourGuideActivity openAndPlayOverview() throws Exception {
        TourGuideActivity guide = openMap(1);
        waitUntil("the overview offered", () -> guide.txtPoiName.getText().toString().equals("天安门地区"));
        guide.findViewById(R.id.btn_play_audio).performClick();
        waitUntil("the overview playing", () -> Variable.callBack.isPlaying());
        return guide;
    }

    @Test
    public void theOverviewStreamsIntoTheCacheAndThePlayButtonPlaysItThroughTheService() throws Exception {
        TourGuideActivity guide = openMap(1);
        PoiInfoEntity.ScenicSpotListBean spot = Variable.poiInfoEntity.getScenicSpotList();
        // Before any press, the media source is expected to begin with the spot's radio URL;
        // startsWith allows extra text after it.
        assertTrue(lastMediaSource().startsWith(spot.getRadio()));
        File cache = new File(ConstantUtils.ROOT_FOLDER + "audio/cache/天安门.mp3");
        // The cached file counts as complete only when its MD5 matches the spot's radio_md5, so a
        // partly written file does not end the wait.
        waitUntil("the narration cached", () -> cache.isFile() && Utils.getFileMD5(cache).equals(spot.getRadio_md5()));
        waitUntil("the overview offered", () -> guide.txtPoiName.getText().toString().equals("天安门地区"));

        guide.findViewById(R.id.btn_play_audio).performClick();

        waitUntil("the overview playing", () -> Variable.callBack.isPlaying());
        // Once play is pressed, the player is expected to use the cached file instead of the URL.
        assertEquals(cache.getPath(), lastMediaSource());
        assertEquals("天安门地区", Variable.callBack.getMusicName());
        waitUntil("the status shown", () -> text(guide.getWindow().getDecorView(), R.id.tv_play_status).equals("正在播放"));
        assertNotNull(shadowOf(notifications()).getNotification(100));

        // A second press pauses at once, while the status text is only expected to change later,
        // hence the wait.
        guide.findViewById(R.id.btn_play_audio).performClick();
        assertFalse(Variable.callBack.isPlaying());
        waitUntil("the pause shown", () -> text(guide.getWindow().getDecorView(), R.id.tv_play_status).equals("已暂停"));
    }

    @Test
    public void anOfflineFileIsPlayedOnlyWhenItsMd5Matches() throws Exception {
        File offline = new File(ConstantUtils.ROOT_FOLDER + "audio/天安门.mp3");
        offline.getParentFile().mkdirs();
        // A real narration file copied under the overview's name must pass the MD5 check, while
        // the 3-byte file under the gate's name cannot match its checksum.
        Files.copy(new File("stubs/server/data/files/guide/audio/tiananmen.mp3").toPath(), offline.toPath(), StandardCopyOption.REPLACE_EXISTING);
        File damaged = new File(ConstantUtils.ROOT_FOLDER + "audio/天安门城楼.mp3");
        Files.write(damaged.toPath(), new byte[]{1, 2, 3});

        TourGuideActivity guide = openMap(1);
        assertEquals(offline.getPath(), lastMediaSource());

        PoiInfoEntity.PoiListBean gate = guide.presenter.getPoiBeanByName("天安门城楼");
        // Asks to play the gate; its damaged offline file is expected to be skipped in favour of
        // the gate's radio URL.
        Variable.callBack.playAudioByName("天安门", "", gate.getFacilities_name(), gate.getRadio(), gate.getRadio_md5());
        waitUntil("the gate's narration playing", () -> Variable.callBack.isPlaying());
        assertTrue(lastMediaSource().startsWith(gate.getRadio()));
        assertEquals("天安门城楼", Variable.callBack.getMusicName());
    }

    @Test
    public void notificationButtonsPauseAndCloseThroughMp3Receiver() throws Exception {
        openAndPlayOverview();

        // While playing, the "play" broadcast pauses, marks the pause as manual and keeps
        // notification 100; "close" then removes it.
        app.sendBroadcast(new Intent("play"));
        idle();
        assertFalse(Variable.callBack.isPlaying());
        assertTrue(Variable.manualPause);
        assertNotNull(shadowOf(notifications()).getNotification(100));

        app.sendBroadcast(new Intent("close"));
        idle();
        assertNull(shadowOf(notifications()).getNotification(100));
    }

    @Test
    public void aCallPausesTheNarrationUntilItEnds() throws Exception {
        TourGuideActivity guide = openAndPlayOverview();
        TelephonyManager phone = (TelephonyManager) guide.getSystemService(Context.TELEPHONY_SERVICE);

        // A ringing call pauses playback and sets hasPhone; returning to idle resumes playback and
        // clears the flag.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertFalse(Variable.callBack.isPlaying());
        assertTrue(Variable.hasPhone);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertTrue(Variable.callBack.isPlaying());
        assertFalse(Variable.hasPhone);
    }

    @Test
    public void autoGuidePlaysThePointWalkedIntoAndTheFirstPauseExplainsItself() throws Exception {
        TourGuideActivity guide = openMap(1);
        CheckBox autoGuide = guide.findViewById(R.id.cb_playbutton_include);
        // Auto guide cannot be turned on away from the scenic area: the box stays unchecked and a
        // hint toast is shown.
        autoGuide.performClick();
        assertFalse(autoGuide.isChecked());
        assertEquals(app.getString(R.string.not_on_scenic_hint), ShadowToast.getTextOfLatestToast());

        // Walks into the gate, with longitude first and latitude second.
        walkTo(116.3917, 39.9087);

        waitUntil("the gate's narration playing", () -> Variable.callBack.isPlaying()
                && "天安门城楼".equals(Variable.callBack.getMusicName()));
        assertTrue(autoGuide.isChecked());
        assertNotNull(guide.presenter.mapLayout.getmMap().findViewById(0));
        assertTrue(Variable.playedAutoMusic.contains("天安门城楼"));

        // The first pause during auto guide shows a hint popup and keeps playing; only the popup's
        // button closes it and pauses.
        guide.findViewById(R.id.btn_play_audio).performClick();
        PopupWindow hint = shadowOf(app).getLatestPopupWindow();
        assertTrue(hint.isShowing());
        assertTrue(Variable.callBack.isPlaying());
        hint.getContentView().findViewById(R.id.tv_know_pop).performClick();
        assertFalse(hint.isShowing());
        assertFalse(Variable.callBack.isPlaying());

        guide.findViewById(R.id.btn_play_audio).performClick();
        waitUntil("the narration going on", () -> Variable.callBack.isPlaying());
        guide.findViewById(R.id.btn_play_audio).performClick();
        assertFalse(Variable.callBack.isPlaying());
        // Later pauses take effect immediately, and the latest popup is still the first hint, so
        // no second hint was shown.
        assertTrue(shadowOf(app).getLatestPopupWindow() == hint);
    }

    @Test
    public void thePlayerPopupShowsTheNarrationAndPlaysIt() throws Exception {
        TourGuideActivity guide = openMap(1);
        guide.findViewById(R.id.rryout_center_play).performClick();
        PopupWindow player = shadowOf(app).getLatestPopupWindow();
        assertTrue(player.isShowing());
        View content = player.getContentView();
        waitUntil("the overview named", () -> text(content, R.id.tv_poiname).equals("天安门地区"));

        content.findViewById(R.id.iv_play).performClick();
        waitUntil("the overview playing", () -> Variable.callBack.isPlaying());
        // The total time is expected to read 01:00 once the overview plays.
        waitUntil("the time shown", () -> text(content, R.id.txt_total_time).equals("01:00"));

        // Collapsing the popup hides it but leaves playback running.
        content.findViewById(R.id.llyout_playerdown_pop).performClick();
        assertFalse(player.isShowing());
        assertTrue(Variable.callBack.isPlaying());

        // After the screen is paused and resumed, a newly opened popup must reflect the live
        // player: its button pauses playback and then shows the play drawable.
        pauseAndResume(guide);
        guide.findViewById(R.id.rryout_center_play).performClick();
        PopupWindow again = shadowOf(app).getLatestPopupWindow();
        again.getContentView().findViewById(R.id.iv_play).performClick();
        assertFalse(Variable.callBack.isPlaying());
        waitUntil("the new popup following the player", () -> shadowOf(again.getContentView().findViewById(R.id.iv_play)
                .getBackground()).getCreatedFromResId() == R.drawable.player_play);
    }
}
