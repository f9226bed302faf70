/*
 * What AlbumPresenter needs from its screen: installing the grid adapter, an Activity context and
 * setting the edit label text.
 */
package com.renneren.gotiananmen.module.camera.view;

import android.content.Context;

import com.renneren.gotiananmen.module.camera.adapter.AlbumAdapter;

public interface AlbumViewImpl {
    public void setAlbumAdapter(AlbumAdapter adapter);

    Context getContext();

    void serTitleRightBtnStr(String str);
}
