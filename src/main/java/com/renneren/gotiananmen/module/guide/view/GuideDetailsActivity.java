/*
 * A passive view for GuideDetailsPresenter. initView binds the widgets and sizes the transparent
 * top part. initData creates the presenter and delays building the map until the root layout has a
 * size. Clicks go to the presenter, except for back, the picture gallery and showing or hiding the
 * share panel. The presenter slides the panel through changeRelMapTopMargin and
 * changeRelDetailsMargin and reads it back through the matching getters, which report the end
 * value of a running slide. Each margin has its own ValueAnimator and target field; onDestroy
 * cancels both animators and then releases the presenter. mPicUrl, set by setIvPoiPic, decides
 * both whether the gallery opens and whether showImageTop shows anything.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.labels.LabelsView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.adapter.GuideDetailsMeasureListAdapter;
import com.renneren.gotiananmen.module.guide.presenter.GuideDetailsPresenter;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;
import com.renneren.gotiananmen.module.guide.widget.PopWindowGallery;

import java.util.ArrayList;

/**
 * Details of one POI, or of the whole scenic spot when the "resourceFromScenic" extra is "scenic".
 * The map fills the screen behind a sliding panel: a transparent top part half the screen high
 * (through which the map shows) and the white details part below it. The presenter moves the
 * panel by the top margin of that transparent part; drags on the details part go to the
 * presenter's touch listener.
 */
public class GuideDetailsActivity extends BaseActivity implements GuideDetailsViewImpl {

    /**
     * Milliseconds, shared by both margin slides and by the header picture's fades.
     */
    private static final int ANIM_DURATION = 200;

    private LinearLayout mLinGuideLayout;
    private View mRelMap;
    private LinearLayout mRelDetails;
    private TextView mTvPoiName;
    private LinearLayout mRelPlayMusic;
    private ImageView mIvPlayMusic;
    private TextView mTvPlayMusic;
    private LabelsView mLabels;
    private LinearLayout mLinSecond;
    private TextView mTvDistance;
    private TextView mTvGoHere;
    private ListView mLvDetails;
    private ImageView mIvTopPic;
    private RelativeLayout mRelTopTitle;
    private TextView mTvTitleCenter;
    private ImageView mIvShare;
    private ImageView mIvLocation;
    private RelativeLayout mRelPlayer;
    private ImageView mIvPlayBtn;
    private ProgressBar mPbPlayLoading;
    private ImageView mIvPlayingGif;
    private TextView mTvPlayName;
    private TextView mTvPlayStatus;
    private LinearLayout mLinShare;

    private GuideDetailsPresenter mPresenter;
    private String mPicUrl;
    /**
     * Used both to size the transparent top part and to test in isListViewReachBottomEdge whether
     * the last row has come fully onto the screen.
     */
    private int mScreenHeight;

    /**
     * The map margin's animator is kept so that a new call can cancel it and the getter can tell
     * when a slide is still running.
     */
    private ValueAnimator mMapAnimator;
    /**
     * The top margin the map part ends at after the last change; while a slide runs,
     * getTopMapMargin reports this value instead of the half-way one.
     */
    private int mMapTargetMargin;
    private ValueAnimator mDetailsAnimator;
    /**
     * Same role as mMapTargetMargin, for the details part's top margin.
     */
    private int mDetailsTargetMargin;

    @Override
    public int initRootLayout() {
        return R.layout.activity_guide_details;
    }

    @Override
    protected void initView() {
        hideTitleBar();
        mLinGuideLayout = findViewById(R.id.lin_guide_layout);
        mRelMap = findViewById(R.id.rel_map);
        mRelDetails = findViewById(R.id.rel_details);
        mTvPoiName = findViewById(R.id.tv_poi_name);
        mRelPlayMusic = findViewById(R.id.rel_play_music);
        mIvPlayMusic = findViewById(R.id.iv_play_music);
        mTvPlayMusic = findViewById(R.id.tv_play_music);
        mLabels = findViewById(R.id.labels);
        mLinSecond = findViewById(R.id.lin_second);
        mTvDistance = findViewById(R.id.tv_distance);
        mTvGoHere = findViewById(R.id.tv_go_here);
        mLvDetails = findViewById(R.id.lv_details);
        mIvTopPic = findViewById(R.id.iv_top_pic);
        mRelTopTitle = findViewById(R.id.rel_top_title);
        mTvTitleCenter = findViewById(R.id.tv_title_center);
        mIvShare = findViewById(R.id.iv_share);
        mIvLocation = findViewById(R.id.iv_location);
        mRelPlayer = findViewById(R.id.rel_player);
        mIvPlayBtn = findViewById(R.id.iv_play_btn);
        mPbPlayLoading = findViewById(R.id.pb_play_loading);
        mIvPlayingGif = findViewById(R.id.iv_playing_gif);
        mTvPlayName = findViewById(R.id.tv_play_name);
        mTvPlayStatus = findViewById(R.id.tv_play_status);
        mLinShare = findViewById(R.id.lin_share);

        // The presenter's snap margins are worked out from this height: the top part is half of
        // it. The panel keeps the screen's height, so the details below the top part grow as it
        // slides up, and the details list is always measured exactly.
        mScreenHeight = Utils.getDisplaySize(this, false)[1];
        // E.g. a 1920 px display gives a 960 px transparent top part.
        mRelMap.getLayoutParams().height = mScreenHeight / 2;

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        mRelPlayMusic.setOnClickListener(this);
        mTvGoHere.setOnClickListener(this);
        mIvTopPic.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mIvLocation.setOnClickListener(this);
        mIvPlayBtn.setOnClickListener(this);
        mLinShare.setOnClickListener(this);
        findViewById(R.id.ll_share_wx).setOnClickListener(this);
        findViewById(R.id.ll_share_friend).setOnClickListener(this);
        findViewById(R.id.tv_cancel_share).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPresenter = new GuideDetailsPresenter(this);
        // The map is sized from its container, so it is built once the container is laid out.
        mLinGuideLayout.post(new Runnable() {
            @Override
            public void run() {
                // The posted run can come after finish() was called; the map is then not built.
                if (!isFinishing()) {
                    mPresenter.initMap();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.rel_play_music:
                mPresenter.playMusic();
                break;
            case R.id.iv_play_btn:
                mPresenter.clickPlayBtn();
                break;
            case R.id.tv_go_here:
                mPresenter.checkWalkingPath();
                break;
            case R.id.iv_top_pic:
                if (!TextUtils.isEmpty(mPicUrl)) {
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(mPicUrl);
                    // The gallery gets a one-item list and opens at index 0, the header picture.
                    new PopWindowGallery(this, pics).showPopupWindow(0);
                }
                break;
            case R.id.iv_share:
                showShareLayout();
                break;
            case R.id.ll_share_wx:
                mPresenter.shareToWX();
                break;
            case R.id.ll_share_friend:
                mPresenter.shareToFriend();
                break;
            case R.id.lin_share:
            case R.id.tv_cancel_share:
                hideShareLayout();
                break;
            case R.id.iv_location:
                mPresenter.moveLocationToCenter();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the share panel is open, back only closes it; a second back leaves the activity.
        if (mLinShare.getVisibility() == View.VISIBLE) {
            hideShareLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so the update listeners stop setting layout params after the activity is
        // destroyed.
        if (mMapAnimator != null) {
            mMapAnimator.cancel();
        }
        if (mDetailsAnimator != null) {
            mDetailsAnimator.cancel();
        }
        if (mPresenter != null) {
            // Null when onDestroy comes before initData created the presenter.
            mPresenter.onDestroy();
        }
    }

    @Override
    public void setPlayGifStatus(boolean isPlay) {
        mIvPlayingGif.setVisibility(isPlay ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlayStatus(boolean isPlay) {
        mIvPlayMusic.setImageResource(isPlay ? R.drawable.ico_pause : R.drawable.ico_play);
        mTvPlayMusic.setText(isPlay ? R.string.guide_details_pause : R.string.guide_details_listen);
    }

    @Override
    public void setTvPlayStatus(String txtPlayStatus) {
        mTvPlayStatus.setText(txtPlayStatus);
    }

    @Override
    public void setPoiName(String txtViewGuidePoidetailsName) {
        mTvPoiName.setText(txtViewGuidePoidetailsName);
    }

    @Override
    public String getPoiName() {
        return mTvPoiName.getText().toString();
    }

    /**
     * With animator false the value is added to the margin; with true it is the margin to slide
     * to. While a slide runs, the margin reported is the one it slides to.
     */
    @Override
    public void changeRelMapTopMargin(int mTopDistances, boolean animator) {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRelMap.getLayoutParams();
        int from = lp.topMargin;
        // If a slide is running it is cancelled, and a relative change is added to where that
        // slide was heading, not to the margin it had reached. Example: sliding from 0 to -300 and
        // cancelled at -120, a call with (-50, false) sets the margin to -350.
        boolean running = mMapAnimator != null && mMapAnimator.isRunning();
        if (running) {
            mMapAnimator.cancel();
            from = mMapTargetMargin;
        }
        if (!animator) {
            mMapTargetMargin = from + mTopDistances;
            lp.topMargin = mMapTargetMargin;
            mRelMap.setLayoutParams(lp);
            return;
        }
        mMapTargetMargin = mTopDistances;
        // An animated slide starts from the margin actually shown, which is the half-way value if
        // a slide was just cancelled: cancelled at -120, a call with (0, true) animates from -120
        // to 0.
        mMapAnimator = ValueAnimator.ofInt(lp.topMargin, mTopDistances);
        mMapAnimator.setDuration(ANIM_DURATION);
        mMapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same LayoutParams object is updated and set again on each frame so the
                // layout is redone with the new margin.
                lp.topMargin = (Integer) animation.getAnimatedValue();
                mRelMap.setLayoutParams(lp);
            }
        });
        mMapAnimator.start();
    }

    @Override
    public int getTopMapMargin() {
        if (mMapAnimator != null && mMapAnimator.isRunning()) {
            return mMapTargetMargin;
        }
        return ((LinearLayout.LayoutParams) mRelMap.getLayoutParams()).topMargin;
    }

    @Override
    public int getTitleBarHeight() {
        // Before the first layout the title bar's height is 0, so 48 dp converted to pixels is
        // used in its place.
        return mRelTopTitle.getHeight() > 0 ? mRelTopTitle.getHeight() : Utils.dip2px(this, 48);
    }

    @Override
    public int getRelDetailsTopMargin() {
        if (mDetailsAnimator != null && mDetailsAnimator.isRunning()) {
            return mDetailsTargetMargin;
        }
        return ((LinearLayout.LayoutParams) mRelDetails.getLayoutParams()).topMargin;
    }

    @Override
    public void changeRelDetailsMargin(int mTopDistances, boolean animator) {
        // Works like changeRelMapTopMargin, with the details part's own animator and target field,
        // so the two margins can slide at the same time without cancelling each other.
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRelDetails.getLayoutParams();
        int from = lp.topMargin;
        // A running slide is cancelled and its target becomes the base of a relative change, as
        // for the map margin.
        if (mDetailsAnimator != null && mDetailsAnimator.isRunning()) {
            mDetailsAnimator.cancel();
            from = mDetailsTargetMargin;
        }
        if (!animator) {
            mDetailsTargetMargin = from + mTopDistances;
            lp.topMargin = mDetailsTargetMargin;
            mRelDetails.setLayoutParams(lp);
            return;
        }
        mDetailsTargetMargin = mTopDistances;
        // Animates from the margin actually shown to the absolute value given.
        mDetailsAnimator = ValueAnimator.ofInt(lp.topMargin, mTopDistances);
        mDetailsAnimator.setDuration(ANIM_DURATION);
        mDetailsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.topMargin = (Integer) animation.getAnimatedValue();
                mRelDetails.setLayoutParams(lp);
            }
        });
        mDetailsAnimator.start();
    }

    @Override
    public void setDistanceStr(String s) {
        mTvDistance.setText(s);
    }

    @Override
    public void addMapLayout(MapLayout mMapLayout) {
        // The map layout attaches itself to the root container, behind the sliding panel.
        mMapLayout.addToView(mLinGuideLayout);
    }

    @Override
    public int getLinGuideLayoutWidth() {
        return mLinGuideLayout.getWidth();
    }

    @Override
    public int getLinGuideLayoutHeight() {
        return mLinGuideLayout.getHeight();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setLabIsShow(boolean show) {
        mLabels.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setIvPoiPic(String poiPic) {
        mPicUrl = poiPic;
        if (TextUtils.isEmpty(poiPic)) {
            mIvTopPic.setImageResource(R.drawable.img_default);
        } else {
            Glide.with(this).load(poiPic).placeholder(R.drawable.img_default).centerCrop().into(mIvTopPic);
        }
    }

    @Override
    public void setLVAdapter(GuideDetailsMeasureListAdapter mGuideDetailsListAdapter) {
        mLvDetails.setAdapter(mGuideDetailsListAdapter);
    }

    /**
     * In the full-map state the play button moves left, clear of the locate button.
     */
    @Override
    public void changeIcoPlayMargin(boolean b) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRelPlayMusic.getLayoutParams();
        // 64 dp from the right in the full-map state, 15 dp otherwise, converted to pixels for the
        // current screen density.
        lp.rightMargin = Utils.dip2px(this, b ? 64 : 15);
        mRelPlayMusic.setLayoutParams(lp);
    }

    @Override
    public void hidePlayer() {
        mRelPlayer.setVisibility(View.GONE);
    }

    @Override
    public void showPlayer() {
        mRelPlayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showIvShare() {
        mIvShare.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideIvShare() {
        mIvShare.setVisibility(View.GONE);
    }

    @Override
    public void hideIvLocation() {
        mIvLocation.setVisibility(View.GONE);
    }

    @Override
    public void hideTopTitleBar() {
        mRelTopTitle.setVisibility(View.GONE);
    }

    @Override
    public void setTvTitleCenter(String str) {
        mTvTitleCenter.setText(str);
    }

    @Override
    public void showLayoutScenod() {
        mLinSecond.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLayoutScenod() {
        mLinSecond.setVisibility(View.GONE);
    }

    @Override
    public void hideShareLayout() {
        mLinShare.setVisibility(View.GONE);
    }

    @Override
    public void showShareLayout() {
        mLinShare.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLableList(ArrayList<String> list) {
        mLabels.setLabels(list);
    }

    @Override
    public void setPlayName(String playName) {
        mTvPlayName.setText(playName);
    }

    @Override
    public boolean picIsShow() {
        return mIvTopPic.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideImageTop(boolean isScroll, boolean picAnimation) {
        // Hiding a picture that is already hidden neither hides it again nor starts a fade.
        if (mIvTopPic.getVisibility() != View.VISIBLE) {
            return;
        }
        if (picAnimation) {
            // The fade is started before the view is set to GONE, so its parent still draws the
            // fade-out after the view is gone.
            AlphaAnimation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(ANIM_DURATION);
            mIvTopPic.startAnimation(fade);
        }
        mIvTopPic.setVisibility(View.GONE);
    }

    /**
     * Shows the header picture only when the item has one; ifRest fades it in.
     */
    @Override
    public void showImageTop(boolean ifRest) {
        // Without a picture URL the header stays hidden, so an item with no picture never shows
        // the default image here; a picture already showing is not faded in again.
        if (TextUtils.isEmpty(mPicUrl) || mIvTopPic.getVisibility() == View.VISIBLE) {
            return;
        }
        mIvTopPic.setVisibility(View.VISIBLE);
        if (ifRest) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(ANIM_DURATION);
            mIvTopPic.startAnimation(fade);
        }
    }

    /**
     * The panel is dragged as a whole, so the list has reached its end when its last row's bottom
     * is on screen (the list itself fills the rest of the panel).
     */
    @Override
    public boolean isListViewReachBottomEdge() {
        int last = mLvDetails.getChildCount() - 1;
        // An empty list counts as reaching its end, so dragging the panel is not held back.
        if (last < 0) {
            return true;
        }
        // If the adapter's last item is not among the visible rows, the end is not reached.
        if (mLvDetails.getLastVisiblePosition() < mLvDetails.getCount() - 1) {
            return false;
        }
        int[] location = new int[2];
        View lastRow = mLvDetails.getChildAt(last);
        lastRow.getLocationOnScreen(location);
        // Compares the last row's bottom edge on screen with the display height. Example: with a
        // 1920 px display, a row whose top is at 1800 and whose height is 100 ends at 1900, which
        // counts as the end; a row whose top is at 1850 ends at 1950, which does not.
        return location[1] + lastRow.getHeight() <= mScreenHeight;
    }

    @Override
    public void showTopTitleBar() {
        mRelTopTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public int[] getRelDetailPositionInWindow() {
        int[] location = new int[2];
        // Window coordinates follow the panel as its margins change, so the presenter can read
        // where the details part currently sits.
        mRelDetails.getLocationInWindow(location);
        return location;
    }

    @Override
    public void setTopMapTouchListener(View.OnTouchListener touchListener) {
        // The listener is set on the details part, so drags there move the panel through the
        // presenter.
        mRelDetails.setOnTouchListener(touchListener);
    }

    @Override
    public boolean playerIsShow() {
        return mRelPlayer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIvClickable(boolean b) {
        mIvTopPic.setClickable(b);
    }

    @Override
    public void showIvLocation() {
        mIvLocation.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPlayBtnBack(int play_icon_btn_back) {
        mIvPlayBtn.setBackgroundResource(play_icon_btn_back);
    }

    @Override
    public void showPlayLoading() {
        mPbPlayLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePlayLoading() {
        mPbPlayLoading.setVisibility(View.GONE);
    }

    @Override
    public void setRelPlayMusicStatus(boolean b) {
        // Hides or shows the whole listen button, both icon and label.
        mRelPlayMusic.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public GuideDetailsActivity getActivity() {
        // Returns this class instead of a plain Activity, so callers get the concrete type without
        // a cast.
        return this;
    }
}
