// Stand-in for the PictureSelector library (the served build needs AndroidX): selection settings.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** One picture at most. */
    public static final int SINGLE = 1;
    /** Up to maxSelectNum pictures. */
    public static final int MULTIPLE = 2;
    /** The request code the app gives forResult for the gallery and the camera alike. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
