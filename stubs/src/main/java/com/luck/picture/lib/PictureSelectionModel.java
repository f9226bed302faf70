// Stand-in for the PictureSelector library (the served build needs AndroidX): the settings of one
// pick, ended by forResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;

/**
 * The system picker has no picture grid, preview, crop screen or camera tile of its own, so the
 * setters for those only keep the call chain. The count, the selection mode and compression
 * shape the result that PictureSelector.obtainMultipleResult reads back.
 */
public class PictureSelectionModel {
    private Activity activity;
    final Context context;
    final boolean camera;
    int maxSelectNum = Integer.MAX_VALUE;
    int selectionMode = PictureConfig.MULTIPLE;
    boolean compress;
    int minimumCompressSize = 100;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** The system picker cannot hold back a pick below a minimum, so nothing is enforced. */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    /** PictureConfig.SINGLE or PictureConfig.MULTIPLE. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    /** Scale pictures down as they are read back (see minimumCompressSize). */
    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** Pictures are read back and compressed on the caller's thread either way. */
    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    /** Pictures up to this many KB are kept as they are when compressing. */
    public PictureSelectionModel minimumCompressSize(int size) {
        this.minimumCompressSize = size;
        return this;
    }

    /**
     * Opens the system picker for pictures (several at once in MULTIPLE mode), or the camera;
     * the result comes to the activity's onActivityResult with this request code.
     */
    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        // The request is kept until the result is read, without the activity that started it.
        Activity starter = activity;
        activity = null;
        PictureSelector.pendingRequest = this;
        starter.startActivityForResult(intent, requestCode);
    }
}
