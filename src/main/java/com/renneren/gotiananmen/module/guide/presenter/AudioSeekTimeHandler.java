/*
 * Refreshes the tour-guide player screen each time a message arrives, reading play state from the
 * presenter's callback and global flags in Variable. On each pass it shows or hides the
 * background-music switch, moves the map's playing marker to the poi whose name is on screen, and
 * starts, resumes or pauses background music depending on whether guide audio is playing. It then
 * sets the title, status text, loading icon, animation and play button from that state. A final
 * no-URL check runs last, so it overrides everything set before it. The handler holds the
 * presenter only weakly and does nothing once it has been collected.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

public class AudioSeekTimeHandler extends Handler {
    /**
     * Weak so a queued message does not keep the presenter alive; handleMessage returns early when
     * get() yields null.
     */
    private WeakReference<TourGuidePresenter> reference;
    private SimpleDateFormat format = new SimpleDateFormat("mm:ss");

    private NotificationManager mNotManger;

    private PoiInfoEntity mPoiInfoEntity;

    /**
     * nothing has been played yet, or there is no music url
     */
    public final static String STATUS_PLAYING_ONE = "点击播放";

    /**
     * note: player is playing. TourGuidePresenter:callBack.isPlaying() == true;
     */
    public final static String STATUS_PLAYING_TWO = "正在播放";

    /**
     * note: player stop ; the current poi music has finished
     */
    public final static String STATUS_PLAYING_THREE = "已停止";

    /**
     * loading music
     */
    public final static String STATUS_PLAYING_LOAD = "正在加载";

    /**
     * paused manually
     */
    public final static String STATUS_PLAYING_FOUR = "已暂停";

    /**
     * The notification manager and poi entity are only stored here; handleMessage reads the
     * presenter's fields and Variable instead.
     */
    public AudioSeekTimeHandler(TourGuidePresenter activity, PoiInfoEntity poiInfoEntity, NotificationManager _mNotificationManager) {
        reference = new WeakReference<>(activity);
        this.mPoiInfoEntity = poiInfoEntity;
        this.mNotManger = _mNotificationManager;

    }

    @Override
    public void handleMessage(Message msg) {


        final TourGuidePresenter tourGuidePresenter = reference.get();
        if (tourGuidePresenter == null) {
            return;
        }

        /**
         *  show or hide the background music switch
         */
        if (Variable.targetPlayToggle) {
            // Checking the current visibility first means show or hide is called only when the
            // state actually changes, not on every message.
            if (!tourGuidePresenter.tourGuideView.backMusicSwitchIsShow()) {
                tourGuidePresenter.tourGuideView.showBackMusciSwitch();
            }
        } else {
            if (tourGuidePresenter.tourGuideView.backMusicSwitchIsShow()) {
                tourGuidePresenter.tourGuideView.hideBackMusicSwitch();
            }
        }


        if (tourGuidePresenter == null || tourGuidePresenter.callBack == null) {
            return;
        }


        /**
         * update the playing point on the map when
         * 1、selectPoiBean != null and its name differs from the displayed poi name
         * 2、selectPoiBean == null
         * and a poi with the displayed name exists.
         */
        if ((tourGuidePresenter.selectPoiBean != null && !tourGuidePresenter.selectPoiBean.getFacilities_name().equals(tourGuidePresenter.tourGuideView.getTxtPoiName()))
                || tourGuidePresenter.selectPoiBean == null) {


            // The displayed name is rewritten further down in this same method, so this lookup
            // uses the name set on the previous message. The map marker therefore follows the
            // title one pass later.
            if (tourGuidePresenter.getPoiBeanByName(tourGuidePresenter.tourGuideView.getTxtPoiName()) != null) {

                tourGuidePresenter.selectPoiBean = tourGuidePresenter.getPoiBeanByName(tourGuidePresenter.tourGuideView.getTxtPoiName());


                // On click it copies the scenic data and the selected poi into Variable, then
                // opens GuideDetailsActivity from the view's context.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Variable.guideDetails_poiEntity = Variable.poiInfoEntity;
                        Variable.variable_poiListBean = tourGuidePresenter.selectPoiBean;
                        BaseActivity.goToActivity(tourGuidePresenter.tourGuideView.getContext(), GuideDetailsActivity.class);
                    }
                };

                tourGuidePresenter.mapLayout.setPlayingPoint(tourGuidePresenter.selectPoiBean.getFacilities_name(),onClickListener, Variable.callBack);
            }
        }

        tourGuidePresenter.callBack.callCurrentTime();
        tourGuidePresenter.callBack.callTotalDate();


        // With the toggle on, background music follows the guide audio: it starts or resumes while
        // guide audio plays. When guide audio is not playing, it pauses only during a call or
        // after a manual pause. With the toggle off, background music pauses whenever guide audio
        // is not playing.
        if (Variable.targetPlayToggle) {
            //if music is playing
            if (tourGuidePresenter.callBack != null && tourGuidePresenter.callBack.isPlaying()) {
                tourGuidePresenter.tourGuideView.setIvPlayLoadingVisibility(View.GONE);


                if (Variable.backMusicCallBack != null) {
                    /**
                     * if the background music isn't playing:
                     * continue it when it has played before, otherwise start it
                     */
                    if (!Variable.backMusicCallBack.isPlaying()) {
                        // A track that has already started is continued; otherwise playback starts
                        // from the beginning.
                        if (Variable.backMusicCallBack.hasPlayed()) {
                            Variable.backMusicCallBack.continueBackMusic();
                        } else {
                            Variable.backMusicCallBack.playBackMusic();

                        }
                    }
                }
            } else {
                if (Variable.backMusicCallBack != null) {
                    /**
                     * pause the background music during a call or after a manual pause
                     */
                    if (Variable.hasPhone || Variable.manualPause) {
                        Variable.backMusicCallBack.pauseBackMusic();
                    }

                }
            }
        } else {
            if (tourGuidePresenter.callBack != null && !tourGuidePresenter.callBack.isPlaying()) {
                if (Variable.backMusicCallBack != null) {
                    Variable.backMusicCallBack.pauseBackMusic();
                }
            }
        }



        /**
         * nothing played yet: show the scenic spot overview
         */
        if (TextUtils.isEmpty(tourGuidePresenter.callBack.getMusicName()) || !tourGuidePresenter.callBack.havePlayed()) {
            // The scenic spot named "天安门" is shown as "天安门地区". Any other name gets the suffix
            // "概述", so a spot named X shows as "X概述".
            if (Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name().equals("天安门")) {
                tourGuidePresenter.tourGuideView.setTxtPoiNameStr(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name() + "地区");
            } else {
                tourGuidePresenter.tourGuideView.setTxtPoiNameStr(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name() + "概述");
            }
            tourGuidePresenter.tourGuideView.setTvPlayStatus((STATUS_PLAYING_ONE));
        }

        /**
         * a poi music has been played: show its name and status
         */
        else {
            // A track has played, so its name replaces the scenic overview title.
            tourGuidePresenter.tourGuideView.setTxtPoiNameStr(tourGuidePresenter.callBack.getMusicName());

            /**
             * get status,if the servicePlayer has started
             */
            if (tourGuidePresenter.callBack.isPlaying()) {
                // Both flags are cleared once playback is confirmed. Otherwise the next
                // non-playing pass could wrongly show loading or skip the stopped status.
                Variable.isLoadMusic = false;
                Variable.userChangeMusic = false;
                tourGuidePresenter.tourGuideView.setIvPlayLoadingVisibility(View.GONE);
                tourGuidePresenter.mapLayout.hidePauseAudioImg();


                tourGuidePresenter.tourGuideView.setTvPlayStatus(STATUS_PLAYING_TWO);


                if (tourGuidePresenter.tourGuideView.getIvPlayLoadingVisibility() == View.VISIBLE) {
                    tourGuidePresenter.tourGuideView.setIvPlayLoadingVisibility(View.GONE);
                }

                tourGuidePresenter.tourGuideView.setplayingGifStatus( true);
                tourGuidePresenter.tourGuideView.setBtnPlayRes(tourGuidePresenter.tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_pause));

            }
            /**
             * the player isn't playing: show loading, stopped or paused
             * and the play image
             */
            else {

                // Status is chosen in this order: loading, then stopped (only if the user did not
                // switch tracks), then manual pause. If none of these matches, the status text
                // keeps whatever an earlier message set.
                if (Variable.isLoadMusic  ) {
                    tourGuidePresenter.tourGuideView.setIvPlayLoadingVisibility(View.VISIBLE);
                    tourGuidePresenter.tourGuideView.setTvPlayStatus(STATUS_PLAYING_LOAD);

                } else if (tourGuidePresenter.callBack.isStop() && !Variable.userChangeMusic  ) {
                    tourGuidePresenter.tourGuideView.setIvPlayLoadingVisibility(View.GONE);
                    tourGuidePresenter.tourGuideView.setTvPlayStatus(STATUS_PLAYING_THREE);


                } else if( Variable.manualPause){
                    tourGuidePresenter.tourGuideView.setIvPlayLoadingVisibility(View.GONE);
                    tourGuidePresenter.tourGuideView.setTvPlayStatus(STATUS_PLAYING_FOUR);

                }
                tourGuidePresenter.tourGuideView.setplayingGifStatus( false);


                tourGuidePresenter.tourGuideView.setBtnPlayRes(tourGuidePresenter.tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_play));

                // The map's pause image is shown whenever guide audio is not playing; the playing
                // branch hides it.
                tourGuidePresenter.mapLayout.showPauseAduioImg();

            }


        }


        /**
         * if have no musicUrl,show STATUS_PLAYING_ONE
         */
        if (Variable.haveNoMusicUrl) {
            // Runs after all branches above, so a missing music URL always ends with the loading
            // icon hidden, the "点击播放" status and the play button.
            tourGuidePresenter.tourGuideView.setIvPlayLoadingVisibility(View.GONE);
            tourGuidePresenter.tourGuideView.setTvPlayStatus(STATUS_PLAYING_ONE);
            tourGuidePresenter.tourGuideView.setBtnPlayRes(tourGuidePresenter.tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_play));
        }

    }
}
