package com.renneren.gotiananmen.module.guide._interface;

import android.content.Context;

/**
 * 背景音乐处理接口
 */

public interface BackMusicCallBack {
    /**
     * 播放背景音乐
     */
    void playBackMusic();
    /**
     * 继续播放背景音乐
     */
    void continueBackMusic();
    /**
     * 停止播放当前背景音乐
     */
    void stopBackMusic();

    /**
     * 暂停播放背景音乐
     */
    void pauseBackMusic();
    /**
     * 开始下载指定的背景音乐
     * @param fileUrl 服务器音频地址
     */
    void beginDownload(String fileUrl);

    /**
     * 当前背景音乐是否正在播放
     * @return true播放中，false没有播放
     */
    boolean isPlaying();

    /**
     * 当前是否已经播放过
     * @return
     */
    boolean hasPlayed();
    /**
     * 控制当前背景音量
     * @param volume
     */
    void controllVolume(float volume);
    /**
     * 初始化Context对象
     * @param iThis
     */
    void setContext(Context iThis);

}
