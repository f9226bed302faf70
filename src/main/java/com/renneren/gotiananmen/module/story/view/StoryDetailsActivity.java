/*
 * Shows one story's details and exposes them to StoryDetailsPresenter through
 * StoryDetailsViewImpl: the presenter is built in initData and then pushes the header image,
 * title, counters, HTML body, related stories, goods and playback state into the views wired in
 * initView. Taps on play, praise, share and error correction go back to the presenter. When the
 * user is not logged in, the action instead opens LoginActivity for a result, using the request
 * code to remember which action to resume. onActivityResult reruns that action only when the login
 * screen answers with LoginActivity.RESULTCODE.
 */
package com.renneren.gotiananmen.module.story.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.MeasureListView;
import com.renneren.gotiananmen.module.guide.widget.PlayerPopWindow;
import com.renneren.gotiananmen.module.story.adapter.StoryDetailsAboutListAdapter;
import com.renneren.gotiananmen.module.story.adapter.StoryGoodsListAdapter;
import com.renneren.gotiananmen.module.story.presenter.StoryDetailsPresenter;
import com.renneren.gotiananmen.module.story.widget.ErrorCorrectionPopWindow;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import pl.droidsonroids.gif.GifImageView;

/**
 * Answers the presenter's display calls and also acts as the click listener for the views
 * registered with setOnClickListener(this), dispatching them by view id in onClick.
 */
public class StoryDetailsActivity extends BaseActivity implements StoryDetailsViewImpl {


    private GifImageView mIvPlayLoadingInclude;
    private RelativeLayout mRelPlayingControll;
    private RelativeLayout mRelPlaying;

    private TextView mTvPlayStatus;
    private TextView mTvCancleShare;
    private TextView mTvReadnum;
    private TextView mTvHavepraised;
    private TextView mTxtPoiName;
    private LinearLayout mLlyoutShareWx;
    private LinearLayout mLlyoutShareFriend;
    private LinearLayout mLlyoutShare;
    private LinearLayout mLlyoutStoryabout;

    private MeasureListView mGoodsList;
    private ImageView mIvPlay;
    private  RelativeLayout mRelAudioPlay;
    private  RelativeLayout mRryoutCenterPlay;
    private TextView mTvTitle;

    private GifImageView mIvPlayingGif;
    private MeasureListView mListStoryabout;
    private ImageView mIvTop;
    private Button mBtnPlayAudio;
    private ImageView mIvPraise;
    private WebView mWebview;
    private RelativeLayout mRelShare;
    private ImageView mIvCorrectError;

    /**
     * Request codes sent to LoginActivity; onActivityResult switches on them to resume the action
     * the user tried before logging in.
     */
    private static final int SHOWSHARE = 1;
    private static final int PRAISE = 2;
    private static final int CHANGE = 3;
    private static final int SHARE = 4;
    private RelativeLayout mRelBottomPlay;
    /**
     * Both ids stay 0 if the launching intent lacks the extra, and they are only read later when
     * the error-correction screen is opened.
     */
    private int scenic_spot_id;
    private int story_id;


    StoryDetailsPresenter mStoryDetailsPresenter;
    /**
     * Last value given to setImgPraiseStatus; zero means the praise icon is shown unfilled, and
     * onActivityResult reads it to decide whether a praise is still pending.
     */
    private int praiseNum=0;

    @Override
    protected void initData() {
        // The presenter is created before initView, so the touch listeners set up there always
        // find it non-null.
        mStoryDetailsPresenter=new StoryDetailsPresenter(this);
        // An extra of -1 counts as absent and leaves the field at its default of 0.
        if (getIntent().getIntExtra("scenic_spot_id",-1)!=-1){
            scenic_spot_id = getIntent().getIntExtra("scenic_spot_id",-1);
        }
        if (getIntent().getIntExtra("story_id",-1)!=-1){
            story_id = getIntent().getIntExtra("story_id",-1);
        }
    }
    /**
     * Created lazily on the first tap on the centre play area and reused afterwards; onPause shuts
     * it down if it exists.
     */
    PlayerPopWindow playerPopWindow;
    @Override
    protected void initView() {

        // In the "tiananmen" package Variable.poiInfoEntity must already be loaded, because its
        // scenic spot id picks the title: id 2 gives one title, any other id the other. Other
        // packages always get the second title.
        if (Utils.getPackageName(this).contains("tiananmen")) {
            if (Variable.poiInfoEntity.getScenicSpotList().getId() == 2) {
                setTitleCenter("红色历史");

            } else {
                setTitleCenter("小故事");

            }
        } else {
            setTitleCenter("小故事");
        }

        // Sharing needs a login; a logged-out tap opens LoginActivity with request code SHARE, and
        // onActivityResult then shows the share panel.
        setTitleRightImg(R.drawable.story_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserModel.isLogin(StoryDetailsActivity.this)){
                    showShare();
                }else {
                    Intent intent = new Intent(StoryDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("is_other", true);
                    startActivityForResult(intent, SHARE);
                }
            }
        });
        setLeftOnclickListener(true);


        mIvTop = findViewById(R.id.iv_top);
        mTvTitle = findViewById(R.id.tv_title);
        mTvReadnum = findViewById(R.id.tv_readnum);
        mIvPlay = findViewById(R.id.iv_play);

        mRelBottomPlay = findViewById(R.id.rel_bottom_play);
        mRelAudioPlay = findViewById(R.id.rel_audio_play);
        mRryoutCenterPlay = findViewById(R.id.rryout_center_play);
        mRryoutCenterPlay.setOnClickListener(this);
        mTxtPoiName = findViewById(R.id.txt_poi_name);
        mTvPlayStatus = findViewById(R.id.tv_play_status);
        mIvPlayingGif = findViewById(R.id.iv_playing_gif);

        mBtnPlayAudio = findViewById(R.id.btn_play_audio);
        mBtnPlayAudio.setOnClickListener(this);
        mIvPlayLoadingInclude = findViewById(R.id.iv_play_loading_include);
        mIvPraise = findViewById(R.id.iv_praise);
        mTvHavepraised = findViewById(R.id.tv_havepraised);
        mIvCorrectError = findViewById(R.id.iv_correct_error);
        mIvCorrectError.setOnClickListener(this);
        mIvPraise.setOnClickListener(this);
        mGoodsList = findViewById(R.id.goods_list);
        mWebview = findViewById(R.id.webview);
        // Returning true consumes every touch before WebView handles it, so the embedded body
        // neither scrolls on its own nor reacts to taps on links.
        mWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mLlyoutStoryabout = findViewById(R.id.llyout_storyabout);
        mListStoryabout = findViewById(R.id.list_storyabout);
        mRelPlayingControll = findViewById(R.id.rel_playing_controll);
        mRelPlaying = findViewById(R.id.rel_playing);
        // Dims the playing indicator while pressed and restores it on release; the presenter's
        // storyMusicClick runs only on ACTION_UP, so one tap triggers it exactly once.
        mRelPlaying.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //像这样设置透明度
                    mRelPlaying.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mRelPlaying.setAlpha(1.0f);
                    mStoryDetailsPresenter.storyMusicClick();
                }
                return true;

            }
        });
        // Same press feedback as the playing indicator. setPlayStatus shows exactly one of these
        // two views, and both call storyMusicClick, so the visible one always handles the tap.
        mIvPlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //像这样设置透明度
                    mIvPlay.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIvPlay.setAlpha(1.0f);
                    mStoryDetailsPresenter.storyMusicClick();
                }
                return true;

            }
        });
        //分享界面
        mRelShare = findViewById(R.id.rel_share);
        mLlyoutShare = findViewById(R.id.llyout_share);
        mLlyoutShareWx = findViewById(R.id.llyout_share_wx);
        mLlyoutShareWx.setOnClickListener(this);
        mLlyoutShareFriend = findViewById(R.id.llyout_share_friend);
        mLlyoutShareFriend.setOnClickListener(this);
        mTvCancleShare = findViewById(R.id.tv_cancle_share);
        mTvCancleShare.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //requestCode  请求碼    resultCode    返回碼
        if (resultCode == LoginActivity.RESULTCODE) {
            switch (requestCode) {
                case SHOWSHARE:
                    showShare();
                    break;
                // If no praise is recorded yet (praiseNum 0), the praise the user asked for is
                // sent now. Otherwise only the icon is refreshed: filled when logged in, unfilled
                // when not.
                case PRAISE:
                    if (praiseNum==0){
                        mIvPraise.setImageResource(R.drawable.praise);
                        mStoryDetailsPresenter.clickPraise();
                    }else {
                        if (UserModel.isLogin(this)){
                            mIvPraise.setImageResource(R.drawable.have_praise);
                        }else {
                            mIvPraise.setImageResource(R.drawable.praise);
                        }
                    }

                    break;

                // Does the same as the logged-in branch of the iv_correct_error click: shows the
                // correction popup, and its confirm callback opens ErrorCorrectionActivity with
                // both ids in a Bundle under the key "bundle".
                case CHANGE:
                    ErrorCorrectionPopWindow errorCorrectionPopWindow = new ErrorCorrectionPopWindow(StoryDetailsActivity.this);
                    errorCorrectionPopWindow.showPopupWindow();
                    errorCorrectionPopWindow.setOnCoorectClick(new ErrorCorrectionPopWindow.OnCorrectClick() {
                        @Override
                        public void onClick() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("scenic_spot_id", scenic_spot_id);
                            bundle.putInt("story_id", story_id);
                            goToActivity(StoryDetailsActivity.this, ErrorCorrectionActivity.class,"bundle",bundle);
                            errorCorrectionPopWindow.showPopupWindow();
                        }
                    });
                    break;

                case SHARE:
                    showShare();
                    break;
            }
        }
    }

    private void showShare() {
        mRelShare.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏整个分享布局
     */
    public void hideShare() {
        mRelShare.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first; the switch below then covers only this screen's
        // view ids, and unknown ids do nothing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_play_audio:
                mStoryDetailsPresenter.clickPlayBtn();
                break;
            case R.id.iv_correct_error:
                //纠错点击
                if (UserModel.isLogin(StoryDetailsActivity.this)) {

                    ErrorCorrectionPopWindow errorCorrectionPopWindow = new ErrorCorrectionPopWindow(StoryDetailsActivity.this);
                    errorCorrectionPopWindow.showPopupWindow();
                    errorCorrectionPopWindow.setOnCoorectClick(new ErrorCorrectionPopWindow.OnCorrectClick() {
                        @Override
                        public void onClick() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("scenic_spot_id", scenic_spot_id);
                            bundle.putInt("story_id", story_id);
                            goToActivity(StoryDetailsActivity.this, ErrorCorrectionActivity.class,"bundle",bundle);
                            errorCorrectionPopWindow.showPopupWindow();
                        }
                    });

                } else {
                    Intent intent = new Intent(StoryDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("is_other", true);

                    startActivityForResult(intent, CHANGE);
                }

                break;
            case R.id.iv_praise:
                // Logged-in users praise at once; otherwise login is requested with PRAISE so that
                // onActivityResult can finish the praise.
                if (UserModel.isLogin(StoryDetailsActivity.this)){
                    mStoryDetailsPresenter.clickPraise();
                }else {
                    Intent intent = new Intent(StoryDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("is_other", true);
                    startActivityForResult(intent,PRAISE);
                }
                break;
            case R.id.tv_cancle_share:
                hideShare();
                break;
            //分享微信
            case R.id.llyout_share_wx:
                mStoryDetailsPresenter.shareToWX();
                break;
            //分享朋友圈
            case R.id.llyout_share_friend:
                mStoryDetailsPresenter.shareToFriend();
                break;
            case R.id.rryout_center_play:
                // Built with whatever Variable.poiInfoEntity holds at the first tap; later taps
                // reuse that same popup.
                if (playerPopWindow == null) {
                    playerPopWindow = new PlayerPopWindow(StoryDetailsActivity.this, Variable.poiInfoEntity);
                }
                playerPopWindow.showPopupWindow();
                break;
        }
    }


    @Override
    public int initRootLayout() {
        return R.layout.activity_story_details;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void loadImgTop(String url) {
        Glide.with(this).load(url).into(mIvTop);
    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    @Override
    public void setReadNum(String readNum) {
        // Wraps the count in fixed text; for example "12" becomes "阅读12次".
        mTvReadnum.setText("阅读"+readNum+"次");
    }

    @Override
    public void setHavePraisedNum(String num) {
        mTvHavepraised.setText(num);
    }

    @Override
    public void setStoryGoodsListAdapter(StoryGoodsListAdapter storyGoodsListAdapter) {
        mGoodsList.setAdapter(storyGoodsListAdapter);
    }

    /**
     * Any non-zero num shows the filled icon only while a user is logged in; a logged-out user
     * always sees the unfilled icon.
     */
    @Override
    public void setImgPraiseStatus(int num) {
        praiseNum = num;
        if (num==0){
            mIvPraise.setImageResource(R.drawable.praise);
        }else {
            if (UserModel.isLogin(this)){
                mIvPraise.setImageResource(R.drawable.have_praise);
            }else {
                mIvPraise.setImageResource(R.drawable.praise);
            }
        }

    }

    @Override
    public void setWebHtml(String bodyHTML) {
        // The viewport tag fits the page to the device width and blocks zooming, and the style
        // rule keeps images within the screen width with their aspect ratio.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        String html = "<html>" + head + "<body style='margin:0;padding:0'>" + bodyHTML + "</body></html>";
        // With a null base URL, relative resource paths in the body have no page address to
        // resolve against.
        mWebview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public void hideStoryAbout() {
        mLlyoutStoryabout.setVisibility(View.GONE);
    }

    @Override
    public void showStoryAbout() {
        mLlyoutStoryabout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setStoryAboutAdapter(StoryDetailsAboutListAdapter storyAboutAdapter) {
        mListStoryabout.setAdapter(storyAboutAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its own resources once the activity is gone.
        mStoryDetailsPresenter.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerPopWindow != null) {
            // Runs on every pause, not only when the activity finishes.
            playerPopWindow.onDestory();
        }
    }


    @Override
    public void setPlayBtnBack(int res) {
        mBtnPlayAudio.setBackgroundResource(res);
    }

    @Override
    public void setPlayName(String name) {
        // Skips setText when the text is unchanged; name must be non-null because equals is called
        // on it.
        if (!name.equals(mTxtPoiName.getText().toString()))
            mTxtPoiName.setText(name);

    }

    @Override
    public void setPlayGifStatus(boolean isShow) {
        if (isShow) {
            mIvPlayingGif.setVisibility(View.VISIBLE);
        } else {
            mIvPlayingGif.setVisibility(View.GONE);
        }
    }


    @Override
    public void setTvPlayStatus(String status) {
        mTvPlayStatus.setText(status);
    }

    @Override
    public void hidePlayLoading() {
        mIvPlayLoadingInclude.setVisibility(View.GONE);
        mBtnPlayAudio.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPlayLoading() {
        mIvPlayLoadingInclude.setVisibility(View.VISIBLE);
        mBtnPlayAudio.setVisibility(View.GONE);
    }

    @Override
    public void setPlayStatus(boolean isPlaying) {
        if (isPlaying) {
            mIvPlay.setVisibility(View.GONE);
            mRelPlaying.setVisibility(View.VISIBLE);
        } else {
            mIvPlay.setVisibility(View.VISIBLE);
            mRelPlaying.setVisibility(View.GONE);
        }
    }
    @Override
    public void hidePlayBtn() {
        mRelPlayingControll.setVisibility(View.GONE);
    }

    @Override
    public String getTitleName() {
        return mTvTitle.getText().toString();
    }

    @Override
    public void hidePriseNumTv() {
        mTvHavepraised.setVisibility(View.GONE);
    }

    @Override
    public void hideGoodsList() {
        mGoodsList.setVisibility(View.GONE);
    }

    /**
     * Same effect as hideShare; this version is the one the presenter reaches through the view
     * interface.
     */
    @Override
    public void hideShareLayout() {
        mRelShare.setVisibility(View.GONE);
    }
}
