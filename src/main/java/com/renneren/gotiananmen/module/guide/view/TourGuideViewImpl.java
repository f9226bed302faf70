/*
 * View contract for the tour guide screen, whose getContext returns TourGuideActivity. It exposes
 * the map container's size, screen location and layout params, plus the loading and error
 * overlays, the play button and play status. It also covers the Wi-Fi and GPS status text, the
 * back-music, power-saving and auto-guide switches, and the model grids with their cover image and
 * animation. The rest is message badges, activity navigation and camera permission handling.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renneren.gotiananmen.module.guide.adapter.ModelGvAdapter;
import com.renneren.gotiananmen.module.guide.adapter.ModelTotalGvAdapter;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;

import java.util.List;

public interface TourGuideViewImpl {

    /**
     * Gives direct access to the map's container layout.
     */
    LinearLayout getLinGuideLayer();

    int getLinGuideLayoutWidth();

    int getLinGuideLayoutHeight();

    void addMapLayout(MapLayout mMapLayout);

    void setTitleCenterStr(String str);

    void setTxtPoiNameStr(String str);

    void setTxtLoadingStr(String errorMsg);

    void setRelLoadingVisibility(int gone);

    int getRelLoadingVisibility();

    void setRelErrorVisibility(int visible);

    void setTvPlayStatus(String str);

    void setBtnPlayRes(Drawable drawable);

    void setplayingGifStatus(boolean isPlayingGif);

    void setIvPlayLoadingVisibility(int visibility);

    String getTxtWifiAndGpsStatusTextStr();

    void setTxtWifiAndGpsStatusVisibility(int visibility);

    void setTxtWifiAndGpsStatusTextStr(String openAdaptiveVol);

    int getTxtWifiAndGpsStatusVisibility();

    int getIvPlayLoadingVisibility();

    boolean getCbBackStatus();

    boolean getCbSavePowerStatus();

    void setCbSavePowerStatus(boolean b);

    boolean getCbSwitchAutoGuideStatus();

    void setCbSwitchAutoGuideStatus(boolean b);

    void hideWaterMark();

    /**
     * Returns the map container's position on screen as an int array.
     */
    int[] getLinMapLocationOnScreen();

    void hideTopModel();

    void setLayoutModelMargin();

    void showLayoutModel();

    void changeBackAlpha(float alpha);

    void hideLyoutModel();

    String getTxtPoiName();

    /**
     * Takes a list of URLs for the model content.
     */
    void setModel(List<String> url);

    void setCompressRotate(String str);

    void setModelGvAdapter(ModelGvAdapter mModelAdapter);

    void setGvNum(int count);

    void setModelTotoalGvAdapter(ModelTotalGvAdapter mModelTotalAdapter);

    void setModelPopCoverAnim(Animation createModeGvAnimaton);

    void hideBackMusicSwitch();

    boolean getAttached();

    void showNewMsg(boolean b);

    void isHaveServiceFacility(boolean havaSrvice);

    void isHaveRoute(boolean haveRoute);

    boolean backMusicSwitchIsShow();

    void showBackMusciSwitch();

    /**
     * Checking and requesting camera permission are separate calls, so a caller can check before
     * it asks.
     */
    boolean haveCameraPermission();

    void askCameraPermission();

    /**
     * Starts an activity of the given class from the given context through this view.
     */
    void goToActivityOnThisView(Context activity, Class<?> mClass);

    TourGuideActivity getContext();

    void setImgNewMsgVisibility(int visibility);

    /**
     * Takes two animation resource ids for the screen transition.
     */
    void overridePendingTransitionOnThisView(int startInAnim, int startInAnim1);

    void setModelPopCoverVisible(int visibility);

    /**
     * Sets a bitmap as the background of the model cover.
     */
    void setModelPopCoverBg(Bitmap saveBitmap);

    /**
     * Replaces the map container's layout params with the given RelativeLayout params.
     */
    void setLinMapLayout(RelativeLayout.LayoutParams params);

    /**
     * Shows a message count as a string together with a drawable.
     */
    void showMsgNum(String count, Drawable drawable);
}
