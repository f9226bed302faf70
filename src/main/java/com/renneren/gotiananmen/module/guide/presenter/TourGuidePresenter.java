/*
 * Runs the scenic tour-guide screen. It loads the chosen scenic's POI JSON from a locally recorded
 * file or downloads it, then builds the map and marks the POIs. A worker loop posts a location
 * step to the UI thread once per second. Each step converts GPS to map coordinates, finds the POI
 * the user stands in and drives automatic narration through the shared audio callbacks. State is
 * shared with other screens through Variable statics. The expected order is: constructor, then
 * initData, then a data load that ends in initMapAbout and starts the loop, and finally onDestroy,
 * which stops both worker loops.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common._interface.GPSChangeImpl;
import com.renneren.gotiananmen.common._interface.NetChangeImpl;
import com.renneren.gotiananmen.common._interface.WifiSwitchImpl;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.broadcast.NetBroadcastReceiver;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.GPSPresenter;
import com.renneren.gotiananmen.common.utils.PhoneInfo;
import com.renneren.gotiananmen.common.utils.ReadTxtUtil;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.utils.WifiSwitchPresenter;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.common.view.PowerHintPop;
import com.renneren.gotiananmen.module.camera.view.CameraActivity;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide._interface.BackMusicCallBack;
import com.renneren.gotiananmen.module.guide._interface.NotificationClickInterface;
import com.renneren.gotiananmen.module.guide.adapter.ModelGvAdapter;
import com.renneren.gotiananmen.module.guide.adapter.ModelTotalGvAdapter;
import com.renneren.gotiananmen.module.guide.download.PopWindowDownload;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoModel;
import com.renneren.gotiananmen.module.guide.entity.PoiJsonTxtEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteModel;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsActivity;
import com.renneren.gotiananmen.module.guide.view.PathActivity;
import com.renneren.gotiananmen.module.guide.view.SuggestingRoutesListActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideViewImpl;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;
import com.renneren.gotiananmen.module.guide.widget.ModelPopWindow;
import com.renneren.gotiananmen.module.guide.widget.PlayerPauseHintPopWindow;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.home.view.activity.ShopWebActivity;
import com.renneren.gotiananmen.module.shop.home.view.fragment.ShopHomeActivity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeModel;
import com.renneren.gotiananmen.module.story.view.ShortStoryHomeActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TourGuidePresenter implements NetChangeImpl, GPSChangeImpl, WifiSwitchImpl, NotificationClickInterface, ModelGvAdapter.OnGvItemClick {
    /**
     * Margins and sizes captured by toBeBigMap and its worker thread; toBeSmallMap animates back
     * from them, so it needs a toBeBigMap call first.
     */
    int beginLeft;
    int beginRight;
    int beginTop;
    int beginBottom;
    int beginMapWidth;
    int beginMapHeight;
    int beginDisplayWidth;
    int beginDisplayHeight;
    /**
     * Name of the POI last tapped or opened from the playing marker; goPathActivity and the
     * details statistics read it, and it is null until one has been chosen.
     */
    String clickName;
    /**
     * Set once scenic data has been applied; until then modelItemClick returns at once, and
     * btnSuggestingOnClick needs a route list cached in the database.
     */
    public boolean callInterSuccess;
    public TourGuideActivity mActivity;
    private GPSPresenter mGpsPresenter;
    private WifiSwitchPresenter wifiSwitchPresenter;
    private NetBroadcastReceiver mNetReceiver;
    /**
     * Scenic corners as {longitude, latitude} from initPoint: 1 northwest, 2 northeast, 3
     * southwest, 4 southeast. Index 1 is passed to Utils.gps2m as the latitude, and point 3 is the
     * origin of gps2map.
     */
    public double[] mGPSPoint1, mGPSPoint2, mGPSPoint3, mGPSPoint4;
    /**
     * The same corners in map space: southwest (0,0), northwest (0,y), northeast (x,y), southeast
     * (x,0). Here x is the distance from northwest to northeast and y the distance from northwest
     * to southwest.
     */
    public double[] mMapPoint1, mMapPoint2, mMapPoint3, mMapPoint4;
    /**
     * Entity the map was last built from in initMapAbout; the location loop, getPoiBeanByName and
     * playback read it, so it stays null until the first map build.
     */
    private PoiInfoEntity mPoiInfoEntity;
    public TourGuideViewImpl tourGuideView;
    public BackMusicCallBack backMusicCallBack;
    public AudioPlayerCallback callBack;
    /**
     * Connectivity and switch state; gpsSwitchState and wifiSwitchState only act while networkOpen
     * is true, so the no-network hint keeps priority.
     */
    public boolean networkOpen = false;
    private boolean gpsSwitchOpen = false;
    private boolean wifiOpen = false;
    public MapLayout mapLayout;
    private List<CityScenicListEntity.ModuleBean.ModuleListBean> moduleBeanList;
    /**
     * Current position in map space from gps2map, refreshed on each location step that has a fix.
     */
    private int[] myLocation;
    /**
     * True while no local JSON has been shown. Only then do download results rebuild the map and
     * failures show the error overlay.
     */
    private boolean isChangeScenic = true;
    /**
     * Volatile because the location loop and seekTime threads poll it off the main thread;
     * onDestroy clears it to end both loops.
     */
    private volatile boolean mFlag = true;
    public static final String STATUS_PLAYING_READE = "正在加载";
    /**
     * Maximum zoom passed to initMap; createMap replaces it with the scenic's proportion unless
     * that is -1.
     */
    private int mMaxEnlarge = 3;
    /**
     * True until narration starts, and set again on leaving the map or turning power saving off.
     * While true, a step inside the map can re-arm auto guide and auto-play the scenic overview.
     */
    public boolean firstOpen = true;
    double lat = 0;
    double lng = 0;
    /**
     * Folder for downloaded scenic JSON. Each scenic is stored as its name plus .txt, with a
     * _temporary suffix while a download is checked.
     */
    public String jsonTxtFilePath = ConstantUtils.ROOT_FOLDER + "jsonTxt/";
    private PopWindowDownload popWindowDownload;
    public PoiInfoEntity.PoiListBean selectPoiBean;
    public NotificationManager notManager;
    private SubscriberOnNextListener<ArrayList<SuggestingRouteEntity>> subscriberOnNextListener;
    private final DbUtils dbUtils;
    private SubscriberOnNextListener downLoadJsonTxtListener;
    private String url;
    private String scenicName;
    private int scenic_spot_id;
    private List<String> shopHomeScenicIds;
    private String urlPlaying;
    private PoiInfoEntity.PoiListBean poiListBean;
    /**
     * Set true at the end of initMapAbout and false by showError; the play, locate and auto-guide
     * clicks show a toast and return while it is false.
     */
    private boolean requestSuccess;
    /**
     * Receives seekTime's once-per-second message; initMapAbout creates a new one per map build,
     * and onDestroy drops it.
     */
    private AudioSeekTimeHandler mHandler;
    /**
     * Modules after the third when more than four are enabled; it feeds the total grid and the
     * popup opened by modelTotalClick.
     */
    List<CityScenicListEntity.ModuleBean.ModuleListBean> moduleBeanListBehind = new ArrayList<>();
    ModelPopWindow mModelPopWindow;
    SubscriberOnNextListener<ShortStoryHomeEntity> mShortStoryHomeEntitySubscriberOnNextListener;
    /**
     * Audio callbacks are copied from Variable only when the shared background music callback
     * exists; otherwise callBack stays null and the audio paths test for it. The story listener is
     * created here so initData can hand it to the story request.
     */
    public TourGuidePresenter(TourGuideViewImpl view) {
        tourGuideView = view;
        mActivity = tourGuideView.getContext();
        if (Variable.backMusicCallBack != null) {
            backMusicCallBack = Variable.backMusicCallBack;
            callBack = Variable.callBack;
            backMusicCallBack.setContext(mActivity);
        }
        dbUtils = DbUtils.getInstance(mActivity);
        initStoryListener();
    }

    /**
     * Opens the path screen for the POI named by clickName, with type POI and the caller's name in
     * the forwhere extra.
     */
    public void goPathActivity() {
        Intent intent = new Intent(mActivity, PathActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "POI");
        bundle.putString("name", clickName);
        bundle.putString("forwhere", "TourGuideActivity");
        intent.putExtra("bundle", bundle);
        mActivity.startActivity(intent);
    }

    /**
     * The details screen reads guideDetails_poiEntity, so the current entity is copied there
     * before starting. The statistics label depends on whether the big map is open.
     */
    public void gotoDetailsActivity() {
        Variable.guideDetails_poiEntity = Variable.poiInfoEntity;
        EventStatistics.getInstance().poiDetailStatistics(tourGuideView.getContext(), clickName, isBigMap ? "首页大地图" : "首页");
        tourGuideView.goToActivityOnThisView(tourGuideView.getContext(), GuideDetailsActivity.class);
    }

    /**
     * The badge uses the sum of both unread counts. Under 10, the number shows on the circle
     * drawable; 99 or more shows "99"; 10 to 98 shows the number on the wider drawable. For
     * example, 7 + 5 = 12 shows "12" on the wider drawable.
     */
    public void showMsg() {
        if (Variable.haveNewMsg) {
            tourGuideView.showNewMsg(true);
            Drawable drawable;

            if (Variable.unReadNum + Variable.unReadShopNum < 10) {
                drawable = mActivity.getResources().getDrawable(R.drawable.iv_bg_cart_num_circlr);
                tourGuideView.showMsgNum("" + (Variable.unReadNum + Variable.unReadShopNum), drawable);
            } else if (Variable.unReadNum + Variable.unReadShopNum >= 99) {
                drawable = mActivity.getResources().getDrawable(R.drawable.iv_bg_cart_num99);
                tourGuideView.showMsgNum("99", drawable);
            } else if (Variable.unReadNum + Variable.unReadShopNum < 99) {
                drawable = mActivity.getResources().getDrawable(R.drawable.iv_bg_cart_num99);
                tourGuideView.showMsgNum("" + (Variable.unReadNum + Variable.unReadShopNum), drawable);
            }
        } else {
            tourGuideView.showNewMsg(false);
        }
    }

    /**
     * Tracks POIs visited today in preferences as a date string and a comma-terminated id list.
     * Returns true only when the stored date is today and the id is new, appending it; for
     * example, list "3,7," and id 5 becomes "3,7,5," and returns true. On a different day the list
     * is emptied, today's date stored and false returned without recording the id, so the POI is
     * recorded on its next check.
     */
    private boolean updateGoByPoi(String id) {
        boolean alreadyRecorded = false;
        String goByDataInSpFile = (String) SharedPreferencesUtil.getData(tourGuideView.getContext(), "goByPoiFile", "goByPoiTimeLey", "");
        String goByPoiIdList = (String) SharedPreferencesUtil.getData(tourGuideView.getContext(), "goByPoiFile", "goByPoiIdKey", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String nowData = formatter.format(curDate);
        if (nowData.equals(goByDataInSpFile)) {
            // Java's split drops the trailing empty entry, so "3,7," yields [3, 7].
            String[] goByPoiIds = goByPoiIdList.split(",");
            for (String goByPoiId : goByPoiIds) {
                if (goByPoiId.equals(id)) {
                    return alreadyRecorded;
                }
            }
            // 追加数据
            goByPoiIdList = goByPoiIdList + id + ",";
            SharedPreferencesUtil.saveData(tourGuideView.getContext(), "goByPoiFile", "goByPoiIdKey", goByPoiIdList);
            return true;
        } else {
            // 清除数据
            SharedPreferencesUtil.saveData(tourGuideView.getContext(), "goByPoiFile", "goByPoiIdKey", "");
            SharedPreferencesUtil.saveData(tourGuideView.getContext(), "goByPoiFile", "goByPoiTimeLey", nowData);
            return alreadyRecorded;
        }
    }

    /**
     * Starts the scenic overview narration; the location loop calls it when the user is inside the
     * map but in no POI. Nothing happens when the shared entity has no audio URL.
     */
    public void playScenicMusicFirstAuto() {
        if (!TextUtils.isEmpty(Variable.poiInfoEntity.getScenicSpotList().getRadio())) {
            Variable.isLoadMusic = true;
            // The date and the played-name list let later auto-play skip narration already heard;
            // the location loop checks the in-memory playedAutoMusic.
            SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_AUTOTOURGUIDE_DAY", DateUtil.getDate());
            Variable.playedAutoMusic.add(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name());
            String oldString = (String) SharedPreferencesUtil.getData(mActivity, "USER_INFO", "USER_AUTO_PLAY_POINAME", "");
            // With nothing stored yet the single name is saved without a comma; otherwise the
            // whole list is rewritten, so [A, B] is saved as "A,B,".
            if (TextUtils.isEmpty(oldString)) {
                SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_AUTO_PLAY_POINAME", mPoiInfoEntity.getScenicSpotList().getScenic_spot_name());
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                for (String s : Variable.playedAutoMusic) {
                    stringBuffer.append(s + ",");
                }
                SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_AUTO_PLAY_POINAME", stringBuffer.toString());
            }

            callBack.playAudioByName(scenicName, urlPlaying, mPoiInfoEntity.getScenicSpotList().getScenic_spot_name(), mPoiInfoEntity.getScenicSpotList().getRadio(),mPoiInfoEntity.getScenicSpotList().getRadio_md5());
            callBack.notifyNotificationBar(mActivity, true, Variable.poiInfoEntity, notManager, null);
            Variable.lPlayMusicNByA = scenicName;
            tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_pause));
            // A suffix is appended to the scenic name for the label; one fixed scenic name gets a
            // different suffix from all others.
            if (mPoiInfoEntity.getScenicSpotList().getScenic_spot_name().equals("天安门")) {
                tourGuideView.setTxtPoiNameStr(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name() + "地区");
            } else {
                tourGuideView.setTxtPoiNameStr(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name() + "概述");
            }
            // Clearing firstOpen stops later location steps from re-arming auto guide and starting
            // the overview again.
            firstOpen = false;
            Variable.manualPause = false;
            Variable.hasPhone = false;
        }

    }

    /**
     * Stores the story list in Variable only when it holds at least one story. A null or empty
     * reply and any error leave the previous value in place.
     */
    private void initStoryListener() {
        mShortStoryHomeEntitySubscriberOnNextListener=new SubscriberOnNextListener<ShortStoryHomeEntity>() {
            @Override
            public void onNext(ShortStoryHomeEntity shortStoryHomeEntity) {
                if (shortStoryHomeEntity != null && shortStoryHomeEntity.getStory_list() != null && shortStoryHomeEntity.getStory_list().size() > 0) {
                    Variable.shortStoryHomeEntity = shortStoryHomeEntity;
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
    }

    /**
     * Toggles playback through callBack.playMusic, whose result is read as the new state: true
     * means playing and false means paused. manualPause records a user pause, and the map's pause
     * marker and the button image follow the state.
     */
    public void playerMusicByIBinder() {
        boolean playerState = callBack.playMusic();
        //播放
        if (playerState) {
            mapLayout.hidePauseAudioImg();
            Variable.manualPause = false;
            EventStatistics.getInstance().clickAudioPlayBtn(tourGuideView.getContext(), "播放", callBack.getMusicName());
            tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_pause));
        } else {  //暂停
            Variable.manualPause = true;
            EventStatistics.getInstance().clickAudioPlayBtn(tourGuideView.getContext(), "暂停", callBack.getMusicName());
            mapLayout.showPauseAduioImg();
            tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_play));
        }

        // Finds the POI whose name equals the current track, for the notification. With duplicate
        // names the last match wins; no match passes null.
        PoiInfoEntity.PoiListBean poiListBean = null;
        if (Variable.poiInfoEntity != null) {
            for (PoiInfoEntity.PoiListBean listBean : Variable.poiInfoEntity.getPoiList()) {
                if (callBack != null&&!TextUtils.isEmpty(callBack.getMusicName())&&listBean.getFacilities_name().equals(callBack.getMusicName())) {
                    poiListBean = listBean;
                }
            }
        }
        // A story with both a name and an image replaces the POI entry in the notification.
        if (!TextUtils.isEmpty(Variable.storyName) && !TextUtils.isEmpty(Variable.storyImg)) {
            callBack.notifyNotificationBar(tourGuideView.getContext(), true, notManager, Variable.storyImg, Variable.storyName);
        } else {
            callBack.notifyNotificationBar(tourGuideView.getContext(), playerState, mPoiInfoEntity, notManager, poiListBean == null ? null : poiListBean);
        }

    }

    public void stopPlayingMusic() {
        // Stops only a track other than the POI the user stands in; pInPoi is set by the location
        // thread and is null outside every POI.
        if (callBack.isPlaying()&&(pInPoi == null || !callBack.getMusicName().equals(pInPoi.getFacilities_name()))) {
            callBack.stopPlaying();
        }
    }

    /**
     * Called from initMapAbout with the scenic overview audio. If no track is loaded or nothing
     * has played yet, the audio service is initialised with it. Otherwise the existing playback is
     * kept and only the screen is synced. Each call also starts another seekTime thread.
     */
    private void getMusInfoAndStService(String tourName, String url, String md5) {
        //处理辅助音乐的部分
        backMusicCallBack = Variable.backMusicCallBack;
        if (callBack != null && (TextUtils.isEmpty(callBack.getMusicName()) || !callBack.havePlayed())) {
            callBack.initAudioService(tourName, url,md5, tourGuideView.getContext());
        } else {
            //初始化播放器数据
            initAudioStatus();
        }
        seekTime();
    }

    public void goToMsgActivity() {
        Intent intent = new Intent(mActivity, MessageActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * For a scenic whose name contains the fixed name, the URL of module id 4 opens in a web page;
     * if several modules have id 4 the last one wins, and nothing opens without a URL. Other
     * scenics open the shop home when their id is in the saved shop_home_scenic list, and the shop
     * list otherwise. moduleBeanList must already be built by initData.
     */
    public void goToShopActivity() {
        shopHomeScenicIds = new ArrayList<>();
        shopHomeScenicIds = SharedPreferencesUtil.getStrListValue(mActivity, "shop_home_scenic");
        if(scenicName.contains("天安门")){
            for (int i = 0; i < moduleBeanList.size(); i++) {
                if (moduleBeanList.get(i).getId() == 4) {
                    url = moduleBeanList.get(i).getUrl();
                }
            }
            if (!com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("link", url);
                bundle.putString("title", mActivity.getString(R.string.wenchuang));
                Intent intent = new Intent();
                intent.setClass(mActivity, ShopWebActivity.class);
                intent.putExtra("bundle", bundle);
                mActivity.startActivity(intent);
            }
        }else {
            if (shopHomeScenicIds.contains("" + scenic_spot_id)) {
                Intent intent = new Intent(mActivity, ShopHomeActivity.class);
                intent.putExtra("nowScenicName", scenicName);
                intent.putExtra("scenic_id", "" + scenic_spot_id);
                EventStatistics.getInstance().openShop(mActivity, scenicName);
                mActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, ShopListActivity.class);
                intent.putExtra("nowScenicName", scenicName);
                intent.putExtra("scenic_id", "" + scenic_spot_id);
                EventStatistics.getInstance().openShop(mActivity, scenicName);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Adds the entity to the shared cache unless a cached scenic name ends with the new name; for
     * example, a cached "East Park" blocks adding "Park". The shared list must already exist.
     */
    public void savePoiEntityToList(PoiInfoEntity poiInfoEntity) {
        boolean haveSaveNowScenic = false;
        if (Variable.poiInfoEntityList != null && Variable.poiInfoEntityList.size() > 0) {
            for (PoiInfoEntity infoEntity : Variable.poiInfoEntityList) {
                if (infoEntity.getScenicSpotList().getScenic_spot_name().endsWith(poiInfoEntity.getScenicSpotList().getScenic_spot_name())) {
                    haveSaveNowScenic = true;
                }
            }
        }
        if (!haveSaveNowScenic) {
            Variable.poiInfoEntityList.add(poiInfoEntity);
        }
    }

    /**
     * Sets up listeners and reads the chosen scenic from the intent. Scenic data then comes from
     * the local JSON recorded in DbUtils, or, when none is recorded or it reads empty,
     * isChangeScenic stays true so the network path supplies it. Both paths call initListener, and
     * the request itself is sent from onNetChange or getData. The module grid is built last from
     * the scenic id.
     */
    public void initData() {
        tourGuideView.setRelLoadingVisibility(View.VISIBLE);
        tourGuideView.setRelErrorVisibility(View.GONE);
        //设置网络改变监听
        Variable.netChangeInterface = this;
        //监听gps开关变化
        mGpsPresenter = new GPSPresenter(tourGuideView.getContext(), this);
        //wifi开关变化
        wifiSwitchPresenter = new WifiSwitchPresenter(tourGuideView.getContext(), this);
        if (tourGuideView.getContext().getIntent().getStringExtra("url_playing") != null) {
            urlPlaying = tourGuideView.getContext().getIntent().getStringExtra("url_playing");
        }

        MyPhoneStatus.getInstance(this).startPhoneListener();
        mapLayout = new MapLayout(tourGuideView.getContext());

        Variable.notificationClickInterface = this;
        notManager = (NotificationManager) tourGuideView.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        tourGuideView.setTxtLoadingStr("旅行即将开始");
        if (tourGuideView.getContext().getIntent().getStringExtra("choose_scenic_name") != null) {
            scenicName = mActivity.getIntent().getStringExtra("choose_scenic_name");
            SharedPreferencesUtil.setScenic_name(mActivity, scenicName);
            scenic_spot_id = mActivity.getIntent().getIntExtra("scenic_spot_id", -1);
            // 天安门景区隐藏水印
            if (Utils.getPackageName(mActivity).contains("tiananmen") && scenic_spot_id == 2) {
                tourGuideView.hideWaterMark();
            }
            if (Variable.cityScenicListEntity != null) {
                // 判断当前景区是否有推荐路线
                boolean couldShowRoute = false;
                boolean couldShowFacilities = false;
                // The route and facility buttons are only updated when their id list is non-empty;
                // an absent or empty list leaves them as they are.
                if (Variable.cityScenicListEntity.getRoute_scenicsid() != null && Variable.cityScenicListEntity.getRoute_scenicsid().size() > 0) {
                    for (Integer integer : Variable.cityScenicListEntity.getRoute_scenicsid()) {
                        if (integer == scenic_spot_id) {
                            couldShowRoute = true;
                        }
                    }
                    tourGuideView.isHaveRoute(couldShowRoute);
                }

                //判断当前景区是否有服务设施
                if (Variable.cityScenicListEntity.getFacilities_Scenicid() != null && Variable.cityScenicListEntity.getFacilities_Scenicid().size() > 0) {
                    for (Integer integer : Variable.cityScenicListEntity.getFacilities_Scenicid()) {
                        if (integer == scenic_spot_id) {
                            couldShowFacilities = true;
                        }
                    }
                    tourGuideView.isHaveServiceFacility(couldShowFacilities);
                }
            }

            ShortStoryHomeModel.getStoryList(mActivity, scenic_spot_id,mShortStoryHomeEntitySubscriberOnNextListener);
            Variable.nowScenicName = scenicName;
            tourGuideView.setTitleCenterStr(scenicName);
            // A cached entity for this scenic becomes current before loading, so code reading
            // Variable.poiInfoEntity has data; with duplicate names the last one wins.
            for (PoiInfoEntity infoEntity : Variable.poiInfoEntityList) {
                if (infoEntity.getScenicSpotList().getScenic_spot_name().equals(scenicName)) {
                    Variable.poiInfoEntity = infoEntity;
                }
            }
            //这里判断数据当前数据是否下载

            if (TextUtils.isEmpty(DbUtils.getInstance(mActivity).selectByName(scenicName))) {
                isChangeScenic = true;
                // 直接获取最新数据
                initListener();
            } else {
                // The database value is the "path,md5" string written by downLoadJsonTxt, and
                // ReadTxtUtil is given it as is.
                ReadTxtUtil readTxtUtil = new ReadTxtUtil();
                readTxtUtil.setOnOberveJsonRead(new ReadTxtUtil.OnOberveJsonRead() {
                    @Override
                    public void obServeComplete(String jsonString) {
                        if (!TextUtils.isEmpty(jsonString)) {
                            // Local data is now shown, so later downloads only refresh the stored
                            // file and database row without rebuilding the map.
                            isChangeScenic = false;
                            PoiInfoEntity poiInfoEntity = new Gson().fromJson(jsonString, PoiInfoEntity.class);
                            Variable.poiInfoEntity = poiInfoEntity;
                            // 将数据保存到List中
                            savePoiEntityToList(poiInfoEntity);
                            setResoureceByLocal();
                            initListener();
                        } else {
                            //初始化数据
                            isChangeScenic = true;
                            initListener();
                        }
                    }
                });
                readTxtUtil.getJsonString(DbUtils.getInstance(mActivity).selectByName(scenicName));
            }
            Variable.APP_NAME = scenicName;
            Variable.NAME_PLAYING = scenicName;
        }
        //加载模块
        if (Variable.cityScenicListEntity != null && Variable.cityScenicListEntity.getModule() != null && Variable.cityScenicListEntity.getModule().size() > 0) {

            // Rebuilt on each call from the shared module list for this scenic id.
            moduleBeanList = new ArrayList<>();
            List<CityScenicListEntity.ModuleBean.ModuleListBean> moduleBeanListFirst = new ArrayList<>();

            for (CityScenicListEntity.ModuleBean moduleBean : Variable.cityScenicListEntity.getModule()) {

                if (moduleBean.getScenic_spot_id().equals("" + scenic_spot_id)) {
                    for (CityScenicListEntity.ModuleBean.ModuleListBean moduleListBean : moduleBean.getModule_list()) {
                        // Each module is copied, so the renames below change only the copy; only
                        // modules with state 1 are kept.
                        CityScenicListEntity.ModuleBean.ModuleListBean modul = new CityScenicListEntity.ModuleBean.ModuleListBean();
                        modul.setName(moduleListBean.getName());
                        modul.setId(moduleListBean.getId());
                        modul.setImage(moduleListBean.getImage());
                        modul.setState(moduleListBean.getState());
                        modul.setUrl(moduleListBean.getUrl());
                        if (modul.getState() == 1) {
                            Utils.showDebugLog("tag", Utils.getPackageName(mActivity));
                            // Module 5 is renamed only for scenic id 2 under the package name
                            // check, and module 4 is renamed when Utils.isWenchuang holds for this
                            // scenic.
                            if (Utils.getPackageName(mActivity).contains("tiananmen") && scenic_spot_id == 2 && modul.getId() == 5) {
                                modul.setName("红色历史");
                            }
                            if (Utils.isWenchuang(mActivity, scenicName)) {
                                if (modul.getId() == 4) {
                                    modul.setName("文创");
                                }
                            }
                            moduleBeanList.add(modul);
                        }
                    }
                }
            }

            // With more than four modules, the first three go to the top grid and the rest to the
            // total grid opened by modelTotalClick; for example, six modules give three and three.
            // With four or fewer, all go to the top grid. Only the top grid adapter gets this
            // presenter as its click listener here.
            if (moduleBeanList.size() > 0) {
                ModelGvAdapter modelGvAdapter;
                if (moduleBeanList.size() > 4) {
                    tourGuideView.showLayoutModel();
                    tourGuideView.setLayoutModelMargin();
                    tourGuideView.setGvNum(3);

                    for (int i = 0; i < moduleBeanList.size(); i++) {
                        if (i < 3) {
                            moduleBeanListFirst.add(moduleBeanList.get(i));
                        } else {
                            moduleBeanListBehind.add(moduleBeanList.get(i));
                        }
                    }

                    modelGvAdapter = new ModelGvAdapter(mActivity, moduleBeanListFirst, R.layout.item_model_gv_layout);

                    ModelTotalGvAdapter modelTotalGvAdapter = new ModelTotalGvAdapter(mActivity, moduleBeanListBehind, R.layout.item_gv_model_total_layout);
                    tourGuideView.setModelTotoalGvAdapter(modelTotalGvAdapter);

                } else {
                    tourGuideView.hideLyoutModel();
                    tourGuideView.setGvNum(moduleBeanList.size());
                    modelGvAdapter = new ModelGvAdapter(mActivity, moduleBeanList, R.layout.item_model_gv_layout);
                }

                modelGvAdapter.setOnGvItemClick(this);
                tourGuideView.setModelGvAdapter(modelGvAdapter);

            } else {
                tourGuideView.hideTopModel();
            }
        } else {
            tourGuideView.hideTopModel();
        }

    }

    /**
     * The popup is built once with moduleBeanListBehind and reused on later clicks.
     */
    public void modelTotalClick() {

        if (mModelPopWindow == null) {
            mModelPopWindow = new ModelPopWindow(mActivity, moduleBeanListBehind, this);
            mModelPopWindow.showPopupWindow();
        } else {
            mModelPopWindow.showPopupWindow();
        }
    }

    /**
     * Builds the map from the shared entity on the main thread and starts the location thread.
     * When the view is attached, the work is posted to the guide layer; otherwise it runs after
     * one second on the main looper.
     */
    public void setResoureceByLocal() {
        callInterSuccess = true;
        if (tourGuideView.getAttached()) {
            tourGuideView.getLinGuideLayer().post(new Runnable() {
                @Override
                public void run() {
                    initMapAbout(Variable.poiInfoEntity);
                    // isAlive prevents a second start while the loop is running.
                    if (!threadLocation.isAlive()) {
                        threadLocation.start();
                    }
                }
            });
        } else {
            Handler handler = new Handler(tourGuideView.getContext().getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initMapAbout(Variable.poiInfoEntity);
                    if (!threadLocation.isAlive()) {
                        threadLocation.start();
                    }
                }
            }, 1000);
        }

    }

    /**
     * Fetches the scenic JSON named in the server reply. If <folder><scenic>.txt already matches
     * md5, no download happens. Otherwise the file is downloaded to a temporary path, checked
     * against md5, and only then replaces the final file, so a bad download keeps any earlier
     * file. The map is rebuilt, or the error shown, only while isChangeScenic is true.
     */
    public void downLoadJsonTxt(String path, String name, String md5) {
        File fileDir = new File(jsonTxtFilePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String md5Json = md5;
        final String filePath = jsonTxtFilePath + scenicName + ".txt";
        if (!Utils.checkFileMd5(filePath, md5)) {
            final String filePathTemporary = jsonTxtFilePath + scenicName + ".txt_temporary";
            FileDownloader.getImpl().create(path)
                    .setPath(filePathTemporary)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // On a mismatch the temporary file is deleted and the old final file
                            // is kept.
                            boolean md5Matched = Utils.checkFileMd5(filePathTemporary, md5Json);
                            File fileTemporary = new File(filePathTemporary);
                            File file = new File(filePath);
                            if (md5Matched) {
                                if (file.exists()) {
                                    file.delete();
                                }
                                fileTemporary.renameTo(new File(filePath));
                            } else {
                                if (fileTemporary.exists()) {
                                    fileTemporary.delete();
                                }
                            }

                            if (md5Matched) {
                                ReadTxtUtil readTxtUtil = new ReadTxtUtil();
                                readTxtUtil.setOnOberveJsonRead(new ReadTxtUtil.OnOberveJsonRead() {
                                    @Override
                                    public void obServeComplete(String json) {
                                        // Parsed data is applied only while no local data is
                                        // shown; map building and the location thread start are
                                        // moved to the UI thread.
                                        if (isChangeScenic && !TextUtils.isEmpty(json)) {
                                            PoiInfoEntity poiInfoEntity = new Gson().fromJson(json, PoiInfoEntity.class);
                                            if (poiInfoEntity != null) {
                                                Variable.poiInfoEntity = poiInfoEntity;
                                                // 将数据保存到List中
                                                savePoiEntityToList(poiInfoEntity);
                                                mActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        initMapAbout(poiInfoEntity);
                                                        if (!threadLocation.isAlive()) {
                                                            threadLocation.start();
                                                        }
                                                        tourGuideView.setRelErrorVisibility(View.GONE);
                                                    }
                                                });
                                                callInterSuccess = true;
                                            }
                                        }
                                    }
                                });
                                // ReadTxtUtil is given the same "path,md5" string that is stored
                                // in the database below, so a later initData finds this file.
                                readTxtUtil.getJsonString(filePath + "," + md5Json);
                                if (!TextUtils.isEmpty(DbUtils.getInstance(mActivity).selectByName(scenicName))) {
                                    DbUtils.getInstance(mActivity).updateEntity(scenicName, filePath + "," + md5Json);
                                } else {
                                    DbUtils.getInstance(mActivity).insertEntity(scenicName, filePath + "," + md5Json);
                                }
                            } else {
                                if (isChangeScenic) {
                                    showError();
                                }
                            }


                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // Both error and warn count as a failed load, but only for a scenic
                            // with nothing shown locally.
                            if (isChangeScenic) {
                                showError();
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            if (isChangeScenic) {
                                showError();
                            }
                        }
                    }).start();
        } else {
            // The stored file already matches, so it is read directly when nothing is shown yet;
            // when local data is already shown, no work happens.
            if (isChangeScenic) {
                ReadTxtUtil readTxtUtil = new ReadTxtUtil();
                readTxtUtil.setOnOberveJsonRead(new ReadTxtUtil.OnOberveJsonRead() {
                    @Override
                    public void obServeComplete(String json) {
                        if (isChangeScenic && !TextUtils.isEmpty(json)) {
                            PoiInfoEntity poiInfoEntity = new Gson().fromJson(json, PoiInfoEntity.class);
                            if (poiInfoEntity != null) {
                                Variable.poiInfoEntity = poiInfoEntity;
                                // 将数据保存到List中
                                savePoiEntityToList(poiInfoEntity);
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initMapAbout(poiInfoEntity);
                                        if (!threadLocation.isAlive()) {
                                            threadLocation.start();
                                        }
                                        tourGuideView.setRelErrorVisibility(View.GONE);
                                    }
                                });
                                callInterSuccess = true;
                            }
                        }
                    }
                });
                readTxtUtil.getJsonString(filePath + "," + md5Json);

                if (!TextUtils.isEmpty(DbUtils.getInstance(mActivity).selectByName(scenicName))) {
                    DbUtils.getInstance(mActivity).updateEntity(scenicName, filePath + "," + md5Json);
                } else {
                    DbUtils.getInstance(mActivity).insertEntity(scenicName, filePath + "," + md5Json);
                }
            }
        }

    }

    /**
     * Posts one location step to the UI thread each second until mFlag is cleared. Inside the map,
     * a step places the user marker, finds the POI the user stands in, records visits and drives
     * auto-play. Outside the map, it re-arms firstOpen and removes the marker. Every step with a
     * fix also sets the auto-guide checkbox from targetPlayToggle.
     */
    Thread threadLocation = new Thread() {
        @Override
        public void run() {
            super.run();
            while (mFlag) {
                try {
                    tourGuideView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 播放讲解时降低背景音乐音量
                            if (callBack != null && callBack.isPlaying() && backMusicCallBack != null && backMusicCallBack.isPlaying()) {
                                // While narration plays, background music drops to 0.2 volume; the
                                // else branch restores it to 1 once narration stops.
                                backMusicCallBack.controllVolume(0.2f);
                            } else if (callBack != null && !callBack.isPlaying() && backMusicCallBack != null && backMusicCallBack.isPlaying()) {
                                backMusicCallBack.controllVolume(1);
                            }

                            // A zero lat or lng means there is no fix yet, and a guide layout 1
                            // pixel wide or less means the map is not laid out; either way the
                            // step only balances volume.
                            if (Variable.lat != 0 && Variable.lng != 0 && tourGuideView.getLinGuideLayoutWidth() > 1) {
                                lat = Variable.lat;
                                lng = Variable.lng;

                                // In debug mode with virtual location enabled, the virtual
                                // position replaces the real one.
                                if (ConstantUtils.DEBUG_MODE && Variable.enableVirtualLocation) {
                                    lat = Variable.virtualLat;
                                    lng = Variable.virtualLng;
                                }

                                PoiInfoEntity.PoiListBean locationbean = new PoiInfoEntity.PoiListBean();
                                // Id 0 marks the user's own position; removeViewById(0) and
                                // movePointToCenter(0) rely on the same id.
                                locationbean.setId(0);
                                if (lat != 0 && lng != 0) {
                                    myLocation = gps2map(lat, lng);
                                    Utils.showDebugLog("location info", lat + ":" + lng);
                                    if (mapLayout.checkInMap(new Point(myLocation[0], myLocation[1]))) {
                                        // On first entry auto guide is switched on, unless the
                                        // user switched it off for this same scenic or the system
                                        // turned power saving on.
                                        if (firstOpen) {
                                            if (!Variable.userCloseToggle || !Variable.closeToggleScenicName.equals(scenicName)) {
                                                if (!Variable.sysOpenSavePower) {
                                                    Variable.targetPlayToggle = true;
                                                    Variable.userCloseToggle = false;
                                                    Variable.closeToggleScenicName = "";
                                                }
                                            }
                                        }
                                        if (Variable.backMusicCallBack != null && Variable.targetPlayToggle) {
                                            backMusicCallBack.beginDownload(scenicName);
                                        }
                                        Variable.isInScenic = true;
                                        mapLayout.getmMap().requestFocus();
                                        mapLayout.setLocationPoint(myLocation, locationbean);
                                        pInPoi = checkInWhichPoi(mPoiInfoEntity, myLocation);
                                        //判断当前没有显示加载界面
                                        if (tourGuideView.getRelLoadingVisibility() != View.VISIBLE) {
                                            // POI handling runs only once the loading overlay is
                                            // gone; the first scenic entered this way becomes the
                                            // auto-guide target.
                                            if (Variable.poiInfoEntity_target == null) {
                                                Variable.poiInfoEntity_target = Variable.poiInfoEntity;
                                            }
                                            if (Variable.shortStoryHomeEntity != null || Variable.shortStoryHomeEntity != null) {
                                                Variable.shortStoryHomeEntity_target = Variable.shortStoryHomeEntity;
                                            }

                                            // checkInWhichPoi was evaluated above against
                                            // mPoiInfoEntity; null means the user is in no POI.
                                            if (pInPoi != null) {
                                                if (updateGoByPoi("" + pInPoi.getId())) {
                                                    // 增加打卡动画
                                                    mapLayout.updateMapLayoutGoByView();
                                                }
                                                // Auto-play needs the toggle on and nothing playing.
                                                // It skips the POI whose track is loaded, the last
                                                // auto-played name and a phone interruption. A POI
                                                // already in playedAutoMusic is not replayed, but
                                                // the notification and the flags below are still
                                                // updated.
                                                if (Variable.targetPlayToggle && callBack != null && !callBack.isPlaying()) {
                                                    //判断如果上次播放的是同一个音乐 则不需要更改通知栏音乐名称 因为通知栏播放 已经更改了数据
                                                    if (pInPoi.getFacilities_name().equals(callBack.getMusicName()) || pInPoi.getFacilities_name().equals(Variable.lPlayMusicNByA) || Variable.hasPhone) {
                                                    } else {
                                                        //判断当前播放的音乐是否之前被播放过
                                                        boolean coulPlaying = true;
                                                        if (Variable.playedAutoMusic.size() > 0) {
                                                            for (String s : Variable.playedAutoMusic) {
                                                                if (s.equals(pInPoi.getFacilities_name())) {
                                                                    coulPlaying = false;
                                                                }
                                                            }
                                                            if (coulPlaying) playMusicByName(pInPoi);
                                                        } else {
                                                            playMusicByName(pInPoi);
                                                        }
                                                        if (TextUtils.isEmpty(Variable.storyName) && TextUtils.isEmpty(Variable.storyImg)) {
                                                            callBack.notifyNotificationBar(mActivity, true, Variable.poiInfoEntity, notManager, pInPoi);
                                                        } else {
                                                            callBack.notifyNotificationBar(mActivity, false, notManager, Variable.storyImg, Variable.storyName);
                                                        }
                                                        callBack.notifyNotificationBar(mActivity, true, Variable.poiInfoEntity, notManager, pInPoi);
                                                        Variable.hasPhone = false;
                                                        Variable.manualPause = false;
                                                        Variable.lPlayMusicNByA = pInPoi.getFacilities_name();

                                                    }
                                                    firstOpen = false;
                                                }
                                            } else {
                                                // Outside every POI, the scenic overview auto-plays
                                                // on first entry. This happens only when audio is
                                                // initialised, its position is at or before zero, no
                                                // phone interruption is pending and the overview has
                                                // not been auto-played before.
                                                if (Variable.targetPlayToggle && firstOpen) {
                                                    if (callBack != null && callBack.initFinish() && callBack.callCurrentTime() <= 0 && !Variable.hasPhone) {
                                                        //判断当前播放的音乐是否之前被播放过
                                                        boolean coulPlaying = true;
                                                        if (Variable.playedAutoMusic.size() > 0) {
                                                            for (String s : Variable.playedAutoMusic) {
                                                                if (s.equals(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name())) {
                                                                    coulPlaying = false;
                                                                }
                                                            }
                                                            if (coulPlaying) playScenicMusicFirstAuto();
                                                        } else {
                                                            playScenicMusicFirstAuto();
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Leaving the map re-arms firstOpen, so the next entry can
                                        // switch auto guide on and auto-play again.
                                        firstOpen = true;
                                        // 判断当前没在播放目标点的语音
                                        if (Variable.poiInfoEntity_target != null) {
                                            if (mPoiInfoEntity.getScenicSpotList().getScenic_spot_name().equals(Variable.poiInfoEntity_target.getScenicSpotList().getScenic_spot_name())) {
                                            }
                                        }
                                        Variable.isInScenic = false;
                                        mapLayout.removeViewById(0);
                                    }
                                }
                                if (Variable.targetPlayToggle) {
                                    tourGuideView.setCbSwitchAutoGuideStatus(true);
                                } else {
                                    tourGuideView.setCbSwitchAutoGuideStatus(false);
                                }
                            }
                        }

                    });
                    // Sleeping here paces the posts; the work itself runs on the main thread.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }
    };

    /**
     * Switches to the UI thread so download callbacks can call it. Clearing requestSuccess makes
     * the play, locate and auto-guide clicks refuse.
     */
    public void showError() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tourGuideView.setRelLoadingVisibility(View.GONE);
                requestSuccess = false;
                tourGuideView.setRelErrorVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Creates the listener that passes the server's file path and md5 to downLoadJsonTxt. It also
     * registers the connectivity receiver on the application context, once per presenter;
     * onDestroy unregisters it.
     */
    private void initListener() {
        downLoadJsonTxtListener = new SubscriberOnNextListener<PoiJsonTxtEntity>() {
            @Override
            public void onNext(PoiJsonTxtEntity poiJsonTxtEntity) {

                downLoadJsonTxt(poiJsonTxtEntity.getFilepath(), scenicName, poiJsonTxtEntity.getFilemd5());
            }

            @Override
            public void onError(Throwable e) {
                if (isChangeScenic) {
                    showError();
                }
            }
        };
        if (mNetReceiver == null) {
            mNetReceiver = new NetBroadcastReceiver();
            tourGuideView.getContext().getApplicationContext().registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void onPause() {
    }

    /**
     * Syncs the play button with the audio state. Once the map corners exist, it re-applies the
     * saved route, which may have been chosen on another screen.
     */
    public void onResume() {
        if (callBack != null) {
            if (callBack.isPlaying()) {
                tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_pause));
            } else {
                tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_play));
            }
        }
        if (mGPSPoint3 != null) {
            setNavigationMode();
        }
    }


    /**
     * 设置线路导航
     */
    public void setNavigationMode() {

        // Proceeds only when the status line is empty, hidden or already showing route mode (the
        // text ends with the mode suffix), so GPS, WiFi and network hints are not overwritten.
        if (TextUtils.isEmpty(tourGuideView.getTxtWifiAndGpsStatusTextStr()) || tourGuideView.getTxtWifiAndGpsStatusVisibility() != View.VISIBLE || tourGuideView.getTxtWifiAndGpsStatusTextStr().endsWith("模式中")) {
            Variable.suggestionRotePoints = SuggestingRouteModel.getSuggestionRotePoints(mActivity);
            Variable.suggestionRouteIndex = SuggestingRouteModel.getSuggestionRouteIndex(mActivity);
            Variable.suggestionRouteName = SuggestingRouteModel.getSuggestionRouteName(mActivity);
            Variable.suggestionRouteAscription = SuggestingRouteModel.getSuggestionRouteAscription(mActivity);
            Variable.suggestionRouteColor = SuggestingRouteModel.getSuggestionRouteColor(mActivity);


            // The saved route applies only when it belongs to the current scenic id; index -1
            // means no route is chosen, so the text is hidden and the line removed.
            if (Variable.poiInfoEntity != null && Variable.suggestionRouteAscription.equals("" + Variable.poiInfoEntity.getScenicSpotList().getId())) {
                if (Variable.suggestionRouteIndex != -1) {
                    tourGuideView.setTxtWifiAndGpsStatusVisibility(View.VISIBLE);
                    tourGuideView.setTxtWifiAndGpsStatusTextStr(Variable.suggestionRouteName + "模式中");
                    // Views 2000 to 2002 are removed before drawing so repeated calls do not stack
                    // lines.
                    mapLayout.removeViewById(2000);
                    mapLayout.removeViewById(2001);
                    mapLayout.removeViewById(2002);
                    // 绘制路线
                    drawLine(Variable.suggestionRotePoints.split(";"));
                } else {
                    tourGuideView.setTxtWifiAndGpsStatusVisibility(View.GONE);
                    mapLayout.removeViewById(2000);
                    mapLayout.removeViewById(2001);
                    mapLayout.removeViewById(2002);
                }
            }
        }
    }

    /**
     * Unregistering sits in a try because the receiver may not have been registered. Clearing
     * mFlag ends both worker loops after their current sleep, and dropping mHandler stops
     * seekTime's messages at once.
     */
    public void onDestroy() {
        try {
            mActivity.getApplicationContext().unregisterReceiver(mNetReceiver);
        } catch (Exception e) {
            Utils.showDebugLog("tag", "网络监听广播解注册有问题");
        }

        if (mGpsPresenter != null) {
            mGpsPresenter.onDestroy();
        }
        if (wifiSwitchPresenter != null) {
            wifiSwitchPresenter.onDestroy();
        }
        mFlag = false;

        if (mHandler != null) {
            mHandler = null;
            selectPoiBean = null;
        }
        if (mModelPopWindow != null) {
            mModelPopWindow.onDestroy();
        }
    }

    /**
     * Sizes the map to the guide layout and initialises it from the map-space corners, so
     * initPoint must run first. The background loads with Glide, and the loading overlay hides one
     * second after the image arrives.
     */
    private void createMap() {
        mapLayout.calibrationDisplaySize(tourGuideView.getLinGuideLayoutWidth(), tourGuideView.getLinGuideLayoutHeight());
        if (mPoiInfoEntity.getScenicSpotList() != null && mPoiInfoEntity.getScenicSpotList().getProportion() != -1) {
            mMaxEnlarge = mPoiInfoEntity.getScenicSpotList().getProportion();
        }
        mapLayout.initMap(mMapPoint1, mMapPoint2, mMapPoint3, mMapPoint4, mMaxEnlarge);
        SimpleTarget target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, GlideAnimation<? super Drawable> glideAnimation) {
                mapLayout.setBackground(resource);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tourGuideView.setRelLoadingVisibility(View.GONE);
                    }
                }, 1000);
            }
        };

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Glide is skipped once the activity is finishing.
                if (mActivity != null && !mActivity.isFinishing()) {
                    Glide.with(tourGuideView.getContext()).load(mPoiInfoEntity.getScenicSpotList().getBackground()).into(target);
                }
            }
        });
        tourGuideView.addMapLayout(mapLayout);
        mapLayout.moveToCenter();
    }

    /**
     * Mirrors playback that already exists: the label shows the track name, and the button shows
     * pause while playing. A track matching a POI gets the playing marker with a click that opens
     * its details, and the pause marker when paused.
     */
    private void initAudioStatus() {
        if (callBack != null) {

            if (!TextUtils.isEmpty(callBack.getMusicName())) {
                String musicPlayingAudio = callBack.getMusicName();
                tourGuideView.setTxtPoiNameStr(musicPlayingAudio);
            }
            if (callBack.isPlaying()) {
                tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_pause));
            }

            // 设置播放过程中的点
            final PoiInfoEntity.PoiListBean poiBean = getPoiBeanByName(callBack.getMusicName());
            if (poiBean != null) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Variable.variable_poiListBean = poiBean;
                        clickName = poiBean.getFacilities_name();
                        gotoDetailsActivity();
                    }
                };
                selectPoiBean = poiBean;
                mapLayout.setPlayingPoint(selectPoiBean.getFacilities_name(), onClickListener, callBack);
                if (!callBack.isPlaying()) {
                    mapLayout.showPauseAduioImg();
                }
            }
        }
    }

    /**
     * Refuses until data has loaded. The first pause while auto guide plays shows a hint and
     * pauses only when the hint is dismissed, then clears firstPauseHint. Otherwise, a first play
     * whose label equals the scenic name, with the position at or before zero, starts the
     * overview; every other case toggles through playerMusicByIBinder.
     */
    public void playMusicClick() {
        if (!requestSuccess) {
            Utils.showToastStr(tourGuideView.getContext(), "数据请求失败，请检查网络设置");
            return;
        }

        if (Variable.firstPauseHint && callBack != null && callBack.isPlaying() && Variable.targetPlayToggle) {
            PlayerPauseHintPopWindow popWindow = new PlayerPauseHintPopWindow(mActivity);
            popWindow.showPopupWindow();
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Variable.manualPause = true;
                    callBack.playMusic();
                    Variable.firstPauseHint = false;
                }
            });
            return;

        } else if (callBack != null) {
            if (!callBack.isPlaying()) {
                // The loading status stays on the screen until playback reports back.
                tourGuideView.setTvPlayStatus(STATUS_PLAYING_READE);
                tourGuideView.setIvPlayLoadingVisibility(View.VISIBLE);

                Variable.manualPause = false;
                Variable.isLoadMusic = true;
            } else {
                Variable.manualPause = true;
            }
            if (!callBack.isPlaying() && firstOpen && tourGuideView.getTxtPoiName().equals(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name()) && callBack.callCurrentTime() <= 0) {
                callBack.playAudioByName(scenicName, urlPlaying, mPoiInfoEntity.getScenicSpotList().getScenic_spot_name(), mPoiInfoEntity.getScenicSpotList().getRadio(),mPoiInfoEntity.getScenicSpotList().getRadio_md5());
                tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_pause));
                if (mPoiInfoEntity.getScenicSpotList().getScenic_spot_name().equals("天安门")) {
                    tourGuideView.setTxtPoiNameStr(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name() + "地区");
                } else {
                    tourGuideView.setTxtPoiNameStr(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name() + "概述");
                }
                firstOpen = false;
                callBack.notifyNotificationBar(mActivity, true, mPoiInfoEntity, notManager, null);

            } else {
                playerMusicByIBinder();
            }
        }
    }

    /**
     * Centres the map on the user's marker, id 0, once data has loaded.
     */
    public void relLocationOnClick() {
        if (!requestSuccess) {
            Utils.showToastStr(tourGuideView.getContext(), "数据请求失败，请检查网络设置");
            return;
        }
        EventStatistics.getInstance().clickLocationBtn(tourGuideView.getContext(), "景区首页");
        mapLayout.movePointToCenter(0);
    }

    /**
     * Checking the box confirms at once when the system already turned power saving on. Otherwise
     * the box is unchecked and a popup asks; yes turns power saving on and auto guide off.
     * Unchecking clears all power-saving flags and sets firstOpen, so the next step inside the map
     * can re-arm auto guide.
     */
    public void savePower() {
        if (tourGuideView.getCbSavePowerStatus()) {
            // 弹窗确定是否打开
            if (Variable.sysOpenSavePower) {
                Variable.sysOpenSavePower = true;
                Variable.userOpenSavePower = true;
            } else {
                tourGuideView.setCbSavePowerStatus(false);
                PowerHintPop hintPopView = new PowerHintPop(mActivity, "开启省电模式后会影响部分功能的使用，是否开启", "放弃", "确定");
                hintPopView.setOnIsSure(new HintPopView.OnIsSure() {
                    @Override
                    public void isSure(boolean IsSure) {
                        if (IsSure) {
                            Variable.sysOpenSavePower = true;
                            Variable.userOpenSavePower = true;
                            Variable.userCloseSavePower = false;
                            Variable.targetPlayToggle = false;
                            tourGuideView.setCbSavePowerStatus(true);
                        } else {
                            tourGuideView.setCbSavePowerStatus(false);
                        }
                    }
                });
                hintPopView.showPopupWindow();
            }
        } else {
            Variable.userCloseSavePower = true;//关闭了省电模式
            Variable.userOpenSavePower = false;
            Variable.sysOpenSavePower = false;
            firstOpen = true;
        }
    }

    /**
     * userCloseBackMusic records the user's choice; a pause is only sent while music is playing.
     */
    public void cbBackMusic() {
        if (tourGuideView.getCbBackStatus()) {
            //打开伴音！
            Variable.userCloseBackMusic = false;
            if (Variable.backMusicCallBack != null) {
                //启动背景音乐
                Variable.backMusicCallBack.continueBackMusic();
            }
        } else {
            //关闭伴音！
            Variable.userCloseBackMusic = true;
            if (Variable.backMusicCallBack != null && Variable.backMusicCallBack.isPlaying()) {
                //暂停背景音乐
                Variable.backMusicCallBack.pauseBackMusic();
            }
        }
    }

    /**
     * When audio plays and the current scenic differs from the auto-guide target, playback for
     * anything but the user's current POI is stopped. Auto guide is then enabled and the user's
     * off choice cleared.
     */
    public void openCbTourguide() {
        if (callBack != null && callBack.isPlaying() && Variable.poiInfoEntity_target != null) {
            if (!mPoiInfoEntity.getScenicSpotList().getScenic_spot_name().equals(Variable.poiInfoEntity_target.getScenicSpotList().getScenic_spot_name())) {
                stopPlayingMusic();
            }
        }
        Variable.manualPause = false;
        Variable.targetPlayToggle = true;
        Variable.userCloseToggle = false;
    }

    /**
     * Switching on needs loaded data and a position inside the map; otherwise the box reverts with
     * a toast. With power saving on, auto guide starts only after the confirm popup. Switching off
     * records the target's scenic name, so the location loop does not re-arm auto guide there, and
     * clears both targets.
     */
    public void cbSwitchOnClick(int rootLayout) {
        if (!requestSuccess) {
            Utils.showToastStr(tourGuideView.getContext(), "数据请求失败，请检查网络设置");
            return;
        }
        if (tourGuideView.getCbSwitchAutoGuideStatus()) {
            if (!Variable.isInScenic) {
                tourGuideView.setCbSwitchAutoGuideStatus(false);
                Utils.showToastStr(mActivity, mActivity.getResources().getString(R.string.not_on_scenic_hint), true);
                return;
            }
            //判断省电相关
            if (Variable.sysOpenSavePower || Variable.userOpenSavePower) {
                HintPopView hintPopView = new HintPopView(mActivity, "打开自动导览将关闭省电模式，是否打开", "放弃", "确定", rootLayout);
                hintPopView.setOnIsSure(new HintPopView.OnIsSure() {
                    @Override
                    public void isSure(boolean IsSure) {
                        if (IsSure) {
                            openCbTourguide();
                            Variable.sysOpenSavePower = false;
                            Variable.userOpenSavePower = false;
                            Variable.userCloseSavePower = true;
                            tourGuideView.setCbSavePowerStatus(false);
                        }
                    }
                });

            } else {
                openCbTourguide();
            }
        } else {
            if (Variable.poiInfoEntity_target != null) {
                Variable.closeToggleScenicName = Variable.poiInfoEntity_target.getScenicSpotList().getScenic_spot_name();
            }
            Variable.userCloseToggle = true;
            Variable.poiInfoEntity_target = null;
            Variable.shortStoryHomeEntity_target = null;
            Variable.targetPlayToggle = false;
        }
    }

    /**
     * Returns the first POI with an equal name; with no entity or no list it returns null.
     */
    public PoiInfoEntity.PoiListBean getPoiBeanByName(String name) {
        if (mPoiInfoEntity != null && mPoiInfoEntity.getPoiList() != null) {
            for (PoiInfoEntity.PoiListBean bean : mPoiInfoEntity.getPoiList()) {
                if (bean.getFacilities_name().equals(name)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * POI the user stands in, written by the location loop; it is null outside every POI and is
     * read by stopPlayingMusic.
     */
    PoiInfoEntity.PoiListBean pInPoi;

    /**
     * Returns the first type 1 POI whose four corners, read as "lng,lat", contain the map-space
     * position. POIs with a missing or single-part corner are skipped. If a POI's northwest and
     * northeast map to the same point, the whole search ends with null, and any parse error also
     * gives null. Corners go to pInQuadrangle in perimeter order: NW, NE, SE, SW.
     */
    public PoiInfoEntity.PoiListBean checkInWhichPoi(PoiInfoEntity poiInfoEntity, int[] myLocation) {
        try {
            for (PoiInfoEntity.PoiListBean bean : poiInfoEntity.getPoiList()) {
                if (TextUtils.isEmpty(bean.getNorthwest()) || TextUtils.isEmpty(bean.getNortheast()) || TextUtils.isEmpty(bean.getSouthwest()) || TextUtils.isEmpty(bean.getSoutheast())) {
                    continue;
                }
                if (bean.getType() != 1) {
                    continue;
                }
                if (TextUtils.isEmpty(bean.getNorthwest())||TextUtils.isEmpty(bean.getSouthwest())||bean.getNorthwest().split(",").length<=1||bean.getSoutheast().split(",").length<=1) {
                    continue;
                }

                int[] mPoiGPSPoint1 = gps2map(Double.parseDouble(bean.getNorthwest().split(",")[1]), Double.parseDouble(bean.getNorthwest().split(",")[0]));
                int[] mPoiGPSPoint2 = gps2map(Double.parseDouble(bean.getNortheast().split(",")[1]), Double.parseDouble(bean.getNortheast().split(",")[0]));
                int[] mPoiGPSPoint3 = gps2map(Double.parseDouble(bean.getSouthwest().split(",")[1]), Double.parseDouble(bean.getSouthwest().split(",")[0]));
                int[] mPoiGPSPoint4 = gps2map(Double.parseDouble(bean.getSoutheast().split(",")[1]), Double.parseDouble(bean.getSoutheast().split(",")[0]));

                if (Arrays.equals(mPoiGPSPoint1, mPoiGPSPoint2)) {
                    return null;
                }

                boolean inPoi = Utils.pInQuadrangle(new Point(mPoiGPSPoint1[0], mPoiGPSPoint1[1]), new Point(mPoiGPSPoint2[0], mPoiGPSPoint2[1]), new Point(mPoiGPSPoint4[0], mPoiGPSPoint4[1]), new Point(mPoiGPSPoint3[0], mPoiGPSPoint3[1]), new Point(myLocation[0], myLocation[1]));
                if (inPoi) {
                    return bean;
                }
            }
        } catch (Exception e) {
            Utils.showDebugLog("tag", "数据有误");
        }
        return null;

    }

    /**
     * Converts a position to map-space distances from the southwest corner, using the three
     * distances between the position, southwest and northwest. Heron's formula gives the
     * triangle's area; twice that area over the west edge is the distance across, and Pythagoras
     * gives the distance up. For example, edge 100, 50 to southwest, about 67.08 to northwest:
     * semi-perimeter about 108.54, area about 1500, x = 3000 / 100 = 30, y = sqrt(2500 - 900) =
     * 40.
     */
    public int[] gps2map(double lat, double lng) {
        int[] mapPoint = new int[2];
        //计算x到p3的距离
        float xtoP3 = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], lat, lng);

        //计算x到p1的距离
        float xtoP1 = (float) Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], lat, lng);

        //计算p3到p1的距离
        float P3toP1 = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], mGPSPoint1[1], mGPSPoint1[0]);
        //海伦公式计算
        float xside = (xtoP1 + xtoP3 + P3toP1) / 2;
        double s1 = Math.sqrt(xside * (xside - xtoP3) * (xside - xtoP1) * (xside - P3toP1));
        // The height onto the southwest-northwest edge is the x offset; int casts truncate, so
        // 29.9 becomes 29.
        mapPoint[0] = (int) (s1 * 2 / P3toP1);
        mapPoint[1] = (int) Math.sqrt((xtoP3 * xtoP3) - (mapPoint[0] * mapPoint[0]));

        // Both distances come out non-negative, so positions west or south of the origin corner
        // get their sign flipped here.
        if (lng < mGPSPoint3[0]) {
            mapPoint[0] = mapPoint[0] * -1;
        }
        if (lat < mGPSPoint3[1]) {
            mapPoint[1] = mapPoint[1] * -1;
        }
        return mapPoint;
    }


    /**
     * WiFi and mobile are handled as connected, no network as offline, and other values are ignored. Each
     * reconnect requests the scenic JSON again once initListener has created the listener. Status
     * text priority is GPS off, then WiFi off, then route mode.
     */
    @Override
    public void onNetChange(int networkType) {
        switch (networkType) {
            case NetBroadcastReceiver.NETWORK_TYPE_WIFI:
            case NetBroadcastReceiver.NETWORK_TYPE_MOBILE:
                networkOpen = true;
                Variable.haveInter = true;
                gpsSwitchOpen = mGpsPresenter.gpsIsOpen(tourGuideView.getContext());
                Utils.showDebugLog("NetChange", networkType + "NETWORK_TYPE_WIFI");

                if (downLoadJsonTxtListener != null) {
                    PoiInfoModel.getTxtJson(tourGuideView.getContext(), downLoadJsonTxtListener, scenic_spot_id);
                }
                if (!gpsSwitchOpen) {
                    //显示没有打开GPS开关
                    tourGuideView.setTxtWifiAndGpsStatusVisibility(View.VISIBLE);
                    tourGuideView.setTxtWifiAndGpsStatusTextStr("请打开GPS开关");
                } else {
                    if (!PhoneInfo.isWiFiOpen()) {
                        //建议打开wifi开关提高定位精准度
                        tourGuideView.setTxtWifiAndGpsStatusVisibility(View.VISIBLE);
                        tourGuideView.setTxtWifiAndGpsStatusTextStr("建议打开WiFi开关提高定位精准度");
                    } else {
                        tourGuideView.setTxtWifiAndGpsStatusVisibility(View.GONE);
                        setNavigationMode();
                    }
                }
                break;
            case NetBroadcastReceiver.NETWORK_TYPE_NO_NETWORK:
                tourGuideView.setRelLoadingVisibility(View.GONE);
                tourGuideView.setTxtWifiAndGpsStatusVisibility(View.VISIBLE);
                tourGuideView.setTxtWifiAndGpsStatusTextStr("请打开网络");
                networkOpen = false;
                Variable.haveInter = false;
                // The error overlay shows only when no local data is shown and no load has
                // succeeded.
                if (isChangeScenic && !requestSuccess) {
                    tourGuideView.setRelErrorVisibility(View.VISIBLE);
                }
                Utils.showDebugLog("NetChange", networkType + "NETWORK_TYPE_NO_NETWORK");
                break;
            default:
                break;
        }
    }

    /**
     * Only acts while the network is up, so the no-network hint keeps priority. GPS off shows its
     * hint; GPS on shows the WiFi hint when WiFi is off and hides the line otherwise.
     */
    @Override
    public void gpsSwitchState(boolean gpsOpen) {
        if (networkOpen) {
            gpsSwitchOpen = gpsOpen;
            if (gpsOpen) {
                if (!PhoneInfo.isWiFiOpen()) {
                    //建议打开wifi开关提高定位精准度
                    tourGuideView.setTxtWifiAndGpsStatusVisibility(View.VISIBLE);
                    tourGuideView.setTxtWifiAndGpsStatusTextStr("建议打开WiFi开关提高定位精准度");
                } else {
                    tourGuideView.setTxtWifiAndGpsStatusVisibility(View.GONE);
                }
            } else {
                tourGuideView.setTxtWifiAndGpsStatusTextStr("请打开GPS开关");
                tourGuideView.setTxtWifiAndGpsStatusVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only acts with GPS and network on. State 1 records WiFi as on, while state 3 records it as
     * off and sets the hint text without changing its visibility; other states are ignored.
     */
    @Override
    public void wifiSwitchState(int state) {
        if (gpsSwitchOpen && networkOpen) {
            switch (state) {
                case 1: {
                    wifiOpen = true;
                }
                break;
                case 3: {
                    wifiOpen = false;
                    //建议打开wifi开关提高定位精准度
                    tourGuideView.setTxtWifiAndGpsStatusTextStr("建议打开WiFi开关提高定位精准度");
                }
            }
        }
    }


    /**
     * Set by the zoom methods; gotoDetailsActivity reads it to label statistics.
     */
    boolean isBigMap = false;

    /**
     * Stores the start sizes, then animates on a worker thread: the container's top margin shrinks
     * 8 pixels every 2 ms. Left, right and bottom margins scale by topMargin / beginTop, so all
     * four reach zero together. For example, with beginTop 400 and a side margin of 36, one step
     * gives top 392 and side 392 * 36 / 400 = 35. The divisions need beginTop above zero.
     */
    public void toBeBigMap() {
        isBigMap = true;

        EventStatistics.getInstance().clickMapZoomBtn(tourGuideView.getContext(), "放大");

        //记录开始时的宽高比
        beginMapHeight = mapLayout.getmMap().getHeight();
        beginMapWidth = mapLayout.getmMap().getWidth();
        //记录开始时的屏幕宽高比
        beginDisplayHeight = tourGuideView.getLinGuideLayoutHeight();
        beginDisplayWidth = tourGuideView.getLinGuideLayoutWidth();
        // 缩放动画
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Start margins come from the layout's screen position and the display height,
                // with a fixed 12 dp on each side.
                beginTop = tourGuideView.getLinMapLocationOnScreen()[1];
                beginBottom = Utils.getDisplaySize(tourGuideView.getContext(), false)[1] - tourGuideView.getLinMapLocationOnScreen()[1] - tourGuideView.getLinGuideLayoutHeight();
                beginRight = Utils.dip2px(tourGuideView.getContext(), 12);
                beginLeft = Utils.dip2px(tourGuideView.getContext(), 12);
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = beginTop;
                layoutParams.bottomMargin = beginBottom;
                layoutParams.leftMargin = beginLeft;
                layoutParams.rightMargin = beginRight;

                boolean mFlag = true;

                tourGuideView.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mapLayout.calibrationDisplaySize(Utils.getDisplaySize(tourGuideView.getContext(), false)[0], Utils.getDisplaySize(tourGuideView.getContext(), false)[1]);
                    }
                });


                if (mapLayout.getmMap().getLayoutParams().width < Utils.getDisplaySize(tourGuideView.getContext(), false)[0]) {
                }
                while (mFlag) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    layoutParams.topMargin -= 8;
                    layoutParams.leftMargin = layoutParams.topMargin * beginLeft / beginTop;
                    layoutParams.rightMargin = beginRight * layoutParams.topMargin / beginTop;
                    layoutParams.bottomMargin = beginBottom * layoutParams.topMargin / beginTop;
                    final RelativeLayout.LayoutParams fLayout = layoutParams;
                    tourGuideView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tourGuideView.setLinMapLayout(fLayout);
                            ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).topMargin += 8;
                            ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).leftMargin -= 1;

                        }
                    });
                    // The loop stops after the step that reaches zero or below; the final layout
                    // and a rebound are then posted.
                    if (layoutParams.topMargin <= 0) {
                        mFlag = false;
                        final RelativeLayout.LayoutParams lLayout = layoutParams;
                        tourGuideView.getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tourGuideView.setLinMapLayout(lLayout);
                                mapLayout.reboundAnimation();
                            }
                        });
                    }
                }


            }
        }).start();
    }

    /**
     * Reverses toBeBigMap using its stored sizes: the top margin grows 10 every 4 ms up to
     * beginTop, with the other margins scaled as before. While the inner map exceeds the start
     * display, it loses that step's bottom change plus 10 in height. It keeps the start aspect
     * ratio and shifts by half the width change to stay centred. For example, a 2000 × 1000 start
     * and a height of 1500 → 1480 give width 2960; from 3000 that is -40, so leftMargin rises 20.
     */
    public void toBeSmallMap() {
        isBigMap = false;
        EventStatistics.getInstance().clickMapZoomBtn(tourGuideView.getContext(), "缩小");

        new Thread(new Runnable() {
            @Override
            public void run() {
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                boolean mFlag = true;
                final int topMargin = ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).topMargin;
                int outHeightChange = 0;
                while (mFlag) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    layoutParams.topMargin += 10;
                    outHeightChange += 10;
                    int bottomChange = beginBottom * layoutParams.topMargin / beginTop - layoutParams.bottomMargin;
                    outHeightChange += bottomChange;
                    layoutParams.leftMargin = layoutParams.topMargin * beginLeft / beginTop;
                    layoutParams.rightMargin = beginRight * layoutParams.topMargin / beginTop;
                    layoutParams.bottomMargin = beginBottom * layoutParams.topMargin / beginTop;
                    final RelativeLayout.LayoutParams fLayout = layoutParams;
                    synchronized (this) {
                        tourGuideView.getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tourGuideView.setLinMapLayout(fLayout);
                                // Positive inner margins are reset to zero before resizing, so the
                                // map fills the container edge to edge.
                                if (((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).topMargin>0) {
                                    ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).topMargin=0;
                                }
                                if (((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).leftMargin>0) {
                                    ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).leftMargin=0;
                                }
                                if (((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).bottomMargin>0) {
                                    ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).bottomMargin=0;
                                }
                                if (((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).rightMargin>0) {
                                    ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).rightMargin=0;
                                }
                                if (mapLayout.getmMap().getLayoutParams().height > beginDisplayHeight && mapLayout.getmMap().getLayoutParams().width > beginDisplayWidth) {
                                    mapLayout.getmMap().getLayoutParams().height -= bottomChange + 10;
                                    int widthChange = mapLayout.getmMap().getLayoutParams().height * beginMapWidth / beginMapHeight - mapLayout.getmMap().getLayoutParams().width;
                                    mapLayout.getmMap().getLayoutParams().width = mapLayout.getmMap().getLayoutParams().height * beginMapWidth / beginMapHeight;
                                    ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).topMargin+=9;
                                    Log.i("bottomMargin", beginTop + "--" + beginBottom + "---" + topMargin);
                                    ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).leftMargin -= widthChange / 2;
                                    mapLayout.showPointByLevel();
                                } else {
                                    Log.i("doReturn", "1111");
                                }
                            }
                        });
                        // The last step snaps to beginTop and waits 200 ms before the rebound;
                        // afterwards the display size returns to the start values and points are
                        // redrawn.
                        if (layoutParams.topMargin >= beginTop) {
                            layoutParams.topMargin = beginTop;
                            mFlag = false;

                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            tourGuideView.getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mapLayout.reboundAnimation();
                                }
                            });


                        }

                    }
                }
                tourGuideView.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mapLayout.calibrationDisplaySize(beginDisplayWidth, beginDisplayHeight);
                        mapLayout.showPointByLevel();
                        mapLayout.reDrawChildPosition();
                        mapLayout.reboundAnimation();

                    }
                });
            }
        }).start();
    }

    /**
     * Builds everything that depends on a scenic entity, and the order matters. mPoiInfoEntity and
     * the seek handler are set first. initPoint must precede createMap and addPoint, which read
     * the corners. Type 1 POIs become markers, then audio is set up. requestSuccess is set only
     * after this, which unlocks the guarded clicks, and the route is redrawn from a runnable
     * posted to the map view.
     */
    public void initMapAbout(PoiInfoEntity poiInfoEntity) {

        // 获取指南针角度
        if (Variable.poiInfoEntity != null && Variable.cityListBean != null) {
            // The compass angle comes from the city list entry whose name equals the scenic name;
            // both the shared entity and the city list are required.
            for (CityScenicListEntity.CityListBean.ScenicListBean scenicListBean : Variable.cityListBean.getScenic_list()) {
                if (!TextUtils.isEmpty(scenicName) && scenicName.equals(scenicListBean.getScenic_spot_name())) {
                    tourGuideView.setCompressRotate("" + scenicListBean.getCompass());
                }
            }
        }

        mPoiInfoEntity = poiInfoEntity;
        mHandler = new AudioSeekTimeHandler(this, poiInfoEntity, notManager);
        initPoint(poiInfoEntity.getScenicSpotList());
        createMap();
        mapLayout.setNeedShowGoByView(true);
        if (poiInfoEntity != null && poiInfoEntity.getPoiList()!= null) {
            for (PoiInfoEntity.PoiListBean poiBean : poiInfoEntity.getPoiList()) {
                if (poiBean.getType() == 1) {
                    addPoint(poiBean);
                }
            }
        }
        getMusInfoAndStService(poiInfoEntity.getScenicSpotList().getScenic_spot_name(), poiInfoEntity.getScenicSpotList().getRadio(),poiInfoEntity.getScenicSpotList().getRadio_md5());

        requestSuccess = true;

        // 重新进入界面时，若仍在目标景区则恢复自动导览开关状态
        if (Variable.poiInfoEntity_target != null && Variable.poiInfoEntity_target.getScenicSpotList().getScenic_spot_name().equals(poiInfoEntity.getScenicSpotList().getScenic_spot_name()) && Variable.targetPlayToggle)
            tourGuideView.setCbSwitchAutoGuideStatus(true);

        mapLayout.getmMap().post(new Runnable() {
            @Override
            public void run() {
                setNavigationMode();
            }
        });
    }

    /**
     * Reads the centre as "lng,lat"; a blank half leaves both at 0. Points outside the map bounds
     * are not added, and a parse error drops the point without notice. A click centres the map on
     * the POI and opens its details.
     */
    private void addPoint(final PoiInfoEntity.PoiListBean poiBean) {
        try {
            if (poiBean.getCore().split(",").length >= 2) {
                double lat = 0.0;
                double lng = 0.0;
                if (!TextUtils.isEmpty(poiBean.getCore().split(",")[1]) && !TextUtils.isEmpty(poiBean.getCore().split(",")[0])) {
                    lat = Double.parseDouble(poiBean.getCore().split(",")[1]);
                    lng = Double.parseDouble(poiBean.getCore().split(",")[0]);
                }

                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Variable.variable_poiListBean = poiBean;
                        mapLayout.movePointToCenter(poiBean.getId());
                        clickName = poiBean.getFacilities_name();
                        gotoDetailsActivity();
                    }
                };
                //屏幕外的地标点不加载进地图

                if (mapLayout.checkInMap(new Point(gps2map(lat, lng)[0], gps2map(lat, lng)[1]))) {
                    //加载点到地图中
                    mapLayout.addPoint(gps2map(lat, lng), poiBean.getType() == 1 ? clickListener : null, R.layout.poi_point_layout_default, poiBean);
                }
            }
        } catch (Exception e) {

        }


    }

    /**
     * 开启线程监听播放进度
     */
    private void seekTime() {
        // Sends one message per second to mHandler until onDestroy clears mFlag; a second with no
        // mHandler (not yet set, or cleared by onDestroy) sends nothing. Each call starts another
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mFlag) {
                    if (callBack == null) {
                        continue;
                    }
                    AudioSeekTimeHandler handler = mHandler;
                    if (handler != null) {
                        handler.sendMessage(Message.obtain());
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Plays a POI's narration and records it as auto-played, the same way playScenicMusicFirstAuto
     * does; POIs without an audio URL are ignored. It also marks the POI as playing on the map
     * with a details click, and sends the notification without a POI entry.
     */
    public void playMusicByName(PoiInfoEntity.PoiListBean poiBean) {
        if (!TextUtils.isEmpty(poiBean.getRadio())) {
            if (poiBean == null) {
                playerMusicByIBinder();
            } else {
                Variable.isLoadMusic = true;
                SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_AUTOTOURGUIDE_DAY", DateUtil.getDate());
                Variable.playedAutoMusic.add(poiBean.getFacilities_name());
                String oldString = (String) SharedPreferencesUtil.getData(mActivity, "USER_INFO", "USER_AUTO_PLAY_POINAME", "");
                if (TextUtils.isEmpty(oldString)) {
                    SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_AUTO_PLAY_POINAME", poiBean.getFacilities_name());
                } else {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (String s : Variable.playedAutoMusic) {
                        stringBuffer.append(s + ",");
                    }
                    SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_AUTO_PLAY_POINAME", stringBuffer.toString());
                }

                poiListBean = poiBean;
                Variable.variable_poiListBean = poiBean;
                callBack.playAudioByName(scenicName, urlPlaying, poiBean.getFacilities_name(), poiBean.getRadio(),poiBean.getRadio_md5());
                tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_pause));
                tourGuideView.setTxtPoiNameStr(poiBean.getFacilities_name());

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Variable.variable_poiListBean = poiBean;
                        clickName = poiBean.getFacilities_name();
                        gotoDetailsActivity();
                    }
                };
                selectPoiBean = poiBean;
                mapLayout.setPlayingPoint(selectPoiBean.getFacilities_name(), onClickListener, callBack);
                callBack.notifyNotificationBar(mActivity, true, mPoiInfoEntity, notManager, null);

            }
        }
    }

    /***
     * 根据接口返回的四向坐标转化成地图坐标
     */
    private void initPoint(PoiInfoEntity.ScenicSpotListBean scenicSpotList) {
        // Each corner is parsed as "lng,lat"; width and height come from two gps2m distances
        // measured from the northwest corner. A malformed corner makes the catch keep the earlier
        // values.
        try {
            mGPSPoint1 = new double[]{Double.parseDouble(scenicSpotList.getNorthwest().split(",")[0]), Double.parseDouble(scenicSpotList.getNorthwest().split(",")[1])};
            mGPSPoint2 = new double[]{Double.parseDouble(scenicSpotList.getNortheast().split(",")[0]), Double.parseDouble(scenicSpotList.getNortheast().split(",")[1])};
            mGPSPoint3 = new double[]{Double.parseDouble(scenicSpotList.getSouthwest().split(",")[0]), Double.parseDouble(scenicSpotList.getSouthwest().split(",")[1])};
            mGPSPoint4 = new double[]{Double.parseDouble(scenicSpotList.getSoutheast().split(",")[0]), Double.parseDouble(scenicSpotList.getSoutheast().split(",")[1])};
            double x = Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], mGPSPoint2[1], mGPSPoint2[0]);
            double y = Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], mGPSPoint3[1], mGPSPoint3[0]);

            Utils.showDebugLog("aa", x + "----" + y);
            mMapPoint1 = new double[]{0, y};
            mMapPoint2 = new double[]{x, y};
            mMapPoint3 = new double[]{0, 0};
            mMapPoint4 = new double[]{x, 0};
        } catch (Exception e) {

        }

    }

    /**
     * The popup is built once with the entity current at that time and reused afterwards.
     */
    public void showPopDownLoad() {
        if (popWindowDownload == null) {
            popWindowDownload = new PopWindowDownload(tourGuideView.getContext(), mPoiInfoEntity);
        }
        popWindowDownload.showPopupWindow();
    }

    /**
     * Each ";"-separated step is "lng,lat" and becomes a map point; one bad step drops the whole
     * line, because the exception skips mapLayout.drawLine.
     */
    private void drawLine(String[] path) {
        List<int[]> stepArray = new ArrayList<>();
        try {
            for (String str : path) {
                int[] stepPoint = gps2map(Double.parseDouble(str.split(",")[1]), Double.parseDouble(str.split(",")[0]));
                stepArray.add(stepPoint);
            }
            mapLayout.drawLine(stepArray);

        } catch (Exception e) {

        }
    }

    /**
     * 打开建议路线页面
     */
    public void btnSuggestingOnClick() {
        // The route list opens when data loaded in this session or a route list is cached under
        // route_list_ plus the scenic id. The entity is passed to it as JSON, and
        // Variable.poiInfoEntity must be set.
        if (!callInterSuccess && TextUtils.isEmpty(SuggestingRouteModel.selectFromDataBase(mActivity, "route_list_" + Variable.poiInfoEntity.getScenicSpotList().getId()))) {
            Utils.showToastStr(mActivity, "无法链接网络");
        } else {
            Bundle bundle = new Bundle();
            Gson gson = new Gson();
            bundle.putString("POI_INFO", gson.toJson(Variable.poiInfoEntity));
            tourGuideView.getContext();
            TourGuideActivity.goToActivity(tourGuideView.getContext(), SuggestingRoutesListActivity.class, bundle);
        }

    }

    /**
     * Requests the JSON again while nothing local is shown; initListener must have created the
     * listener first.
     */
    public void getData() {
        if (isChangeScenic) {
            PoiInfoModel.getTxtJson(tourGuideView.getContext(), downLoadJsonTxtListener, scenic_spot_id);
        }

    }

    public void removeMapLayout(LinearLayout mLinGuideLayer) {
        mapLayout.removeOnView(mLinGuideLayer);
    }

    /**
     * The notification button toggles playback the same way the screen's play button does.
     */
    @Override
    public void onNotificationBtnClick() {
        playerMusicByIBinder();
    }

    /**
     * Cancels notification 100 and records that the notification is closed.
     */
    @Override
    public void closeNotification() {
        notManager.cancel(100);
        Variable.openNotification = false;
    }

    /**
     * Grid item clicks from ModelGvAdapter are routed to modelItemClick.
     */
    @Override
    public void onClick(int id) {
        modelItemClick(id);
    }

    /**
     * Module ids map to screens: 4 shop, 3 activity page (login first), 2 guide page, 1 camera, 5
     * short stories; other ids do nothing. Every id is ignored until data has loaded.
     */
    public void modelItemClick(int id) {
        if(!callInterSuccess){
            return;
        }
        Bundle bundle;
        switch (id) {
            // 文创
            case 4:
                goToShopActivity();
                break;
            // 活动
            case 3:
                if (!UserModel.isLogin(mActivity)) {
                    UserModel.goToLogin(mActivity);
                } else {
                    bundle = new Bundle();
                    bundle.putString("link", "https://web.guide.example//game_red/activity.html?" + "user_id=" + UserModel.getUid(mActivity) + "&" + "scenic_spot_id=" + Variable.poiInfoEntity.getScenicSpotList().getId() + "&appFunctionTitleCtrl=1");
                    bundle.putString("title", "活动");
                    Intent intent = new Intent(mActivity, BaseWebActivity.class);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
                break;
            // 攻略
            case 2:
                bundle = new Bundle();
                bundle.putString("link", (Variable.DEBUG_USER_INTER ? Variable.URL_USER_CHANGE : "https://web.guide.example/") + "answer_red/question.html?" + "name=" + (Variable.poiInfoEntity == null ? "" : Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name()) + "&" + "id=" + (Variable.poiInfoEntity == null ? "" : "" + Variable.poiInfoEntity.getScenicSpotList().getId()));
                bundle.putString("title", "旅游攻略");
                Intent intent = new Intent(mActivity, BaseWebActivity.class);
                intent.putExtra("bundle", bundle);
                mActivity.startActivity(intent);
                break;
            case 1:
                // From API 23 the camera needs a runtime permission, which is requested when
                // missing instead of opening the camera.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (tourGuideView.haveCameraPermission()) {
                        Intent intent1 = new Intent(mActivity, CameraActivity.class);
                        mActivity.startActivity(intent1);
                    } else {
                        tourGuideView.askCameraPermission();
                    }
                } else {
                    Intent intent1 = new Intent(mActivity, CameraActivity.class);
                    mActivity.startActivity(intent1);
                }

                break;
            // 短故事
            case 5:
                Intent intent2 = new Intent(mActivity, ShortStoryHomeActivity.class);
                // Passes on the scenic id from the launching intent, or -1 when it is absent.
                intent2.putExtra("scenic_spot_id", mActivity.getIntent().getIntExtra("scenic_spot_id", -1));
                mActivity.startActivity(intent2);
                break;
            default:
                break;
        }
    }
}
