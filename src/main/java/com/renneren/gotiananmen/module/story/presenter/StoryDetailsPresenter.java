/*
 * Presenter for a story detail screen. It reads a story id from the launching intent, requests the
 * story through StoryDetailsModel and fills the view when the listener's onNext fires. It drives
 * audio through the shared AudioPlayerCallback taken from Variable, and uses several Variable
 * flags together with the refresh handler. A background thread posts a message to SeekTimeHandler
 * every 100 ms until onDestroy, and each message redraws the play button, title and status text
 * from the player's current state. Praise clicks and WeChat shares run through the same presenter
 * and need the story to have loaded first.
 */
package com.renneren.gotiananmen.module.story.presenter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide.widget.PlayerPauseHintPopWindow;
import com.renneren.gotiananmen.module.story.adapter.StoryDetailsAboutListAdapter;
import com.renneren.gotiananmen.module.story.adapter.StoryGoodsListAdapter;
import com.renneren.gotiananmen.module.story.entity.PraiseEntity;
import com.renneren.gotiananmen.module.story.entity.StoryDetailsEntity;
import com.renneren.gotiananmen.module.story.entity.StoryDetailsModel;
import com.renneren.gotiananmen.module.story.view.StoryDetailsViewImpl;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

/**
 * Needs the view only; the constructor wires listeners, starts the story request and starts the
 * polling thread, so onDestroy must be called to stop that thread.
 */
public class StoryDetailsPresenter {

    Activity mContext;
    /**
     * Receives every UI update, both from network callbacks and from the 100 ms refresh handler.
     */
    StoryDetailsViewImpl mStoryDetailsView;
    SubscriberOnNextListener<StoryDetailsEntity> mStoryDetailsEntitySubscriberOnNextListener;
    /**
     * Stays 0, the int default, when the intent carries no story_id extra, and that 0 is then sent
     * to both the detail and praise requests.
     */
    private int story_id;
    /**
     * Copied from Variable.callBack once in initData, so a callback assigned to Variable later is
     * not seen by this presenter.
     */
    public AudioPlayerCallback callBack;
    NotificationManager notifyNotificationBar;
    /**
     * Status labels passed to setTvPlayStatus; SeekTimeHandler and the click methods choose
     * between them from the player state.
     */
    public final static String STATUS_PLAYING_ONE = "点击播放";
    public final static String STATUS_PLAYING_TWO = "正在播放";
    public final static String STATUS_PLAYING_THREE = "已停止";
    public final static String STATUS_PLAYING_FOUR = "已暂停";
    public final static String STATUS_PLAYING_READE = "正在加载";
    /**
     * Null until the first successful onNext, and while null, storyMusicClick, shareToWX and
     * shareToFriend do nothing.
     */
    private StoryDetailsEntity mStoryDetailsEntity;
    SubscriberOnNextListener<PraiseEntity> mPraiseEntitySubscriberOnNextListener;
    /**
     * Volatile so that the polling thread sees the false written by onDestroy and leaves its loop.
     */
    private volatile boolean mFlag = true;
    /**
     * Cleared to null in onDestroy, which stops the polling loop from posting even before it sees
     * mFlag.
     */
    private SeekTimeHandler mHandler;

    public StoryDetailsPresenter(StoryDetailsViewImpl storyDetailsView) {
        mStoryDetailsView = storyDetailsView;
        mContext = mStoryDetailsView.getContext();
        // Must run before initData, because initData hands
        // mStoryDetailsEntitySubscriberOnNextListener to the request; in the other order the
        // request would get a null listener.
        initListener();
        initData();
    }

    private void initData() {
        // -1 marks a missing extra, in which case story_id keeps its default.
        if (mContext.getIntent().getIntExtra("story_id", -1) != -1) {
            story_id = mContext.getIntent().getIntExtra("story_id", -1);
        }
        StoryDetailsModel.getStoryDetails(mContext, mStoryDetailsEntitySubscriberOnNextListener, story_id);
        callBack = Variable.callBack;
        notifyNotificationBar = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // A Handler built with no Looper argument binds to the Looper of the thread building the
        // presenter, so handleMessage runs there and not on the polling thread.
        mHandler = new SeekTimeHandler(this);
        seekTime();
    }

    /**
     * Plays, pauses or switches to this story's audio. The name comparison decides between
     * toggling the current track and loading this story's track.
     */
    public void storyMusicClick() {
        if (mStoryDetailsEntity != null) {
            // A one-time hint is shown only when the story's own track is already playing and both
            // Variable.firstPauseHint and Variable.targetPlayToggle are set; the pause is deferred
            // until the popup closes.
            if (Variable.firstPauseHint && callBack != null && callBack.isPlaying() && Variable.targetPlayToggle && !TextUtils.isEmpty(callBack.getMusicName())
                    && callBack.getMusicName().equals(mStoryDetailsEntity.getStory_data().getTitle())) {
                PlayerPauseHintPopWindow popWindow = new PlayerPauseHintPopWindow(mContext);
                popWindow.showPopupWindow();
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Variable.manualPause = true;
                        callBack.playMusic();
                        // Clearing the flag means later taps skip the popup and go straight to the
                        // else branch.
                        Variable.firstPauseHint = false;
                    }
                });
            } else {
                if (callBack != null) {
                    // A playing track that is this story, or has no name, is treated as a pause
                    // request; anything else marks a load so SeekTimeHandler shows the loading
                    // status until playback starts.
                    if (callBack.isPlaying() && (TextUtils.isEmpty(callBack.getMusicName()) || callBack.getMusicName().equals(mStoryDetailsEntity.getStory_data().getTitle()))) {
                        Variable.manualPause = true;
                    } else {
                        Variable.manualPause = false;
                        Variable.isLoadMusic = true;
                        mStoryDetailsView.showPlayLoading();
                        mStoryDetailsView.setTvPlayStatus(STATUS_PLAYING_READE);
                    }
                    // Same title means the track is already loaded, so playMusic acts on it;
                    // otherwise the story's radio URL and md5 are handed to playAudioByName with
                    // the scenic spot's name and picture, and the notification is refreshed.
                    if (!TextUtils.isEmpty(callBack.getMusicName()) && callBack.getMusicName().equals(mStoryDetailsEntity.getStory_data().getTitle())) {
                        callBack.playMusic();
                    } else {
                        callBack.playAudioByName(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name(), Variable.poiInfoEntity.getScenicSpotList().getPic(), mStoryDetailsEntity.getStory_data().getTitle(), mStoryDetailsEntity.getStory_data().getRadio(), mStoryDetailsEntity.getStory_data().getRadio_md5());
                        callBack.notifyNotificationBar(mContext, true, notifyNotificationBar, mStoryDetailsEntity.getStory_data().getCover_image(), mStoryDetailsEntity.getStory_data().getTitle());
                    }
                }
            }
        }
    }

    /**
     * Polls at roughly 10 Hz; the thread holds no Looper and only posts messages, leaving all view
     * work to SeekTimeHandler.
     */
    private void seekTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mFlag) {
                    // Reads the field into a local once, so a null written by onDestroy between
                    // the check and the send cannot reach sendMessage.
                    SeekTimeHandler handler = mHandler;
                    if (callBack != null && handler != null) {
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
     * 定时刷新播放状态显示
     */
    public class SeekTimeHandler extends Handler {
        /**
         * Weak so that a pending message does not keep the presenter reachable; a cleared
         * reference makes handleMessage return at once.
         */
        private WeakReference<StoryDetailsPresenter> reference;

        public SeekTimeHandler(StoryDetailsPresenter presenter) {
            reference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StoryDetailsPresenter presenter = reference.get();
            if (presenter == null) {
                return;
            }
            if (callBack != null) {
                // A named track that has played at least once shows the player state; otherwise
                // the button is labelled with the scenic spot's overview audio.
                if (!TextUtils.isEmpty(callBack.getMusicName()) && callBack.havePlayed()) {
                    if (callBack.isPlaying()) {
                        // Once playback is really running, the load and change flags are cleared,
                        // so a later pause shows a stopped or paused state instead of the loading
                        // state.
                        Variable.userChangeMusic = false;
                        Variable.isLoadMusic = false;
                        mStoryDetailsView.setPlayName(callBack.getMusicName());
                        mStoryDetailsView.setPlayGifStatus(true);
                        mStoryDetailsView.setPlayBtnBack(R.drawable.ico_pause);
                        mStoryDetailsView.hidePlayLoading();
                        mStoryDetailsView.setTvPlayStatus(STATUS_PLAYING_TWO);
                        // The playing marker is set only when the playing track is the title shown
                        // in the view, since the player may be on another story or the spot
                        // overview.
                        if (!TextUtils.isEmpty(callBack.getMusicName()) && callBack.getMusicName().equals(mStoryDetailsView.getTitleName())) {
                            mStoryDetailsView.setPlayStatus(true);
                        } else {
                            mStoryDetailsView.setPlayStatus(false);
                        }
                    } else {
                        mStoryDetailsView.setPlayStatus(false);
                        mStoryDetailsView.setPlayName(callBack.getMusicName());
                        mStoryDetailsView.setPlayGifStatus(false);
                        mStoryDetailsView.setPlayBtnBack(R.drawable.ico_play);
                        // Set by the click methods when a new track is requested, so loading keeps
                        // priority over stopped or paused until isPlaying turns true.
                        if (Variable.isLoadMusic) {
                            mStoryDetailsView.setTvPlayStatus(STATUS_PLAYING_READE);
                            mStoryDetailsView.showPlayLoading();
                        } else {
                            if (callBack.isStop() && !TextUtils.isEmpty(callBack.getMusicName())) {
                                // A stop that follows a user switch of track is shown as loading,
                                // not stopped; with neither a stop nor a manual pause the status
                                // text is left as it was.
                                if (!Variable.userChangeMusic) {
                                    mStoryDetailsView.setTvPlayStatus(STATUS_PLAYING_THREE);
                                } else {
                                    mStoryDetailsView.setTvPlayStatus(STATUS_PLAYING_READE);
                                }
                            } else {
                                if (Variable.manualPause) {
                                    mStoryDetailsView.setTvPlayStatus(STATUS_PLAYING_FOUR);
                                }
                            }
                        }
                    }
                } else {
                    // The spot literally named 天安门 gets the suffix 地区 and every other spot gets
                    // 概述, so the label reads as that spot's overview track.
                    if (Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name().equals("天安门")) {
                        mStoryDetailsView.setPlayName(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name() + "地区");
                    } else {
                        mStoryDetailsView.setPlayName(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name() + "概述");
                    }
                    mStoryDetailsView.setTvPlayStatus(STATUS_PLAYING_ONE);
                }
                // Applied last, so a missing audio URL overrides any state drawn above with the
                // play icon and the tap-to-play status.
                if (Variable.haveNoMusicUrl) {
                    mStoryDetailsView.setPlayBtnBack(R.drawable.ico_play);
                    mStoryDetailsView.hidePlayLoading();
                    mStoryDetailsView.setTvPlayStatus(STATUS_PLAYING_ONE);
                }
            }
        }
    }

    private void initListener() {
        mStoryDetailsEntitySubscriberOnNextListener = new SubscriberOnNextListener<StoryDetailsEntity>() {
            @Override
            public void onNext(StoryDetailsEntity storyDetailsEntity) {
                if (storyDetailsEntity != null) {
                    mStoryDetailsEntity = storyDetailsEntity;
                    mStoryDetailsView.loadImgTop(storyDetailsEntity.getStory_data().getCover_image());
                    mStoryDetailsView.setTitle(storyDetailsEntity.getStory_data().getTitle());
                    mStoryDetailsView.setWebHtml(storyDetailsEntity.getStory_data().getContent());
                    // Counts above 10000 are shown in units of 万: 30000 divides evenly and shows
                    // 3万, 25000 shows 2.5万, and exactly 10000 is not above the limit and shows
                    // 10000.
                    if (storyDetailsEntity.getStory_data().getRead_num() > 10000) {
                        if (storyDetailsEntity.getStory_data().getRead_num() % 10000 == 0) {
                            mStoryDetailsView.setReadNum(storyDetailsEntity.getStory_data().getRead_num() / 10000 + "万");
                        } else {
                            mStoryDetailsView.setReadNum(storyDetailsEntity.getStory_data().getRead_num() / 10000.0 + "万");
                        }
                    } else {
                        mStoryDetailsView.setReadNum(storyDetailsEntity.getStory_data().getRead_num() + "");
                    }
                    // A zero count hides the praise text instead of showing 点赞0次; nonzero counts
                    // use the same 万 rule as the read count.
                    if (storyDetailsEntity.getStory_data().getPraise_num() == 0) {
                        mStoryDetailsView.hidePriseNumTv();
                    } else {
                        if (storyDetailsEntity.getStory_data().getPraise_num() > 10000) {
                            if (storyDetailsEntity.getStory_data().getPraise_num() % 10000 == 0) {
                                mStoryDetailsView.setHavePraisedNum("点赞" + storyDetailsEntity.getStory_data().getPraise_num() / 10000 + "万次");
                            } else {
                                mStoryDetailsView.setHavePraisedNum("点赞" + storyDetailsEntity.getStory_data().getPraise_num() / 10000.0 + "万次");
                            }
                        } else {
                            mStoryDetailsView.setHavePraisedNum("点赞" + storyDetailsEntity.getStory_data().getPraise_num() + "次");
                        }
                    }
                    mStoryDetailsView.setImgPraiseStatus(storyDetailsEntity.getStory_data().getIs_praise());//点赞
                    if (storyDetailsEntity.getRelated_info() != null && storyDetailsEntity.getRelated_info().size() > 0) {
                        // Adapters are built only for non-empty lists, and an empty or null list
                        // hides its section.
                        StoryDetailsAboutListAdapter storyDetailsAboutListAdapter = new StoryDetailsAboutListAdapter(mContext, storyDetailsEntity.getRelated_info(), R.layout.item_storydetails_aboutcontent, mContext);
                        mStoryDetailsView.setStoryAboutAdapter(storyDetailsAboutListAdapter);
                    } else {
                        mStoryDetailsView.hideStoryAbout();
                    }
                    if (storyDetailsEntity.getGoods_info() != null && storyDetailsEntity.getGoods_info().size() > 0) {
                        StoryGoodsListAdapter storyGoodsListAdapter = new StoryGoodsListAdapter(mContext, storyDetailsEntity.getGoods_info(), R.layout.item_list_storygoods);
                        mStoryDetailsView.setStoryGoodsListAdapter(storyGoodsListAdapter);
                    } else {
                        mStoryDetailsView.hideGoodsList();
                    }
                    // A story without a radio URL hides the play button, so storyMusicClick is not
                    // reachable from that button.
                    if (TextUtils.isEmpty(storyDetailsEntity.getStory_data().getRadio())) {
                        mStoryDetailsView.hidePlayBtn();
                    }
                } else {
                    mStoryDetailsView.hideStoryAbout();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        mPraiseEntitySubscriberOnNextListener = new SubscriberOnNextListener<PraiseEntity>() {
            @Override
            public void onNext(PraiseEntity praiseEntity) {
                if (praiseEntity != null) {
                    if (praiseEntity.getPraise_num() > 10000) {
                        if (praiseEntity.getPraise_num() % 10000 == 0) {
                            mStoryDetailsView.setHavePraisedNum("点赞" + praiseEntity.getPraise_num() / 10000 + "万次");
                        } else {
                            mStoryDetailsView.setHavePraisedNum("点赞" + praiseEntity.getPraise_num() / 10000.0 + "万次");
                        }
                    } else {
                        mStoryDetailsView.setHavePraisedNum("点赞" + praiseEntity.getPraise_num() + "次");
                    }
                    mStoryDetailsView.setImgPraiseStatus(praiseEntity.getIs_praise());
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
    }

    public void clickPraise() {
        StoryDetailsModel.clickPraise(mContext, mPraiseEntitySubscriberOnNextListener, story_id);
    }

    /**
     * Does not cancel messages already queued; the weak reference in SeekTimeHandler covers those.
     */
    public void onDestroy() {
        mFlag = false;
        if (mHandler != null) {
            mHandler = null;
        }
    }

    /**
     * Controls the scenic spot's overview audio rather than the story's: playAudioByName gets the
     * spot name as the track title and the spot's radio URL and md5.
     */
    public void clickPlayBtn() {
        if (Variable.firstPauseHint && callBack != null && callBack.isPlaying() && Variable.targetPlayToggle) {
            PlayerPauseHintPopWindow popWindow = new PlayerPauseHintPopWindow(mContext);
            popWindow.showPopupWindow();
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
                    mStoryDetailsView.showPlayLoading();
                    mStoryDetailsView.setTvPlayStatus(STATUS_PLAYING_READE);
                } else {
                    Variable.manualPause = true;
                }
                // A track that has a name and has already played is resumed or paused with
                // playMusic; otherwise the spot's audio is loaded fresh.
                if (callBack != null && !TextUtils.isEmpty(callBack.getMusicName()) && callBack.havePlayed()) {
                    callBack.playMusic();
                } else {
                    callBack.playAudioByName(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name(), Variable.poiInfoEntity.getScenicSpotList().getPic(), Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name(), Variable.poiInfoEntity.getScenicSpotList().getRadio(), Variable.poiInfoEntity.getScenicSpotList().getRadio_md5());
                }
            }
        }
    }

    /**
     * Shares the story as a web page into a WeChat chat (WXSceneSession). The work runs on a new
     * thread because target.get() blocks until Glide has fetched and cropped the cover.
     */
    public void shareToWX() {
        if (mStoryDetailsEntity != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    // The page link is the share URL with the story id appended as the story_id
                    // query parameter.
                    wxWebpageObject.webpageUrl = "https://html.storyshare.example/h5_share/story_share/story/story.html?story_id=" + mStoryDetailsEntity.getStory_data().getId();
                    WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                    msg.title = mStoryDetailsEntity.getStory_data().getTitle();
                    if (TextUtils.isEmpty(mStoryDetailsEntity.getStory_data().getShare_content())) {
                        // Without share text, the description is cut from the content: 100
                        // characters give the first 50 plus "...", 40 give the first 39 plus
                        // "...", and an empty content gives just "...".
                        msg.description = mStoryDetailsEntity.getStory_data().getContent().substring(0, mStoryDetailsEntity.getStory_data().getContent().length() > 60 ? 50 : Math.max(0, mStoryDetailsEntity.getStory_data().getContent().length() - 1)) + "...";
                    } else {
                        msg.description = mStoryDetailsEntity.getStory_data().getShare_content();
                    }
                    try {
                        // An empty cover image falls back to the app logo resource; the bitmap is
                        // center-cropped to 200 by 200 pixels for the thumbnail.
                        FutureTarget<Bitmap> target = Glide.with(mContext).load(TextUtils.isEmpty(mStoryDetailsEntity.getStory_data().getCover_image()) ? Integer.valueOf(R.drawable.all_logo) : mStoryDetailsEntity.getStory_data().getCover_image()).asBitmap().centerCrop().into(200, 200);
                        Bitmap bmp = target.get();
                        msg.thumbData = Utils.bitmap2Bytes(bmp, 30);
                        // The bitmap can be released to Glide here because thumbData already holds its
                        // compressed bytes.
                        Glide.clear(target);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();

                        // Builds a transaction id of "webpage" followed by the current millisecond
                        // count, so each request gets its own id.
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, ApplicationIdAndKeysUtils.getInstance(mContext).getWeChatAppID(), true);
                        wxapi.sendReq(req);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                }
            }.start();
            // Runs on the calling thread right after the share thread starts, so the share layout
            // closes without waiting for the image load or the send.
            mStoryDetailsView.hideShareLayout();

        }
    }

    /**
     * Same flow as shareToWX but posts to the WeChat timeline (WXSceneTimeline) with a 50 by 50
     * thumbnail.
     */
    public void shareToFriend() {
        if (mStoryDetailsEntity != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = "https://html.storyshare.example/h5_share/story_share/story/story.html?story_id=" + mStoryDetailsEntity.getStory_data().getId();
                    WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                    msg.title = mStoryDetailsEntity.getStory_data().getTitle();
                    if (TextUtils.isEmpty(mStoryDetailsEntity.getStory_data().getShare_content())) {
                        msg.description = mStoryDetailsEntity.getStory_data().getContent().substring(0, mStoryDetailsEntity.getStory_data().getContent().length() > 60 ? 50 : Math.max(0, mStoryDetailsEntity.getStory_data().getContent().length() - 1)) + "...";
                    } else {
                        msg.description = mStoryDetailsEntity.getStory_data().getShare_content();
                    }
                    try {
                        // Unlike shareToWX, the FutureTarget is not kept, so Glide.clear is not
                        // called for this bitmap.
                        Bitmap bmp = Glide.with(mContext).load(TextUtils.isEmpty(mStoryDetailsEntity.getStory_data().getCover_image()) ? Integer.valueOf(R.drawable.all_logo) : mStoryDetailsEntity.getStory_data().getCover_image()).asBitmap().centerCrop().into(50, 50).get();
                        msg.thumbData = Utils.bitmap2Bytes(bmp, 30);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, ApplicationIdAndKeysUtils.getInstance(mContext).getWeChatAppID(), true);
                        wxapi.sendReq(req);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            mStoryDetailsView.hideShareLayout();
        }
    }

    /**
     * A null type gives the bare millisecond count; any other type is used as a prefix to it.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
