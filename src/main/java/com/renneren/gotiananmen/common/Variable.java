package com.renneren.gotiananmen.common;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.NetChangeImpl;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide._interface.BackMusicCallBack;
import com.renneren.gotiananmen.module.guide._interface.NotificationClickInterface;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state shared between screens, services and receivers for the life of the process.
 */
public class Variable {

    /** Application context, set by BaseApplication at start. */
    public static Context BASECONTEXT;

    /* ---------- 应用与账号 ---------- */
    /** Name of the scenic area the app is working for (messages, records). */
    public static String APP_NAME = "";
    /** Value AboutMeFragment puts into APP_NAME before the guide records open. */
    public static String stringForRecord = "天安门广场";
    /** Scenic area whose narration is playing. */
    public static String NAME_PLAYING = "";
    /** Set while the token-error dialog is up, so only one shows. */
    public static boolean TOKEN_ERROR_DIALOG_IS_SHOW = false;
    /** Debug switch of the settings screen: open URL_USER_CHANGE instead of the user page. */
    public static boolean DEBUG_USER_INTER = false;
    public static String URL_USER_CHANGE = "";
    /** Logged in to the customer-service chat. */
    public static boolean isCanTalk = false;
    public static boolean haveAddAlIListener = false;

    /* ---------- 城市与景区 ---------- */
    public static CityScenicListEntity cityScenicListEntity;
    public static CityScenicListEntity.CityListBean cityListBean;
    public static String nowCityName = "";
    public static String nowScenicName = "";
    public static boolean haveLocationPermission = false;
    public static boolean haveShowAutoPopHint = false;

    /* ---------- 位置 ---------- */
    public static double lat;
    public static double lng;
    /** Debug position, used in DEBUG_MODE when enableVirtualLocation is set. */
    public static boolean enableVirtualLocation = false;
    public static double virtualLat;
    public static double virtualLng;
    public static boolean isInScenic = false;
    /** Network reachable, kept by the guide screen's network listener. */
    public static boolean haveInter = true;
    public static NetChangeImpl netChangeInterface;

    /* ---------- 导览数据 ---------- */
    public static PoiInfoEntity poiInfoEntity;
    public static PoiInfoEntity poiInfoEntity_target;
    public static PoiInfoEntity guideDetails_poiEntity;
    public static List<PoiInfoEntity> poiInfoEntityList = new ArrayList<>();
    /** The POI the details screen shows. */
    public static PoiInfoEntity.PoiListBean variable_poiListBean;
    public static boolean isPoiClick = false;
    /** Suggested route in use; index -1 means none. */
    public static String suggestionRotePoints = "";
    public static int suggestionRouteIndex = -1;
    public static String suggestionRouteName = "";
    public static String suggestionRouteAscription = "";
    /** Route colour as hex digits without '#'. */
    public static String suggestionRouteColor = "";

    /* ---------- 讲解播放 ---------- */
    public static AudioPlayerCallback callBack;
    public static BackMusicCallBack backMusicCallBack;
    public static NotificationClickInterface notificationClickInterface;
    /** Auto guide switch. */
    public static boolean targetPlayToggle = false;
    public static boolean userCloseToggle = false;
    public static String closeToggleScenicName = "";
    public static boolean manualPause = false;
    /** The first-pause hint is still to be shown. */
    public static boolean firstPauseHint = true;
    public static boolean isLoadMusic = false;
    public static boolean userChangeMusic = false;
    public static boolean haveNoMusicUrl = false;
    public static boolean hasPhone = false;
    /** Name of the POI last played automatically. */
    public static String lPlayMusicNByA;
    /** POIs already played automatically. */
    public static List<String> playedAutoMusic = new ArrayList<>();
    public static boolean openNotification = false;
    public static boolean notifaBtnStatus = false;
    public static boolean userCloseBackMusic = false;
    public static String storyName = "";
    public static String storyImg = "";
    public static ShortStoryHomeEntity shortStoryHomeEntity;
    public static ShortStoryHomeEntity shortStoryHomeEntity_target;

    /* ---------- 省电模式 ---------- */
    public static boolean sysOpenSavePower = false;
    public static boolean userOpenSavePower = false;
    public static boolean userCloseSavePower = false;
    public static boolean hasShowOpenPowerHint = false;
    public static boolean hasShowClosePowerHint = false;

    /* ---------- 消息 ---------- */
    public static boolean haveNewMsg = false;
    public static int unReadNum = 0;
    public static int unReadShopNum = 0;
    public static boolean isRead = false;
    /** Time of the newest message, saved when the message list is read. */
    public static String creatTimeNew;

    /* ---------- 商城 ---------- */
    /** The cart holds goods. */
    public static boolean haveShop = false;
    /** Next price sort goes from low to high. */
    public static boolean isLowPrice = true;
    /** Chosen specification items, separated by spaces. */
    public static String stokeString = "";

    /* ---------- 相册 ---------- */
    /** Picture to open in the photo viewer; -1 means none. */
    public static int selectArPicPosition = -1;
    public static boolean arPicDetailListShowRefresh = false;
}
