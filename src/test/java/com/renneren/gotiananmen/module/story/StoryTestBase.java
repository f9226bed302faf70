package com.renneren.gotiananmen.module.story;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.service.AudioPlayerService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;


/**
 * The stories are opened from a spot's guide screen. That screen leaves behind what they rely on: the
 * spot's data (Variable.poiInfoEntity) and the narration service, bound by the home screen
 * (Variable.callBack) and loaded with the spot's overview. enterSpot plays that part; every media file
 * is known to the MediaPlayer, and FileDownloader's service runs.
 */
public abstract class StoryTestBase extends AppTestBase {

    protected Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void freshSpot() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // FileDownloader (the narration is downloaded for later) runs its service in the app's process and
        // connects when it starts; its messages reach the main thread at once, as a batch kept for later
        // would be lost with this test's main looper and hold up the next test's downloads
        FileDownloader.setGlobalPost2UIInterval(0);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
    }

    /** Starts a screen as the system would; it is closed after the test. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Closes the screens opened by the test: the story screens poll the player from their own
     * threads until they are destroyed, and the test runner keeps the main looper for the next test.
     */
    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        Thread.sleep(250);
        idle();
    }

    /** The guide screen of the spot is open: its data is kept and the narration service has its overview. */
    protected AudioPlayerCallback enterSpot(int id, String name) {
        String narration = server.fileUrl("story_audio.wav");
        Variable.poiInfoEntity = new Gson().fromJson("{\"scenicSpotList\":{\"id\":" + id + ",\"scenic_spot_name\":\""
                + name + "\",\"pic\":\"" + server.fileUrl("spot_tiananmen.png") + "\",\"radio\":\"" + narration
                + "\",\"radio_md5\":\"ccb74484fe466cf0513d740c6916493d\"}}", PoiInfoEntity.class);
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        Variable.callBack = (AudioPlayerCallback) service.onBind(new Intent(app, AudioPlayerService.class));
        Variable.callBack.initAudioService(name, narration, "ccb74484fe466cf0513d740c6916493d", app);
        return Variable.callBack;
    }

    /** A tap as the story rows and the play icon take it: a touch down, then up. */
    protected static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Row position of a list, bound as the list shows it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
