/*
 * Turns user actions into debug log lines. Each public method names one event and passes its
 * details to onEvent as alternating key and value strings, and onEvent formats them into one line.
 * A single lazily created instance is shared through getInstance.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.Context;
import android.util.Log;

/**
 * 用户行为统计。代码库里没有统计 SDK，所以这里不上报任何数据，只把事件写进日志（tag EventStatistics）。
 */
public class EventStatistics {
    private static final String TAG = "EventStatistics";
    private static EventStatistics instance;

    private EventStatistics() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance. The object holds
     * no fields, so every caller gets the same stateless logger.
     */
    public static synchronized EventStatistics getInstance() {
        if (instance == null) {
            instance = new EventStatistics();
        }
        return instance;
    }

    /** 打开商城，from：入口（首页商城、景区名） */
    public void openShop(Context context, String from) {
        onEvent("open_shop", "from", from);
    }

    /** 进入个人中心 */
    public void personalCenterClick(Context context) {
        onEvent("personal_center_click");
    }

    /** AR 相机照片的操作（分享） */
    public void cameraStatistics(Context context, String action) {
        onEvent("camera", "action", action);
    }

    /** 下载解说音频，name：景点名或“全部文件” */
    public void audioFileDownload(Context context, String name) {
        onEvent("audio_file_download", "name", name);
    }

    /** 打开全部景点列表 */
    public void clickAllPoi(Context context) {
        onEvent("click_all_poi");
    }

    /** 播放器按钮，action：播放/暂停 */
    public void clickAudioPlayBtn(Context context, String action, String musicName) {
        onEvent("click_audio_play_btn", "action", action, "music", musicName);
    }

    /** 定位按钮，page：所在页面 */
    public void clickLocationBtn(Context context, String page) {
        onEvent("click_location_btn", "page", page);
    }

    /** 地图缩放按钮，action：放大/缩小 */
    public void clickMapZoomBtn(Context context, String action) {
        onEvent("click_map_zoom_btn", "action", action);
    }

    /** 服务设施，name：设施类别 */
    public void facilitiesStatistics(Context context, String name) {
        onEvent("facilities", "name", name);
    }

    /** 景点详情页上的操作（解说、地图、去这里、选择其他POI） */
    public void firstTouchOnPoiDetail(Context context, String action) {
        onEvent("first_touch_on_poi_detail", "action", action);
    }

    /** 导航按钮，fromList：是否从列表进入 */
    public void navigationBtnClick(Context context, String poiName, boolean fromList) {
        // The boolean is logged as the text true or false, because onEvent accepts only strings.
        onEvent("navigation_btn_click", "poi", poiName, "from_list", String.valueOf(fromList));
    }

    /** 打开景点详情，from：首页、首页大地图、详情页、列表 */
    public void poiDetailStatistics(Context context, String poiName, String from) {
        onEvent("poi_detail", "poi", poiName, "from", from);
    }

    /** 导游备案信息提交（二维码分享） */
    public void recordInfoSubmit(Context context, String way) {
        onEvent("record_info_submit", "way", way);
    }

    /** 景点列表中点击的景点 */
    public void scenicSpotStatistics(Context context, String name) {
        onEvent("scenic_spot", "name", name);
    }

    /** 景点详情滑到底部 */
    public void scrollToBottom(Context context) {
        onEvent("scroll_to_bottom");
    }

    /** 推荐路线的打开、选择、退出 */
    public void suggestionRouteStatistics(Context context, String action) {
        onEvent("suggestion_route", "action", action);
    }

    /**
     * keyValues alternate key, value, key, value. With no pairs only the event id is logged.
     * Example: onEvent("camera", "action", "share") logs "camera action=share".
     */
    private void onEvent(String eventId, String... keyValues) {
        StringBuilder sb = new StringBuilder(eventId);
        // The i + 1 bound drops a trailing key that has no value instead of reading past the end
        // of the array. A null value is appended as the text null.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        // Logged at debug level on every call, without the ConstantUtils.DEBUG_MODE check that
        // Utils.showDebugLog makes.
        Log.d(TAG, sb.toString());
    }
}
