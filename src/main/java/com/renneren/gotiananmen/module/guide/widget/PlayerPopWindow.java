/*
 * Shows a full-screen audio player popup over the activity, with a blurred, shrunken capture of
 * the activity's window as its background. The constructor captures and blurs the screen, inflates
 * the layout and then wires the shared player callback from Variable. A worker thread posts a tick
 * to MyHandler about once per second, and on each tick MyHandler reads position, duration, play
 * state and track name from the callback to refresh the seek bar, time labels, play button and
 * title. The title text is shared state: it decides what the details area opens, either a story
 * found by exact title or a guide details screen. onDestory ends the tick loop by clearing mFlag
 * and dropping the handler.
 */
package com.renneren.gotiananmen.module.guide.widget;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.ActivityManager;
import com.renneren.gotiananmen.common.utils.FastBlur;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsActivity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.story.view.StoryDetailsActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 点击不同需求跳转相应的activity
 */
public class PlayerPopWindow extends PopupWindow implements View.OnClickListener, View.OnTouchListener {
    /**
     * The activity the popup covers; it supplies the window that is blurred, the system services
     * and the context for starting detail screens.
     */
    private Activity mActivity;
    private RelativeLayout mRelBack;
    private ImageView mIvPlayerdownPop;
    private Button mIvPlay;
    private TextView mTvPoiname;
    private RelativeLayout mRelBottomPopPlayer;
    private SeekBar mSeekBarInclude;
    private TextView mTxtCurrentTime;
    private TextView mTxtTotalTime;
    private LinearLayout mLlyoutPlayerdownPop;
    private LinearLayout mLlyoutDetailsMore;
    private PoiInfoEntity mPoiInfoEntity;
    /**
     * Copied from Variable.callBack in initData; every playback read and command goes through it,
     * and while it is null the seek listener, the tick loop and MyHandler all do nothing.
     */
    private AudioPlayerCallback callBack;
    private NotificationManager mNotManger;
    /**
     * Latest seek bar position, cached while callBack is set and sent to iSeekTo only when the
     * user lifts the finger.
     */
    private int mProgress;
    /**
     * Keeps the tick thread looping; it is volatile so the thread sees the write made in
     * onDestory, which is the only place it is cleared.
     */
    volatile boolean mFlag = true;
    /**
     * Receives the tick thread's messages; it is set to null in onDestory so the loop stops
     * posting.
     */
    private MyHandler mHandler;
    /**
     *背景虚化后的bitmap
     */
    Bitmap bitmap;
    /**
     * Working bitmap for applyBlur: first the shrunken copy of the window, then the blurred
     * result, which is also stored in bitmap.
     */
    Bitmap overlay ;
    /**
     * The rel_back view, which shows the blurred background and receives the swipe-down touches;
     * mRelBack points to the same view.
     */
    private RelativeLayout relativeLayout;
    /**
     * 上次触摸的Y坐标
     */
    private int lastY;
    /**
     * 最小滑动距离
     */
    private int minScroll = 30;
    /**
     * 布局
     */
    private View contentView;
    /**
     * Steps run in a fixed order: applyBlur needs mActivity, initView needs the finished bitmap
     * for the background, and initData needs the views from initView.
     */
    public PlayerPopWindow(Activity activity, PoiInfoEntity poiInfoEntity) {
        mActivity = activity;
        mPoiInfoEntity = poiInfoEntity;
        bitmap = null;
        bitmap =  applyBlur();
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入布局
        contentView = inflater.inflate(R.layout.player_layout, null);
        // 设置弹出窗体的View
        this.setContentView(contentView);

        // Lets the full-screen window extend past the screen bounds instead of being clipped to
        // them.
        this.setClippingEnabled(false);
        Utils.getDisplaySize(activity, false);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationBottomPop);
        // initView must run before initData, because forSeekBar registers on mSeekBarInclude and
        // the tick handler writes into the inflated views.
        initView(contentView);
        initData();
    }




    /**
     * Draws the decor view's drawing cache into a bitmap at 1/20 of its measured size and blurs
     * that with radius 100; for example, a 1080x1920 window gives a 54x96 bitmap, which keeps the
     * blur work small and is stretched back out as the background.
     */
    public Bitmap applyBlur() {
        // 第一步
        View view = mActivity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bmp1 = view.getDrawingCache();
        // 第二步
        System.currentTimeMillis();
        // Width and height are divided by this factor and truncated to int; the canvas scale below
        // uses its inverse.
        float scaleRatio = 20;
        float BITMAP_RADIUS = 100; //图片的模糊化程度
        overlay = null;
        overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleRatio),
                (int) (view.getMeasuredHeight() / scaleRatio), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Shifts by the view's own offset, scaled the same way, so the capture starts at the
        // bitmap origin; the following scale shrinks the full-size capture to fit.
        canvas.translate(-view.getLeft() / scaleRatio, -view.getTop() / scaleRatio);
        canvas.scale(1 / scaleRatio, 1 / scaleRatio);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bmp1, 0, 0, paint);
        // The drawing cache is released as soon as it has been drawn, since only the shrunken copy
        // is kept.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        overlay = FastBlur.doBlur(overlay, (int) BITMAP_RADIUS, true);
        return overlay;
    }

    /**
     * callBack may be null here, and it is not read again later, so a popup built without a
     * callback never seeks or updates.
     */
    private void initData() {
        callBack = Variable.callBack;
        mNotManger = (NotificationManager) mActivity.getSystemService(Activity.NOTIFICATION_SERVICE);
        // The handler is created on the looper of the thread running the constructor, so when that
        // is the UI thread dispatchMessage can touch views even though the ticks come from a
        // worker thread.
        mHandler = new MyHandler(mActivity);
        //开启子线程循环，播放音频时，让时间进度随之变化
        seekTime();
        //开启拖动进度条的监听
        forSeekBar();
    }


    /**释放Bitmap占用的内存，并停止进度刷新线程
     * */
    public void onDestory(){
        // Only drops references; once mFlag is false the tick thread leaves its loop, and it is
        // not restarted because seekTime runs only from the constructor.
        if (bitmap != null) {
            bitmap = null;
        }
        if (overlay != null) {
            overlay = null;
        }
        mFlag = false;
        if (mHandler != null){
            mHandler = null;
        }
    }

    /**
     * Each change is cached and the player is sought only once, when tracking stops, so one drag
     * causes one seek.
     */
    private void forSeekBar() {
        mSeekBarInclude.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so the setProgress calls made by MyHandler also update
                // mProgress.
                if (callBack != null) {
                    mProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (callBack != null) {
                    callBack.iSeekTo(mProgress);
                }
            }
        });
    }

    /**
     * Worker loop that posts an empty message to the handler and then sleeps one second until
     * mFlag is cleared.
     */
    private void seekTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mFlag) {
                    if (callBack != null) {
                        // Reads the field into a local once, so the null check and the send use
                        // the same reference even if onDestory clears the field in between.
                        MyHandler handler = mHandler;
                        if (handler != null) {
                            handler.sendMessage(Message.obtain());
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * rel_back gets the blurred bitmap and the swipe listener; the play button, the collapse area
     * and the details area all route to onClick.
     */
    private void initView(View contentView) {
        relativeLayout = contentView.findViewById(R.id.rel_back);
        relativeLayout.setBackground(new BitmapDrawable(bitmap));
        relativeLayout.setOnTouchListener(this);
        mRelBack = contentView.findViewById(R.id.rel_back);

        mIvPlayerdownPop = contentView.findViewById(R.id.iv_playerdown_pop);

        mIvPlay = contentView.findViewById(R.id.iv_play);
        mIvPlay.setOnClickListener(this);

        mTvPoiname = contentView.findViewById(R.id.tv_poiname);
        mRelBottomPopPlayer = contentView.findViewById(R.id.rel_bottom_pop_player);
        mSeekBarInclude = contentView.findViewById(R.id.seek_bar_include);
        mTxtCurrentTime = contentView.findViewById(R.id.txt_current_time);
        mTxtTotalTime = contentView.findViewById(R.id.txt_total_time);
        mLlyoutPlayerdownPop = contentView.findViewById(R.id.llyout_playerdown_pop);
        mLlyoutPlayerdownPop.setOnClickListener(this);
        mLlyoutDetailsMore = contentView.findViewById(R.id.llyout_details_more);
        mLlyoutDetailsMore.setOnClickListener(this);
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow() {
        // Works as a toggle: it shows the popup, anchored top-left at offset 0,0 on the first
        // child of android.R.id.content, when hidden and dismisses it when shown, so the collapse
        // button and the swipe both use it to close.
        if (!this.isShowing()) {// 未显示
            // 将popupWindow添加到contentView上
            this.showAtLocation(((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0), Gravity.START | Gravity.TOP, 0, 0);
        } else {// 已显示
            this.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The play button is disabled before playMusic and enabled again at its end, which blocks
        // a second click during the call.
        switch (view.getId()) {
            case R.id.iv_play:
                mIvPlay.setClickable(false);
                playMusic();
                break;
            case R.id.llyout_playerdown_pop:
                showPopupWindow();
                break;
            case R.id.llyout_details_more:
                goToDetailsAtivity();
                break;
            default:
                break;
        }
    }


    /**
     * Each tick reads position and duration from callBack; they are treated as milliseconds, since
     * they go straight into Date. It formats them, then sets the labels, the seek bar, the
     * play/pause background and the title. mReference holds the activity only weakly.
     */
    public class MyHandler extends Handler {
        /**
         * Set to UTC in the constructor so a millisecond count maps to minutes and seconds with no
         * time-zone offset: 125000 shows "02:05", and minutes wrap at an hour, so 3725000 also
         * shows "02:05".
         */
        private SimpleDateFormat format = new SimpleDateFormat("mm:ss");//设置时间格式
        public WeakReference<Activity> mReference;

        public MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (callBack != null) {
                int currentTime = callBack.callCurrentTime();
                int totalTime = callBack.callTotalDate();
                //数据转换成我们想要的样式
                String currentFormat = format.format(new Date(currentTime));
                String totalFormat = format.format(new Date(totalTime));

                // Near the end of a stopped track the current label shows the total; for example,
                // current 179000 with total 180000 shows "03:00" in both labels instead of
                // "02:59".
                if (totalTime - currentTime < 2 * 1000 && callBack.isStop()) {
                    mTxtCurrentTime.setText(totalFormat);
                } else {
                    mTxtCurrentTime.setText(currentFormat);
                }

                mTxtTotalTime.setText(totalFormat);
                // The max is set before the progress on each tick, so the progress is measured
                // against the current duration.
                mSeekBarInclude.setMax(totalTime);
                mSeekBarInclude.setProgress(currentTime);


                //根据播放状态切换播放/暂停按钮，并更新显示的名称
                if (callBack.isPlaying()) {
                    mIvPlay.setBackgroundResource(R.drawable.player_pause);
                    if (!TextUtils.isEmpty(callBack.getMusicName())) {
                        if (!callBack.getMusicName().equals(mTvPoiname.getText().toString())) {
                            mTvPoiname.setText(callBack.getMusicName());
                        }
                    }
                } else {
                    mIvPlay.setBackgroundResource(R.drawable.player_play);
                    if (!TextUtils.isEmpty(callBack.getMusicName()) && callBack.havePlayed()) {
                        if (!callBack.getMusicName().equals(mTvPoiname.getText().toString())) {
                            mTvPoiname.setText(callBack.getMusicName());
                        }
                    } else {
                        // With no played track to show, the title falls back to the popup's scenic
                        // spot name plus a two-character suffix: "地区" for the one name compared
                        // here, "概述" for all others. goGuideDetailsActivity relies on these
                        // suffixes.
                        if (mPoiInfoEntity.getScenicSpotList().getScenic_spot_name().equals("天安门")) {
                            mTvPoiname.setText(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name() + "地区");
                        } else {
                            mTvPoiname.setText(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name() + "概述");
                        }

                    }
                }
            }
        }

    }

    /**
     * 跳转到详情页面
     */
    public void goGuideDetailsActivity() {
        //首先看是不是在guideDetailsActivity界面
        if (isActivityTop(GuideDetailsActivity.class, mActivity)) {
            //true说明当前在该界面，则先销毁它
            ActivityManager.getAppManager().finishActivity(GuideDetailsActivity.class);
        }
        // If GuideDetailsActivity is already on top it is finished first, so the new screen
        // replaces it. The destination is decided from the title text, and the results are passed
        // through static fields of Variable; only the "resourceFromScenic" marker goes in the
        // intent.
        Intent intent = new Intent(mActivity, GuideDetailsActivity.class);
        String playName = mTvPoiname.getText().toString();

        //首先看有没有地区或者概述
        if (playName.contains("地区") || playName.contains("概述")) {
            // Drops the last two characters, for example "X概述" becomes "X"; contains() matches the
            // suffix anywhere in the text, but this always cuts from the end.
            String name_replace = playName.substring(0, playName.length() - 2);
            if (Variable.poiInfoEntityList != null && Variable.poiInfoEntityList.size() > 0) {
                // The loop does not break, so when several entries share the name the last match
                // is the one stored.
                for (PoiInfoEntity infoEntity : Variable.poiInfoEntityList) {
                    if (name_replace.equals(infoEntity.getScenicSpotList().getScenic_spot_name())) {
                        Variable.guideDetails_poiEntity = infoEntity;
                        intent.putExtra("resourceFromScenic", "scenic");
                    }
                }
            }
        } else {
            // Lookup order is this popup's entity, then Variable.poiInfoEntity_target, then each
            // entry of Variable.poiInfoEntityList; only the list branch also sets
            // guideDetails_poiEntity.
            if (getPoiBeanByName(mPoiInfoEntity, playName) != null) {
                // 在当前景区的poi中找到当前导览的poi数据实体
                Variable.variable_poiListBean = getPoiBeanByName(mPoiInfoEntity, playName);
            } else if (Variable.poiInfoEntity_target != null && getPoiBeanByName(Variable.poiInfoEntity_target, playName) != null) {
                //否则在目标地址poiInfoEntity_target中查找poi实体类
                Variable.variable_poiListBean = getPoiBeanByName(Variable.poiInfoEntity_target, playName);
            } else if (Variable.poiInfoEntityList != null && Variable.poiInfoEntityList.size() > 0) {
                //否则在其他景区的列表数据中查找，找到之后，取出当前的数据实体类variable_poiListBean
                for (PoiInfoEntity infoEntity : Variable.poiInfoEntityList) {
                    // && binds tighter than ||, so an entry is searched when a target exists and
                    // its name differs from the target's, or when its name differs from this
                    // popup's spot.
                    if (Variable.poiInfoEntity_target != null && !infoEntity.getScenicSpotList().getScenic_spot_name().equals(Variable.poiInfoEntity_target.getScenicSpotList().getScenic_spot_name())
                            || !mPoiInfoEntity.getScenicSpotList().getScenic_spot_name().equals(infoEntity.getScenicSpotList().getScenic_spot_name())) {
                        if (getPoiBeanByName(infoEntity, playName) != null) {
                            Variable.guideDetails_poiEntity = infoEntity;
                            Variable.variable_poiListBean = getPoiBeanByName(infoEntity, playName);
                        }
                    }
                }
            }
        }

        // The activity starts even when nothing matched, and the Variable fields then keep their
        // earlier values.
        mActivity.startActivity(intent);
        dismiss();
    }

    /**
     * 跳转到详情页面
     * 1. 在故事列表中找到同名故事：跳转到故事详情
     * 2. 找不到则跳转到导览详情
     */
    public void goToDetailsAtivity() {
        // Does nothing when the title is empty. Otherwise it checks the target story list first
        // and then the general one; the first exact title match opens StoryDetailsActivity with
        // its id and returns before the guide fallback.
        if (!TextUtils.isEmpty(mTvPoiname.getText().toString())) {
            /**先在shortStoryHomeEntity_target中查找*/
            if (Variable.shortStoryHomeEntity_target != null) {
                ShortStoryHomeEntity.StoryListBean storyBeanByName = getStoryBeanByName(Variable.shortStoryHomeEntity_target.getStory_list(), mTvPoiname.getText().toString());
                if (storyBeanByName != null) {
                    if (isActivityTop(StoryDetailsActivity.class, mActivity)) {
                        ActivityManager.getAppManager().finishActivity(StoryDetailsActivity.class);
                    }
                    Intent intent = new Intent(mActivity, StoryDetailsActivity.class);
                    intent.putExtra("story_id", storyBeanByName.getId());
                    mActivity.startActivity(intent);
                    dismiss();
                    return;
                }
            }

            /**再在shortStoryHomeEntity中查找*/
            if (Variable.shortStoryHomeEntity != null) {
                ShortStoryHomeEntity.StoryListBean storyBeanByName = getStoryBeanByName(Variable.shortStoryHomeEntity.getStory_list(), mTvPoiname.getText().toString());
                if (storyBeanByName != null) {
                    if (isActivityTop(StoryDetailsActivity.class, mActivity)) {
                        ActivityManager.getAppManager().finishActivity(StoryDetailsActivity.class);
                    }
                    Intent intent = new Intent(mActivity, StoryDetailsActivity.class);
                    intent.putExtra("story_id", storyBeanByName.getId());
                    mActivity.startActivity(intent);
                    dismiss();
                    return;
                }
            }

            /**都没有找到：跳转到导览详情*/
            goGuideDetailsActivity();
        }
    }

    /**
     * Compares the class name of the top activity of the most recent task, as given by
     * getRunningTasks(1), with the fully qualified name of cls.
     */
    private boolean isActivityTop(Class cls, Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String name = manager.getRunningTasks(1).get(0).topActivity.getClassName();
        return name.equals(cls.getName());
    }

    /**
     * 通过Name获取PoiListBean对象
     * @return PoiListBean，找不到时为null
     */
    public PoiInfoEntity.PoiListBean getPoiBeanByName(PoiInfoEntity poiInfoEntity, String name) {
        // Linear scan that returns the first POI whose facilities name exactly equals name, or
        // null if none does.
        PoiInfoEntity.PoiListBean guideRvBean = null;
        for (PoiInfoEntity.PoiListBean poiListBean : poiInfoEntity.getPoiList()) {
            if (poiListBean.getFacilities_name().equals(name)) {
                guideRvBean = poiListBean;
                break;
            }
        }
        return guideRvBean;
    }


    /**
     * 通过Name获取StoryListBean对象
     * @return StoryListBean，找不到时为null
     */
    public ShortStoryHomeEntity.StoryListBean getStoryBeanByName(List<ShortStoryHomeEntity.StoryListBean> storyListBeanList, String name) {
        // Linear scan that returns the first story whose title exactly equals name, or null if
        // none does.
        ShortStoryHomeEntity.StoryListBean storyListBean = null;
        for (ShortStoryHomeEntity.StoryListBean story : storyListBeanList) {
            if (story.getTitle().equals(name)) {
                storyListBean = story;
                break;
            }
        }
        return storyListBean;
    }

    /**
     * 已播放过则继续/暂停当前音频，否则播放当前景区的概述音频
     */
    private void playMusic() {
        // The callBack.playMusic() branch needs both a non-empty track name and havePlayed.
        // Otherwise it starts the spot's audio, taking name and picture from
        // Variable.poiInfoEntity and the spot name, radio and radio_md5 from this popup's entity.
        // The button is enabled again even when callBack is null.
        if (callBack != null && !TextUtils.isEmpty(callBack.getMusicName()) && callBack.havePlayed()) {
            callBack.playMusic();
        } else if (callBack != null) {
            callBack.playAudioByName(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name(), Variable.poiInfoEntity.getScenicSpotList().getPic(), mPoiInfoEntity.getScenicSpotList().getScenic_spot_name(),
                    mPoiInfoEntity.getScenicSpotList().getRadio(), mPoiInfoEntity.getScenicSpotList().getRadio_md5());
        }
        mIvPlay.setClickable(true);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN stores the raw screen Y, each MOVE compares against it, and ACTION_UP resets
        // it to 0, which MOVE treats as no gesture. For example, a down at 400 and a move to 431
        // passes minScroll 30 and closes the popup; a move to 430 does not.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY > 0) {
                    if (motionEvent.getRawY() - lastY > minScroll) {
                        /**向下滑动超过最小距离时收起popupWindow*/
                        showPopupWindow();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                lastY = 0;
                break;
            default:
                break;
        }
        // Consumes every event so the rest of the gesture keeps arriving at this listener.
        return true;
    }

}
