/*
 * Lists the display operations StoryDetailsPresenter may call on the story detail screen;
 * StoryDetailsActivity implements it and turns each call into view updates.
 */
package com.renneren.gotiananmen.module.story.view;

import android.app.Activity;

import com.renneren.gotiananmen.module.story.adapter.StoryDetailsAboutListAdapter;
import com.renneren.gotiananmen.module.story.adapter.StoryGoodsListAdapter;

public interface StoryDetailsViewImpl {
    /**
     * Gives the presenter an Activity to use as its Android context.
     */
    Activity getContext();

    void loadImgTop(String url);

    void setTitle(String title);

    void setReadNum(String readNum);

    void setHavePraisedNum(String num);

    void setStoryGoodsListAdapter(StoryGoodsListAdapter storyGoodsListAdapter);

    /**
     * Zero means not yet praised; any other value shows the praised icon only when a user is
     * logged in.
     */
    void setImgPraiseStatus(int num);

    void setWebHtml(String bodyHTML);

    void hideStoryAbout();

    void showStoryAbout();

    void setStoryAboutAdapter(StoryDetailsAboutListAdapter storyAboutAdapter);




    /**
     * Takes a drawable resource id that becomes the play button's background.
     */
    void setPlayBtnBack(int resAnimation);

    void setPlayName(String name);

    void setPlayGifStatus(boolean isShow);

    void setTvPlayStatus(String s);

    void hidePlayLoading();

    void showPlayLoading();

    void setPlayStatus(boolean isPlaying);

    void hidePlayBtn();

    String getTitleName();

    void hidePriseNumTv();

    void hideGoodsList();

    void hideShareLayout();
}
