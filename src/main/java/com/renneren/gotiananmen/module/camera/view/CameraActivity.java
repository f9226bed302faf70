package com.renneren.gotiananmen.module.camera.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Camera of guide module 1. It has no screen of its own: the system camera takes one picture into
 * ROOT_FOLDER/arcamera/photo/&lt;time&gt;.jpg, then ArPicDetailActivity opens on all the pictures
 * there, newest first. A cancelled shot only closes this activity.
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final String KEY_PHOTO_PATH = "photo_path";
    private static final String PHOTO_FOLDER = ConstantUtils.ROOT_FOLDER + "arcamera/photo/";

    private String mPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may outlive a recreation of this activity; the shot is then still waited
        // for under the same path.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
            return;
        }
        takePhoto();
    }

    private void takePhoto() {
        File folder = new File(PHOTO_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File photo = new File(folder, System.currentTimeMillis() + ".jpg");
        mPhotoPath = photo.getAbsolutePath();
        Uri uri;
        // From Android 7 a file:// Uri may not leave the app, so the camera gets a content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        } else {
            uri = Uri.fromFile(photo);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Utils.showToastStr(this, "没有找到可用的相机");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO_PATH, mPhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        File photo = mPhotoPath == null ? null : new File(mPhotoPath);
        if (resultCode == RESULT_OK && photo != null && photo.length() > 0) {
            Intent intent = new Intent(this, ArPicDetailActivity.class);
            intent.putStringArrayListExtra("AR_PIC_FILE_PATHS", listPhotos());
            startActivity(intent);
        } else if (photo != null && photo.exists() && photo.length() == 0) {
            // The camera may leave an empty file behind when the shot is cancelled.
            photo.delete();
        }
        finish();
    }

    /**
     * Every .jpg of the photo folder. Names are the shooting times, so the reversed name order puts
     * the newest first.
     */
    private ArrayList<String> listPhotos() {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(PHOTO_FOLDER).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".jpg")) {
                    paths.add(file.getAbsolutePath());
                }
            }
            Collections.reverse(paths);
        }
        return paths;
    }
}
