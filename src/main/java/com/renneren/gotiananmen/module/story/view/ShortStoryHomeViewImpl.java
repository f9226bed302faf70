package com.renneren.gotiananmen.module.story.view;

import android.app.Activity;

import com.renneren.gotiananmen.module.story.adapter.StoryHomeListAdapter;

import java.util.ArrayList;

/**
 * Contract that ShortStoryHomePresenter drives: the story list, its category labels and the play
 * bar at the bottom.
 */
public interface ShortStoryHomeViewImpl {
    Activity getContext();

    void showPlayLoading();

    void hidePlayLoading();

    void setTvPlayStatus(String status);

    void showNoInterLayout();

    void showIvSearch();

    void setLabelsArrayList(ArrayList<String> labels);

    void hideLables();

    void setAdapter(StoryHomeListAdapter storyHomeListAdapter);

    void showNoStory();

    void setPlayName(String name);

    void setPlayGifStatus(boolean isShow);

    void setPlayBtnBack(int res);
}
