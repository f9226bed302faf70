/*
 * Runs the map-based audio tour screen as the view half of a presenter pair. initView binds every
 * widget and creates the TourGuidePresenter. The presenter then drives the screen through the
 * TourGuideViewImpl setters and getters and receives most taps from onClick. EventBus subscribers
 * keep the power-saving checkbox and the unread message badge in sync. Lifecycle calls are
 * forwarded to the presenter, and onDestroy also stops AudioPlayerService and the phone-state
 * listener.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.base.BaseMessageEvent;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.MarqueTextView;
import com.renneren.gotiananmen.module.camera.view.CameraActivity;
import com.renneren.gotiananmen.module.guide.adapter.ModelGvAdapter;
import com.renneren.gotiananmen.module.guide.adapter.ModelTotalGvAdapter;
import com.renneren.gotiananmen.module.guide.presenter.MyPhoneStatus;
import com.renneren.gotiananmen.module.guide.presenter.TourGuidePresenter;
import com.renneren.gotiananmen.module.guide.service.AudioPlayerService;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;
import com.renneren.gotiananmen.module.guide.widget.PlayerPopWindow;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class TourGuideActivity extends BaseActivity implements TourGuideViewImpl {

    /**
     * Request code for the camera permission; onRequestPermissionsResult matches it to decide
     * whether to open CameraActivity.
     */
    private static final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Starts true and is set to false in onDestroy.
     */
    public boolean isMainPoint = true;
    public GifImageView mIvPlayLoadingGuideactivity;
    public TourGuidePresenter presenter;
    public Button mBtnPlay;
    public RelativeLayout relAudioPlay;
    public TextView txtPoiName;
    public View viewBlock;
    /**
     * Static, so it is shared by every instance of this activity and outlives any single one;
     * onDestroy clears it only if it still points at this instance's own cover view.
     */
    public static View viewCover;
    View titlebarView;
    private ImageView mTitleIvBack;
    private MarqueTextView mTitleTvCenter;
    private TextView mTvStatusTitlebar;
    private TextView mTxtLoading;
    private RelativeLayout mRelLoading;
    private SimpleDraweeView gifLoading;
    private LinearLayout mLlyoutModelabout;//基本导览

    private CheckBox mCbBackmusic;//背景音乐
    private GridView mGvModel;

    private FrameLayout mRelGoToMsgTitle;
    /**
     * 未读的消息数
     */
    private TextView mImgNewMsgHomeactivityTitle;
    private ImageView mIvBebig;
    /**
     * 放大标识
     */
    private boolean isBigMap = false;
    private ImageView mIvCompass;

    private CheckBox mCbPlaybuttonInclude;//自动/手动导览

    private CheckBox mCbSavepower;//省电模式
    private RelativeLayout mRelTopControl;
    private RelativeLayout mRelMap;
    private RelativeLayout mRelUiLayer;
    private RelativeLayout mRelBottomPlay;
    private GifImageView mIvPlayingGif;
    private TextView mTvPlayStatus;
    private RelativeLayout mRelOffline;
    private RelativeLayout mTitleRlyoutSearchbegin;
    private RelativeLayout relRootView;
    private ImageView btnReLoad;
    private RelativeLayout relLoadError;
    private LinearLayout mLlyoutActivity;
    private LinearLayout mLlyoutQanda;
    private LinearLayout mLlyoutCamera;
    private LinearLayout mLlyoutSuggestRoute;//建议路线
    private LinearLayout mLlyoutShop;
    private LinearLayout mLlyoutService;
    private RelativeLayout mRelRootView;
    private CardView mCardViewTop;
    private RelativeLayout mRelLocation;
    private ImageView mIvLocation;
    private LinearLayout mLinGuideLayer;
    private RelativeLayout mRryoutCenterPlay;
    private TextView mTvSuggestingRoutes;
    private TextView mTvSceniclist;
    private TextView mTvServiceFacility;
    private TextView mTvDownload;
    private GridView mGvModelTotal;
    /**
     * Both are reused for every web page opened from onActivityResult, so the "link" and "title"
     * keys are overwritten on each call.
     */
    Intent intent = null;
    Bundle bundle = new Bundle();
    /**
     * Created lazily on the first center-play tap and released in onPause, so at most one popup
     * exists per resume.
     */
    PlayerPopWindow playerPopWindow;
    private ImageView mIvWatermark;//水印
    /**
     * Mirrors window attachment and is read back through getAttached.
     */
    private boolean mAttached;

    @Override
    protected void initData() {
        // presenter is only created in initView, so this must run after initView.
        presenter.initData();
        presenter.showMsg();
    }

    @Override
    public boolean isUseTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        modelPopCover = findViewById(R.id.model_pop_cover);
        // Must come before any listener below fires, since every click path dereferences
        // presenter.
        presenter = new TourGuidePresenter(this);
        //页面加载动画
        mRelLoading = findViewById(R.id.rel_loading);
        gifLoading = findViewById(R.id.gif_loading);
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + getPackageName() + "/" + R.drawable.loading)).build();
        gifLoading.setController(mDraweeController);

        mLinGuideLayer = findViewById(R.id.lin_map_layer);
        viewCover = findViewById(R.id.cover);

        mBtnPlay = findViewById(R.id.btn_play_audio);
        mBtnPlay.setOnClickListener(this);
        txtPoiName = findViewById(R.id.txt_poi_name);
        mTitleRlyoutSearchbegin = findViewById(R.id.title_rlyout_searchbegin);
        mTitleIvBack = findViewById(R.id.title_iv_back);
        mTitleIvBack.setOnClickListener(this);
        mTitleTvCenter = findViewById(R.id.title_tv_center);
        mTvStatusTitlebar = findViewById(R.id.tv_status_titlebar);
        mRelGoToMsgTitle = findViewById(R.id.rel_go_to_msg_title);
        mRelGoToMsgTitle.setOnClickListener(this);
        mImgNewMsgHomeactivityTitle = findViewById(R.id.img_new_msg_homeactivity_title);
        mCbPlaybuttonInclude = findViewById(R.id.cb_playbutton_include);
        mCbPlaybuttonInclude.setOnClickListener(this);
        //自动导览
        relAudioPlay = findViewById(R.id.rel_audio_play);
        relAudioPlay.setOnClickListener(this);
        //盖住播放图标
        viewBlock = findViewById(R.id.view_block);
        //加载失败控件
        relLoadError = findViewById(R.id.rel_load_error);
        btnReLoad = findViewById(R.id.txt_reload);
        btnReLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading overlay again before retrying, so the user sees progress while
                // the presenter refetches data.
                mRelLoading.setVisibility(View.VISIBLE);
                presenter.getData();
            }
        });
        mIvPlayLoadingGuideactivity = findViewById(R.id.iv_play_loading_include);
        mTxtLoading = findViewById(R.id.txt_loading);
        mIvPlayLoadingGuideactivity.setVisibility(View.INVISIBLE);
        mTvSuggestingRoutes = findViewById(R.id.tv_suggesting_routes);
        mTvSuggestingRoutes.setOnClickListener(this);
        mTvSceniclist = findViewById(R.id.tv_sceniclist);
        mTvSceniclist.setOnClickListener(this);
        mTvServiceFacility = findViewById(R.id.tv_service_facility);
        mTvServiceFacility.setOnClickListener(this);
        mTvDownload = findViewById(R.id.tv_download);
        mTvDownload.setOnClickListener(this);
        mIvBebig = findViewById(R.id.iv_bebig);
        mIvBebig.setOnClickListener(this);
        mIvLocation = findViewById(R.id.iv_location);
        mIvLocation.setOnClickListener(this);
        mIvCompass = findViewById(R.id.iv_compass);
        mRelTopControl = findViewById(R.id.rel_top_control);
        mRelMap = findViewById(R.id.rel_map);
        mRelUiLayer = findViewById(R.id.rel_ui_layer);
        mRelBottomPlay = findViewById(R.id.rel_bottom_play);
        mIvPlayingGif = findViewById(R.id.iv_playing_gif);
        mRryoutCenterPlay = findViewById(R.id.rryout_center_play);
        mRryoutCenterPlay.setOnClickListener(this);
        mTvPlayStatus = findViewById(R.id.tv_play_status);
        relRootView = findViewById(R.id.rel_root_view);
        mCardViewTop = findViewById(R.id.cardView_top);
        mLlyoutModelabout = findViewById(R.id.llyout_modelabout);
        mLlyoutModelabout.setOnClickListener(this);
        mGvModel = findViewById(R.id.gv_model);
        mGvModelTotal = findViewById(R.id.gv_model_total);
        requestFocus(txtPoiName);
        mGvModelTotal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Only ACTION_DOWN triggers the presenter, so one tap fires modelTotalClick once
                // rather than once per move or up event.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    presenter.modelTotalClick();
                }
                /**
                 * 要响应OnClick事件必须返回true, 如果返回false, 这个事件既不是onClick, 也不是onLongClick
                 */
                return true;
            }
        });
        mCbBackmusic = findViewById(R.id.cb_backmusic);
        mCbBackmusic.setOnClickListener(this);
        mCbSavepower = findViewById(R.id.cb_savepower);
        mCbSavepower.setOnClickListener(this);
        // Starts from the global save-power flag; later changes come from the presenter or from
        // showPowerHint.
        mCbSavepower.setChecked(Variable.sysOpenSavePower);
        mIvWatermark = findViewById(R.id.iv_watermark);
        mLlyoutSuggestRoute = findViewById(R.id.llyout_suggestRoute);
        mLlyoutService = findViewById(R.id.llyout_service);
    }

    /**
     * 省电模式开启或者关闭
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPowerHint(BaseMessageEvent event) {
        // Runs on the main thread for any BaseMessageEvent, so the checkbox follows the
        // power-saving state pushed by other parts of the app.
        mCbSavepower.setChecked(event.getIsOpen());
    }


    @Override
    public int initRootLayout() {
        return R.layout.activity_guide_change;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful return from LoginActivity, and only for request code 1; any
        // other code falls through with no effect.
        if (resultCode == LoginActivity.RESULTCODE) {
            switch (requestCode) {
                case 1:
                    String url = Variable.DEBUG_USER_INTER ? Variable.URL_USER_CHANGE : "https://html.guide-site.example/";
                    // If no POI is loaded, name and id become empty strings, so the page still
                    // opens with "name=&id=".
                    bundle.putString("link", url + "answer_red/question.html?name="
                            + (Variable.poiInfoEntity == null ? "" : Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name())
                            + "&id=" + (Variable.poiInfoEntity == null ? "" : Variable.poiInfoEntity.getScenicSpotList().getId() + ""));
                    bundle.putString("title", "旅游攻略");
                    intent = new Intent(TourGuideActivity.this, BaseWebActivity.class);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then the map layout is detached, the background audio
        // service stopped and the phone listener removed before the presenter itself is torn down.
        presenter.removeMapLayout(mLinGuideLayer);
        //停止后台服务
        Intent intent = new Intent(this, AudioPlayerService.class);
        stopService(intent);
        MyPhoneStatus.getInstance(presenter).stopPhoneListener();
        isMainPoint = false;
        // A newer instance may already have replaced the static cover view; clearing it only on a
        // match avoids wiping that instance's reference.
        if (viewCover == findViewById(R.id.cover)) {
            viewCover = null;
        }
        presenter.onDestroy();
    }


    @Override
    public void onClick(View v) {
        //返回
        if (v.getId() == R.id.title_iv_back) {
            // Back is handled before the data check below, so it works even when loading failed.
            finish();
        }
        switch (v.getId()) {
            // Opening messages is also allowed regardless of whether the data request succeeded.
            case R.id.rel_go_to_msg_title:
                presenter.goToMsgActivity();
                break;
            default:
                break;
        }
        // Every remaining control is ignored until the presenter reports a successful data load.
        if (!presenter.callInterSuccess) return;//请求数据失败
        switch (v.getId()) {
            case R.id.btn_play_audio:
                presenter.playMusicClick();
                break;
            case R.id.cb_backmusic:
                presenter.cbBackMusic();
                break;
            case R.id.cb_playbutton_include:
                presenter.cbSwitchOnClick(R.layout.activity_guide_change);
                break;
            case R.id.rel_audio_play:
                // Only clears the global POI-click flag; no presenter call is made for this view.
                Variable.isPoiClick = false;
                break;
            case R.id.iv_location:
                presenter.relLocationOnClick();
                break;
            case R.id.llyout_modelabout:
                presenter.modelTotalClick();
                break;
            case R.id.iv_bebig:
                //放大缩小
                if (isBigMap) {
                    beSmallMap();
                    isBigMap = false;
                    mIvBebig.setImageResource(R.drawable.tobig);
                } else {
                    beBigMap();
                    isBigMap = true;
                    mIvBebig.setImageResource(R.drawable.tosmall);
                }
                break;
            case R.id.tv_suggesting_routes:
                presenter.btnSuggestingOnClick();
                break;
            case R.id.tv_sceniclist:
                EventStatistics.getInstance().clickAllPoi(getContext());
                goToActivity(this, PoiListActivity.class);
                break;
            case R.id.tv_service_facility:
                goToActivity(this, ServiceFacilityActivity.class);
                break;
            case R.id.tv_download:
                presenter.showPopDownLoad();
                break;
            case R.id.rryout_center_play:
                // Created on first use after each resume, because onPause discards the previous
                // popup.
                if (playerPopWindow == null)
                    playerPopWindow = new PlayerPopWindow(TourGuideActivity.this, Variable.poiInfoEntity);
                playerPopWindow.showPopupWindow();
                break;
            case R.id.cb_savepower:
                presenter.savePower();
                break;
            default:
                break;
        }
    }

    //设置参数
    public void beBigMap() {
        // Mutates the existing layout params in place, moving the zoom and compass icons to 30dp
        // from the top; beSmallMap restores 4dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvBebig.getLayoutParams();
        layoutParams.topMargin = Utils.dip2px(this, 30);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mIvCompass.getLayoutParams();
        lp2.topMargin = Utils.dip2px(TourGuideActivity.this, 30);
        presenter.toBeBigMap();
    }

    public void beSmallMap() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvBebig.getLayoutParams();
        layoutParams.topMargin = Utils.dip2px(this, 4);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mIvCompass.getLayoutParams();
        lp2.topMargin = Utils.dip2px(TourGuideActivity.this, 4);
        presenter.toBeSmallMap();
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha in the range 0 to 1 dims or restores the whole activity window, which is
        // how changeBackAlpha shades the screen behind popups.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        // While the player popup is showing, back is sent to showPopupWindow instead of leaving
        // the activity; otherwise normal back handling runs.
        if (playerPopWindow != null) {
            if (playerPopWindow.isShowing()) {
                playerPopWindow.showPopupWindow();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        // The popup's timer stops on every pause, so the next tap builds a new popup.
        if (playerPopWindow != null) {
            playerPopWindow.onDestory();
            playerPopWindow = null;
        }
    }

    @Override
    public void setRelLoadingVisibility(int isShow) {
        mRelLoading.setVisibility(isShow);
    }

    @Override
    public int getRelLoadingVisibility() {
        return mRelLoading.getVisibility();
    }

    @Override
    public TourGuideActivity getContext() {
        return this;
    }

    @Override
    public void setTxtWifiAndGpsStatusVisibility(int isShow) {
        mTvStatusTitlebar.setVisibility(isShow);
    }

    @Override
    public int getTxtWifiAndGpsStatusVisibility() {
        return mTvStatusTitlebar.getVisibility();
    }

    @Override
    public void setTxtWifiAndGpsStatusTextStr(String str) {
        mTvStatusTitlebar.setText(str);
    }

    @Override
    public String getTxtWifiAndGpsStatusTextStr() {
        return mTvStatusTitlebar.getText().toString();
    }

    @Override
    public void setRelErrorVisibility(int isShow) {
        relLoadError.setVisibility(isShow);
    }

    @Override
    public void setTitleCenterStr(String str) {
        mTitleTvCenter.setText(str);
    }

    @Override
    public void setBtnPlayRes(Drawable res) {
        Utils.setBackgroundOfVersion(mBtnPlay, res);
    }

    @Override
    public void setTxtPoiNameStr(String str) {
        // Skips setText when the name is unchanged, so repeated pushes of the same POI leave the
        // view untouched; str must not be null.
        if (!str.equals(txtPoiName.getText().toString()))
            txtPoiName.setText(str);
    }

    @Override
    public String getTxtPoiName() {
        // Cuts the name at the first "地区", else at the first "概述"; for example "天安门地区" returns
        // "天安门", and a name with neither marker is returned whole.
        if (txtPoiName.getText().toString().contains("地区")) {
            int loca = txtPoiName.getText().toString().indexOf("地区");
            return txtPoiName.getText().toString().substring(0, loca);
        } else if (txtPoiName.getText().toString().contains("概述")) {
            int loca = txtPoiName.getText().toString().indexOf("概述");
            return txtPoiName.getText().toString().substring(0, loca);
        } else {
            return txtPoiName.getText().toString();
        }
    }

    @Override
    public void setCbSwitchAutoGuideStatus(boolean isChange) {
        mCbPlaybuttonInclude.setChecked(isChange);
    }

    @Override
    public boolean getCbSwitchAutoGuideStatus() {
        return mCbPlaybuttonInclude.isChecked();
    }

    @Override
    public void addMapLayout(MapLayout mapLayout) {
        // Any exception from removal is swallowed so the layout is always added to the guide layer
        // afterwards, even if it was not attached yet.
        try {
            mapLayout.removeOnView(mLinGuideLayer);
        } catch (Exception e) {

        }
        mapLayout.addToView(mLinGuideLayer);
    }

    @Override
    public void setTxtLoadingStr(String str) {
        mTxtLoading.setText(str);
    }

    @Override
    public void setImgNewMsgVisibility(int visibility) {
        // Looks the badge up by id rather than using the cached field, but it targets the same
        // view as showNewMsg.
        this.findViewById(R.id.img_new_msg_homeactivity_title).setVisibility(visibility);
    }

    @Override
    public void goToActivityOnThisView(Context context, Class<?> cls) {
        goToActivity(context, cls);
    }

    @Override
    public void overridePendingTransitionOnThisView(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public int getLinGuideLayoutWidth() {
        return mLinGuideLayer.getWidth();
    }

    @Override
    public int getLinGuideLayoutHeight() {
        return mLinGuideLayer.getHeight();
    }

    @Override
    public void setIvPlayLoadingVisibility(int isShow) {
        mIvPlayLoadingGuideactivity.setVisibility(isShow);
        // The loading spinner and the play button are mutually exclusive; INVISIBLE and GONE for
        // the spinner both bring the button back.
        if (isShow == View.VISIBLE) {
            mBtnPlay.setVisibility(View.GONE);
        } else {
            mBtnPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getIvPlayLoadingVisibility() {
        return mIvPlayLoadingGuideactivity.getVisibility();
    }

    @Override
    public LinearLayout getLinGuideLayer() {
        return mLinGuideLayer;
    }

    @Override
    public void changeBackAlpha(float num) {
        backgroundAlpha(num);
    }

    @Override
    public int[] getLinMapLocationOnScreen() {
        // The {-1, -1} initial values are overwritten by getLocationOnScreen with the layer's x
        // and y on screen.
        int[] location = {-1, -1};
        mLinGuideLayer.getLocationOnScreen(location);
        return location;
    }

    @Override
    public void setLinMapLayout(RelativeLayout.LayoutParams layoutParams) {
        // The same params object is given to both layers so the UI layer covers the map exactly.
        mRelMap.setLayoutParams(layoutParams);
        mRelUiLayer.setLayoutParams(layoutParams);
        // The map is raised first and the UI layer second, so the UI layer ends up on top of the
        // map.
        mRelMap.bringToFront();
        mRelUiLayer.bringToFront();
    }

    @Override
    public void setplayingGifStatus(boolean isShow) {
        if (isShow) {
            mIvPlayingGif.setVisibility(View.VISIBLE);
        } else {
            mIvPlayingGif.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTvPlayStatus(String str) {
        mTvPlayStatus.setText(str);
    }

    @Override
    public void setCompressRotate(String rotate) {
        if (!TextUtils.isEmpty(rotate)) {
            // A zero-duration animator from 0 to the given angle sets the compass rotation at
            // once; empty or null strings are skipped, and a non-numeric string makes parseFloat
            // throw.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mIvCompass, "Rotation", 0, Float.parseFloat(rotate));
            animator.setDuration(0);
            animator.start();
        }
    }

    @Override
    public void setModel(List<String> titles) {

    }

    /**
     * 显示消息小红点
     *
     * @param isShow true显示 false 隐藏
     */
    @Override
    public void showNewMsg(boolean isShow) {
        // GONE rather than INVISIBLE, so the hidden badge takes no layout space.
        mImgNewMsgHomeactivityTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示消息数量
     *
     * @param count
     * @param bg    背景
     */
    @Override
    public void showMsgNum(String count, Drawable bg) {
        mImgNewMsgHomeactivityTitle.setText(count);
        mImgNewMsgHomeactivityTitle.setBackgroundDrawable(bg);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
    }


    @Override
    public void onDetachedFromWindow() {
        // Cleared before super so the flag already reads false while detaching runs.
        mAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean getAttached() {
        return mAttached;
    }

    @Override
    public void hideTopModel() {
        mCardViewTop.setVisibility(View.GONE);
    }

    @Override
    public void hideLyoutModel() {
        mLlyoutModelabout.setVisibility(View.GONE);
    }

    @Override
    public void showLayoutModel() {
        mLlyoutModelabout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLayoutModelMargin() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlyoutModelabout.getLayoutParams();
        // Splits the spare width left by four 48dp items into eight equal gaps, one on each side
        // of each item; for example, a 1080px screen where 48dp is 144px gives (1080 - 576) / 8 =
        // 63px per side.
        int width = Utils.getScreenWidth(TourGuideActivity.this);
        int num = (width - Utils.dip2px(this, 48) * 4) / 8;
        layoutParams.leftMargin = num;
        layoutParams.rightMargin = num;
        mLlyoutModelabout.setLayoutParams(layoutParams);
    }

    @Override
    public void setGvNum(int num) {
        mGvModel.setNumColumns(num);
    }

    @Override
    public void setModelGvAdapter(ModelGvAdapter adapter) {
        mGvModel.setAdapter(adapter);
    }

    @Override
    public void setModelTotoalGvAdapter(ModelTotalGvAdapter modelTotoalGvAdapter) {
        mGvModelTotal.setAdapter(modelTotoalGvAdapter);
    }

    @Override
    public boolean getCbBackStatus() {
        return mCbBackmusic.isChecked();
    }

    @Override
    public boolean getCbSavePowerStatus() {
        return mCbSavepower.isChecked();
    }

    @Override
    public void setCbSavePowerStatus(boolean isCheck) {
        mCbSavepower.setChecked(isCheck);
    }

    @Override
    public void hideBackMusicSwitch() {
        mCbBackmusic.setVisibility(View.GONE);
    }

    @Override
    public void showBackMusciSwitch() {
        mCbBackmusic.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean backMusicSwitchIsShow() {
        return mCbBackmusic.getVisibility() == View.VISIBLE;
    }

    private View modelPopCover;

    @Override
    public void setModelPopCoverVisible(int status) {
        // Raised to the front on every call, so the cover stays above sibling views that were
        // brought forward earlier.
        modelPopCover.setVisibility(status);
        modelPopCover.bringToFront();
    }

    @Override
    public void setModelPopCoverBg(Bitmap bitmap) {
        modelPopCover.setBackground(new BitmapDrawable(bitmap));
    }

    @Override
    public void setModelPopCoverAnim(Animation animation) {
        modelPopCover.setAnimation(animation);
    }

    @Override
    public void hideWaterMark() {
        mIvWatermark.setVisibility(View.GONE);
    }

    @Override
    public void isHaveRoute(boolean isHave) {
        mLlyoutSuggestRoute.setVisibility(isHave ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isHaveServiceFacility(boolean isHave) {
        mLlyoutService.setVisibility(isHave ? View.VISIBLE : View.GONE);
    }

    /**
     * checkSelfPermission needs API 23, so callers must check the SDK level first.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean haveCameraPermission() {
        return (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void askCameraPermission() {
        List<String> permissions = new ArrayList<String>();
        // Requests only when the permission is not yet granted; when it already is, nothing is
        // requested and no callback follows.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
            requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // Only the first result is checked, since at most one permission is ever
                // requested; an empty array (cancelled dialog) counts as denied and shows the
                // toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    goToActivity(this, CameraActivity.class);
                else
                    Toast.makeText(this, "必要的权限未被允许", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 消息跟新事件
     *
     * @param event
     */
    @Override
    @Subscribe
    public void onEventMainThread(RefreshMsgEvent event) {
        // Guards against an event arriving before initView has created the presenter.
        if (presenter != null)
            presenter.showMsg();
    }
}
