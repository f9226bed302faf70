/*
 * Drives a points-of-interest details screen. A top map panel is dragged by touch between four
 * vertical stops, and the selected facility or scenic spot fills the details views. Narration
 * audio is controlled through a shared AudioPlayerCallback. The constructor runs initData, which
 * reads shared state from Variable, fills the views through setResources and starts a 100 ms loop
 * whose messages let SeekTimeHandler refresh the player bar. initMap must run before
 * gotoStatusOne, gotoStatusFour or moveLocationToCenter, because it creates mapLayout and starts
 * the location and map-offset loops. Every loop runs while mFlag is set, so onDestroy stops them
 * all.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.MapRequestMethod;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide._interface.CustomMapLayoutTouchListener;
import com.renneren.gotiananmen.module.guide.adapter.GuideDetailsMeasureListAdapter;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.WalkingEntity;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsActivity;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsViewImpl;
import com.renneren.gotiananmen.module.guide.view.NavigationActivity;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;
import com.renneren.gotiananmen.module.guide.widget.PlayerPauseHintPopWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Implements CustomMapLayoutTouchListener so that the MapLayout built in createMap reports map
 * touches to onTouch, which expands the map to stop four.
 */
public class GuideDetailsPresenter implements CustomMapLayoutTouchListener {

    /**
     * Values held in STATUS_NOW. The ACTION_UP switch in mOnTouchListener matches them as the
     * literals 0 to 3, so renumbering them changes which stop a release snaps to.
     */
    public static final int STATUS_ONE = 0;
    public static final int STATUS_TWO = 1;
    public static final int STATUS_THREE = 2;
    public static final int STATUS_FOUR = 3;

    /**
     * Labels passed to setTvPlayStatus, chosen as follows. ONE is used when no track has played or
     * no audio URL exists, TWO while playing, THREE when stopped, READE while loading and FOUR
     * after a manual pause.
     */
    public static final String STATUS_PLAYING_ONE = "点击播放";
    public static final String STATUS_PLAYING_TWO = "正在播放";
    public static final String STATUS_PLAYING_THREE = "已停止";
    public static final String STATUS_PLAYING_READE = "正在加载";
    public static final String STATUS_PLAYING_FOUR = "已暂停";

    /**
     * Top margins of the map panel for each stop, in pixels; negative values push the panel up
     * over the details. initData fills the other three from the screen height, giving the order
     * THREE < TWO < ONE (0) < FOUR.
     */
    public int STATUS_ONE_MARGIN_TOP = 0;
    public int STATUS_TWO_MARGIN_TOP;
    public int STATUS_THREE_MARGIN_TOP;
    public int STATUS_FOUR_MARGIN_TOP;
    public int MAXMARGINTOP;
    /**
     * Stop the panel rests in. During a drag, doMove sets it to the stop that the release in
     * mOnTouchListener snaps from. It is also read by the marker clicks in addPoint and by
     * onTouch.
     */
    public int STATUS_NOW;
    /**
     * isMoveUp is set by any move step larger than minMove in either direction and is cleared on
     * release. isToBig is true when the last such step went down, meaning rawY increased and the
     * map grows.
     */
    private boolean isMoveUp;
    private boolean isToBig;
    private GuideDetailsViewImpl mGuideDetailsChangeView;
    private Context mContext;
    private GuideDetailsMeasureListAdapter mGuideDetailsMeasureListAdapter;
    String resourseFromScenic;
    public PoiInfoEntity mPoiInfoEntity;
    public PoiInfoEntity.PoiListBean poiListBean;
    public PoiInfoEntity mPoiInfoEntityShare;
    public PoiInfoEntity.PoiListBean mPoiListBeanShare;
    private GuideDetailsActivity mActivity;

    private SeekTimeHandler mHandler;

    /**
     * Screen width and height from Utils.getDisplaySize; index 1, the height, drives every margin
     * stop and minMargin.
     */
    private int[] displaySize;

    private int mMinimumVelocity;
    private int mMaximumVelocity;

    /**
     * Per-event rawY change, in pixels, that a move step must exceed before it updates isMoveUp
     * and isToBig; smaller steps still reach doMove.
     */
    private int minMove = 5;
    private NotificationManager mNotManger;
    public NotificationManager notManager;
    /**
     * Loop flag for the background threads. It is volatile so the false written by onDestroy is
     * seen by the worker threads.
     */
    private volatile boolean mFlag = true;

    /**
     * Destination for the walking-route request, appended as the last route point: the POI core or
     * its nearest entrance, as a lng,lat string.
     */
    String targetPoint;

    /**
     * Lowest top margin doMove lets the map reach while the details panel is pushed up.
     * setResources resets it to minus half the screen height minus 74 dp.
     */
    private int minMargin;
    boolean couldScroToTop = true;
    /**
     * Lower limit fixed by doMove when the list reached its bottom above stop three; written only
     * there.
     */
    public int STATUS_RELDETAILS_MAX_MARGIN_TOP;
    /**
     * couldChangeMinMargin lets doMove recompute minMargin until it locks the value, and it is
     * reset by setResources and onDestroy. haveMinMargin records that the limit was taken from the
     * list reaching its bottom.
     */
    boolean couldChangeMinMargin = true;
    boolean haveMinMargin = false;


    /**
     * Context and activity must be taken from the view before initData, which uses both.
     * STATUS_NOW starts at stop one, whose margin is 0.
     */
    public GuideDetailsPresenter(GuideDetailsViewImpl mGuideDetailsChangeView) {

        this.mGuideDetailsChangeView = mGuideDetailsChangeView;

        mContext = mGuideDetailsChangeView.getContext();
        mActivity = mGuideDetailsChangeView.getActivity();

        initData();

        STATUS_NOW = STATUS_ONE;
    }

    /**
     * Shared player interface copied from Variable.callBack in initData. The play methods and
     * SeekTimeHandler skip player work while it is null.
     */
    public AudioPlayerCallback callBack;

    /**
     * Play button handler. If the first-pause hint is still pending, a track is playing and
     * Variable.targetPlayToggle is set, it shows a popup and performs the pause only when the
     * popup is dismissed. Otherwise it records in manualPause whether this press pauses and shows
     * loading when starting. It then resumes or pauses the existing track through playMusic, or
     * starts the scenic spot's narration from Variable.poiInfoEntity if no track has been played.
     */
    public void clickPlayBtn() {
        if (Variable.firstPauseHint && callBack != null && callBack.isPlaying() && Variable.targetPlayToggle) {
            PlayerPauseHintPopWindow popWindow = new PlayerPauseHintPopWindow(mActivity);
            popWindow.showPopupWindow();
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Marks the pause as the user's before the call, so SeekTimeHandler shows the
                    // paused label rather than the stopped one. Clearing firstPauseHint makes the
                    // popup appear only once.
                    Variable.manualPause = true;
                    callBack.playMusic();
                    Variable.firstPauseHint = false;
                }
            });
        } else {
            if (callBack != null) {
                // Set before the call: starting playback does not count as manual, and loading
                // stays shown until SeekTimeHandler sees isPlaying.
                if (!callBack.isPlaying()) {
                    Variable.manualPause = false;
                    mGuideDetailsChangeView.showPlayLoading();
                    mGuideDetailsChangeView.setTvPlayStatus(STATUS_PLAYING_READE);
                } else {
                    Variable.manualPause = true;
                }
                // A named track that has already played is passed to playMusic. Otherwise the
                // scenic overview audio starts from scratch, using the spot name both as the first
                // argument and as the track name.
                if (callBack != null && !TextUtils.isEmpty(callBack.getMusicName()) && callBack.havePlayed()) {
                    callBack.playMusic();
                } else {
                    callBack.playAudioByName(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name(),
                            Variable.poiInfoEntity.getScenicSpotList().getPic(),
                            Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name(),
                            Variable.poiInfoEntity.getScenicSpotList().getRadio(),
                            Variable.poiInfoEntity.getScenicSpotList().getRadio_md5());
                }
            }
        }

    }

    /**
     * Order matters here. displaySize must be read before the margin stops are computed, callBack
     * set before seekTime starts, and mHandler created before seekTime so that the first ticks
     * reach the handler.
     */
    public void initData() {
        displaySize = Utils.getDisplaySize(mContext, false);

        notManager = (NotificationManager) mContext.
                getSystemService(Context.NOTIFICATION_SERVICE);

        callBack = Variable.callBack;

        mGuideDetailsChangeView.setTopMapTouchListener(mOnTouchListener);

        // Example: a 1920 px tall screen where dip2px gives 624 for 208, 24 for 8 and 381 for 127.
        // The stops are then TWO = -(960 - 624) = -336, THREE = -(960 + 24) = -984 and FOUR = 960
        // - 381 = 579.
        STATUS_TWO_MARGIN_TOP = -(displaySize[1] / 2 - Utils.dip2px(mContext, 208));
        STATUS_THREE_MARGIN_TOP = -(displaySize[1] / 2 + Utils.dip2px(mContext, 8));
        STATUS_FOUR_MARGIN_TOP = displaySize[1] / 2 - Utils.dip2px(mContext, 252 - 125);

        // An empty or missing resourceFromScenic extra means a single facility page built from
        // Variable.variable_poiListBean. A non-empty one means the scenic overview built from
        // mPoiInfoEntity. Later methods branch on this same test.
        resourseFromScenic = mActivity.getIntent().getStringExtra("resourceFromScenic");
        // Prefers the entity set for this screen and falls back to the global one; the map is
        // built from this entity in both modes.
        mPoiInfoEntity = Variable.guideDetails_poiEntity == null ? Variable.poiInfoEntity : Variable.guideDetails_poiEntity;
        poiListBean = Variable.variable_poiListBean;

        if (TextUtils.isEmpty(resourseFromScenic)) {
            if (poiListBean != null) {
                setResources(poiListBean);
            }
        } else {
            if (mPoiInfoEntity != null) {
                setResources(mPoiInfoEntity);
            }
        }
        initListener();
        mHandler = new SeekTimeHandler(this);

        // Starts the UI refresh loop, which runs until onDestroy clears mFlag.
        seekTime();

    }


    /**
     * Background loop that posts an empty message to SeekTimeHandler about every 100 ms, so the
     * player bar is refreshed about ten times a second on the handler's thread.
     */
    private void seekTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mFlag) {
                    // Copied to a local so that onDestroy nulling mHandler between the check and
                    // the send cannot cause a null dereference; after that, no more messages are
                    // sent.
                    SeekTimeHandler handler = mHandler;
                    if (callBack != null && handler != null) {
                        handler.sendMessage(Message.obtain());
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * Builds the callback for the walking-route request made in checkWalkingPath; it must exist
     * before that request, so initData calls this.
     */
    private void initListener() {
        checkWalkingListener = new SubscriberOnNextListener<WalkingEntity>() {
            @Override
            public void onNext(WalkingEntity walkingEntity) {
                // Joins the polylines of every step of the first returned path, each followed by
                // ';', then appends targetPoint and splits on ';'. For example, steps "a;b" and
                // "b;c" with target "d" give [a, b, b, c, d]; points shared between steps stay
                // duplicated.
                String paths = "";
                for (WalkingEntity.RouteBean.PathsBean.StepsBean stepsBean : walkingEntity.getRoute().getPaths().get(0).getSteps()) {
                    paths += stepsBean.getPolyline() + ";";
                }
                paths += targetPoint;
                String[] pathRoute = paths.split(";");
                // Logs a successful navigation click, then opens NavigationActivity with the
                // selected POI serialized by Gson and the route points.
                EventStatistics.getInstance().navigationBtnClick(mContext, poiListBean.getFacilities_name(), true);
                Intent intent = new Intent(mContext, NavigationActivity.class);
                Gson gson = new Gson();
                intent.putExtra("SELECT_POI", gson.toJson(poiListBean));
                intent.putExtra("PATH_POINT", pathRoute);
                mContext.startActivity(intent);
            }

            // A failed route request triggers no action here.
            @Override
            public void onError(Throwable e) {

            }
        };
    }


    /**
     * Fills the details views for either a PoiInfoEntity (scenic overview, share hidden) or a
     * PoiInfoEntity.PoiListBean (facility, share shown); any other type makes the cast throw
     * ClassCastException. It runs at start and again when a map marker is tapped, so it first
     * resets the drag limits used by doMove.
     */
    public void setResources(Object data) {
        Object data1 = data;
        couldScroToTop = true;
        couldChangeMinMargin = true;
        haveMinMargin = false;
        // Default lower limit. With a 1920 px screen and 74 dp as 222 px, minMargin = -960 - 222 =
        // -1182.
        minMargin = -displaySize[1] / 2 - Utils.dip2px(mContext, 74);
        PoiInfoEntity poiInfoEntity = null;
        // This local shadows the field. It stays null in the overview case, and the ternaries
        // below use that to pick scenic or facility values.
        PoiInfoEntity.PoiListBean poiListBean = null;
        if (data1 instanceof PoiInfoEntity) {
            poiInfoEntity = (PoiInfoEntity) data1;
            mPoiInfoEntityShare = poiInfoEntity;
            mGuideDetailsChangeView.hideIvShare();
        } else {
            poiListBean = (PoiInfoEntity.PoiListBean) data1;
            mPoiListBeanShare = poiListBean;
            mGuideDetailsChangeView.showIvShare();
        }

        String poiName = poiListBean == null ? poiInfoEntity.getScenicSpotList().getScenic_spot_name() : poiListBean.getFacilities_name();
        String poiPicUrl = poiListBean == null ? poiInfoEntity.getScenicSpotList().getPic() : poiListBean.getPic();
        // The scenic overview has no tags, so its label strip is hidden.
        String tag = poiListBean == null ? "" : poiListBean.getTag();
        String musicUrl = poiListBean == null ? poiInfoEntity.getScenicSpotList().getRadio() : poiListBean.getRadio();

        // The music controls are enabled only when the content has an audio URL.
        if (TextUtils.isEmpty(musicUrl)) {
            mGuideDetailsChangeView.setRelPlayMusicStatus(false);
        } else {
            mGuideDetailsChangeView.setRelPlayMusicStatus(true);
        }

        if (!TextUtils.isEmpty(tag)) {
            // Tags form a comma-separated list, so "a,b" shows two labels. String.split drops
            // trailing empty pieces but keeps inner ones.
            String[] sourArray = tag.split(",");
            ArrayList<String> data2 = new ArrayList<>();
            for (String str : sourArray) {
                data2.add(str);
            }
            mGuideDetailsChangeView.setLabIsShow(true);
            mGuideDetailsChangeView.setLableList(data2);
        } else {
            mGuideDetailsChangeView.setLabIsShow(false);
        }

        // A new adapter is built on every call, so the list shows the current content.
        mGuideDetailsMeasureListAdapter = new GuideDetailsMeasureListAdapter(mContext, data1);
        mGuideDetailsChangeView.setLVAdapter(mGuideDetailsMeasureListAdapter);

        mGuideDetailsChangeView.setPoiName(poiName);
        mGuideDetailsChangeView.setTvTitleCenter(poiName);
        mGuideDetailsChangeView.setIvClickable(true);

        mGuideDetailsChangeView.setIvPoiPic(poiPicUrl);
        // Same mode test as in initData: the second-level layout is shown only for facility pages.
        if (TextUtils.isEmpty(resourseFromScenic)) {
            mGuideDetailsChangeView.showLayoutScenod();
        } else {
            mGuideDetailsChangeView.hideLayoutScenod();
        }

        // core is stored as lng,lat, so index 1 is passed as latitude. A missing comma or a
        // non-numeric part throws inside the try, and the distance text is left as it was.
        if (poiListBean != null) {
            try {
                mGuideDetailsChangeView.setDistanceStr("距离" + Utils.formatDistance((int) Utils.gps2m(Variable.lat, Variable.lng,
                        Double.parseDouble(poiListBean.getCore().split(",")[1]),
                        Double.parseDouble(poiListBean.getCore().split(",")[0]))));
            } catch (Exception e) {
            }
        } else if (poiInfoEntity != null) {
            // The overview measures the distance to the spot's southeast corner, using the same
            // lng,lat order.
            try {
                mGuideDetailsChangeView.setDistanceStr("距离" + Utils.formatDistance((int) Utils.gps2m(Variable.lat, Variable.lng,
                        Double.parseDouble(poiInfoEntity.getScenicSpotList().getSoutheast().split(",")[1]),
                        Double.parseDouble(poiInfoEntity.getScenicSpotList().getSoutheast().split(",")[0]))));
            } catch (Exception e) {
            }
        }
    }


    /**
     * Plays or pauses narration for the content currently shown. It logs the first interaction and
     * pauses background music when required. It then decides by track name whether to pass the
     * current track to playMusic or start the one for this page, updating the notification when it
     * starts a new track.
     */
    public void playMusic() {
        if (!firstTouchOver) {
            firstTouchOver = true;
            EventStatistics.getInstance().firstTouchOnPoiDetail(mContext, "解说");
        }
        if (callBack == null) {
            return;
        }
        // Background music is paused only while it is playing and Variable.targetPlayToggle is
        // false.
        if (Variable.backMusicCallBack != null && Variable.backMusicCallBack.isPlaying() && !Variable.targetPlayToggle) {
            Variable.backMusicCallBack.pauseBackMusic();
        }
        // This evaluates as (callBack != null && !isPlaying()) || name differs. Loading is shown
        // when nothing plays, or when the playing track is not this page's POI name.
        if (callBack != null && !callBack.isPlaying() || !callBack.getMusicName().equals(mGuideDetailsChangeView.getPoiName())) {
            Variable.isLoadMusic = true;
            mGuideDetailsChangeView.showPlayLoading();
            //加载条
        }

        String playnNowPoi = null;
        // In facility mode the playing track name is compared as it stands. In scenic mode only
        // names carrying one of the two-character suffixes that SeekTimeHandler appends count, and
        // those last two characters are removed before the comparison. Any other name leaves
        // playnNowPoi null.
        if (TextUtils.isEmpty(resourseFromScenic)) {
            if (callBack != null && !TextUtils.isEmpty(callBack.getMusicName())) {
                playnNowPoi = callBack.getMusicName();
            }
        } else {
            if (callBack != null && !TextUtils.isEmpty(callBack.getMusicName())) {
                if (callBack.getMusicName().contains("地区") || callBack.getMusicName().contains("概述")) {
                    playnNowPoi = callBack.getMusicName().substring(0, callBack.getMusicName().length() - 2);
                }
            }
        }

        if (callBack != null && !TextUtils.isEmpty(playnNowPoi)) {
            // Same track: playMusic's result tells whether playback ends up running. A true result
            // clears manualPause and marks loading; a false one marks a manual pause with no
            // loading.
            if (playnNowPoi.equals(mGuideDetailsChangeView.getPoiName())) {
                Variable.manualPause = callBack.playMusic() ? false : true;
                Variable.isLoadMusic = Variable.manualPause ? false : true;
            } else {
                // Different track: start this page's audio. userChangeMusic makes SeekTimeHandler
                // show the loading label instead of stopped until the new track begins.
                mGuideDetailsChangeView.setTvPlayStatus(STATUS_PLAYING_READE);
                if (poiListBean != null) {
                    // The scenic spot name and picture go first, then the facility name, audio URL
                    // and its MD5; the facility bean is also handed to the notification.
                    callBack.playAudioByName(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name(),
                            mPoiInfoEntity.getScenicSpotList().getPic(),
                            poiListBean.getFacilities_name(), poiListBean.getRadio(), poiListBean.getRadio_md5());
                    callBack.notifyNotificationBar(mActivity, true, mPoiInfoEntity, notManager, poiListBean);
                } else {
                    callBack.playAudioByName(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name(),
                            mPoiInfoEntity.getScenicSpotList().getPic(),
                            mPoiInfoEntity.getScenicSpotList().getScenic_spot_name(),
                            mPoiInfoEntity.getScenicSpotList().getRadio(), mPoiInfoEntity.getScenicSpotList().getRadio_md5());
                    callBack.notifyNotificationBar(mActivity, true, mPoiInfoEntity, notManager, null);
                }
                Variable.userChangeMusic = true;
            }
        } else {
            // No comparable track is known, so this page's audio starts directly, with the same
            // argument order as above.
            if (poiListBean != null) {
                callBack.playAudioByName(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name(),
                        mPoiInfoEntity.getScenicSpotList().getPic(),
                        poiListBean.getFacilities_name(), poiListBean.getRadio(), poiListBean.getRadio_md5());
                callBack.notifyNotificationBar(mActivity, true, mPoiInfoEntity, notManager, poiListBean);
            } else {
                callBack.playAudioByName(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name(),
                        mPoiInfoEntity.getScenicSpotList().getPic(),
                        mPoiInfoEntity.getScenicSpotList().getScenic_spot_name(),
                        mPoiInfoEntity.getScenicSpotList().getRadio(), mPoiInfoEntity.getScenicSpotList().getRadio_md5());
                callBack.notifyNotificationBar(mActivity, true, mPoiInfoEntity, notManager, null);
            }
        }
    }

    /**
     * Applies one drag step of yChange pixels (positive means finger down, map grows) to the map
     * panel margin. It first updates minMargin, then moves the margin and clamps it between
     * minMargin and STATUS_FOUR_MARGIN_TOP. It then toggles the player, picture and title bar by
     * which stops have been passed, and finally records in STATUS_NOW the stop that the release
     * will snap from.
     */
    public void doMove(int yChange) {

        // At or below stop three, the default lower limit is restored once the list shows its last
        // row. Above stop three, the first time the list reaches its bottom, the limit is fixed at
        // the current margin minus 74 dp; until then it is -100 screen heights, which acts as no
        // limit.
        if (mGuideDetailsChangeView.getTopMapMargin() >= STATUS_THREE_MARGIN_TOP) {
            if (mGuideDetailsChangeView.isListViewReachBottomEdge()) {
                minMargin = -displaySize[1] / 2 - Utils.dip2px(mContext, 74);
                couldChangeMinMargin = false;
            }
        } else {
            if (couldChangeMinMargin) {
                if (mGuideDetailsChangeView.isListViewReachBottomEdge() && !haveMinMargin) {
                    minMargin = mGuideDetailsChangeView.getTopMapMargin() - Utils.dip2px(mContext, 74);
                    couldScroToTop = false;
                    couldChangeMinMargin = false;
                    haveMinMargin = true;
                    STATUS_RELDETAILS_MAX_MARGIN_TOP = minMargin;
                } else {
                    minMargin = -displaySize[1] * 100;
                }
            }
        }
        // Movement is applied only toward a limit not yet reached: growing below FOUR, or
        // shrinking above minMargin. A step that would overshoot still moves, and the clamps below
        // pull it back.
        if ((mGuideDetailsChangeView.getTopMapMargin() < STATUS_FOUR_MARGIN_TOP && isToBig)
                || (mGuideDetailsChangeView.getTopMapMargin() > minMargin && !isToBig)) {
            // Before API 21 the details panel margin is handled separately. It is reset to 0 while
            // growing above stop three. While shrinking between stop three and minMargin - 10, it
            // moves with the drag but never past minMargin once that limit is fixed.
            if (Build.VERSION.SDK_INT < 21 && mGuideDetailsChangeView.getTopMapMargin() >= STATUS_THREE_MARGIN_TOP && isToBig) {
                mGuideDetailsChangeView.changeRelDetailsMargin(0, true);
            } else if (Build.VERSION.SDK_INT < 21 && mGuideDetailsChangeView.getTopMapMargin() < STATUS_THREE_MARGIN_TOP
                    && mGuideDetailsChangeView.getTopMapMargin() >= minMargin - 10 && isMoveUp) {

                mGuideDetailsChangeView.changeRelDetailsMargin(yChange, false);
                if (haveMinMargin && mGuideDetailsChangeView.getRelDetailsTopMargin() < minMargin) {
                    mGuideDetailsChangeView.changeRelDetailsMargin(minMargin, true);
                }

            }

            // Relative move by yChange; the calls with true below set an absolute margin instead.
            mGuideDetailsChangeView.changeRelMapTopMargin(yChange, false);

            if (mGuideDetailsChangeView.getTopMapMargin() > STATUS_FOUR_MARGIN_TOP) {
                mGuideDetailsChangeView.changeRelMapTopMargin(STATUS_FOUR_MARGIN_TOP, true);
            }

            // The player bar is hidden once the map extends below its resting margin of 0.
            if (mGuideDetailsChangeView.getTopMapMargin() > STATUS_ONE_MARGIN_TOP) {
                mGuideDetailsChangeView.hidePlayer();
            } else {
                mGuideDetailsChangeView.showPlayer();
            }

            // At or above stop two, the top picture is shown if the content has one and hidden
            // otherwise. The title bar appears from stop three up and is hidden again while
            // dragging down between three and two. Below stop two, the picture is hidden.
            if (mGuideDetailsChangeView.getTopMapMargin() <= STATUS_TWO_MARGIN_TOP) {
                if (!mGuideDetailsChangeView.picIsShow()) {
                    if (mPoiInfoEntityShare != null && !TextUtils.isEmpty(mPoiInfoEntityShare.getScenicSpotList().getPic())) {
                        mGuideDetailsChangeView.showImageTop(true);
                    } else if (mPoiListBeanShare != null && !TextUtils.isEmpty(mPoiListBeanShare.getPic())) {
                        mGuideDetailsChangeView.showImageTop(true);
                    } else {
                        mGuideDetailsChangeView.hideImageTop(false, false);
                    }
                }
                if (mGuideDetailsChangeView.getTopMapMargin() <= STATUS_THREE_MARGIN_TOP) {
                    mGuideDetailsChangeView.showTopTitleBar();
                } else if (isToBig) {
                    mGuideDetailsChangeView.hideTopTitleBar();
                }
            } else {
                if (mGuideDetailsChangeView.picIsShow()) {
                    mGuideDetailsChangeView.hideImageTop(true, false);
                }
            }

            // Clamps to the lower limit and logs that the user scrolled to the bottom; this runs
            // on every step that hits the limit.
            if (mGuideDetailsChangeView.getTopMapMargin() < minMargin) {
                mGuideDetailsChangeView.changeRelMapTopMargin(minMargin, true);

                EventStatistics.getInstance().scrollToBottom(mContext);
            }

            // With the example stops THREE -984, TWO -336, ONE 0 and FOUR 579, take a drag ending
            // at -200. Going down sets TWO, and the release goes to stop one. Going up sets ONE,
            // and the release goes to stop two. At -984 or lower it is always THREE.
            if (isMoveUp) {
                if (mGuideDetailsChangeView.getTopMapMargin() <= STATUS_THREE_MARGIN_TOP) {
                    STATUS_NOW = STATUS_THREE;
                } else if (mGuideDetailsChangeView.getTopMapMargin() > STATUS_THREE_MARGIN_TOP &&
                        mGuideDetailsChangeView.getTopMapMargin() <= STATUS_TWO_MARGIN_TOP) {
                    if (isToBig) {
                        STATUS_NOW = STATUS_THREE;
                    } else {
                        STATUS_NOW = STATUS_TWO;
                    }
                } else if (mGuideDetailsChangeView.getTopMapMargin() > STATUS_TWO_MARGIN_TOP &&
                        mGuideDetailsChangeView.getTopMapMargin() <= STATUS_ONE_MARGIN_TOP) {
                    if (isToBig) {
                        STATUS_NOW = STATUS_TWO;
                    } else {
                        STATUS_NOW = STATUS_ONE;
                    }
                } else if (mGuideDetailsChangeView.getTopMapMargin() > STATUS_ONE_MARGIN_TOP &&
                        mGuideDetailsChangeView.getTopMapMargin() <= STATUS_FOUR_MARGIN_TOP) {
                    if (isToBig) {
                        STATUS_NOW = STATUS_ONE;
                    } else {
                        STATUS_NOW = STATUS_FOUR;
                    }
                }
            }

        }
    }

    /**
     * Resting layout: map margin 0, and the map calibrated to full width and half the screen
     * height with the selected facility centered. The player is shown and the location button
     * hidden; share is shown only for facility content. Needs mapLayout from initMap.
     */
    public void gotoStatusOne() {
        mGuideDetailsChangeView.changeRelMapTopMargin(STATUS_ONE_MARGIN_TOP, true);
        mGuideDetailsChangeView.hideImageTop(false, true);
        mGuideDetailsChangeView.hideTopTitleBar();
        mapLayout.calibrationDisplaySize(Utils.getDisplaySize(mContext, false)[0],
                Utils.getDisplaySize(mContext, false)[1] / 2);
        if (poiListBean != null) {
            mapLayout.movePointToCenter(poiListBean.getId());
        }
        STATUS_NOW = STATUS_ONE;
        mGuideDetailsChangeView.changeIcoPlayMargin(false);
        mGuideDetailsChangeView.hideIvLocation();
        mGuideDetailsChangeView.showPlayer();
        if (mPoiListBeanShare != null)
            mGuideDetailsChangeView.showIvShare();

    }

    /**
     * Panel raised to stop two with the top picture shown and the title bar hidden; the map view
     * size is not recalibrated here.
     */
    public void gotoStatusTwo() {
        mGuideDetailsChangeView.changeRelMapTopMargin(STATUS_TWO_MARGIN_TOP, true);
        mGuideDetailsChangeView.showImageTop(true);
        mGuideDetailsChangeView.hideTopTitleBar();
        STATUS_NOW = STATUS_TWO;
        mGuideDetailsChangeView.changeIcoPlayMargin(false);
        mGuideDetailsChangeView.hideIvLocation();
        mGuideDetailsChangeView.showPlayer();
        if (mPoiListBeanShare != null)
            mGuideDetailsChangeView.showIvShare();

    }

    /**
     * Panel raised to stop three with the title bar shown and share hidden; before API 21 the
     * details margin is also moved by -14 dp.
     */
    public void gotoStatusThree() {
        mGuideDetailsChangeView.changeRelMapTopMargin(STATUS_THREE_MARGIN_TOP, true);
        if (Build.VERSION.SDK_INT < 21) {
            mGuideDetailsChangeView.changeRelDetailsMargin(-Utils.dip2px(mContext, 14), false);
        }
        mGuideDetailsChangeView.showTopTitleBar();
        STATUS_NOW = STATUS_THREE;
        mGuideDetailsChangeView.changeIcoPlayMargin(false);
        mGuideDetailsChangeView.hideIvLocation();
        mGuideDetailsChangeView.showPlayer();
        mGuideDetailsChangeView.hideIvShare();

    }

    /**
     * Map expanded to stop four. The picture and title are hidden, the map is calibrated to the
     * screen height minus 120 dp, the location button is shown, and the player and share are
     * hidden. Reached by touching the map (onTouch) or by snapping a downward drag past stop one.
     */
    public void gotoStatusFour() {
        mGuideDetailsChangeView.changeRelMapTopMargin(STATUS_FOUR_MARGIN_TOP, true);
        mGuideDetailsChangeView.hideImageTop(true, true);
        mGuideDetailsChangeView.hideTopTitleBar();
        mapLayout.calibrationDisplaySize(Utils.getDisplaySize(mContext, false)[0],
                Utils.getDisplaySize(mContext, false)[1] - Utils.dip2px(mContext, 75 + 45));
        STATUS_NOW = STATUS_FOUR;
        mGuideDetailsChangeView.changeIcoPlayMargin(true);
        mGuideDetailsChangeView.showIvLocation();
        mGuideDetailsChangeView.hidePlayer();
        mGuideDetailsChangeView.hideIvShare();
    }

    /**
     * Centers the map on view id 0, which threadLocation gives to the user-location marker.
     */
    public void moveLocationToCenter() {
        EventStatistics.getInstance().clickLocationBtn(mContext, "详情页面");
        mapLayout.movePointToCenter(0);
    }

    /**
     * Raw Y of the previous touch event. Each move step is measured from it, so doMove gets
     * per-event deltas rather than the total drag.
     */
    private float lastY;
    /**
     * Touch handler for the top map area; it always consumes the event. DOWN records the start,
     * each MOVE feeds doMove, and UP snaps to a stop chosen from STATUS_NOW and the drag
     * direction.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // After a downward drag ending with the margin above STATUS_THREE_MARGIN_TOP,
                    // the release goes one stop further down: 0 to FOUR, 1 to ONE, 2 to TWO.
                    // Otherwise it goes one stop up: 0 to TWO, 1 to THREE, 3 to ONE. Value 2 has
                    // no case there, so the panel stays where it was dragged.
                    if (isMoveUp) {
                        if (isToBig && mGuideDetailsChangeView.getTopMapMargin() > STATUS_THREE_MARGIN_TOP) {
                            switch (STATUS_NOW) {
                                case 0:
                                    gotoStatusFour();
                                    break;
                                case 1:
                                    gotoStatusOne();
                                    break;
                                case 2:
                                    gotoStatusTwo();
                                    break;
                            }
                        } else {
                            switch (STATUS_NOW) {
                                case 0:
                                    gotoStatusTwo();
                                    break;
                                case 1:
                                    gotoStatusThree();
                                    break;
                                case 3:
                                    gotoStatusOne();
                                    break;
                            }
                        }
                    } else if (STATUS_NOW == STATUS_ONE || STATUS_NOW == STATUS_FOUR) {
                        gotoStatusTwo();
                    }
                    isMoveUp = false;

                    break;
                case MotionEvent.ACTION_MOVE:
                    float differenceY = motionEvent.getRawY() - lastY;
                    // Steps of minMove pixels or less keep the previous direction flags but are
                    // still applied.
                    if (differenceY > minMove) {
                        isToBig = true;
                        isMoveUp = true;
                        couldScroToTop = true;
                    } else if (differenceY < -minMove) {
                        isToBig = false;
                        isMoveUp = true;
                    }

                    doMove((int) differenceY);
                    lastY = motionEvent.getRawY();

                    break;
                default:
            }
            return true;
        }


    };
    /**
     * Position last used for the location marker, written on the UI thread by threadLocation.
     */
    double lat = 0;
    double lng = 0;
    /**
     * Once a second, posts a job to the UI thread. When a fix exists and the map area has been
     * laid out (width above 1), the job converts the position with gps2map. It shows marker id 0
     * if the point falls inside the map and removes it otherwise. Started by createMap; a Thread
     * can be started only once, so createMap must not run twice.
     */
    Thread threadLocation = new Thread() {
        @Override
        public void run() {
            super.run();
            while (mFlag) {
                try {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (Variable.lat != 0 && Variable.lng != 0 && mGuideDetailsChangeView.getLinGuideLayoutWidth() > 1) {
                                lat = Variable.lat;
                                lng = Variable.lng;
                                // In debug builds a virtual position can replace the real one.
                                if (ConstantUtils.DEBUG_MODE && Variable.enableVirtualLocation) {
                                    lat = Variable.virtualLat;
                                    lng = Variable.virtualLng;
                                }
                                PoiInfoEntity.PoiListBean locationbean = new PoiInfoEntity.PoiListBean();

                                locationbean.setId(0);

                                if (lat != 0 && lng != 0) {
                                    myLocation = gps2map(lat, lng);
                                    if (mapLayout.checkInMap(new Point(myLocation[0], myLocation[1]))) {
                                        // checkWalkingPath refuses navigation until this flag has
                                        // been set.
                                        Variable.isInScenic = true;
                                        mapLayout.setLocationViewRes(R.drawable.poi_detail_location);
                                        mapLayout.setLocationPoint(myLocation, locationbean);
                                    } else {
                                        mapLayout.removeViewById(0);
                                    }
                                }
                            }

                        }
                    });
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private MapLayout mapLayout;
    private int[] myLocation;

    /**
     * Builds the MapLayout: corners from the scenic entity, then createMap. After the map view's
     * queued post runs, it zooms to level 3. About 100 ms later on the UI thread it centers either
     * the whole scenic area or the selected facility, then starts the onDetailMove loop.
     */
    public void initMap() {
        mapLayout = new MapLayout(mContext);
        if (mPoiInfoEntity != null) {
            initPoint(mPoiInfoEntity.getScenicSpotList());
        }
        createMap();

        // post queues the zoom and centering on the UI thread, after the map view has been added
        // by createMap.
        mapLayout.getmMap().post(new Runnable() {
            @Override
            public void run() {

                mapLayout.zoomToLevel(3);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (!TextUtils.isEmpty(resourseFromScenic)) {
                                        mapLayout.moveToCenterWhenBig();
                                    } else {
                                        if (poiListBean != null) {
                                            // core is lng,lat, so index 1 is latitude; the
                                            // selected facility is centered and highlighted.
                                            double lat = Double.parseDouble(poiListBean.getCore().split(",")[1]);
                                            double lng = Double.parseDouble(poiListBean.getCore().split(",")[0]);
                                            mapLayout.movePointToCenter(poiListBean.getId());
                                            mapLayout.selectPoi(poiListBean, gps2map(lat, lng));
                                        }
                                    }
                                    mapLayout.showPointByLevel();
                                }
                            });
                        } catch (Exception e) {

                        }

                        // Starts the 50 ms map-offset loop from this worker thread, after the
                        // centering job has been posted.
                        onDetailMove();

                    }
                }).start();

            }
        });
    }

    /**
     * Reads the four corner strings (lng,lat) and builds a metric frame with the southwest corner,
     * point 3, at (0,0). The width is the NW-NE distance and the height the NW-SW distance, so NW
     * = (0, h), NE = (w, h) and SE = (w, 0). gps2map returns positions in this frame. A malformed
     * corner throws and leaves the fields after it unassigned.
     */
    private void initPoint(PoiInfoEntity.ScenicSpotListBean scenicSpotListBean) {
        try {
            mGPSPoint1 = new double[]{Double.parseDouble(scenicSpotListBean.getNorthwest().split(",")[0]), Double.parseDouble(scenicSpotListBean.getNorthwest().split(",")[1])};
            mGPSPoint2 = new double[]{Double.parseDouble(scenicSpotListBean.getNortheast().split(",")[0]), Double.parseDouble(scenicSpotListBean.getNortheast().split(",")[1])};
            mGPSPoint3 = new double[]{Double.parseDouble(scenicSpotListBean.getSouthwest().split(",")[0]), Double.parseDouble(scenicSpotListBean.getSouthwest().split(",")[1])};
            mGPSPoint4 = new double[]{Double.parseDouble(scenicSpotListBean.getSoutheast().split(",")[0]), Double.parseDouble(scenicSpotListBean.getSoutheast().split(",")[1])};

            // clat holds the east-west width and clon the north-south height, both in meters from
            // Utils.gps2m.
            double clat = Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], mGPSPoint2[1], mGPSPoint2[0]);
            double clon = Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], mGPSPoint3[1], mGPSPoint3[0]);
            mMapPoint1 = new double[]{0, clon};
            mMapPoint2 = new double[]{clat, clon};
            mMapPoint3 = new double[]{0, 0};
            mMapPoint4 = new double[]{clat, 0};

        } catch (Exception e) {
        }
    }

    /**
     * Must follow initPoint. It sizes the map to the guide layout and passes the four frame
     * corners and the scale from the entity. It loads the background image with Glide, adds
     * markers for POIs of type 1 only and centers the map. It then routes map touches to onTouch
     * and starts the location loop.
     */
    private void createMap() {
        mapLayout.calibrationDisplaySize(mGuideDetailsChangeView.getLinGuideLayoutWidth(), mGuideDetailsChangeView.getLinGuideLayoutHeight());
        mapLayout.initMap(mMapPoint1, mMapPoint2, mMapPoint3, mMapPoint4, mPoiInfoEntity.getScenicSpotList().getProportion());

        // The background is applied when Glide delivers it; until then the map is shown without
        // it.
        SimpleTarget mCurrentTarget = new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, GlideAnimation<? super Drawable> glideAnimation) {
                mapLayout.setBackground(resource);
            }
        };


        Glide.with(mContext).load(mPoiInfoEntity.getScenicSpotList().getBackground())
                .into(mCurrentTarget);
        mGuideDetailsChangeView.addMapLayout(mapLayout);

        for (PoiInfoEntity.PoiListBean rowsBeanX : mPoiInfoEntity.getPoiList()) {
            if (rowsBeanX.getType() == 1) {
                addPoint(rowsBeanX, R.layout.poi_point_layout_detail_default);
            }
        }

        mapLayout.moveToCenter();
        mapLayout.setOnTouchListener(this);
        threadLocation.start();
    }

    /**
     * Adds a marker for one POI if its core parses to a point inside the map. Cores with fewer
     * than two comma parts are skipped, and parse errors are only logged. Tapping the marker
     * centers and selects it, makes it the current facility, refills the details via setResources
     * and returns the panel to stop one when it was at stop one or four.
     */
    private void addPoint(final PoiInfoEntity.PoiListBean poiBean, int view) {
        try {
            if (poiBean.getCore().split(",").length < 2) {
                return;
            }
            final double lat = Double.parseDouble(poiBean.getCore().split(",")[1]);
            final double lng = Double.parseDouble(poiBean.getCore().split(",")[0]);
            if (mapLayout.checkInMap(new Point(gps2map(lat, lng)[0], gps2map(lat, lng)[1]))) {
                mapLayout.addPoint(gps2map(lat, lng), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mapLayout.movePointToCenter(view.getId());
                        mapLayout.selectPoi(poiBean, gps2map(lat, lng));
                        // Replaces the field so that later navigation and playback use the tapped
                        // POI.
                        poiListBean = poiBean;
                        EventStatistics.getInstance().poiDetailStatistics(mContext, poiBean.getFacilities_name(), "详情页");
                        setResources(poiListBean);
                        if (!firstTouchOver) {
                            firstTouchOver = true;
                            EventStatistics.getInstance().firstTouchOnPoiDetail(mContext, "选择其他POI");
                        }
                        if (STATUS_NOW == STATUS_FOUR || STATUS_NOW == STATUS_ONE) {
                            gotoStatusOne();
                        }
                    }
                }, view, poiBean);
            }
        } catch (Exception e) {
            Utils.showDebugLog("tag", "数据错误");
        }
    }


    public double[] mGPSPoint1;
    public double[] mGPSPoint2;
    public double[] mGPSPoint3;
    public double[] mGPSPoint4;

    public double[] mMapPoint1;
    public double[] mMapPoint2;
    public double[] mMapPoint3;
    public double[] mMapPoint4;


    /**
     * Converts a latitude and longitude to whole meters in the frame from initPoint. x is the
     * distance to the west edge P3-P1 and y the distance to the south edge P3-P4.
     */
    public int[] gps2map(double lat, double lng) {
        int[] p = new int[2];

        // Heron's formula: triangle area gives the point's distance to the P3-P1 and P3-P4 edges
        float a = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], lat, lng);
        float b = (float) Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], lat, lng);
        float c = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], mGPSPoint1[1], mGPSPoint1[0]);
        float P = (a + b + c) / 2;
        double S = Math.sqrt(P * (P - a) * (P - b) * (P - c));
        // The triangle's height onto base c equals 2 * area / c. Example: P1 is 100 m north of P3,
        // and the point is 30 m east and 40 m north of P3. Then a = 50, b ≈ 67.08, c = 100 and
        // area = 1500, so x = 3000 / 100 = 30. A point on an edge can make the product slightly
        // negative; Math.sqrt then returns NaN and the int cast gives 0.
        p[0] = (int) (2 * S / c);

        float a2 = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], lat, lng);
        float b2 = (float) Utils.gps2m(mGPSPoint4[1], mGPSPoint4[0], lat, lng);
        float c2 = (float) Utils.gps2m(mGPSPoint4[1], mGPSPoint4[0], mGPSPoint3[1], mGPSPoint3[0]);
        float P2 = (a2 + b2 + c2) / 2;
        double S2 = Math.sqrt(P2 * (P2 - a2) * (P2 - b2) * (P2 - c2));
        p[1] = (int) (2 * S2 / c2);


        // Distances are unsigned, so the sign comes from comparing with the southwest corner. A
        // point west of its longitude gets a negative x, and one south of its latitude a negative
        // y.
        if (lng < mGPSPoint3[0]) {
            p[0] = p[0] * (-1);
        }
        if (lat < mGPSPoint3[1]) {
            p[1] = p[1] * (-1);
        }

        return p;
    }

    /**
     * Set by the first interaction of any kind, so that firstTouchOnPoiDetail is recorded once per
     * presenter with a label naming that interaction.
     */
    private boolean firstTouchOver = false;

    /**
     * Shares the current facility page as a WeChat chat message; nothing happens for scenic
     * content, where mPoiListBeanShare is null. The work runs on a new thread because
     * FutureTarget.get blocks until the thumbnail is ready. The share layout is hidden
     * immediately.
     */
    public void shareToWX() {
        if (mPoiListBeanShare != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = "https://share.example/h5_share/detail_share/index.html?poi_id=" + mPoiListBeanShare.getId();
                    WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                    msg.title = mPoiListBeanShare.getFacilities_name();
                    // Without share_content, the description comes from the first attribute of a
                    // group with show_way 2, and the last such group wins. Text longer than 60
                    // characters keeps 50; otherwise the last character is dropped. "..." is then
                    // appended: 80 characters give 50 plus "...", 10 give 9 plus "...", and an
                    // empty value gives "...".
                    if (TextUtils.isEmpty(mPoiListBeanShare.getShare_content())) {
                        for (PoiInfoEntity.PoiListBean.AttrListBeanX attrListBeanX : mPoiListBeanShare.getAttrList()) {
                            if (attrListBeanX.getShow_way() == 2) {
                                msg.description = ((PoiInfoEntity.PoiListBean.AttrListBeanX.AttrListBean) attrListBeanX.getAttrList().get(0))
                                        .getValue().substring(0,
                                                ((PoiInfoEntity.PoiListBean.AttrListBeanX.AttrListBean) attrListBeanX.getAttrList().get(0))
                                                        .getValue().length() > 60 ? 50 : Math.max(0, ((PoiInfoEntity.PoiListBean.AttrListBeanX.AttrListBean) attrListBeanX.getAttrList().get(0))
                                                        .getValue().length() - 1)) + "...";
                            }
                        }
                    } else {
                        msg.description = mPoiListBeanShare.getShare_content();
                    }
                    try {
                        // The thumbnail is the POI picture, or the app logo when none exists,
                        // center-cropped to 200x200 and passed to Utils.bitmap2Bytes with 30. The
                        // target is cleared after its bytes are taken.
                        FutureTarget<Bitmap> thumbTarget = Glide.with(mActivity).load(TextUtils.isEmpty(mPoiListBeanShare.getPic()) ? R.drawable.all_logo : mPoiListBeanShare.getPic()).asBitmap().centerCrop().into(200, 200);
                        Bitmap bitmap = thumbTarget.get();
                        msg.thumbData = Utils.bitmap2Bytes(bitmap, 30);
                        Glide.clear(thumbTarget);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The transaction id is "webpage" followed by the current time in
                        // milliseconds.
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // WXSceneSession sends the page to a chat.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        WXAPIFactory.createWXAPI(mActivity, ApplicationIdAndKeysUtils.getInstance(mActivity).getWeChatAppID(), true)
                                .sendReq(req);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

            mGuideDetailsChangeView.hideShareLayout();
        }

    }

    /**
     * Same steps as shareToWX; the only difference is WXSceneTimeline, which posts to the WeChat
     * timeline.
     */
    public void shareToFriend() {
        if (mPoiListBeanShare != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = "https://share.example/h5_share/detail_share/index.html?poi_id=" + mPoiListBeanShare.getId();
                    WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                    msg.title = mPoiListBeanShare.getFacilities_name();
                    if (TextUtils.isEmpty(mPoiListBeanShare.getShare_content())) {
                        for (PoiInfoEntity.PoiListBean.AttrListBeanX attrListBeanX : mPoiListBeanShare.getAttrList()) {
                            if (attrListBeanX.getShow_way() == 2) {
                                msg.description = ((PoiInfoEntity.PoiListBean.AttrListBeanX.AttrListBean) attrListBeanX.getAttrList().get(0))
                                        .getValue().substring(0,
                                                ((PoiInfoEntity.PoiListBean.AttrListBeanX.AttrListBean) attrListBeanX.getAttrList().get(0))
                                                        .getValue().length() > 60 ? 50 : Math.max(0, ((PoiInfoEntity.PoiListBean.AttrListBeanX.AttrListBean) attrListBeanX.getAttrList().get(0))
                                                        .getValue().length() - 1)) + "...";
                            }
                        }
                    } else {
                        msg.description = mPoiListBeanShare.getShare_content();
                    }
                    try {
                        FutureTarget<Bitmap> thumbTarget = Glide.with(mActivity).load(TextUtils.isEmpty(mPoiListBeanShare.getPic()) ? R.drawable.all_logo : mPoiListBeanShare.getPic()).asBitmap().centerCrop().into(200, 200);
                        Bitmap bitmap = thumbTarget.get();
                        msg.thumbData = Utils.bitmap2Bytes(bitmap, 30);
                        Glide.clear(thumbTarget);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        WXAPIFactory.createWXAPI(mActivity, ApplicationIdAndKeysUtils.getInstance(mActivity).getWeChatAppID(), true)
                                .sendReq(req);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                }
            }.start();

            mGuideDetailsChangeView.hideShareLayout();
        }

    }

    /**
     * Every 50 ms, pushes the map image down so its bottom does not rise above the details panel's
     * top, until onDestroy clears mFlag.
     */
    private void onDetailMove() {
        /**
         * 控制图片不跟着listView一起滑动
         */
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Single-element arrays let the UI runnable update values kept across ticks, since
                // variables captured by the inner class must be effectively final.
                final int[] lastRelDetailPositionY = new int[]{-1};
                final int[] pos = new int[]{-1, -1};
                while (mFlag) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mapLayout != null) {
                                // Acts only while the details panel top is in the lower half of
                                // the screen, and only when it has moved since the last tick.
                                if (mGuideDetailsChangeView.getRelDetailPositionInWindow()[1] >= Utils.getDisplaySize(mContext, false)[1] / 2) {
                                    mapLayout.getmMap().getLocationOnScreen(pos);
                                    if (lastRelDetailPositionY[0] != mGuideDetailsChangeView.getRelDetailPositionInWindow()[1]) {
                                        Utils.showDebugLog("twoViewPosition",
                                                mGuideDetailsChangeView.getRelDetailPositionInWindow()[1] + "----" +
                                                        (pos[1] + mapLayout.getmMap().getHeight()));
                                        // The gap is the panel top minus the map bottom. Example:
                                        // panel top 1200, map top 300 and height 800 give a bottom
                                        // of 1100, so topMargin grows by 100 and the map bottom
                                        // meets the panel. A zero or negative gap leaves the map
                                        // alone.
                                        if (mGuideDetailsChangeView.getRelDetailPositionInWindow()[1]
                                                - (pos[1] + mapLayout.getmMap().getHeight()) > 0) {
                                            ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).topMargin +=
                                                    mGuideDetailsChangeView.getRelDetailPositionInWindow()[1]
                                                            - (pos[1] + mapLayout.getmMap().getHeight());
                                            mapLayout.getmMap().requestLayout();
                                        }
                                    }

                                }
                                // Recorded on every tick, including outside the lower half, so a
                                // return to the lower half counts as a move.
                                lastRelDetailPositionY[0] = mGuideDetailsChangeView.getRelDetailPositionInWindow()[1];
                            }
                        }
                    });
                }
            }
        });

        t.start();
    }

    /**
     * Called by MapLayout when the map is touched. It records the first interaction when at stop
     * one, then expands to stop four.
     */
    @Override
    public void onTouch() {
        if (STATUS_NOW == STATUS_ONE && !firstTouchOver) {
            firstTouchOver = true;
            EventStatistics.getInstance().firstTouchOnPoiDetail(mContext, "地图");
        }
        gotoStatusFour();
    }

    private SubscriberOnNextListener checkWalkingListener;

    /**
     * Starts walking navigation to the current facility. Outside the scenic area (isInScenic
     * false), it logs a failed click and shows a hint. Inside, it targets the facility core, or
     * the nearest entrance when entrances are listed. It then requests a route from the current or
     * debug virtual position, and checkWalkingListener opens NavigationActivity.
     */
    public void checkWalkingPath() {
        if (!firstTouchOver) {
            firstTouchOver = true;
            EventStatistics.getInstance().firstTouchOnPoiDetail(mContext, "去这里");
        }
        double lat = Variable.lat;
        double lng = Variable.lng;
        if (ConstantUtils.DEBUG_MODE && Variable.enableVirtualLocation) {
            lat = Variable.virtualLat;
            lng = Variable.virtualLng;
        }

        if (!Variable.isInScenic) {
            EventStatistics.getInstance().navigationBtnClick(mContext, poiListBean.getFacilities_name(), false);
            Utils.showToastStr(mContext, mContext.getResources().getString(R.string.not_on_scenic_hint), true);
        } else {
            targetPoint = poiListBean.getCore();

            if (poiListBean != null) {
                if (poiListBean.getEntrance() != null && poiListBean.getEntrance().size() > 0) {
                    // minDis -1 means no entrance has been measured yet; each entrance is lng,lat,
                    // and entries with a non-numeric part are skipped. Entrances at 120 m and 80 m
                    // give the 80 m one.
                    double minDis = -1;
                    for (int i = 0; i < poiListBean.getEntrance().size(); i++) {
                        try {
                            double thisDis = Utils.gps2m(lat, lng, Double.parseDouble(poiListBean.getEntrance().get(i).split(",")[1]),
                                    Double.parseDouble(poiListBean.getEntrance().get(i).split(",")[0]));
                            if (minDis <= 0 || minDis > thisDis) {
                                minDis = thisDis;
                                targetPoint = poiListBean.getEntrance().get(i);
                            }
                        } catch (NumberFormatException e) {

                        }
                    }
                }

                // The origin is sent as lng,lat, matching the stored point format; the progress
                // subscriber shows a waiting message during the request.
                MapRequestMethod.getInstance(mContext).checkWalking(
                        new ProgressSubscriber<>(
                                checkWalkingListener, mContext, "路线规划中，请稍后"),
                        lng + "," + lat, targetPoint);
            }
        }
    }

    /**
     * Clearing mFlag ends the seekTime, threadLocation and onDetailMove loops.
     */
    public void onDestroy() {
        // Dropping the handler ends message posting in seekTime. Clearing mFlag ends all three
        // loops after their current iteration.
        if (mHandler != null) {
            mHandler = null;
        }

        mFlag = false;
        couldChangeMinMargin = true;
        couldScroToTop = true;
    }

    /**
     * The type followed by the current time in milliseconds; a null type gives the time alone.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Receives the seekTime ticks. It is built with the no-argument Handler constructor in
     * initData, so it runs on that thread's Looper. Each tick sets the play-state icon for this
     * page, and the player bar's name, button and status label, from the callback and the shared
     * Variable flags.
     */
    public class SeekTimeHandler extends Handler {

        private WeakReference<GuideDetailsPresenter> reference;

        public SeekTimeHandler(GuideDetailsPresenter guideDetailsPresenter) {
            this.reference = new WeakReference<GuideDetailsPresenter>(guideDetailsPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the referenced presenter is gone, the player part below is skipped.
            GuideDetailsPresenter guideDetailsPresenter = reference.get();
            if (guideDetailsPresenter != null && callBack != null) {
                // Facility mode: the play icon shows playing only when the current track name
                // equals the displayed POI name. Scenic mode: only suffixed track names are
                // checked, against the spot name after dropping the two-character suffix. Other
                // names leave the icon unchanged.
                if (TextUtils.isEmpty(resourseFromScenic)) {
                    if (callBack.isPlaying() && !TextUtils.isEmpty(callBack.getMusicName())
                            && callBack.getMusicName().equals(guideDetailsPresenter.mGuideDetailsChangeView.getPoiName())) {
                        mGuideDetailsChangeView.setPlayStatus(true);
                    } else {
                        mGuideDetailsChangeView.setPlayStatus(false);
                    }
                } else {
                    if (!TextUtils.isEmpty(callBack.getMusicName())
                            && (callBack.getMusicName().contains("地区") || callBack.getMusicName().contains("概述"))) {
                        String str = callBack.getMusicName().substring(0, callBack.getMusicName().length() - 2);

                        if (mPoiInfoEntity != null && str.equals(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name())
                                && callBack.isPlaying()) {
                            mGuideDetailsChangeView.setPlayStatus(true);
                        } else {
                            mGuideDetailsChangeView.setPlayStatus(false);
                        }
                    }
                }

                // Before any track has played, the bar shows the scenic spot's default name with
                // the idle label. That name is the spot name plus one of two suffixes, chosen by
                // an exact name check.
                if (TextUtils.isEmpty(callBack.getMusicName())
                        || !callBack.havePlayed()) {
                    if (Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name().equals("天安门")) {
                        mGuideDetailsChangeView.setPlayName(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name() + "地区");
                    } else {
                        mGuideDetailsChangeView.setPlayName(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name() + "概述");
                    }
                    mGuideDetailsChangeView.setTvPlayStatus(STATUS_PLAYING_ONE);
                } else {
                    // While playing, the loading and track-change flags are cleared. When not
                    // playing, the label is loading if isLoadMusic is set. Otherwise it is
                    // stopped, or loading after a track change, and paused only after a manual
                    // pause.
                    if (callBack.isPlaying()) {
                        Variable.userChangeMusic = false;
                        Variable.isLoadMusic = false;//处于播放状态，就没有加载状态
                        mGuideDetailsChangeView.setPlayName(callBack.getMusicName());
                        mGuideDetailsChangeView.setPlayGifStatus(true);
                        mGuideDetailsChangeView.setPlayBtnBack(R.drawable.btn_player_bg_pause);
                        mGuideDetailsChangeView.hidePlayLoading();
                        mGuideDetailsChangeView.setTvPlayStatus(STATUS_PLAYING_TWO);
                    } else {
                        mGuideDetailsChangeView.setPlayName(callBack.getMusicName());
                        mGuideDetailsChangeView.setPlayGifStatus(false);
                        mGuideDetailsChangeView.setPlayBtnBack(R.drawable.btn_player_bg_play);
                        if (Variable.isLoadMusic) {
                            mGuideDetailsChangeView.setTvPlayStatus(STATUS_PLAYING_READE);
                            mGuideDetailsChangeView.showPlayLoading();
                        } else {
                            if (callBack.isStop() && !TextUtils.isEmpty(callBack.getMusicName())) {
                                if (!Variable.userChangeMusic) {//有音乐
                                    mGuideDetailsChangeView.setTvPlayStatus(STATUS_PLAYING_THREE);
                                } else {//切换音乐
                                    mGuideDetailsChangeView.setTvPlayStatus(STATUS_PLAYING_READE);
                                }
                            } else if (Variable.manualPause) {
                                mGuideDetailsChangeView.setTvPlayStatus(STATUS_PLAYING_FOUR);
                                mGuideDetailsChangeView.hidePlayLoading();
                            }
                        }

                    }
                }
            }
            // Runs even when the presenter or callback is gone, and overrides the labels set above
            // whenever no audio URL exists.
            if (Variable.haveNoMusicUrl) {
                mGuideDetailsChangeView.setPlayBtnBack(R.drawable.btn_player_bg_play);
                mGuideDetailsChangeView.hidePlayLoading();
                mGuideDetailsChangeView.setTvPlayStatus(STATUS_PLAYING_ONE);
            }
        }
    }

}
