/*
 * Drives the album grid behind AlbumViewImpl. initData reads the picture paths from the launching
 * intent and builds an AlbumAdapter, which the view installs. clickEditBtn toggles an edit mode in
 * which a later tap asks for confirmation before calling adapter.deleteSelect.
 */
package com.renneren.gotiananmen.module.camera.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.module.camera.adapter.AlbumAdapter;
import com.renneren.gotiananmen.module.camera.view.AlbumViewImpl;

import java.util.ArrayList;

public class AlbumPresenter {

    private AlbumViewImpl mAlbumView;
    private Context mContext;

    ArrayList<String> imgPaths = new ArrayList<String>();

    AlbumAdapter adapter;

    private boolean editMode = false;

    /**
     * Resets the shared selectArPicPosition to -1, the value ArPicDetailActivity treats as no
     * pending picture. The view's context must be an Activity, because both other methods cast it.
     */
    public AlbumPresenter(AlbumViewImpl iAlbumView){
        Variable.selectArPicPosition = -1;
        mAlbumView = iAlbumView;
        mContext = mAlbumView.getContext();
    }

    public void initData(){
        Intent intent = ((Activity)mContext).getIntent();
        imgPaths = intent.getStringArrayListExtra("AR_PIC_FILE_PATHS");
        adapter = new AlbumAdapter(mContext);
        adapter.setData(imgPaths);
        mAlbumView.setAlbumAdapter(adapter);
    }

    /**
     * The first tap enters edit mode and relabels the button. Each later tap only opens the
     * confirm dialog, and only a yes deletes and returns to normal mode, so cancelling leaves edit
     * mode on.
     */
    public void clickEditBtn() {
        if (editMode){
            HintPopView p = new HintPopView((Activity) mContext, "确认删除？", "取消", "确定", R.layout.item_route_pic);
            p.setOnIsSure(new HintPopView.OnIsSure() {
                @Override
                public void isSure(boolean isSure) {
                    if (isSure){
                        adapter.deleteSelect();
                        editMode = false;
                        adapter.setEditMode(editMode);
                        mAlbumView.serTitleRightBtnStr("编辑");
                    }
                }
            });
        }else {
            editMode = true;
            mAlbumView.serTitleRightBtnStr("删除");
            adapter.setEditMode(editMode);
        }
    }
}
