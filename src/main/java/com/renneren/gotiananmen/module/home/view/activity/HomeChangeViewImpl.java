/*
 * View contract that HomeChangePresenter drives: visibility toggles for the city list, location
 * gif, playing hint and message badge, text setters, and a way to reach the hosting activity.
 */
package com.renneren.gotiananmen.module.home.view.activity;

import android.graphics.drawable.Drawable;

import com.renneren.gotiananmen.module.home.adapter.CityListAdapter;

public interface HomeChangeViewImpl {
    void showTopHintPlay();
    void setTopTvTitleHint(String name);
    void hideTopHintPlay();
    void setNowCityName(String name);
    void setCityListAdapter(CityListAdapter cityListAdapter);
    void setNowCityListName(String cityName,boolean isInCity);

    /**
     * Gives the presenter the concrete activity, for use as a Context.
     */
    HomeChangeActivity getContext();

    void showCityListAni();

    void hideCityListAni();

    void hideLocationGif();

    void showLocationGif();

    void hideLocationGifStart();

    boolean aboutMeFragmentIsAlive();

    void showNewMsg(boolean isShow);

    void showMsgNum(String msgNum, Drawable background);
}
