// Stand-in for the PictureSelector library's PhotoView (the served build needs AndroidX).
package com.luck.picture.lib.photoview;

import android.widget.ImageView;

/** A tap on the picture; x and y are fractions (0 to 1) of the picture's shown width and height. */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
