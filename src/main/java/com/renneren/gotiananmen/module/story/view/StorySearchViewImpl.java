package com.renneren.gotiananmen.module.story.view;

import android.app.Activity;

import com.renneren.gotiananmen.module.story.adapter.StorySearchListAdapter;

import java.util.ArrayList;

/**
 * Display operations StorySearchPresenter calls on the search screen, implemented by
 * StorySearchActivity to switch labels, results and empty state.
 */
public interface StorySearchViewImpl {
    Activity getContext();

    void setLabelsString(ArrayList<String> labelsList);

    String getSearchEdtTxt();

    void showSearchResult();

    void hideSearchResult();

    void setAdapter(StorySearchListAdapter storySearchListAdapter);

    void showNoResult();

    void hideNoResult();
}
