/*
 * Tests the download pop-up on spot 1's guide map: downloading everything, downloading one row
 * alone, a download that fails, and a click with no network. Each test opens the map and then the
 * pop-up through openDownloads. It compares the files written under ConstantUtils.ROOT_FOLDER +
 * "audio/" byte for byte with the seed files the stub server sends from its stubs folder. closeAll
 * closes the screens after every test.
 */
package com.renneren.gotiananmen.module.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.module.guide.download.PopWindowDownload;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloading a spot's narration for use without a network. */
public class DownloadTest extends TourGuideTestBase {

    @After
    public void closeAll() {
        closeScreens();
    }

    /** The downloaded narration of a track (the overview is named after the spot, a point after itself). */
    private static File local(String name) {
        return new File(ConstantUtils.ROOT_FOLDER + "audio/" + name + ".mp3");
    }

    /** The seed file the server sends for a narration. */
    private static byte[] seed(String file) throws Exception {
        return Files.readAllBytes(new File("stubs/server/data/files/guide/audio/" + file).toPath());
    }

    /**
     * Clicks the download tab and takes the latest pop-up Robolectric recorded for the
     * application, asserting it is a showing PopWindowDownload before the caller reads its rows.
     */
    private PopupWindow openDownloads(TourGuideActivity guide) {
        guide.findViewById(R.id.tv_download).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof PopWindowDownload);
        assertTrue(pop.isShowing());
        return pop;
    }

    private static RecyclerView rows(PopupWindow pop) {
        return (RecyclerView) pop.getContentView().findViewById(R.id.recycler_download);
    }

    /** Lays the pop-up out at its size, as the window manager would before it is drawn. */
    private static void layOut(PopupWindow pop) {
        View content = pop.getContentView();
        int width = content.getResources().getDisplayMetrics().widthPixels;
        // Without this measure and layout pass, the RecyclerView has no child views, so
        // findViewHolderForAdapterPosition would return null; the width is exactly the screen's
        // width and the height exactly the pop-up's own height.
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pop.getHeight(), View.MeasureSpec.EXACTLY));
        content.layout(0, 0, width, pop.getHeight());
    }

    private static String allText(PopupWindow pop) {
        return ((TextView) pop.getContentView().findViewById(R.id.txt_download_all)).getText().toString();
    }

    @Test
    public void downloadAllSavesTheSpotsNarrationIntoTheAudioFolder() throws Exception {
        TourGuideActivity guide = openMap(1);
        PopupWindow pop = openDownloads(guide);
        // the overview and the four points with narration (毛主席纪念堂 has none)
        assertEquals(5, rows(pop).getAdapter().getItemCount());

        pop.getContentView().findViewById(R.id.llyout_download_all).performClick();

        // The all-download label reads 已下载 only once the batch is done; the five narrations must
        // then equal their seeds, and the point without narration must have no file.
        waitUntil("every file downloaded", () -> "已下载".equals(allText(pop)));
        assertArrayEquals(seed("tiananmen.mp3"), Files.readAllBytes(local("天安门").toPath()));
        assertArrayEquals(seed("chenglou.mp3"), Files.readAllBytes(local("天安门城楼").toPath()));
        assertArrayEquals(seed("jinianbei.mp3"), Files.readAllBytes(local("人民英雄纪念碑").toPath()));
        assertArrayEquals(seed("bowuguan.mp3"), Files.readAllBytes(local("国家博物馆").toPath()));
        assertArrayEquals(seed("dahuitang.mp3"), Files.readAllBytes(local("人民大会堂").toPath()));
        assertFalse(local("毛主席纪念堂").exists());
    }

    @Test
    public void aRowDownloadsItsFileAloneAndThePlayerThenUsesIt() throws Exception {
        TourGuideActivity guide = openMap(1);
        PopupWindow pop = openDownloads(guide);
        // Row 2 must be scrolled into range and laid out before its view holder exists; the next
        // assertion confirms it is 人民英雄纪念碑.
        rows(pop).scrollToPosition(2);
        layOut(pop);
        View row = rows(pop).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("人民英雄纪念碑", ((TextView) row.findViewById(R.id.tv_menu_popdownload)).getText().toString());

        row.findViewById(R.id.img_download).performClick();

        // The wait needs both the full file length and the row's own status label, so the checks
        // below run only after the row shows it finished.
        waitUntil("the row finished", () -> local("人民英雄纪念碑").length() == seed("jinianbei.mp3").length
                && "已下载".equals(((TextView) row.findViewById(R.id.tv_status_popdownload)).getText().toString()));
        assertArrayEquals(seed("jinianbei.mp3"), Files.readAllBytes(local("人民英雄纪念碑").toPath()));
        // Only the clicked row downloaded: another point's file is absent, and the all-download
        // label has not switched to the finished text.
        assertFalse(local("天安门城楼").exists());
        assertFalse("已下载".equals(allText(pop)));
        pop.getContentView().findViewById(R.id.iv_close_download).performClick();
        assertFalse(pop.isShowing());

        // the narration now plays from the downloaded file
        GuideDetailsActivity details = GuideDetailsTest.tapMarker(guide, 102);
        details.findViewById(R.id.rel_play_music).performClick();
        waitUntil("the narration playing", () -> Variable.callBack.isPlaying());
        assertEquals(local("人民英雄纪念碑").getPath(), lastMediaSource());
    }

    @Test
    public void aFailedDownloadIsOfferedAgainNotShownAsDownloaded() throws Exception {
        // the spot's data comes from a server that is gone when the file is asked for
        BackendServer gone = BackendServer.startForApp();
        TourGuideActivity guide = openMap(1);
        PopupWindow pop = openDownloads(guide);
        // Stopping the server after the pop-up has built its rows leaves the rows filled from live
        // data while the file request itself fails.
        gone.stop();
        layOut(pop);
        View row = rows(pop).findViewHolderForAdapterPosition(0).itemView;
        TextView status = row.findViewById(R.id.tv_status_popdownload);
        String size = status.getText().toString();

        row.findViewById(R.id.img_download).performClick();

        // Asks FileDownloader for the task keyed by the stopped server's file URL and the local
        // path, until that task reports the error status.
        waitUntil("the download failed", () -> FileDownloader.getImpl().getStatus(
                gone.fileUrl("guide/audio/tiananmen.mp3"), local("天安门").getPath()) == FileDownloadStatus.error);
        // The sleep and idle give callbacks posted after the error time to run on the main looper;
        // the row must still show the size text read before the click, and no partial file may
        // remain.
        Thread.sleep(300);
        idle();
        assertEquals(size, status.getText().toString());
        assertFalse(local("天安门").exists());
    }

    @Test
    public void withoutANetworkNothingStarts() throws Exception {
        TourGuideActivity guide = openMap(1);
        PopupWindow pop = openDownloads(guide);
        // The app's network flag is cleared only after the pop-up is open, so the click meets the
        // no-network branch: the toast appears, and after a wait no file exists.
        Variable.haveInter = false;

        pop.getContentView().findViewById(R.id.llyout_download_all).performClick();

        assertEquals("当前网络不可用，请检查你的网络设置", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        idle();
        assertFalse(local("天安门").exists());
    }
}
