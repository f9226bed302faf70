/*
 * Plays guide audio for a scenic spot through one MediaPlayer and exposes control through
 * AudioPlayBinder, which clients get from onBind. Each track load picks a source in order: the
 * local audio file if its MD5 matches, then the cache copy if its MD5 matches, and otherwise the
 * remote URL, which streams while FileDownloader writes a copy into the cache folder.
 * initAudioService prepares without starting. playAudioByName prepares and then starts playback by
 * itself. The hasPrepared and isStop flags track the player across these paths. The binder also
 * builds an ongoing custom notification whose "play" and "close" buttons send broadcasts, and
 * whose body opens TourGuideActivity.
 */
package com.renneren.gotiananmen.module.guide.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.FileDownloadListenerUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;

import java.io.File;
import java.io.IOException;

public class AudioPlayerService extends Service {
    /**
     * Created in onCreate and replaced by a fresh instance on every initAudioService or
     * playAudioByName call, so listeners must be set again after each replacement.
     */
    private MediaPlayer mPlayer;
    /**
     * False from the moment preparation starts until onPrepared fires; callTotalDate and
     * callCurrentTime return 0 while it is false.
     */
    private boolean hasPrepared;
    /**
     * Reset by initAudioService and set true only in prepareInitMusic's prepared callback, so the
     * auto-play path through playAudioByName never raises it.
     */
    private boolean initFinish = false;
    /**
     * isStop turns true when a track finishes and is cleared on preparation or on play/pause.
     * havePlayed turns true the first time playerMusic starts playback, and nothing in this class
     * resets it.
     */
    private boolean isStop, havePlayed;
    /**
     * Scenic spot name of the loaded track; getMusicName may append a suffix to it in place.
     */
    private String musicName = "";

    public AudioPlayerService() {
    }

    /**
     * Loads a track without starting it. The player is stopped if needed and reset, then a data
     * source is chosen and prepared asynchronously through prepareInitMusic.
     */
    private void initMusic(String scenic_spot_name, final String scenic_audio, String audioMD5) {
        musicName = scenic_spot_name;
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }

        // reset returns the player to the idle state, which setDataSource requires.
        mPlayer.reset();
        try {
            String scenic_name = scenic_spot_name;
            String scenic_audio_d = scenic_audio;
            // Both candidates are built from ROOT_FOLDER and the spot name; for name "X" they are
            // ROOT_FOLDER + "audio/X.mp3" and ROOT_FOLDER + "audio/cache/X.mp3".
            File file = new File(ConstantUtils.ROOT_FOLDER + "audio/" + scenic_name + ".mp3");
            File fCache = new File(ConstantUtils.ROOT_FOLDER + "audio/cache/" + scenic_name + ".mp3");
            // The MD5 is compared as given here, unlike playAudioByName, which uppercases it
            // before comparing.
            if (file.exists() && Utils.getFileMD5(file).equals(audioMD5)) {
                mPlayer.setDataSource(ConstantUtils.ROOT_FOLDER + "audio/" + scenic_name + ".mp3");
                prepareInitMusic();
            } else if (fCache.exists() && Utils.getFileMD5(fCache).equals(audioMD5)) {
                mPlayer.setDataSource(ConstantUtils.ROOT_FOLDER + "audio/cache/" + scenic_name + ".mp3");
                prepareInitMusic();
            } else {
                // With no URL, no data source is set and no preparation starts, so initFinish
                // stays false.
                if (!TextUtils.isEmpty(scenic_audio_d)) {
                    // Playback streams from the URL while the download writes the cache file that
                    // a later load can match by MD5.
                    mPlayer.setDataSource(scenic_audio_d);
                    FileDownloader.getImpl().create(scenic_audio_d)
                            .setPath(ConstantUtils.ROOT_FOLDER + "audio/cache/" + scenic_name + ".mp3")
                            .setListener(new FileDownloadListenerUtils() {
                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    Utils.showDebugLog("tag","音乐缓存完成");
                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    Utils.showDebugLog("tag","音乐缓存错误");
                                }
                            })
                            .start();
                    prepareInitMusic();
                }
            }
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Starts asynchronous preparation for initMusic. Once prepared, the listener only records
     * readiness and never starts playback, unlike preparedPlayMusic.
     */
    public void prepareInitMusic() {
        mPlayer.prepareAsync();
        // Cleared here so duration and position queries return 0 until the prepared callback runs.
        hasPrepared = false;
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isStop = false;
                hasPrepared = true;
                initFinish = true;
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isStop = true;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer();
    }

    /**
     * Toggles playback and returns true only when it started the player. For example, a playing
     * player is paused and the method returns false. When Variable.haveNoMusicUrl is set, it only
     * shows a toast and returns false.
     */
    public boolean playerMusic() {
        boolean result = false;
        if (Variable.haveNoMusicUrl) {
            Utils.showToastStr(getApplicationContext(), "暂无音频");
        } else {
            // Cleared on both the pause and the start branch.
            isStop = false;
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.start();
                havePlayed = true;
                result = true;
            }
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new binder, so mContext, the notification and the cached bitmaps
        // belong to that binding only.
        return new AudioPlayBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Releases any previous player, creates a new one, clears initFinish, and loads the track
     * through initMusic without starting it.
     */
    public void initAudioService(String scenic_spot_name, String scenic_audio, String scenic_audio_md5) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        initFinish = false;
        mPlayer = null;
        mPlayer = new MediaPlayer();
        initMusic(scenic_spot_name, scenic_audio, scenic_audio_md5);
    }


    /**
     * Client-facing control surface that delegates playback to the enclosing service and keeps the
     * state of the notification it last built.
     */
    public class AudioPlayBinder extends Binder implements AudioPlayerCallback {


        /**
         * Set only by initAudioService. playAudioByName's toasts, its preference writes and both
         * notification builders use it, so initAudioService has to be called first.
         */
        private Context mContext;
        BitmapDrawable bd;
        Drawable drawable;
        private android.app.Notification notification;
        private RemoteViews contentView;
        SimpleTarget target;
        /**
         * bitmap is the large icon, decoded once from noti_logo and reused; bitmap1 holds the most
         * recently loaded cover image.
         */
        Bitmap bitmap, bitmap1;

        @Override
        public boolean playMusic() {
            return AudioPlayerService.this.playerMusic();
        }

        /**
         * Seeks to 0 and then stops. A stopped MediaPlayer must be prepared again before it can
         * start, which happens through initAudioService or playAudioByName.
         */
        @Override
        public void stopPlaying() {
            if (AudioPlayerService.this.mPlayer != null) {
                AudioPlayerService.this.mPlayer.seekTo(0);
                AudioPlayerService.this.mPlayer.stop();
            }
        }

        @Override
        public int callTotalDate() {
            int totalTime = 0;
            if (AudioPlayerService.this.mPlayer != null && AudioPlayerService.this.hasPrepared) {
                totalTime = AudioPlayerService.this.mPlayer.getDuration();
            }
            return totalTime;
        }

        @Override
        public int callCurrentTime() {
            int currentTime = 0;
            if (AudioPlayerService.this.mPlayer != null && AudioPlayerService.this.hasPrepared) {
                currentTime = AudioPlayerService.this.mPlayer.getCurrentPosition();
            }
            return currentTime;
        }

        @Override
        public void playAudioByName(String name_playing,String url_playingString,String scenic_name, String scenic_audio_d, String audioMD5) {
            // Cleared first so that playerMusic, which preparedPlayMusic calls, does not treat
            // this track as missing.
            Variable.haveNoMusicUrl = false;
            if (TextUtils.isEmpty(scenic_audio_d)) {
                Variable.haveNoMusicUrl = true;
                Utils.showToastStr(mContext, "暂无音频");
            } else {
                Variable.openNotification=true;
                Variable.notifaBtnStatus=false;
                SharedPreferencesUtil.saveData(mContext,"USER_INFO", "GUIDE_NAME_PLAYING", name_playing);
                SharedPreferencesUtil.saveData(mContext,"USER_INFO", "GUIDE_URL_PLAYING", url_playingString);
                musicName = scenic_name;
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
                // audioMD5 must be non-null here; it is uppercased before being compared with
                // Utils.getFileMD5.
                String s1 = audioMD5.toUpperCase();
                try {
                    mPlayer = new MediaPlayer();
                    hasPrepared = false;
                    // Only the audio folder is created here; the cache subfolder is left to the
                    // downloader's setPath.
                    File filedir = new File(ConstantUtils.ROOT_FOLDER + "audio/");
                    if (!filedir.exists()) {
                        filedir.mkdirs();
                    }
                    File f = new File(ConstantUtils.ROOT_FOLDER + "audio/" + scenic_name + ".mp3");
                    File fCache = new File(ConstantUtils.ROOT_FOLDER + "audio/cache/" + scenic_name + ".mp3");
                    if (f.exists() && Utils.getFileMD5(f).equals(s1)) {
                        mPlayer.setDataSource(ConstantUtils.ROOT_FOLDER + "audio/" + scenic_name + ".mp3");
                        preparedPlayMusic();
                    } else if (fCache.exists() && Utils.getFileMD5(fCache).equals(s1)) {
                        mPlayer.setDataSource(ConstantUtils.ROOT_FOLDER + "audio/cache/" + scenic_name + ".mp3");
                        preparedPlayMusic();
                    } else {
                        if (!TextUtils.isEmpty(scenic_audio_d)) {
                            mPlayer.setDataSource(scenic_audio_d);
                            // Without network while isLoadMusic is set, only a toast is shown. The
                            // data source is set but never prepared, so nothing plays and
                            // hasPrepared stays false.
                            if (!Variable.haveInter && Variable.isLoadMusic == true) {
                                Utils.showToastStr(mContext, "当前网络不可用，请检查你的网络设置", true);
                            } else {
                                FileDownloader.getImpl().create(scenic_audio_d)
                                        .setPath(ConstantUtils.ROOT_FOLDER + "audio/cache/" + scenic_name + ".mp3")
                                        .setListener(new FileDownloadListenerUtils() {
                                            @Override
                                            protected void completed(BaseDownloadTask task) {
                                                Utils.showDebugLog("tag","音乐缓存完成");
                                            }

                                            @Override
                                            protected void error(BaseDownloadTask task, Throwable e) {
                                                Utils.showDebugLog("tag","音乐缓存错误");
                                            }
                                        })
                                        .start();
                                preparedPlayMusic();
                            }
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        /**
         * Prepares the current player and starts it automatically. onPrepared clears
         * Variable.isLoadMusic, marks the player ready and calls playerMusic, which starts it
         * because a freshly prepared player is not playing. initFinish is not touched.
         */
        public void preparedPlayMusic() {
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isStop = true;
                }
            });
            mPlayer.prepareAsync();
            hasPrepared = false;
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Variable.isLoadMusic = false;
                    hasPrepared = true;
                    isStop = false;
                    playerMusic();
                }
            });
        }

        @Override
        public void iSeekTo(int m_second) {
            if (AudioPlayerService.this.mPlayer != null) {
                AudioPlayerService.this.mPlayer.seekTo(m_second);
            }
        }

        @Override
        public String getMusicName() {
            if (Variable.poiInfoEntity != null && Variable.poiInfoEntity.getScenicSpotList() != null && musicName.equals(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name())
                    || Variable.poiInfoEntity_target != null && Variable.poiInfoEntity_target.getScenicSpotList() != null && musicName.equals(Variable.poiInfoEntity_target.getScenicSpotList().getScenic_spot_name()))
                if (musicName.equals("天安门"))
                    musicName += "地区";
                else
                    musicName += "概述";
            return musicName;
        }

        @Override
        public boolean isPlaying() {
            if (AudioPlayerService.this.mPlayer != null) {
                return AudioPlayerService.this.mPlayer.isPlaying();
            } else {
                return false;
            }
        }

        @Override
        public boolean isStop() {
            return isStop;
        }

        @Override
        public void initAudioService(String scenic_spot_name, String scenic_audio, String scenic_audio_md5, Context mContext) {
            AudioPlayerService.this.initAudioService(scenic_spot_name, scenic_audio, scenic_audio_md5);
            this.mContext = mContext;
        }

        @Override
        public boolean initFinish() {
            return initFinish;
        }

        @Override
        public void notifyNotificationBar(Context context, boolean play, NotificationManager notificationManager, String story_img,String story_name) {

            if (bitmap==null) {
                drawable = getResources().getDrawable(R.drawable.noti_logo);
                bd = (BitmapDrawable) drawable;
                bitmap = bd.getBitmap();
            }
            Variable.storyName=story_name;
            Variable.storyImg=story_img;

            contentView = new RemoteViews(getApplication().getApplicationContext().getPackageName(), R.layout.notification_change);

            Notification.Builder mNotifyBuilder = new Notification.Builder(mContext);

            // Notification.Builder.build() exists from API 16.
            if (Build.VERSION.SDK_INT >= 16) {
                notification = mNotifyBuilder
                        .setContentTitle(mContext.getResources().getString(R.string.app_name))
                        .setContentText(getString(R.string.string_notifi_hint))
                        .setSmallIcon(R.drawable.noti_logo).setLargeIcon(bitmap).setContent(contentView).build();
            }
            // Mp3Receiver handles these two actions. Both intents use request code 0, but their
            // actions differ, so they resolve to separate PendingIntents.
            Intent intentPlay = new Intent("play");
            PendingIntent pIntentPlay = PendingIntent.getBroadcast(context, 0, intentPlay, 0);
            contentView.setOnClickPendingIntent(R.id.img_audio_play, pIntentPlay);
            Intent intentClose = new Intent("close");
            PendingIntent pIntentClose = PendingIntent.getBroadcast(context, 0, intentClose, 0);
            contentView.setOnClickPendingIntent(R.id.iv_notification_close, pIntentClose);

            // The extras come from the poiInfoEntityList entry whose spot name equals the saved
            // GUIDE_NAME_PLAYING; if several entries match, the last one overwrites the rest.
            Intent intent = new Intent(context, TourGuideActivity.class);
            String playScenicName= (String) SharedPreferencesUtil.getData(context,"USER_INFO", "GUIDE_NAME_PLAYING", "");
            if (!android.text.TextUtils.isEmpty(playScenicName)){
                for (PoiInfoEntity infoEntity:Variable.poiInfoEntityList){
                    if (infoEntity.getScenicSpotList().getScenic_spot_name().equals(playScenicName)){
                        intent.putExtra("choose_scenic_name",playScenicName);
                        intent.putExtra("url_playing",infoEntity.getScenicSpotList().getPic());
                        intent.putExtra("scenic_spot_id",infoEntity.getScenicSpotList().getId());
                    }
                }
            }


            // FLAG_UPDATE_CURRENT with fixed request code 5 makes each rebuild replace the
            // previous extras.
            PendingIntent intent_go = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.notice, intent_go);
            String imgUrl = story_img;
            contentView.setTextViewText(R.id.txt_audio, story_name);


            // When audio is playing, the button shows the pause icon and notifaBtnStatus becomes
            // false; otherwise it shows the play icon and the flag becomes true.
            if (play) {
                Variable.notifaBtnStatus = false;
                contentView.setImageViewResource(R.id.img_audio_play, R.drawable.noti_paus);
            } else {
                Variable.notifaBtnStatus = true;
                contentView.setImageViewResource(R.id.img_audio_play, R.drawable.noti_play);
            }

            // FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all
            // action.
            notification.flags = android.app.Notification.FLAG_NO_CLEAR;

            // The notification is posted at once, then posted again under the same id 100 when
            // Glide delivers the cover image, which replaces the first version with one that
            // includes the picture.
            if (Variable.openNotification) {
                target = new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, GlideAnimation<? super Drawable> glideAnimation) {
                        bitmap1 = null;
                        bitmap1 = Utils.drawableToBitmap(resource);
                        contentView.setImageViewBitmap(R.id.img_audio, bitmap1);
                        notificationManager.notify(100, notification);
                    }
                };
                Glide.with(getApplicationContext()).load(imgUrl).into(target);
                notificationManager.notify(100, notification);
            }
        }

        @Override
        public void notifyNotificationBar(Context context, boolean play, PoiInfoEntity poiInfoEntity, NotificationManager notificationManager, @Nullable PoiInfoEntity.PoiListBean poiListBean) {
            String imgUrl;
            Variable.storyImg="";
            Variable.storyName="";
            if (bitmap==null) {
                drawable = getResources().getDrawable(R.drawable.noti_logo);
                bd = (BitmapDrawable) drawable;
                bitmap = bd.getBitmap();

            }
            contentView = new RemoteViews(getApplication().getApplicationContext().getPackageName(), R.layout.notification_change);

            Notification.Builder mNotifyBuilder = new Notification.Builder(mContext);

            if (Build.VERSION.SDK_INT >= 16) {
                notification = mNotifyBuilder
                        .setContentTitle(mContext.getResources().getString(R.string.app_name))
                        .setContentText(getString(R.string.string_notifi_hint))
                        .setSmallIcon(R.drawable.noti_logo).setLargeIcon(bitmap).setContent(contentView).build();
            }
            Intent intentPlay = new Intent("play");
            PendingIntent pIntentPlay = PendingIntent.getBroadcast(context, 0, intentPlay, 0);
            contentView.setOnClickPendingIntent(R.id.img_audio_play, pIntentPlay);
            Intent intentClose = new Intent("close");
            PendingIntent pIntentClose = PendingIntent.getBroadcast(context, 0, intentClose, 0);
            contentView.setOnClickPendingIntent(R.id.iv_notification_close, pIntentClose);

            Intent intent = new Intent(context, TourGuideActivity.class);
            String playScenicName= (String) SharedPreferencesUtil.getData(context,"USER_INFO", "GUIDE_NAME_PLAYING", "");
            if (!android.text.TextUtils.isEmpty(playScenicName)){
                for (PoiInfoEntity infoEntity:Variable.poiInfoEntityList){
                    if (infoEntity.getScenicSpotList().getScenic_spot_name().equals(playScenicName)){
                        intent.putExtra("choose_scenic_name",playScenicName);
                        intent.putExtra("url_playing",infoEntity.getScenicSpotList().getPic());
                        intent.putExtra("scenic_spot_id",infoEntity.getScenicSpotList().getId());
                    }
                }
            }


            PendingIntent intent_go = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.notice, intent_go);
            // When the callback's name is used, imgUrl stays null, so no cover URL is given to
            // Glide.
            imgUrl = null;
            if (Variable.callBack != null && !TextUtils.isEmpty(Variable.callBack.getMusicName())) {
                contentView.setTextViewText(R.id.txt_audio, Variable.callBack.getMusicName());
            } else {
                if (poiListBean != null) {
                    imgUrl = poiListBean.getPic();
                    contentView.setTextViewText(R.id.txt_audio, poiListBean.getFacilities_name());
                } else {
                    imgUrl = poiInfoEntity.getScenicSpotList().getPic();
                    // Same suffix rule as getMusicName: one suffix for "天安门" and the other for
                    // every other spot.
                    if (poiInfoEntity.getScenicSpotList().getScenic_spot_name().equals("天安门")) {
                        contentView.setTextViewText(R.id.txt_audio, poiInfoEntity.getScenicSpotList().getScenic_spot_name() + "地区");
                    } else {
                        contentView.setTextViewText(R.id.txt_audio, poiInfoEntity.getScenicSpotList().getScenic_spot_name() + "概述");
                    }
                }
            }
            if (play) {
                Variable.notifaBtnStatus = false;
                contentView.setImageViewResource(R.id.img_audio_play, R.drawable.noti_paus);
            } else {
                Variable.notifaBtnStatus = true;
                contentView.setImageViewResource(R.id.img_audio_play, R.drawable.noti_play);
            }

            notification.flags = android.app.Notification.FLAG_NO_CLEAR;

            if (Variable.openNotification) {
                target = new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, GlideAnimation<? super Drawable> glideAnimation) {
                        bitmap1 = null;
                        bitmap1 = Utils.drawableToBitmap(resource);
                        contentView.setImageViewBitmap(R.id.img_audio, bitmap1);
                        notificationManager.notify(100, notification);
                    }
                };
                Glide.with(getApplicationContext()).load(imgUrl).into(target);
                notificationManager.notify(100, notification);
            }
        }

        @Override
        public boolean havePlayed() {
            return AudioPlayerService.this.havePlayed;
        }
    }
}
