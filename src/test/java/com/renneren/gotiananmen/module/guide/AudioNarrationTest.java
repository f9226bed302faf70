package com.renneren.gotiananmen.module.guide;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AudioNarrationTest extends TourGuideTestBase {

    private static String text(TourGuideActivity guide, int id) {
        return ((TextView) guide.findViewById(id)).getText().toString();
    }

    @Test
    public void playButtonStreamsTheOverviewThroughTheServiceAndCachesIt() throws Exception {
        TourGuideActivity guide = openMap(1);
        waitUntil("the overview offered", () -> guide.txtPoiName.getText().toString().equals("天安门地区"));
        PoiInfoEntity.ScenicSpotListBean spot = Variable.poiInfoEntity.getScenicSpotList();

        guide.findViewById(R.id.btn_play_audio).performClick();

        waitUntil("the overview playing", () -> Variable.callBack.isPlaying());
        assertEquals(DataSource.toDataSource(spot.getRadio()), mediaSources.get(mediaSources.size() - 1));
        assertEquals("天安门地区", Variable.callBack.getMusicName());
        waitUntil("the status shown", () -> text(guide, R.id.tv_play_status).equals("正在播放"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(100));
        File cache = new File(ConstantUtils.ROOT_FOLDER + "audio/cache/天安门.mp3");
        waitUntil("the narration cached", () -> cache.isFile() && Utils.getFileMD5(cache).equals(spot.getRadio_md5()));

        guide.findViewById(R.id.btn_play_audio).performClick();
        assertFalse(Variable.callBack.isPlaying());
        assertTrue(Variable.manualPause);
    }
}
