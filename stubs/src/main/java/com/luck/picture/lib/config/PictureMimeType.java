// Stand-in for the PictureSelector library (the served build needs AndroidX): the kind of media to pick.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** Pictures only, the one kind the app picks. */
    public static int ofImage() {
        return 1;
    }

    private PictureMimeType() {
    }
}
