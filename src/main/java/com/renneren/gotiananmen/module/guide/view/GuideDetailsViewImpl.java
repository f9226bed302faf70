/*
 * Contract for the guide-details screen, through which callers drive its play button, GIF and
 * loading state, POI name, picture and labels, and the top margins of the map and the details
 * panel. It also covers the title bar, the share and location icons and the player bar. Getters
 * expose layout sizes, margins and the details panel's window position. getActivity returns the
 * concrete GuideDetailsActivity.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.Context;
import android.view.View;

import com.renneren.gotiananmen.module.guide.adapter.GuideDetailsMeasureListAdapter;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;

import java.util.ArrayList;

public interface GuideDetailsViewImpl {
    void setPlayGifStatus(boolean isPlay);

    void setPlayStatus(boolean isPlay);

    void setTvPlayStatus(String txtPlayStatus);

    void setPoiName(String txtViewGuidePoidetailsName);

    String getPoiName();

    /**
     * Takes a margin value and a flag that chooses an animated or an immediate change.
     * changeRelDetailsMargin takes the same pair.
     */
    void changeRelMapTopMargin(int mTopDistances, boolean animator);

    int getTopMapMargin();

    int getTitleBarHeight();

    int getRelDetailsTopMargin();

    void changeRelDetailsMargin(int mTopDistances, boolean animator);

    void setDistanceStr(String s);

    void addMapLayout(MapLayout mMapLayout);

    int getLinGuideLayoutWidth();

    int getLinGuideLayoutHeight();

    Context getContext();

    void setLabIsShow(boolean show);

    void setIvPoiPic(String poiPic);

    void setLVAdapter(GuideDetailsMeasureListAdapter mGuideDetailsListAdapter);

    void changeIcoPlayMargin(boolean b);

    void hidePlayer();

    void showPlayer();

    void showIvShare();

    void hideIvShare();

    void hideIvLocation();

    void hideTopTitleBar();

    void setTvTitleCenter(String str);

    void showLayoutScenod();

    void hideLayoutScenod();

    void hideShareLayout();

    void showShareLayout();

    void setLableList(ArrayList<String> list);

    void setPlayName(String playName);

    boolean picIsShow();

    void hideImageTop(boolean isScroll, boolean picAnimation);

    boolean isListViewReachBottomEdge();

    void showImageTop(boolean ifRest);

    void showTopTitleBar();

    int[] getRelDetailPositionInWindow();

    void setTopMapTouchListener(View.OnTouchListener touchListener);

    boolean playerIsShow();

    void setIvClickable(boolean b);

    void showIvLocation();

    void setPlayBtnBack(int play_icon_btn_back);

    void showPlayLoading();

    void hidePlayLoading();

    void setRelPlayMusicStatus(boolean b);

    /**
     * Returns the concrete GuideDetailsActivity rather than an abstraction, which ties every
     * implementor to that class.
     */
    public GuideDetailsActivity getActivity();
}
