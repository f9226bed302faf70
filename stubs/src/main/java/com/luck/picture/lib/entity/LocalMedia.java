// Stand-in for the PictureSelector library (the served build needs AndroidX): one picked picture.
package com.luck.picture.lib.entity;

/**
 * A picked picture as a local file the app can read: path is the file as picked (copied into the
 * cache when it came from a content provider), compressPath the compressed copy, or null when
 * compression was not asked for.
 */
public class LocalMedia {
    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
