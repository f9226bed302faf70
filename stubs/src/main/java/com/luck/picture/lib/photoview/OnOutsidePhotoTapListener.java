// Stand-in for the PictureSelector library's PhotoView (the served build needs AndroidX).
package com.luck.picture.lib.photoview;

import android.widget.ImageView;

/** A tap on the view outside the picture shown in it. */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
