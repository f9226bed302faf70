/*
 * Checks the photo flow. CameraActivity asks a camera app for a picture through a FileProvider
 * Uri, ArPicDetailActivity shows photos with a thumbnail strip, a share panel and a delete
 * confirmation, and AlbumActivity picks or deletes photos in a grid. Helpers write small JPEG
 * files into the app's photo folder, open the viewer with a path list under "AR_PIC_FILE_PATHS",
 * and give a RecyclerView a fixed 720x1200 layout so its rows exist as child views. The setup that
 * runs before each test empties the photo folder, so photo counts come only from what each test
 * writes. The album tests pause and resume a viewer controller to check what the viewer shows once
 * the album closes.
 */
package com.renneren.gotiananmen.module.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.module.camera.view.AlbumActivity;
import com.renneren.gotiananmen.module.camera.view.ArPicDetailActivity;
import com.renneren.gotiananmen.module.camera.view.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking a photo, the photo viewer and the album. */
public class CameraTest extends AppTestBase {

    /**
     * Folder under the app root where the photos live; tests write into it and check deletions
     * there.
     */
    private static final File PHOTOS = new File(ConstantUtils.ROOT_FOLDER + "arcamera/photo/");

    @Before
    public void oneStorage() throws Exception {
        // as in one process: the app's folder lies on the external storage the camera app writes to
        ShadowEnvironment.setExternalStorageDirectory(new File(ConstantUtils.ROOT_FOLDER).getParentFile().toPath());
        ((Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        // listFiles returns null when the folder does not exist yet, so on a first run nothing is
        // deleted.
        File[] old = PHOTOS.listFiles();
        if (old != null) for (File f : old) f.delete();
    }

    /**
     * Writes a real 40x30 JPEG, so the screens decode a valid image; the parent folders are
     * created first.
     */
    private static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Three photos taken before, newest first as CameraActivity hands them on. */
    private static ArrayList<String> threePhotos() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // The three names decrease by 1000, so the list holds the newest file first, in the order
        // the method's comment describes.
        for (long time : new long[]{1700000003000L, 1700000002000L, 1700000001000L}) {
            File photo = new File(PHOTOS, time + ".jpg");
            writeJpeg(photo);
            // Absolute paths are collected because the tests later compare them with full paths
            // and check those files for existence.
            paths.add(photo.getAbsolutePath());
        }
        return paths;
    }

    /**
     * Starts the viewer on a path list and returns the controller rather than the activity, so
     * callers can pause and resume it later.
     */
    private static ActivityController<ArPicDetailActivity> viewer(ArrayList<String> paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArPicDetailActivity.class)
                .putStringArrayListExtra("AR_PIC_FILE_PATHS", paths);
        return Robolectric.buildActivity(ArPicDetailActivity.class, intent).setup();
    }

    /**
     * Measures and lays out the list at exactly 720 by 1200 pixels, so that its rows are bound to
     * child views that getChildAt can reach.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list;
    }

    /**
     * Returns the latest popup after checking that it is showing and that its title is the
     * delete-confirmation text; fails otherwise.
     */
    private static PopupWindow confirmPopup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(window);
        assertTrue(window.isShowing());
        assertEquals("确认删除？", ((TextView) window.getContentView().findViewById(R.id.tv_dialog_title)).getText().toString());
        return window;
    }

    @Test
    public void aPhotoTakenWithTheCameraOpensTheViewerOnAllPhotos() throws Exception {
        // Three older photos exist before the shot, so the viewer is expected to get 3 + 1 = 4
        // paths.
        threePhotos();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The capture request is expected to be started for a result as soon as CameraActivity is
        // set up, with no click.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri must use the app's own provider authority, which is the package name
        // followed by ".fileprovider".
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".fileprovider", output.getAuthority());
        // The last Uri segment is the file name, which gives the local file that the camera app
        // will fill.
        File photo = new File(PHOTOS, output.getLastPathSegment());

        // the camera app writes the picture through the Uri it was handed
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with a null data intent, which is what camera apps return when
        // EXTRA_OUTPUT was given.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(ArPicDetailActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<String> paths = next.getStringArrayListExtra("AR_PIC_FILE_PATHS");
        assertEquals(4, paths.size());
        // The new photo must head the list, ahead of the three older ones.
        assertEquals(photo.getAbsolutePath(), paths.get(0));

        ArPicDetailActivity viewer = Robolectric.buildActivity(ArPicDetailActivity.class, next).setup().get();
        assertNotNull(((ImageView) viewer.findViewById(R.id.img_detail)).getDrawable());
        assertEquals(4, laidOut(viewer, R.id.recycler_whole_pic).getAdapter().getItemCount());
    }

    @Test
    public void aCancelledShotLeavesNoPhotoAndNoViewer() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(PHOTOS, output.getLastPathSegment());
        // Creates the output file first, so the test can check that cancelling deletes it.
        assertTrue(photo.createNewFile());
        shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        assertFalse(photo.exists());
        // The first recorded start is the capture request itself; a second one would be the
        // viewer, and none is expected.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivity().getAction());
        assertNull("no viewer", shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void theViewerShowsAPickedThumbnailDeletesAfterConfirmSharesAndOpensTheAlbum() throws Exception {
        ArrayList<String> paths = threePhotos();
        // Passes a copy, so paths keeps all three entries for the file checks below whatever the
        // viewer does with its list.
        ArPicDetailActivity viewer = viewer(new ArrayList<>(paths)).get();
        RecyclerView strip = laidOut(viewer, R.id.recycler_whole_pic);
        assertEquals(3, strip.getChildCount());

        strip.getChildAt(1).performClick();
        // Clicking the second thumbnail selects index 1.
        assertEquals(1, viewer.selectPosition);

        viewer.findViewById(R.id.btn_share).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llyout_share).getVisibility());
        viewer.findViewById(R.id.llyout_share_wx).performClick();
        viewer.findViewById(R.id.tv_cancle_share).performClick();
        // 400 ms of simulated time lets the share panel's hide finish before its visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, viewer.findViewById(R.id.llyout_share).getVisibility());

        viewer.findViewById(R.id.btn_delete).performClick();
        // Confirming with the popup's right button deletes only the selected photo, index 1; the
        // strip shrinks from 3 items to 2.
        confirmPopup().getContentView().findViewById(R.id.tv_dialog_right).performClick();
        assertFalse(new File(paths.get(1)).exists());
        assertTrue(new File(paths.get(0)).exists());
        assertEquals(2, laidOut(viewer, R.id.recycler_whole_pic).getAdapter().getItemCount());

        viewer.findViewById(R.id.txt_whole_pic).performClick();
        Intent album = shadowOf(viewer).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album receives the two remaining paths, not the three the viewer opened with.
        assertEquals(2, album.getStringArrayListExtra("AR_PIC_FILE_PATHS").size());
    }

    @Test
    public void theAlbumPicksAPhotoForTheViewerAndDeletesTheSelectedOnes() throws Exception {
        ArrayList<String> paths = threePhotos();
        ActivityController<ArPicDetailActivity> viewer = viewer(new ArrayList<>(paths));
        viewer.get().findViewById(R.id.txt_whole_pic).performClick();
        Intent open = shadowOf(viewer.get()).getNextStartedActivity();

        // Pauses the viewer as it would be while the album covers it, so the later resume runs its
        // return handling.
        viewer.pause();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        RecyclerView grid = laidOut(album, R.id.recycler_album);
        assertEquals(3, grid.getChildCount());
        // Outside edit mode, a click on the third photo picks it and closes the album; the resumed
        // viewer is expected to select index 2.
        grid.getChildAt(2).findViewById(R.id.img_ar_pic).performClick();
        assertTrue(album.isFinishing());
        viewer.resume();
        assertEquals(2, viewer.get().selectPosition);

        viewer.pause();
        album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        grid = laidOut(album, R.id.recycler_album);
        // The first edit click switches to delete mode and changes the label; photo clicks then
        // mark photos instead of picking them.
        album.findViewById(R.id.txt_edit).performClick();
        assertEquals("删除", ((TextView) album.findViewById(R.id.txt_edit)).getText().toString());
        grid.getChildAt(0).findViewById(R.id.img_ar_pic).performClick();
        grid.getChildAt(1).findViewById(R.id.img_ar_pic).performClick();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.view_bg_select).getVisibility());
        assertFalse(album.isFinishing());
        // In delete mode the same button asks for confirmation; after confirming, the label
        // switches back, both marked files are gone and 1 of 3 photos remains.
        album.findViewById(R.id.txt_edit).performClick();
        confirmPopup().getContentView().findViewById(R.id.tv_dialog_right).performClick();
        assertEquals("编辑", ((TextView) album.findViewById(R.id.txt_edit)).getText().toString());
        assertFalse(new File(paths.get(0)).exists());
        assertFalse(new File(paths.get(1)).exists());
        assertEquals(1, laidOut(album, R.id.recycler_album).getAdapter().getItemCount());

        album.findViewById(R.id.img_back).performClick();
        // With one photo left, the resumed viewer is expected to show one item and reset its
        // selection to index 0.
        viewer.resume();
        assertEquals(1, laidOut(viewer.get(), R.id.recycler_whole_pic).getAdapter().getItemCount());
        assertEquals(0, viewer.get().selectPosition);
    }

    @Test
    public void aMarkedPhotoStaysMarkedWhenTheAlbumRedraws() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putStringArrayListExtra("AR_PIC_FILE_PATHS", threePhotos());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        RecyclerView grid = laidOut(album, R.id.recycler_album);
        album.findViewById(R.id.txt_edit).performClick();
        grid.getChildAt(0).findViewById(R.id.img_ar_pic).performClick();

        // Rebinding every row must keep the mark on row 0 and leave row 1 unmarked, so the marks
        // cannot depend only on the view that was first bound.
        grid.getAdapter().notifyDataSetChanged();
        grid = laidOut(album, R.id.recycler_album);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.view_bg_select).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.view_bg_select).getVisibility());
    }
}
