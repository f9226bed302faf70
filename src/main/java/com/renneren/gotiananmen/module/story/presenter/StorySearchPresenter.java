/*
 * Filters, fully in memory, the stories that the list screen passed in its intent, and drives the
 * search view with the outcome. The constructor reads the extra and fills the label list once from
 * the categories. It then runs onSearch on whatever the search box already holds, and later
 * searches come through onSearch again. The results adapter is built on the first non-empty search
 * and reused afterwards through replaceAll, so the view is handed an adapter only once.
 */
package com.renneren.gotiananmen.module.story.presenter;

import android.app.Activity;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.story.adapter.StorySearchListAdapter;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.story.view.StorySearchViewImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the stories handed over by the story list (extra "ShortStoryHomeEntity", may be
 * null); no request is made. An empty box shows the category labels, otherwise the stories whose
 * title, content or category contain the text, or the no-result view.
 */
public class StorySearchPresenter {

    private StorySearchViewImpl mStorySearchView;
    private Activity mActivity;
    private ShortStoryHomeEntity mShortStoryHomeEntity;
    private StorySearchListAdapter mStorySearchListAdapter;

    public StorySearchPresenter(StorySearchViewImpl storySearchView) {
        this.mStorySearchView = storySearchView;
        this.mActivity = storySearchView.getContext();
        // Null when the caller sent no such extra; both initLabels and onSearch check for that
        // before reading from it.
        mShortStoryHomeEntity = mActivity.getIntent().getParcelableExtra("ShortStoryHomeEntity");
        initLabels();
        onSearch(mStorySearchView.getSearchEdtTxt());
    }

    /**
     * 分类标签
     */
    private void initLabels() {
        ArrayList<String> labels = new ArrayList<>();
        if (mShortStoryHomeEntity != null && mShortStoryHomeEntity.getStory_class() != null) {
            for (ShortStoryHomeEntity.StoryClassBean storyClassBean : mShortStoryHomeEntity.getStory_class()) {
                labels.add(storyClassBean.getTitle());
            }
        }
        mStorySearchView.setLabelsString(labels);
    }

    public void onSearch(String text) {
        // Trimming and lowercasing the key here, and each field in contains, makes the match
        // case-insensitive: typing " Gate " gives "gate", which matches a title such as "Tiananmen
        // Gate".
        String key = text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
        // An empty key hides both the result list and the no-result view and leaves the adapter
        // untouched, so it keeps the previous results until the next non-empty search.
        if (key.length() == 0) {
            mStorySearchView.hideNoResult();
            mStorySearchView.hideSearchResult();
            return;
        }

        List<ShortStoryHomeEntity.StoryListBean> result = new ArrayList<>();
        if (mShortStoryHomeEntity != null && mShortStoryHomeEntity.getStory_list() != null) {
            for (ShortStoryHomeEntity.StoryListBean bean : mShortStoryHomeEntity.getStory_list()) {
                if (contains(bean.getTitle(), key) || contains(bean.getContent(), key)
                        || contains(bean.getStory_class_title(), key)) {
                    result.add(bean);
                }
            }
        }

        if (mStorySearchListAdapter == null) {
            mStorySearchListAdapter = new StorySearchListAdapter(mActivity, result, R.layout.item_storydetails_aboutcontent, mActivity);
            mStorySearchView.setAdapter(mStorySearchListAdapter);
        } else {
            mStorySearchListAdapter.replaceAll(result);
        }
        mStorySearchView.showSearchResult();
        // The result list is made visible even when the result is empty, and the no-result view is
        // then shown along with it.
        if (result.isEmpty()) {
            mStorySearchView.showNoResult();
        } else {
            mStorySearchView.hideNoResult();
        }
    }

    private boolean contains(String value, String key) {
        return value != null && value.toLowerCase(Locale.getDefault()).contains(key);
    }
}
