// Stand-in for the PictureSelector library (the served build needs AndroidX): the picker's cache folder.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    /** Where picked pictures are copied and compressed. */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes the copies and compressed pictures left by earlier picks. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    private PictureFileUtils() {
    }
}
