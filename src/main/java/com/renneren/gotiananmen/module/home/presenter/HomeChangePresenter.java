package com.renneren.gotiananmen.module.home.presenter;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide._interface.BackMusicCallBack;
import com.renneren.gotiananmen.module.guide.entity.UploadLocationInfoEntity;
import com.renneren.gotiananmen.module.guide.service.AudioPlayerService;
import com.renneren.gotiananmen.module.guide.service.BackMusicPlayService;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.adapter.CityListAdapter;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.home.entity.NeedFeatherEquityEntity;
import com.renneren.gotiananmen.module.home.entity.RefreshHomeListEvent;
import com.renneren.gotiananmen.module.home.model.HomePageModel;
import com.renneren.gotiananmen.module.home.model.ScenicListModel;
import com.renneren.gotiananmen.module.home.receiver.PowerConnectionReceiver;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeViewImpl;
import com.renneren.gotiananmen.module.home.widget.HomeAutoPopHint;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;
import com.renneren.gotiananmen.module.user.model.UserModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Logic of the home shell (HomeChangeActivity): the city list (cached under "city_list" and
 * refreshed from GetCityScenicSpot), the chosen city handed to HomePageFragment, AMap location
 * (Variable.lat/lng and the located city), the unlock hint of a spot, the narration and
 * background-music services, the "playing" hint, the message badge, the battery receiver and the
 * chat push listener.
 */
public class HomeChangePresenter implements CityListAdapter.OnOberverClick {

    private static final String CITY_LIST_KEY = "city_list";
    private static final String LOCATING = "定位中...";

    /**
     * Set when the location permission was refused: the next failed fix tells the user why.
     */
    public boolean couldShowHintLocation;
    /**
     * Keeps the playing-hint refresh running; cleared when the screen is destroyed.
     */
    public volatile boolean mFlag = true;

    private HomeChangeViewImpl mView;
    private HomeChangeActivity mActivity;
    private Context mAppContext;
    private ScenicListModel mScenicListModel;
    private CityListAdapter mCityListAdapter;
    private List<CityScenicListEntity.CityListBean> mCityList = new ArrayList<>();
    private AMapLocationClient mLocationClient;
    /**
     * The next fix sets the located city (first fix, or after "relocate").
     */
    private boolean mLocating;
    /**
     * A city picked by hand is kept when the located city comes in later.
     */
    private boolean mUserPickedCity;
    private boolean mHaveUploadLocation;
    private PowerConnectionReceiver mPowerReceiver;
    private String mUnlockScenic;
    private HomeAutoPopHint mAutoPopHint;
    private int mHintScenicId = -1;
    private boolean mAudioBound;
    private IYWConversationService mConversationService;

    private ServiceConnection mAudioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof AudioPlayerCallback) {
                Variable.callBack = (AudioPlayerCallback) service;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Variable.callBack = null;
        }
    };

    private ServiceConnection mBackMusicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof BackMusicCallBack) {
                Variable.backMusicCallBack = (BackMusicCallBack) service;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Variable.backMusicCallBack = null;
        }
    };

    private IYWP2PPushListener mP2PPushListener = new IYWP2PPushListener() {
        @Override
        public void onPushMessage(IYWContact contact, final List<YWMessage> messages) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Variable.unReadShopNum += messages == null ? 0 : messages.size();
                    Variable.haveNewMsg = true;
                    EventBus.getDefault().post(new RefreshMsgEvent());
                }
            });
        }
    };

    public HomeChangePresenter(HomeChangeViewImpl view) {
        mView = view;
        mActivity = view.getContext();
        mAppContext = mActivity.getApplicationContext();
        mScenicListModel = new ScenicListModel(mActivity);
        mUnlockScenic = UserModel.getUnlockScenic(mActivity);
        showNewMsgNum();
        getCityList();
        refreshPlayingHint();
    }

    /**
     * Shows the stored list at once, then asks the server for the current one and stores it.
     */
    private void getCityList() {
        String cached = mScenicListModel.selectFromDataBase(mActivity, CITY_LIST_KEY);
        if (!TextUtils.isEmpty(cached)) {
            try {
                showCityList(new Gson().fromJson(cached, CityScenicListEntity.class));
            } catch (JsonSyntaxException e) {
                Utils.showDebugLog("tag", "城市列表缓存错误");
            }
        }
        mScenicListModel.getCityScenicList(new SubscriberOnNextListener<CityScenicListEntity>() {
            @Override
            public void onNext(CityScenicListEntity entity) {
                if (entity == null) {
                    return;
                }
                String json = new Gson().toJson(entity);
                DbUtils dbUtils = DbUtils.getInstance(mActivity);
                if (dbUtils.selectByName(CITY_LIST_KEY) == null) {
                    dbUtils.insertEntity(CITY_LIST_KEY, json);
                } else {
                    dbUtils.updateEntity(CITY_LIST_KEY, json);
                }
                showCityList(entity);
            }

            @Override
            public void onError(Throwable e) {
            }
        }, false);
    }

    /**
     * Keeps the city shown before if the list still has it, else the located city, else the first.
     */
    private void showCityList(CityScenicListEntity entity) {
        if (entity == null) {
            return;
        }
        Variable.cityScenicListEntity = entity;
        // which shops open on their home page: read by the home title bar and the guide's shop module
        List<String> shopHomes = entity.getShop_home_scenic() == null
                ? new ArrayList<String>() : entity.getShop_home_scenic();
        SharedPreferencesUtil.putStrListValue(mActivity, SharedPreferencesUtil.SHOP_HOME_SCENIC, shopHomes);
        SharedPreferencesUtil.sethaveHomeShop(mActivity, shopHomes.contains("-1"));
        mCityList = entity.getCity_list() == null
                ? new ArrayList<CityScenicListEntity.CityListBean>() : entity.getCity_list();
        // Every spot's id: a membership (ExchangeCode, login of a member) unlocks them all.
        StringBuilder allIds = new StringBuilder();
        for (CityScenicListEntity.CityListBean city : mCityList) {
            if (city.getScenic_list() == null) {
                continue;
            }
            for (CityScenicListEntity.CityListBean.ScenicListBean scenic : city.getScenic_list()) {
                allIds.append(allIds.length() == 0 ? "" : ",").append(scenic.getId());
            }
        }
        UserModel.saveAllScenicId(mActivity, allIds.toString());
        if (mCityListAdapter == null) {
            mCityListAdapter = new CityListAdapter(mActivity, mCityList, R.layout.item_city_list);
            mCityListAdapter.setOnObserVer(this);
            mView.setCityListAdapter(mCityListAdapter);
        } else {
            mCityListAdapter.replaceAll(mCityList);
        }

        CityScenicListEntity.CityListBean target = null;
        if (Variable.cityListBean != null) {
            target = findCity(Variable.cityListBean.getCity_name());
        }
        if (target == null && !TextUtils.isEmpty(Variable.nowCityName)) {
            target = findCity(Variable.nowCityName);
        }
        if (target == null && mCityList.size() > 0) {
            target = mCityList.get(0);
        }
        if (target != null) {
            selectCity(target);
        }
        if (!TextUtils.isEmpty(Variable.nowCityName)) {
            showLocatedCity();
        }
    }

    private void selectCity(CityScenicListEntity.CityListBean bean) {
        Variable.cityListBean = bean;
        mView.setNowCityName(bean.getCity_name());
        // HomePageFragment fills its grid from this.
        EventBus.getDefault().post(bean);
    }

    /**
     * AMap names cities with "市" ("北京市"), the server may not ("北京").
     */
    private CityScenicListEntity.CityListBean findCity(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (CityScenicListEntity.CityListBean bean : mCityList) {
            String cityName = bean.getCity_name();
            if (!TextUtils.isEmpty(cityName) && (cityName.equals(name) || (cityName + "市").equals(name)
                    || cityName.equals(name + "市"))) {
                return bean;
            }
        }
        return null;
    }

    private void showLocatedCity() {
        CityScenicListEntity.CityListBean bean = findCity(Variable.nowCityName);
        mView.setNowCityListName(bean == null ? Variable.nowCityName : bean.getCity_name(), bean != null);
    }

    /**
     * A row of the city list or the located-city line. Only names of the list choose a city: the
     * line may show "定位中..." or a city without open spots.
     */
    @Override
    public void onItemClick(String name) {
        CityScenicListEntity.CityListBean bean = findCity(name);
        if (bean == null) {
            if (!LOCATING.equals(name)) {
                Utils.showToastStr(mActivity, "当前城市暂无开放景区");
            }
            return;
        }
        mUserPickedCity = true;
        selectCity(bean);
        mView.hideCityListAni();
    }

    /**
     * A hot city of HomeCityListAdapter.
     */
    public void onCityClick(String cityName) {
        onItemClick(cityName);
    }

    /**
     * Binds the narration and background-music services for the whole app (Variable.callBack and
     * Variable.backMusicCallBack). They are started as well, so they outlive the bindings.
     */
    public void initAudio() {
        Intent audio = new Intent(mAppContext, AudioPlayerService.class);
        mAppContext.startService(audio);
        mAppContext.bindService(audio, mAudioConnection, Context.BIND_AUTO_CREATE);
        Intent backMusic = new Intent(mAppContext, BackMusicPlayService.class);
        mAppContext.startService(backMusic);
        mAppContext.bindService(backMusic, mBackMusicConnection, Context.BIND_AUTO_CREATE);
        mAudioBound = true;
    }

    /**
     * Continuous AMap location every 2 s. The fixes reach onLocationChanged through the activity.
     */
    public void initLocation() {
        mLocating = true;
        mView.showLocationGif();
        mLocationClient = new AMapLocationClient(mAppContext);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(2000);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setHttpTimeOut(8000);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(mActivity);
        mLocationClient.startLocation();
    }

    /**
     * "Relocate": the next fix sets the located city again.
     */
    public void startLocation() {
        mLocating = true;
        if (mLocationClient == null) {
            initLocation();
        } else {
            mLocationClient.startLocation();
        }
    }

    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        if (aMapLocation.getErrorCode() != 0) {
            Utils.showDebugLog("AmapError", aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            if (mLocating) {
                mView.hideLocationGif();
                mView.hideLocationGifStart();
            }
            if (couldShowHintLocation) {
                couldShowHintLocation = false;
                Utils.showToastStr(mActivity, "定位失败，请在设置中允许应用获取位置信息");
            }
            return;
        }
        Variable.lat = aMapLocation.getLatitude();
        Variable.lng = aMapLocation.getLongitude();
        if (mLocating && !TextUtils.isEmpty(aMapLocation.getCity())) {
            mLocating = false;
            Variable.nowCityName = aMapLocation.getCity();
            mView.hideLocationGif();
            mView.hideLocationGifStart();
            showLocatedCity();
            CityScenicListEntity.CityListBean bean = findCity(Variable.nowCityName);
            if (bean != null && !mUserPickedCity && bean != Variable.cityListBean) {
                selectCity(bean);
            }
        }
        if (!mHaveUploadLocation) {
            mHaveUploadLocation = true;
            mScenicListModel.uploadLocationInfo(new SubscriberOnNextListener<UploadLocationInfoEntity>() {
                /**
                 * The spots near the position, nearest first: their cards get the nearby tag, and
                 * the nearest one's hint opens unless a spot's hint was seen before
                 * (Variable.haveShowAutoPopHint); signed in only, as unlocking needs the user.
                 */
                @Override
                public void onNext(UploadLocationInfoEntity entity) {
                    String ids = entity == null || entity.short_distance_scenic == null ? "" : entity.short_distance_scenic;
                    ScenicListModel.saveShortDiasntaceScenic(mActivity, ids);
                    EventBus.getDefault().post(new RefreshHomeListEvent());
                    if (!TextUtils.isEmpty(ids) && !Variable.haveShowAutoPopHint && UserModel.isLogin(mActivity)) {
                        needFeatherOrEquity(mActivity, Integer.parseInt(ids.split(",")[0]));
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            }, Variable.lat, Variable.lng);
        }
    }

    private boolean isUnlocked(int scenicId) {
        if (TextUtils.isEmpty(mUnlockScenic)) {
            return false;
        }
        for (String id : mUnlockScenic.split(",")) {
            if (id.equals(String.valueOf(scenicId))) {
                return true;
            }
        }
        return false;
    }

    private CityScenicListEntity.CityListBean.ScenicListBean findScenic(int scenicId) {
        if (Variable.cityScenicListEntity == null || Variable.cityScenicListEntity.getCity_list() == null) {
            return null;
        }
        for (CityScenicListEntity.CityListBean city : Variable.cityScenicListEntity.getCity_list()) {
            if (city.getScenic_list() == null) {
                continue;
            }
            for (CityScenicListEntity.CityListBean.ScenicListBean scenic : city.getScenic_list()) {
                if (scenic.getId() == scenicId) {
                    return scenic;
                }
            }
        }
        return null;
    }

    private void showAutoPopHint(CityScenicListEntity.CityListBean.ScenicListBean scenic, boolean haveActivate,
                                 int type, String msg, int featherNum) {
        if (mActivity.isFinishing()) {
            return;
        }
        if (mAutoPopHint == null || mHintScenicId != scenic.getId()) {
            if (mAutoPopHint != null && mAutoPopHint.isShowing()) {
                mAutoPopHint.dismiss();
            }
            mAutoPopHint = new HomeAutoPopHint(mActivity, scenic);
            mHintScenicId = scenic.getId();
        }
        mAutoPopHint.setText(haveActivate, scenic.getId(), type, msg, featherNum);
        if (!mAutoPopHint.isShowing()) {
            mAutoPopHint.showPopupWindow();
        }
    }

    /**
     * Opens a spot's hint: for the nearest spot of the location answer, and again when the feather
     * purchase page that the hint opened closes (ChangeRemainEvent; a page opened for no spot sends
     * 0, which matches none). The hint comes with what unlocking the spot takes now: types 1 and 2
     * (a friend's or an opened right) unlock directly, type 3 costs feathers, error "901" means
     * feathers must still be bought.
     */
    public void needFeatherOrEquity(Context context, final int scenic_id) {
        final CityScenicListEntity.CityListBean.ScenicListBean scenic = findScenic(scenic_id);
        if (scenic == null) {
            return;
        }
        if (isUnlocked(scenic_id)) {
            showAutoPopHint(scenic, true, 0, "", 0);
            return;
        }
        new HomePageModel().needFeatherOrEquity(context, scenic_id,
                new OnHttpCallWithErrorBack<NeedFeatherEquityEntity, List<String>>() {
                    @Override
                    public void onSuccessful(NeedFeatherEquityEntity response, List<String> msgs) {
                        if (response == null) {
                            return;
                        }
                        if (response.type == 1 || response.type == 2) {
                            showAutoPopHint(scenic, false, 0, "", 0);
                        } else if (response.type == 3) {
                            showAutoPopHint(scenic, false, 1, "", response.gold_coin);
                        }
                    }

                    @Override
                    public void onFaild(String msg, String code) {
                        if ("901".equals(code)) {
                            showAutoPopHint(scenic, false, 2, msg, 0);
                        } else {
                            Utils.showToastStr(mActivity, msg);
                        }
                    }

                    @Override
                    public void onOtherFailed() {
                    }
                });
    }

    /**
     * Re-reads the unlocked spots; an open hint for a spot just unlocked turns into "open the
     * guide".
     */
    public void getUnlockScenicString() {
        mUnlockScenic = UserModel.getUnlockScenic(mActivity);
        if (mAutoPopHint != null && mAutoPopHint.isShowing() && isUnlocked(mHintScenicId)) {
            CityScenicListEntity.CityListBean.ScenicListBean scenic = findScenic(mHintScenicId);
            if (scenic != null) {
                showAutoPopHint(scenic, true, 0, "", 0);
            }
        }
    }

    /**
     * Shows the top hint while narration plays and the home tab is in front. Returns whether
     * narration plays.
     */
    public boolean isPlaying() {
        boolean playing = Variable.callBack != null && Variable.callBack.isPlaying();
        if (playing && !mView.aboutMeFragmentIsAlive()) {
            mView.setTopTvTitleHint("正在播放：" + Variable.callBack.getMusicName());
            mView.showTopHintPlay();
        } else {
            mView.hideTopHintPlay();
        }
        return playing;
    }

    /**
     * Follows the player once a second while the screen lives.
     */
    private void refreshPlayingHint() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mFlag) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!mFlag) {
                        return;
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mFlag) {
                                isPlaying();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Opens the guide of the scenic spot whose narration plays (saved by the player).
     */
    public void clickTopHint() {
        String scenicName = (String) SharedPreferencesUtil.getData(mActivity, "USER_INFO", "GUIDE_NAME_PLAYING", "");
        if (TextUtils.isEmpty(scenicName)) {
            return;
        }
        Intent intent = new Intent(mActivity, TourGuideActivity.class);
        intent.putExtra("choose_scenic_name", scenicName);
        intent.putExtra("url_playing", (String) SharedPreferencesUtil.getData(mActivity, "USER_INFO", "GUIDE_URL_PLAYING", ""));
        if (Variable.cityScenicListEntity != null && Variable.cityScenicListEntity.getCity_list() != null) {
            for (CityScenicListEntity.CityListBean city : Variable.cityScenicListEntity.getCity_list()) {
                if (city.getScenic_list() == null) {
                    continue;
                }
                for (CityScenicListEntity.CityListBean.ScenicListBean scenic : city.getScenic_list()) {
                    if (scenicName.equals(scenic.getScenic_spot_name())) {
                        intent.putExtra("scenic_spot_id", scenic.getId());
                    }
                }
            }
        }
        mActivity.startActivity(intent);
    }

    /**
     * Battery level changes drive power saving (PowerConnectionReceiver); the battery broadcast is
     * sticky, so the current level is checked at once.
     */
    public void checkPower() {
        if (mPowerReceiver == null) {
            mPowerReceiver = new PowerConnectionReceiver();
            mAppContext.registerReceiver(mPowerReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    /**
     * Counts the user's unread spot messages in the message database and shows the badge with the
     * unread chat messages added: the number up to 98 ("99" beyond), round below 10.
     */
    public void showNewMsgNum() {
        String uid = UserModel.isLogin(mActivity) ? UserModel.getUid(mActivity) : "";
        List<MessageEntry> messages = MessageDao.getMessageList(mActivity,
                DBSQLManager.MessageTable.Column.TO_UID.name + "=?", new String[]{uid == null ? "" : uid});
        int unread = 0;
        if (messages != null) {
            for (MessageEntry message : messages) {
                if (message != null && !message.isRead) {
                    unread++;
                }
            }
        }
        Variable.unReadNum = unread;
        Variable.haveNewMsg = Variable.unReadNum + Variable.unReadShopNum > 0;
        if (!Variable.haveNewMsg) {
            mView.showNewMsg(false);
            return;
        }
        mView.showNewMsg(true);
        int total = Variable.unReadNum + Variable.unReadShopNum;
        Drawable drawable;
        if (total < 10) {
            drawable = mActivity.getResources().getDrawable(R.drawable.iv_bg_cart_num_circlr);
            mView.showMsgNum("" + total, drawable);
        } else {
            drawable = mActivity.getResources().getDrawable(R.drawable.iv_bg_cart_num99);
            mView.showMsgNum(total >= 99 ? "99" : "" + total, drawable);
        }
    }

    /**
     * Listens for customer-service chat messages of the logged-in user: they count as unread and
     * refresh the badges.
     */
    public void addAliListener() {
        YWIMKit imKit = YWAPI.getIMKitInstance(UserModel.getUid(mActivity),
                ApplicationIdAndKeysUtils.getInstance(mActivity).getYWAppKey());
        IYWConversationService conversationService = imKit.getConversationService();
        conversationService.removeP2PPushListener(mP2PPushListener);
        conversationService.addP2PPushListener(mP2PPushListener);
        mConversationService = conversationService;
        Variable.haveAddAlIListener = true;
    }

    /**
     * Back sends the app home; the city panel is closed for the return.
     */
    public void onBackclick() {
        mView.hideCityListAni();
    }

    /**
     * The app's home screen is going: narration, background music and its notification stop.
     */
    public void stopMusic() {
        if (Variable.callBack != null) {
            Variable.callBack.stopPlaying();
        }
        if (Variable.backMusicCallBack != null) {
            Variable.backMusicCallBack.stopBackMusic();
        }
        ((NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(100);
    }

    public void onDestroy() {
        mFlag = false;
        if (mAutoPopHint != null && mAutoPopHint.isShowing()) {
            mAutoPopHint.dismiss();
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        if (mPowerReceiver != null) {
            mAppContext.unregisterReceiver(mPowerReceiver);
            mPowerReceiver = null;
        }
        if (mConversationService != null) {
            mConversationService.removeP2PPushListener(mP2PPushListener);
            mConversationService = null;
            Variable.haveAddAlIListener = false;
        }
        if (mAudioBound) {
            mAudioBound = false;
            mAppContext.unbindService(mAudioConnection);
            mAppContext.unbindService(mBackMusicConnection);
            Variable.callBack = null;
            Variable.backMusicCallBack = null;
        }
    }
}
