/*
 * Listens for phone call state through TelephonyManager and pauses or restores guide audio around
 * calls, using the presenter's callback and Variable. When a call rings or goes off-hook while
 * guide audio plays, it records that in stopInAudioPlaying, calls playMusic on the callback and
 * pauses background music. When the line goes idle again, it clears Variable.hasPhone and, if the
 * flag was set, calls playMusic again. One shared instance exists, and startPhoneListener must run
 * before stopPhoneListener because tm is assigned only there.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renneren.gotiananmen.common.Variable;

public class MyPhoneStatus {
    private TelephonyManager tm;
    private MyPhoneListener MyPhoneListener;
    /**
     * Set only when a call arrives during guide playback; the idle case consumes and clears it, so
     * playback is restored at most once per interruption.
     */
    public boolean stopInAudioPlaying = false;
    private TourGuidePresenter mPresenter;


    private static MyPhoneStatus mInstance = null;


    private MyPhoneStatus(TourGuidePresenter presenter){
        this.mPresenter = presenter;
    }

    /**
     * Only the first call creates the instance. Each call hands it the given presenter, so the
     * listener works with the latest presenter.
     */
    public static MyPhoneStatus getInstance(TourGuidePresenter presenter){
        if(mInstance == null){
            synchronized (MyPhoneStatus.class){
                if(mInstance == null){
                    mInstance = new MyPhoneStatus(presenter);
                }
            }
        }
        // Replaced on every call, including the first, so the listener always talks to the
        // presenter passed most recently.
        mInstance.mPresenter = presenter;
        return mInstance;
    }


    /**
     * Each call registers a new listener and overwrites the field, so stopPhoneListener
     * unregisters only the most recently registered one.
     */
    public void startPhoneListener() {
        tm = (TelephonyManager) mPresenter.tourGuideView.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        MyPhoneListener = new MyPhoneListener();
        tm.listen(MyPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        Log.i("PhoneState", "startPhoneListener");
    }


    public void stopPhoneListener() {
        tm.listen(MyPhoneListener, PhoneStateListener.LISTEN_NONE);
    }


    class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Cleared here so AudioSeekTimeHandler stops treating a call as a reason to
                    // keep background music paused.
                    Variable.hasPhone = false;


                    if (stopInAudioPlaying) {
                        stopInAudioPlaying = false;

                        if (mPresenter != null && mPresenter.callBack != null) {
                            mPresenter.callBack.playMusic();
                        }
                    }


                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    Variable.hasPhone = true;
                    // Only acts if guide audio is playing right now; a call arriving while paused
                    // leaves the flag false, so idle resumes nothing.
                    if (mPresenter != null && mPresenter.callBack != null && mPresenter.callBack.isPlaying()) {
                        stopInAudioPlaying = true;
                        mPresenter.callBack.playMusic();

                        if (Variable.backMusicCallBack != null) {
                            if (Variable.backMusicCallBack.isPlaying()) {
                                Variable.backMusicCallBack.pauseBackMusic();
                            }
                        }

                    }
                    break;

                // Handled the same way as ringing; an answered call after ringing normally finds
                // the audio no longer playing, so the flag set earlier stays unchanged.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Variable.hasPhone = true;
                    if (mPresenter != null && mPresenter.callBack != null && mPresenter.callBack.isPlaying()) {
                        stopInAudioPlaying = true;


                        mPresenter.callBack.playMusic();


                        if (Variable.backMusicCallBack != null) {
                            if (Variable.backMusicCallBack.isPlaying()) {
                                Variable.backMusicCallBack.pauseBackMusic();
                            }
                        }
                    }
                    break;
            }
        }
    }
}
