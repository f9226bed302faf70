/*
 * Shows the story list screen and hands each user action to ShortStoryHomePresenter, which calls
 * back through ShortStoryHomeViewImpl to fill the labels, the list and the play bar. The list area
 * has three mutually exclusive states: no connection, no stories, and the list. Each of
 * showNoInterLayout, showNoStory and setAdapter sets all three views, so only one is visible at a
 * time. The player pop-up is built on the first tap of the centre play area and released in
 * onDestroy, after the presenter's own onDestroy.
 */
package com.renneren.gotiananmen.module.story.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.widget.PlayerPopWindow;
import com.renneren.gotiananmen.module.story.adapter.StoryHomeListAdapter;
import com.renneren.gotiananmen.module.story.presenter.ShortStoryHomePresenter;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * 小故事列表 of one scenic spot (extra "scenic_spot_id"), opened from the guide screen. Category
 * labels filter the list, a row plays or opens a story, the bottom bar plays the spot overview or
 * the current track, and the search button opens StorySearchActivity once stories are loaded.
 */
public class ShortStoryHomeActivity extends BaseActivity implements ShortStoryHomeViewImpl, LabelsView.OnLabelClickListener {

    private TextView mTvTitle;
    private TextView mTvSearch;
    private LabelsView mLabels;
    private ListView mLvStory;
    private LinearLayout mLlNoStory;
    private LinearLayout mLlNoInter;

    private Button mBtnPlayAudio;
    private GifImageView mIvPlayLoadingInclude;
    private GifImageView mIvPlayingGif;
    private TextView mTxtPoiName;
    private TextView mTvPlayStatus;

    private ShortStoryHomePresenter mShortStoryHomePresenter;
    private PlayerPopWindow playerPopWindow;

    @Override
    public int initRootLayout() {
        return R.layout.activity_short_story_home;
    }

    /**
     * The layout has its own title bar with the search button.
     */
    @Override
    public boolean isUseTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        // The back arrow, search, retry, play button and centre play area all use this activity as
        // their listener and meet in onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title_story_home);
        mTvSearch = findViewById(R.id.tv_search);
        // The presenter decides when this becomes visible, through showIvSearch.
        mTvSearch.setOnClickListener(this);
        mLabels = findViewById(R.id.labels);
        mLabels.setOnLabelClickListener(this);
        mLvStory = findViewById(R.id.lv_story);
        mLlNoStory = findViewById(R.id.ll_no_story);
        mLlNoInter = findViewById(R.id.ll_no_inter);
        findViewById(R.id.btn_retry).setOnClickListener(this);

        mBtnPlayAudio = findViewById(R.id.btn_play_audio);
        mBtnPlayAudio.setOnClickListener(this);
        mIvPlayLoadingInclude = findViewById(R.id.iv_play_loading_include);
        mIvPlayingGif = findViewById(R.id.iv_playing_gif);
        mTxtPoiName = findViewById(R.id.txt_poi_name);
        mTvPlayStatus = findViewById(R.id.tv_play_status);
        findViewById(R.id.rryout_center_play).setOnClickListener(this);

        // Same title rule as the story details screen.
        if (Utils.getPackageName(this).contains("tiananmen") && Variable.poiInfoEntity != null
                && Variable.poiInfoEntity.getScenicSpotList().getId() == 2) {
            // Both conditions must hold: the package name contains "tiananmen" and the current
            // spot's list id is 2; a null poiInfoEntity falls through to the default title.
            mTvTitle.setText(R.string.story_home_title_red);
        } else {
            mTvTitle.setText(R.string.story_home_title);
        }
    }

    @Override
    protected void initData() {
        mShortStoryHomePresenter = new ShortStoryHomePresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                mShortStoryHomePresenter.clickSearch();
                break;
            case R.id.btn_retry:
                mShortStoryHomePresenter.callToInter();
                break;
            case R.id.btn_play_audio:
                mShortStoryHomePresenter.clickPlayBtn();
                break;
            case R.id.rryout_center_play:
                // Without spot info there is nothing to give the pop-up, so the tap is ignored.
                if (Variable.poiInfoEntity == null) {
                    break;
                }
                // The window is created once, with the spot info of that moment, and then reused;
                // a later change to Variable.poiInfoEntity does not reach it.
                if (playerPopWindow == null) {
                    playerPopWindow = new PlayerPopWindow(this, Variable.poiInfoEntity);
                }
                playerPopWindow.showPopupWindow();
                break;
        }
    }

    @Override
    public void onLabelClick(View label, String labelText, int position) {
        // Only the label's position is passed, so it means something only against the list the
        // presenter last gave to setLabelsArrayList.
        mShortStoryHomePresenter.changeData(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pop-up exists only if the centre play area was tapped at least once; it is dismissed
        // before its onDestory releases it.
        mShortStoryHomePresenter.onDestroy();
        if (playerPopWindow != null) {
            playerPopWindow.dismiss();
            playerPopWindow.onDestory();
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void showPlayLoading() {
        // The loading gif takes the play button's place.
        mIvPlayLoadingInclude.setVisibility(View.VISIBLE);
        mBtnPlayAudio.setVisibility(View.GONE);
    }

    @Override
    public void hidePlayLoading() {
        mIvPlayLoadingInclude.setVisibility(View.GONE);
        mBtnPlayAudio.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTvPlayStatus(String status) {
        mTvPlayStatus.setText(status);
    }

    @Override
    public void showNoInterLayout() {
        mLlNoInter.setVisibility(View.VISIBLE);
        // Hiding the other two states leaves only the no-connection layout on screen; its retry
        // button calls callToInter again.
        mLlNoStory.setVisibility(View.GONE);
        mLvStory.setVisibility(View.GONE);
    }

    @Override
    public void showIvSearch() {
        mTvSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLabelsArrayList(ArrayList<String> labels) {
        // Setting labels also makes the row visible again, undoing an earlier hideLables.
        mLabels.setVisibility(View.VISIBLE);
        mLabels.setLabels(labels);
    }

    @Override
    public void hideLables() {
        mLabels.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(StoryHomeListAdapter storyHomeListAdapter) {
        mLlNoInter.setVisibility(View.GONE);
        mLlNoStory.setVisibility(View.GONE);
        mLvStory.setVisibility(View.VISIBLE);
        mLvStory.setAdapter(storyHomeListAdapter);
    }

    @Override
    public void showNoStory() {
        mLlNoInter.setVisibility(View.GONE);
        mLvStory.setVisibility(View.GONE);
        mLlNoStory.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPlayName(String name) {
        // The player refreshes ten times a second, mostly with the same name.
        if (!name.equals(mTxtPoiName.getText().toString())) {
            mTxtPoiName.setText(name);
        }
    }

    @Override
    public void setPlayGifStatus(boolean isShow) {
        mIvPlayingGif.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlayBtnBack(int res) {
        // res must be a drawable resource id, as setBackgroundResource requires.
        mBtnPlayAudio.setBackgroundResource(res);
    }
}
