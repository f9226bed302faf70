/*
 * Presents the short-story home screen and keeps its player bar in sync with a shared audio
 * callback. The constructor builds the network listener, reads the spot id from the launching
 * Intent, starts a polling thread and then requests the story list. A non-empty response fills the
 * category labels, with a leading "all" label, and a list adapter; changeData filters that list by
 * the selected label. The polling thread posts a message every 100 ms to SeekTimeHandler, which
 * reads the callback and the Variable flags that the click methods set to update the play name,
 * icon, animation and status text. onDestroy stops the polling.
 */
package com.renneren.gotiananmen.module.story.presenter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide.widget.PlayerPauseHintPopWindow;
import com.renneren.gotiananmen.module.story.adapter.StoryHomeListAdapter;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeModel;
import com.renneren.gotiananmen.module.story.view.ShortStoryHomeViewImpl;
import com.renneren.gotiananmen.module.story.view.StorySearchActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShortStoryHomePresenter {
    /**
     * Null until the first non-empty response arrives; storyMusicClick and changeData do nothing
     * while it is null.
     */
    ShortStoryHomeEntity mShortStoryHomeEntity;

    ShortStoryHomeViewImpl mShortStoryHomeView;
    /**
     * Volatile because onDestroy clears it on the main thread while the polling thread reads it in
     * its loop condition.
     */
    private volatile boolean mFlag = true;
    private Activity mContext;
    /**
     * Stays 0 when the Intent has no "scenic_spot_id" extra, and 0 is then sent with the request
     * and to the search screen.
     */
    private int scenic_spot_id;
    public AudioPlayerCallback callBack;

    /**
     * Assigned in initData and set to null in onDestroy, which stops the polling thread from
     * posting more messages.
     */
    private SeekTimeHandler mHandler;
    StoryHomeListAdapter mStoryHomeListAdapter;

    public static final String STATUS_PLAYING_ONE = "点击播放";
    public static final String STATUS_PLAYING_TWO = "正在播放";
    public static final String STATUS_PLAYING_READE = "正在加载";

    /**
     * Passed to the callback when a new story starts, so the notification bar shows that story's
     * cover and title.
     */
    NotificationManager notifyNotificationBar;


    ArrayList<String> arrayListLables;

    /**
     * The order matters: initListener must run before callToInter, or a null listener would be
     * passed to the request; initData must also run first so scenic_spot_id is set.
     */
    public ShortStoryHomePresenter(ShortStoryHomeViewImpl shortStoryHomeView) {
        this.mShortStoryHomeView = shortStoryHomeView;
        this.mContext = mShortStoryHomeView.getContext();
        initListener();
        initData();
        callToInter();
    }

    /**
     * Plays or pauses one story from the list. The pause-hint popup appears only when the hint is
     * enabled, audio is playing and the playing title equals this story's title. Dismissing it
     * calls playMusic and clears firstPauseHint, so the popup is not shown again.
     */
    public void storyMusicClick(ShortStoryHomeEntity.StoryListBean bean) {
        if (mShortStoryHomeEntity != null) {
            if (Variable.firstPauseHint && callBack != null && callBack.isPlaying() && Variable.targetPlayToggle &&
                    !TextUtils.isEmpty(callBack.getMusicName()) && callBack.getMusicName().equals(bean.getTitle())) {
                PlayerPauseHintPopWindow playerPauseHintPopWindow = new PlayerPauseHintPopWindow(mContext);
                playerPauseHintPopWindow.showPopupWindow();

                playerPauseHintPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Variable.manualPause = true;
                        callBack.playMusic();
                        Variable.firstPauseHint = false;
                    }
                });
            } else {
                // Example: story "A" is playing and the user taps "B". Audio is playing but the
                // names differ, so the loading status is shown, and the later branch starts "B" by
                // name and updates the notification.
                if (callBack != null) {
                    if (callBack.isPlaying() && (TextUtils.isEmpty(callBack.getMusicName()) || callBack.getMusicName()
                            .equals(bean.getTitle())))
                        Variable.manualPause = true;
                    else {
                        Variable.manualPause = false;
                        Variable.isLoadMusic = true;
                        mShortStoryHomeView.showPlayLoading();
                        mShortStoryHomeView.setTvPlayStatus(STATUS_PLAYING_READE);

                    }
                    // The same title goes back to the current track through playMusic; any other
                    // title loads new audio, which requires Variable.poiInfoEntity and its scenic
                    // spot list to be set.
                    if (!TextUtils.isEmpty(callBack.getMusicName()) && callBack.getMusicName().equals(bean.getTitle()))
                        callBack.playMusic();
                    else {
                        callBack.playAudioByName(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name(), Variable
                                .poiInfoEntity.getScenicSpotList().getPic(), bean.getTitle(), bean.getRadio(), bean
                                .getRadio_md5());
                        callBack.notifyNotificationBar(mContext, true, notifyNotificationBar, bean.getCover_image(), bean
                                .getTitle());

                    }

                }


            }
        }


    }


    /**
     * The same play/pause flow as storyMusicClick, but for the scenic spot's own audio; the popup
     * check does not compare titles.
     */
    public void clickPlayBtn() {
        if (Variable.firstPauseHint && callBack != null && callBack.isPlaying() && Variable.targetPlayToggle) {
            PlayerPauseHintPopWindow playerPauseHintPopWindow = new PlayerPauseHintPopWindow(mContext);
            playerPauseHintPopWindow.showPopupWindow();

            playerPauseHintPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Variable.manualPause = true;
                    callBack.playMusic();
                    Variable.firstPauseHint = false;
                }
            });
        } else {
            if (callBack != null) {
                if (!callBack.isPlaying()) {
                    Variable.manualPause = false;
                    mShortStoryHomeView.showPlayLoading();
                    mShortStoryHomeView.setTvPlayStatus(STATUS_PLAYING_READE);
                } else
                    Variable.manualPause = true;
                // If a named track has already played, the current track is resumed or paused;
                // otherwise the spot audio starts, with the spot name used as both album and
                // title.
                if (callBack != null && !TextUtils.isEmpty(callBack.getMusicName()) && callBack.havePlayed())
                    callBack.playMusic();
                else
                    callBack.playAudioByName(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name(), Variable
                            .poiInfoEntity.getScenicSpotList().getPic(), Variable.poiInfoEntity.getScenicSpotList()
                            .getScenic_spot_name(), Variable.poiInfoEntity.getScenicSpotList().getRadio(), Variable
                            .poiInfoEntity.getScenicSpotList().getRadio_md5());
            }
        }

    }

    /**
     * 请求接口
     */
    public void callToInter() {
        // The result arrives later in the listener's onNext; when there is no network, only the
        // no-network layout is shown.
        if (Variable.haveInter)
            ShortStoryHomeModel.getStoryList(mContext, scenic_spot_id, mShortStoryHomeEntitySubscriberOnNextListener);
        else
            mShortStoryHomeView.showNoInterLayout();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Captured once; later changes to Variable.callBack are not seen by this presenter or its
        // handler.
        callBack = Variable.callBack;
        notifyNotificationBar = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // -1 is the "missing" marker, so scenic_spot_id is assigned only when the extra is
        // present.
        if (mContext.getIntent().getIntExtra("scenic_spot_id", -1) != -1)
            scenic_spot_id = mContext.getIntent().getIntExtra("scenic_spot_id", -1);

        // The handler must exist before seekTime starts, so that the first loop pass can already
        // post.
        mHandler = new SeekTimeHandler(this);
        seekTime();
    }

    public void onDestroy() {
        if (mHandler != null)
            mHandler = null;
        // The loop ends within about one 100 ms sleep; the adapter is released only if a response
        // ever created one.
        mFlag = false;
        if (mStoryHomeListAdapter != null)
            mStoryHomeListAdapter.onDestroy();
    }

    //定时刷新播放状态
    private void seekTime() {
        new Thread(new Runnable() {
            public void run() {
                // mFlag is the only exit: an interrupt is printed and the loop carries on.
                while (mFlag) {
                    if (callBack != null) {
                        // Copied to a local variable, so a null written by onDestroy between the
                        // check and the send cannot cause a NullPointerException.
                        SeekTimeHandler handler = mHandler;
                        if (handler != null)
                            handler.sendMessage(Message.obtain());
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Position 0 is the "all" label that onNext puts first, so position n maps to story_class
     * index n-1. Example: position 2 uses story_class.get(1)'s id and keeps only stories whose
     * story_class_id equals it. A position past the class count throws IndexOutOfBoundsException,
     * and an empty story list leaves the adapter unchanged.
     */
    public void changeData(int position) {
        if (mShortStoryHomeEntity != null && mStoryHomeListAdapter != null) {
            if (position == 0)
                mStoryHomeListAdapter.replaceAll(mShortStoryHomeEntity.getStory_list());
            else {
                int storyClassId = mShortStoryHomeEntity.getStory_class().get(position - 1).getId();

                List<ShortStoryHomeEntity.StoryListBean> storyListBean = new ArrayList<>();
                if (mShortStoryHomeEntity.getStory_list().size() > 0) {
                    for (ShortStoryHomeEntity.StoryListBean entity : mShortStoryHomeEntity.getStory_list()) {
                        if (storyClassId == entity.getStory_class_id())
                            storyListBean.add(entity);
                    }
                    mStoryHomeListAdapter.replaceAll(storyListBean);

                }


            }
        }
    }


    SubscriberOnNextListener<ShortStoryHomeEntity> mShortStoryHomeEntitySubscriberOnNextListener;

    /**
     * 网络请求回来的数据
     */
    private void initListener() {
        mShortStoryHomeEntitySubscriberOnNextListener = new SubscriberOnNextListener<ShortStoryHomeEntity>() {

            @Override
            public void onNext(ShortStoryHomeEntity shortStoryHomeEntity) {
                // Only a non-empty story list counts as data; null or empty shows the no-story
                // view.
                if (shortStoryHomeEntity != null && shortStoryHomeEntity.getStory_list() != null &&
                        shortStoryHomeEntity.getStory_list().size() > 0) {
                    mShortStoryHomeView.showIvSearch();
                    mShortStoryHomeEntity = null;
                    mShortStoryHomeEntity = shortStoryHomeEntity;
                    // Also stored in the shared Variable so that other code can read the latest
                    // list.
                    Variable.shortStoryHomeEntity = shortStoryHomeEntity;
                    List<ShortStoryHomeEntity.StoryClassBean> storyClassBeanList = shortStoryHomeEntity.getStory_class();
                    arrayListLables = new ArrayList<>();
                    if (storyClassBeanList != null && storyClassBeanList.size() > 0) {
                        // Added first so that label indexes line up with the position-1 mapping in
                        // changeData; when there are no classes, the labels are hidden instead.
                        arrayListLables.add("全部目录");
                        for (ShortStoryHomeEntity.StoryClassBean storyClassBean : storyClassBeanList) {
                            arrayListLables.add(storyClassBean.getTitle());
                        }
                        mShortStoryHomeView.setLabelsArrayList(arrayListLables);
                    } else {
                        mShortStoryHomeView.hideLables();
                    }


                    if (shortStoryHomeEntity != null && shortStoryHomeEntity.getStory_list() != null) {
                        // A new adapter is built on each successful response, and onDestroy
                        // releases only the latest one.
                        mStoryHomeListAdapter = new StoryHomeListAdapter(mContext, shortStoryHomeEntity.getStory_list(),
                                R.layout.item_story_recycler_home, mContext, ShortStoryHomePresenter.this);
                        mShortStoryHomeView.setAdapter(mStoryHomeListAdapter);
                    }
                } else {
                    mShortStoryHomeView.showNoStory();
                }

            }

            // A failed request leaves the screen as it is, with no error view.
            @Override
            public void onError(Throwable e) {
            }
        };
    }

    public void clickSearch() {
        Intent intent = new Intent(mContext, StorySearchActivity.class);
        // Passes the loaded entity, which is null before the first successful response, so the
        // search screen can use the same data.
        intent.putExtra("ShortStoryHomeEntity", mShortStoryHomeEntity);
        intent.putExtra("scenic_spot_id", scenic_spot_id);
        mContext.startActivity(intent);
    }


    public static final String STATUS_PLAYING_THREE = "已停止";
    public static final String STATUS_PLAYING_FOUR = "已暂停";

    /**
     * 接收子线程的消息，在主线程更新播放状态
     */
    public class SeekTimeHandler extends Handler {
        /**
         * Returns early once the presenter has been collected, but the view and callback it uses
         * are those of the enclosing instance.
         */
        private WeakReference<ShortStoryHomePresenter> reference;

        public SeekTimeHandler(ShortStoryHomePresenter presenter) {
            reference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShortStoryHomePresenter presenter = reference.get();
            if (presenter == null) return;
            if (callBack != null) {
                // A named track that has played drives the bar. While it is playing, the load and
                // change flags are cleared and the playing state is shown. When it is not playing,
                // the status is chosen in priority order: loading, then stopped (shown as loading
                // if the user just changed track), then manually paused. If none of these holds,
                // the status text is left unchanged.
                if (!TextUtils.isEmpty(callBack.getMusicName()) && callBack.havePlayed()) {
                    if (callBack.isPlaying()) {
                        Variable.userChangeMusic = false;
                        Variable.isLoadMusic = false;
                        mShortStoryHomeView.setPlayName(callBack.getMusicName());
                        mShortStoryHomeView.setPlayGifStatus(true);
                        mShortStoryHomeView.setPlayBtnBack(R.drawable.ico_pause);
                        mShortStoryHomeView.hidePlayLoading();
                        mShortStoryHomeView.setTvPlayStatus(STATUS_PLAYING_TWO);
                    } else {
                        mShortStoryHomeView.setPlayName(callBack.getMusicName());
                        mShortStoryHomeView.setPlayGifStatus(false);
                        mShortStoryHomeView.setPlayBtnBack(R.drawable.ico_play);
                        if (Variable.isLoadMusic) {
                            mShortStoryHomeView.setTvPlayStatus(STATUS_PLAYING_READE);
                            mShortStoryHomeView.showPlayLoading();
                        } else if (callBack.isStop() && !TextUtils.isEmpty(callBack.getMusicName())) {
                            if (!Variable.userChangeMusic)
                                mShortStoryHomeView.setTvPlayStatus(STATUS_PLAYING_THREE);
                            else
                                mShortStoryHomeView.setTvPlayStatus(STATUS_PLAYING_READE);
                        } else if (Variable.manualPause) {
                            mShortStoryHomeView.setTvPlayStatus(STATUS_PLAYING_FOUR);
                        }
                    }


                } else {
                    // With no track yet, the bar shows the spot name with a suffix; one spot name
                    // gets a different suffix from all the others.
                    if (Variable.poiInfoEntity != null)
                        if (Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name().equals("天安门"))
                            mShortStoryHomeView.setPlayName(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name
                                    () + "地区");
                        else
                            mShortStoryHomeView.setPlayName(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name
                                    () + "概述");
                    mShortStoryHomeView.setTvPlayStatus(STATUS_PLAYING_ONE);
                }
                // Checked last on every tick, so a missing audio URL overrides every state set
                // above and resets the bar to "click to play".
                if (Variable.haveNoMusicUrl) {
                    mShortStoryHomeView.setPlayBtnBack(R.drawable.ico_play);
                    mShortStoryHomeView.hidePlayLoading();
                    mShortStoryHomeView.setTvPlayStatus(STATUS_PLAYING_ONE);
                }
            }
        }
    }


}
