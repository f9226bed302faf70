/*
 * A bound Android service that caches the background music tracks for a scenic spot on local
 * storage and plays them through one MediaPlayer. Clients bind and get a MyBinder. They must call
 * setContext before any playback, because playDefaultMusic reads the app assets through mContext.
 * beginDownload chooses the track list for a scenic name from Variable.cityListBean and downloads
 * each mp3 that is missing into ROOT_FOLDER audio/back. Playback starts with a bundled asset
 * track. When that track completes and Variable.targetPlayToggle is set, playback moves on to the
 * cached tracks by index. The binder works directly on the outer service's fields, and onDestroy
 * releases the player.
 */
package com.renneren.gotiananmen.module.guide.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.FileDownloadListenerUtils;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide._interface.BackMusicCallBack;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackMusicPlayService extends Service {
    /**
     * The one player shared by every binder method. playDefaultMusic creates it lazily, and
     * onDestroy releases it and sets it to null.
     */
    MediaPlayer mediaPlayer;
    /**
     * Assigned only through the binder's setContext. playDefaultMusic dereferences it to reach the
     * assets, so it must be set before any playback starts.
     */
    Context mContext;
    /**
     * Tracks for the scenic spot named in stringScenicName. It stays null until the first
     * beginDownload and is replaced whenever a different scenic name arrives.
     */
    private List<CityScenicListEntity.CityListBean.ScenicListBean.BackgroundMusicBean> mBackgroundMusicBeanList;
    PoiInfoEntity poiInfoEntity;
    /**
     * Index of the track that playMusicByInter plays next. The completion listener advances it and
     * wraps it back to 0.
     */
    private int playposition;
    /**
     * Empty until the first beginDownload fills it. It is compared against later names to decide
     * whether the track list must be reloaded.
     */
    private String stringScenicName = "";
    /**
     * Becomes true only when the bundled track starts in playDefaultMusic's prepared listener.
     * Tracks started by playMusicByInter do not set it.
     */
    private boolean hasPlayedBackMusic;

    public BackMusicPlayService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each bind returns a new MyBinder, but every binder works on the same service fields.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return new MyBinder();
    }

    public BackMusicPlayService getService() {
        return this;
    }

    /**
     * Binder that doubles as the BackMusicCallBack control surface, so a bound client drives
     * playback directly through it.
     */
    public class MyBinder extends Binder implements BackMusicCallBack {
        @Override
        public void beginDownload(String mScenicName) {
            // The name is filled only while it is still empty. Later changes of name are handled
            // by the else branch below.
            if (TextUtils.isEmpty(stringScenicName)) {
                stringScenicName = mScenicName;
            }

            if (mBackgroundMusicBeanList == null) {
                mBackgroundMusicBeanList = new ArrayList<>();
                // Scans every scenic entry. If several match, the last matching entry wins. If
                // none match, the list stays the empty ArrayList, and the download loop below does
                // nothing.
                for (CityScenicListEntity.CityListBean.ScenicListBean mScenicSpotDataBean : Variable.cityListBean.getScenic_list()) {
                    if (mScenicSpotDataBean.getScenic_spot_name().equals(mScenicName)) {
                        mBackgroundMusicBeanList = mScenicSpotDataBean.getBackground_music();
                    }
                }
            } else {
                if (!stringScenicName.equals(mScenicName)) {
                    mBackgroundMusicBeanList = new ArrayList<>();
                    stringScenicName = mScenicName;
                    //有数据
                    for (CityScenicListEntity.CityListBean.ScenicListBean mScenicSpotDataBean : Variable.cityListBean.getScenic_list()) {
                        if (mScenicSpotDataBean.getScenic_spot_name().equals(mScenicName)) {
                            mBackgroundMusicBeanList = mScenicSpotDataBean.getBackground_music();
                        }
                    }
                }
            }

            // Creates the cache directory first so that the download target paths below can be
            // written.
            File file1 = new File(ConstantUtils.ROOT_FOLDER + "audio/back/");
            if (!file1.exists()) {
                file1.mkdirs();
            }
            // A track is fetched only when no file named music_name plus ".mp3" exists yet. Any
            // existing file with that name counts as cached.
            for (int i = 0; i < mBackgroundMusicBeanList.size(); i++) {
                File file = new File(ConstantUtils.ROOT_FOLDER + "audio/back/" + mBackgroundMusicBeanList.get(i).getMusic_name() + ".mp3");
                if (!file.exists()) {
                    downloadMusic(mBackgroundMusicBeanList.get(i).getMusic(), mBackgroundMusicBeanList.get(i).getMusic_name());
                }
            }

        }

        /**
         * Starts an asynchronous FileDownloader task from the URL haveEntered to the track's cache
         * path. The listener only logs. A later beginDownload retries every track whose file still
         * does not exist.
         */
        private void downloadMusic(String haveEntered, String backName) {
            FileDownloader.getImpl().create(haveEntered)
                    .setPath(ConstantUtils.ROOT_FOLDER + "audio/back/" + backName + ".mp3")
                    .setListener(new FileDownloadListenerUtils() {
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            Utils.showDebugLog("tag", "音乐缓存完成");
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            Utils.showDebugLog("tag", "音乐缓存错误");
                        }
                    }).start();
        }

        @Override
        public boolean hasPlayed() {
            return hasPlayedBackMusic;
        }

        /**
         * Always plays the bundled asset, whatever the position. The reset puts the player back in
         * its idle state so it can accept a new data source. On an IOException the stack trace is
         * printed and prepareAsync is still called.
         */
        public void playDefaultMusic() {
//            距离宫景点第一次进入有背景音乐就播放本地的背景音乐
            //生成MediaPlayer对象
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            //重置mediaPlayer
            mediaPlayer.reset();
            AssetManager assetManager = mContext.getApplicationContext().getAssets();
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                assetFileDescriptor = assetManager.openFd("大明宫.mp3");
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                // Closing the asset descriptor is fine once setDataSource has returned.
                assetFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //准备播放
            mediaPlayer.prepareAsync();

            //设置准备播放监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    hasPlayedBackMusic = true;
                }
            });
            // Continues only while Variable.targetPlayToggle is set. It plays the track at the
            // current playposition, then advances the index. Example with 3 tracks at position 2:
            // track 2 plays, then 2 >= 2 resets the index to 0.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (Variable.targetPlayToggle) {
                        playMusicByInter();
                        if (playposition >= mBackgroundMusicBeanList.size() - 1) {
                            playposition = 0;
                        } else {
                            playposition++;
                        }
                    }

                }
            });
        }

        /**
         * Plays the cached file at playposition. It falls back to the bundled asset when the list
         * is empty, when the index is past the end, or when the file is not downloaded yet. It
         * calls reset without a null check, so the player must already exist. Within this code it
         * is only called from the completion listener.
         */
        public void playMusicByInter() {
            //重置mediaPlayer
            mediaPlayer.reset();
            try {

                if (mBackgroundMusicBeanList.size() <= 0 || playposition >= mBackgroundMusicBeanList.size()) {
                    playDefaultMusic();
                    return;
                }
                String musicFileUrl = ConstantUtils.ROOT_FOLDER + "audio/back/" + mBackgroundMusicBeanList.get(playposition).getMusic_name() + ".mp3";
                File file = new File(musicFileUrl);
                if (file.exists()) {
                    mediaPlayer.setDataSource(musicFileUrl);
                } else {
                    playDefaultMusic();
                    return;
                }
                // This prepared listener only starts playback and leaves hasPlayedBackMusic
                // unchanged.
                mediaPlayer.prepareAsync();

                //设置准备播放监听
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }


        }

        public MyBinder() {
            super();
        }

        public BackMusicPlayService getService() {
            return BackMusicPlayService.this;
        }


        @Override
        public void stopBackMusic() {
            // stop, pause, volume and isPlaying do nothing, or return false, while no player has
            // been created.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }

        @Override
        public void pauseBackMusic() {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void continueBackMusic() {
            // Resumes only if the user has not switched background music off through
            // Variable.userCloseBackMusic.
            if (mediaPlayer != null) if (!Variable.userCloseBackMusic)
                mediaPlayer.start();
        }


        @Override
        public void playBackMusic() {
            //如果用户已经关闭了背景音乐， 则不播放
            if (Variable.userCloseBackMusic) {
                return;
            }
            playDefaultMusic();
        }

        @Override
        public void controllVolume(float fl) {
            if (mediaPlayer != null) {
                // Applies the same gain to the left and right channels.
                mediaPlayer.setVolume(fl, fl);
            }
        }

        @Override
        public boolean isPlaying() {
            if (mediaPlayer == null) {
                return false;
            }
            return mediaPlayer.isPlaying();
        }

        @Override
        public void setContext(Context context) {
            mContext = context;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the player if it is playing, then releases it. Setting the field to null makes the
        // binder's null checks treat the player as gone.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }
}
