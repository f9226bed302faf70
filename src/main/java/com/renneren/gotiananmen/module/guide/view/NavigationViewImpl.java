/*
 * Contract that lets NavigationActivity's presenter add the map, get a Context and rotate the
 * compass.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.Context;

import com.renneren.gotiananmen.module.guide.widget.MapLayout;

public interface NavigationViewImpl {
    void addMapLayout(MapLayout mMapLayout);

    Context getContext();

    void setCompressRotate(String compressRotate);
}
