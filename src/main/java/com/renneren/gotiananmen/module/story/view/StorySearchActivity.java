/*
 * Provides a story search screen driven by StorySearchPresenter: the presenter is built in
 * initData, and every change to the search field is passed to its onSearch. The presenter fills
 * the label list and result adapter and switches between suggestion labels, the result list and
 * the empty-result view through StorySearchViewImpl. Tapping a label writes its text into the
 * field, and the text watcher turns that into a search.
 */
package com.renneren.gotiananmen.module.story.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.story.adapter.StorySearchListAdapter;
import com.renneren.gotiananmen.module.story.presenter.StorySearchPresenter;

import java.util.ArrayList;

/**
 * Registers itself as the label click listener, so a tapped label reaches onLabelClick.
 */
public class StorySearchActivity extends BaseActivity implements StorySearchViewImpl, LabelsView.OnLabelClickListener {

    private TextView mTvCancel;
    private TextView mTvClassify;
    private EditText mEdtSearch;


    private LabelsView mLabels;
    private ListView mLv;
    private LinearLayout mLlyoutSearchNull;
    private RelativeLayout mRelTitleSearch;
    private RelativeLayout mRelLv;
    private RelativeLayout mRelLabels;

    StorySearchPresenter mStorySearchPresenter;

    @Override
    protected void initData() {
        mStorySearchPresenter = new StorySearchPresenter(this);


    }

    @Override
    protected void initView() {
        mRelTitleSearch = findViewById(R.id.rel_title_search);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvClassify = findViewById(R.id.tv_classify);
        mLabels = findViewById(R.id.labels);
        mLabels.setOnLabelClickListener(this);
        mEdtSearch = findViewById(R.id.edt_search);
        mRelLv = findViewById(R.id.rel_lv);
        mLv = findViewById(R.id.lv);
        mRelLabels = findViewById(R.id.rel_labels);
        mLlyoutSearchNull = findViewById(R.id.llyout_search_null);
        // Only afterTextChanged acts, so each edit searches with the full current text, including
        // an empty string after the field is cleared.
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mStorySearchPresenter.onSearch(mEdtSearch.getText().toString());
            }
        });
        // Runs after the field is set up so the keyboard opens on entry already focused on the
        // search box.
        showSoftInputFromWindow(mEdtSearch);
    }

    @Override
    public boolean isUseTitleBar() {
        return false;
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_story_search;
    }

    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard whenever it gains
        // focus, not only on first display.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void setLabelsString(ArrayList<String> labelsList) {
        mLabels.setLabels(labelsList);
    }

    @Override
    public String getSearchEdtTxt() {
        return mEdtSearch.getText().toString();
    }

    @Override
    public void showSearchResult() {
        mRelLv.setVisibility(View.VISIBLE);
        mRelLabels.setVisibility(View.GONE);
    }

    @Override
    public void hideSearchResult() {
        mRelLv.setVisibility(View.GONE);
        mRelLabels.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAdapter(StorySearchListAdapter storySearchListAdapter) {
        mLv.setAdapter(storySearchListAdapter);
    }

    @Override
    public void showNoResult() {
        mLlyoutSearchNull.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoResult() {
        mLlyoutSearchNull.setVisibility(View.GONE);
    }

    @Override
    public void onLabelClick(View label, String labelText, int position) {
        // setText fires the text watcher, so a label tap starts a search; the cursor then moves to
        // the end of the inserted text.
        mEdtSearch.setText(labelText);
        mEdtSearch.setSelection(labelText.length());

    }
}
