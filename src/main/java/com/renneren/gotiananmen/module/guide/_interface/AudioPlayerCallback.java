package com.renneren.gotiananmen.module.guide._interface;

import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.Nullable;

import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;

/**
 * 音频播放接口
 */

public interface AudioPlayerCallback {
 
    /**
     * 得到音频总时间
     * @return
     */
    int callTotalDate();

    /**
     * 得到音频播放当前时间
     * @return
     */
    int callCurrentTime();

    /**
     *
     * 得到当前播放音频名称
     * @return 音频名称
     */
    String getMusicName();

    /**
     * 开始播放音频
     * @return true 播放
     *          false 停止
     */
    boolean playMusic();

    /**
     * 检测当前是否处于播放状态
     * @return 是，否
     */
    boolean isPlaying();

    /**
     * 检测当前播放状态
     * @return
     */
    boolean havePlayed();

    /**
     * 检测当前播放声音状态
     * @return
     */
    boolean isStop();

    /**
     * 跳到当前播放位置
     * @param soughSecond 音频播放进度秒数
     */
    void iSeekTo(int soughSecond);

    /**
     * 停止播放
     */
    void stopPlaying();
    /**
     * 根据播放码切换起点播放音频
     * @param poiCode 起点播放音频码
     */
    void playAudioByName(String poiCode, String address, String name, String navigateType, String endPointCode);


    /**
     * 创建多媒体对象
     * @param filePath 音频服务器文件路劲
     * @param fileType 文件类型
     */
    void initAudioService(String filePath, String fileType, String pointName, Context context);

    /**
     * This overload takes the point data as entities; poiListBean may be null.
     */
    void notifyNotificationBar(Context context, boolean b, PoiInfoEntity navigationGet, NotificationManager manager,@Nullable PoiInfoEntity.PoiListBean poiListBean);

    /**
     * This overload takes content and pointName as plain strings instead of entities.
     */
    void notifyNotificationBar(Context context, boolean b,NotificationManager manager,String content,String pointName);
    boolean initFinish();

}
