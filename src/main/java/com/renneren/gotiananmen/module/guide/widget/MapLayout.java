/*
 * Shows a map image as a RelativeLayout whose size and margins hold the pan and zoom state, with
 * marker views for points of interest placed inside it. Touches arrive in onTouch: one finger pans
 * through moveContainer, two fingers pinch through zoom, a quick second tap runs doubleClickEvent,
 * and lifting a finger runs reboundAnimation. reboundAnimation uses checkCriticalStatus to slide
 * or grow the map back over the screen. After every size change, reDrawChildPosition recomputes
 * marker margins from map coordinates, and showPointByLevel swaps markers between detailed and
 * small forms according to the zoom ratio. Every path reads and writes the shared mapLayoutParams,
 * so the screen size must be set before initMap, and initMap must run before touches, zooming or
 * markers are used. A compass sensor listener also rotates the child view with id 0.
 */
package com.renneren.gotiananmen.module.guide.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.utils.ContextUtil;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide._interface.CustomMapLayoutTouchListener;
import com.renneren.gotiananmen.module.guide.entity.POIInfo;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the touch listener of its own map container in initMap. getInstance caches
 * one instance, but the constructor is public too, so callers may also hold separate instances.
 */
public class MapLayout implements View.OnTouchListener {
    private Activity mContext;
    private RelativeLayout mMap;
    /**
     * Fitted map size at zoom 1, computed by initMap. Zoom limits, levels and moveToCenter are all
     * measured against these values.
     */
    private int originalWidth, originalHeight;
    /**
     * Finger spacing at the last pinch step that was applied; each new step's scale is the new
     * spacing divided by this value.
     */
    private float mOldDist;
    /**
     * Map extent in map coordinate units, taken from the corner points; used to turn POI
     * coordinates into fractions of the map.
     */
    private double mapWidth, mapHeight;
    /**
     * Finger count. Set to 1 on the first down, raised and lowered by the pointer events, and
     * reset to 0 on the final up.
     */
    private float mTouchFinger;        //手指数量
    private int mLastX;                //移动时记录的上一个位置的X,Y轴坐标
    private int mLastY;
    /**
     * Corner coordinates, with x at index 0 and y at index 1. y grows upward: the height is the
     * top-left y minus the bottom-left y, and marker rows are measured down from the top-left y.
     */
    private double[] mMapPoint1, mMapPoint2, mMapPoint3, mMapPoint4;
    /**
     * The cached instance keeps the Activity from the first getInstance call.
     */
    private static MapLayout mInstance = null;
    /**
     * One layout params object shared by the touch, animation and marker code. Most entry points
     * re-read it from mMap first, and the animation listeners write into whichever object the
     * field holds when they run.
     */
    ViewGroup.MarginLayoutParams mapLayoutParams;
    /**
     * Largest allowed ratio of map width to originalWidth; initMap also derives the zoom level
     * thresholds from it.
     */
    private float mMaxEnlarge;   // 最大扩大倍数
    /**
     * Size of the viewport the map must cover; set by initDisplaySize or calibrationDisplaySize.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * Parent given to addToView. movePointToCenter and checkBorder read its screen position, so it
     * is null until addToView has run.
     */
    private ViewGroup rootView;

    /**
     * Status codes returned by checkCriticalStatus and switched on in reboundAnimation; -1 means
     * no correction is needed.
     */
    private final int VERTICAL_ENLARGE = 0;
    private final int HORIZONTAL_ENLARGE = 1;
    private final int TOP_RIGHT_ENLARGE = 2;
    private final int TOP_LEFT_ENLARGE = 3;
    private final int LEFT_MOVE = 4;
    private final int TOP_LEFT_MOVE = 5;
    private final int TOP_MOVE = 6;
    private final int TOP_RIGHT_MOVE = 7;
    private final int RIGHT_MOVE = 8;
    private final int BOTTOM_RIGHT_MOVE = 9;
    private final int BOTTOM_MOVE = 10;
    private final int BOTTOM_LEFT_MOVE = 11;

    private final float MIN_ENLARGE = 0.8f; // 最小缩小倍数
    /**
     * The rebound animator counts from 0 to 100, and each frame divides the value by 100 to get
     * the fraction of the correction done.
     */
    private final int REBOUND_ANIMATION_START_VALUE = 0;
    private final int REBOUND_ANIMATION_END_VALUE = 100;
    /**
     * 是否只有一个手指在移动（即点击时）
     */
    private boolean onlyOneFingerMove = false;

    /**
     * One POIInfo per marker view, matched by the bean id, which is also used as the view id.
     */
    private ArrayList<POIInfo> poiList = new ArrayList<>();
    /**
     * Notified on every touch event, moves included, before the event is handled.
     */
    private CustomMapLayoutTouchListener touchListener = null;

    /**
     * 双击事件产生的前提：200毫秒内的两次按下事件
     */
    private static final int DOUBLE_CLICK_EVENT_INTERVAL_TIME = 200;
    /**
     * 锁定状态的最大持续时间是：300毫秒
     */
    private static final int DOUBLE_CLICK_EVENT_LOCK_TIME = 300;
    /**
     * 最近一次按下的时间（无论产生按下抬起事件多少次），保证双击事件检测准确
     */
    long lastFingerDownTime = 0;
    /**
     * 是否允许执行双击事件
     */
    boolean doDoubleClickEventLock = true;
    /**
     * 是否已经缩放到了上限(当缩放时检测到到顶了，之后双击只能缩小，不能放大)
     */
    boolean zoomToMax = false;

    public void setOnTouchListener(CustomMapLayoutTouchListener onTouch) {
        this.touchListener = onTouch;
    }

    /**
     * -1 makes addPoint load the default location icon at 28dp; any other value would be used as a
     * drawable id at 24dp.
     */
    private int locationViewRes = -1;
    /**
     * Cleared by showPointByName and set by showScenicPoint. While it is false, showPointByLevel
     * does nothing, so zooming does not re-show hidden markers.
     */
    public boolean canShowPoi = true;

    /**
     * Lazy creation with a double check under the class lock. Only the first context is stored;
     * contexts passed in later calls are ignored.
     */
    public static MapLayout getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MapLayout.class) {
                if (mInstance == null) {
                    mInstance = new MapLayout(context);
                }
            }
        }
        return mInstance;
    }

    public MapLayout(Context context) {
        // The cast requires an Activity, and passing any other Context throws here. The Activity
        // is used for dialogs, Glide, activity transitions and sensors.
        mContext = (Activity) context;
        mMap = new RelativeLayout(context);
        // Once initMap has set up the compass, it listens only while the map is in a window: it
        // stops when the map is removed or its screen is destroyed, and starts again when it is
        // added back.
        mMap.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // mSensorManager is non-null only after initDirection has run once, so attaching
                // before initMap registers no listener.
                if (mSensorManager != null) {
                    initDirection();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mSensorManager != null) {
                    mSensorManager.unregisterListener(mSensorEventListener);
                }
            }
        });
    }

    public void initDisplaySize(boolean haveTitleSize) {
        // Utils.getDisplaySize returns width at index 0 and height at index 1; the flag decides
        // whether the title area is counted.
        int[] displaySize = Utils.getDisplaySize(mContext, haveTitleSize);
        displayWidth = displaySize[0];
        displayHeight = displaySize[1];
    }

    public void calibrationDisplaySize(int absoluteWidth, int absoluteHeight) {
        this.displayWidth = absoluteWidth;
        this.displayHeight = absoluteHeight;
        // A width above 1 means the map has been laid out, so a rebound can refit it to the new
        // viewport. Before layout there is nothing to correct.
        if (mMap.getWidth() > 1) {
            reboundAnimation();
        }
    }

    /**
     * 初始化地图数据
     *
     * @param mapPoint1 左上角坐标
     * @param mapPoint2 右上角坐标
     * @param mapPoint3 左下角坐标
     * @param mapPoint4 右下角坐标
     */
    public void initMap(double[] mapPoint1, double[] mapPoint2, double[] mapPoint3, double[] mapPoint4, float maxEnlarge) {
        // The corner arrays are stored as passed and read later by every coordinate conversion.
        this.mMapPoint1 = mapPoint1;
        this.mMapPoint2 = mapPoint2;
        this.mMapPoint3 = mapPoint3;
        this.mMapPoint4 = mapPoint4;
        this.mMaxEnlarge = maxEnlarge;
        // Zoom level thresholds as width ratios. For example, maxEnlarge 6 gives LEVEL_ONE = 6/3*2
        // - 0.5 = 3.5 and LEVEL_TWO = 5.5.
        LEVEL_ONE = (mMaxEnlarge / 3.0f) * 2 - 0.5f;
        LEVEL_TWO = mMaxEnlarge - 0.5f;
        mapLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width runs from the top-left x to the top-right x. Height runs from the top-left y down
        // to the bottom-left y.
        mapWidth = mMapPoint2[0] - mMapPoint1[0];
        mapHeight = mMapPoint1[1] - mMapPoint3[1];
        double widthScale = displayWidth / mapWidth;
        double heightScale = displayHeight / mapHeight;
        // Takes the larger of the two scales so the map covers the display in both directions. For
        // example, a 1080x1920 display and a 1000x500 map give widthScale 1.08 and heightScale
        // 3.84, so the height becomes 1920 and the width 1920*1000/500 = 3840.
        if (heightScale > widthScale) {
            originalHeight = displayHeight;
            originalWidth = (int) (displayHeight * mapWidth / mapHeight);
        } else {
            originalWidth = displayWidth;
            originalHeight = (int) (displayWidth * (mapHeight / mapWidth));
        }
        mapLayoutParams.width = originalWidth;
        mapLayoutParams.height = originalHeight;
        // Margins stay at zero here; callers use moveToCenter to center the oversized map.
        setMapLayoutParams();
        // Touches are handled only from this point, so gestures made before initMap do nothing.
        mMap.setOnTouchListener(this);
        initDirection();
    }

    private void setMapLayoutParams() {
        setMapLayoutParams(mapLayoutParams);
    }

    /**
     * 移动地图到正中心
     */
    public void moveToCenter() {
        mapLayoutParams = (ViewGroup.MarginLayoutParams) mMap
                .getLayoutParams();
        // Centers using the zoom-1 size. For example, an originalWidth of 3840 on a 1080 display
        // gives leftMargin -(3840-1080)/2 = -1380.
        mapLayoutParams.leftMargin = -(originalWidth - displayWidth) / 2;
        mapLayoutParams.topMargin = -(originalHeight - displayHeight) / 2;
        setMapLayoutParams();
    }

    public void moveToCenterWhenBig() {
        mapLayoutParams = (ViewGroup.MarginLayoutParams) mMap
                .getLayoutParams();
        // Same centering, but based on the current zoomed width and height stored in the params.
        mapLayoutParams.leftMargin = -(mapLayoutParams.width - displayWidth) / 2;
        mapLayoutParams.topMargin = -(mapLayoutParams.height - displayHeight) / 2;
        setMapLayoutParams();
    }

    /**
     * 设置缩放
     */
    private void setMapLayoutParams(ViewGroup.MarginLayoutParams layoutParams) {
        mMap.setLayoutParams(layoutParams);
    }

    /**
     * 设置背景
     *
     * @param background
     */
    public void setBackground(Drawable background) {
        Utils.setBackgroundOfVersion(mMap, background);
    }

    /**
     * 获取容器
     */
    public RelativeLayout getmMap() {
        return mMap;
    }

    /**
     * 添加到界面上
     *
     * @param viewGroup
     */
    public void addToView(ViewGroup viewGroup) {
        // mMap already carries the RelativeLayout params set by initMap, so the parent's layout
        // must accept margin params.
        viewGroup.addView(mMap);
        //初始化rootView
        rootView = viewGroup;
    }

    /**
     * 将地图从父布局上移除
     */
    public void removeOnView(ViewGroup viewGroup) {
        // Clears the markers and their POIInfo records but keeps the size, zoom state and route
        // fields. The detach callback then stops the compass listener.
        viewGroup.removeView(mMap);
        mMap.removeAllViews();
        poiList.clear();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch();
        }
        // Masking out the pointer index bits lets ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mTouchFinger = 1;
                // If more than 300 ms have passed since the previous down, double taps are allowed
                // again.
                if ((System.currentTimeMillis() - lastFingerDownTime) > DOUBLE_CLICK_EVENT_LOCK_TIME) {
                    doDoubleClickEventLock = true;
                }
                // A second down within 200 ms, while allowed, doubles the size around the finger.
                // The lock then stops a third quick tap from chaining: with downs at 0, 150 and
                // 250 ms, only the 150 ms down zooms.
                if ((System.currentTimeMillis() - lastFingerDownTime) < DOUBLE_CLICK_EVENT_INTERVAL_TIME && doDoubleClickEventLock) {
                    doubleClickEvent(2f, event);
                    doDoubleClickEventLock = false;
                }
                lastFingerDownTime = System.currentTimeMillis();
                // Stays true until a second finger lands. After that, single-finger panning stays
                // off for the rest of the gesture, even when a finger lifts.
                onlyOneFingerMove = true;
                // Raw screen coordinates are used so that moving the map under the finger does not
                // change the reference point.
                setLastPoint(event);
                break;
            case MotionEvent.ACTION_UP:
                try {
                    // Any exception from the rebound only shows its message through a debug toast
                    // and does not end touch handling.
                    reboundAnimation();
                } catch (Exception e) {
                    Utils.showDebugToast(mContext, e.getMessage());
                }
                mTouchFinger = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pinch step is applied only when the spacing changed by more than 1 pixel. For
                // example, a spacing change from 200 to 210 zooms by 1.05 and stores 210 as the
                // new reference.
                if (mTouchFinger >= 2) {
                    float mNewDist = spacing(event);
                    if (mNewDist > mOldDist + 1) {
                        zoom(mNewDist / mOldDist, event);
                        mOldDist = mNewDist;
                    }
                    if (mNewDist < mOldDist - 1) {
                        zoom(mNewDist / mOldDist, event);
                        mOldDist = mNewDist;
                    }
                } else if (mTouchFinger == 1 && onlyOneFingerMove) {
                    moveContainer(mMap, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The spacing at the moment the second finger lands is the first reference for the
                // pinch.
                mOldDist = spacing(event);
                onlyOneFingerMove = false;
                mTouchFinger += 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mTouchFinger -= 1;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 双击方法
     *
     * @param ratio
     * @param event
     */
    private void doubleClickEvent(float ratio, MotionEvent event) {
        // The check below tests the current width, not the width after zooming. A pinch that hit a
        // limit sets zoomToMax, which sends the next double tap to the zoom-out branch.
        mapLayoutParams = (ViewGroup.MarginLayoutParams) mMap.getLayoutParams();
        if (!zoomToMax && (mapLayoutParams.width <= originalWidth * mMaxEnlarge || ratio <= 1.0f) && (mapLayoutParams.width >= originalWidth * 0.8f || ratio >= 1.0f)) {
            // Keeps the tapped point still on screen. With leftMargin -100, tap x 300 and ratio 2,
            // the margin becomes -100 - 300 = -400; the point 300 px into the map moves to 600 px,
            // and -400 + 600 = 200 = -100 + 300.
            int newLeftMargin = (int) (mapLayoutParams.leftMargin + (1.0f - ratio) * event.getX());
            // These animators set no duration, so ValueAnimator's default applies. The left, top
            // and width listeners only store values in the params.
            ValueAnimator vaLeftMargin = ValueAnimator.ofInt(mapLayoutParams.leftMargin, newLeftMargin);
            vaLeftMargin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    mapLayoutParams.leftMargin = value;
                }
            });
            int newTopMargin = (int) (mapLayoutParams.topMargin + (1.0f - ratio) * event.getY());
            ValueAnimator vaTopMargin = ValueAnimator.ofInt(mapLayoutParams.topMargin, newTopMargin);
            vaTopMargin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    mapLayoutParams.topMargin = value;
                }
            });
            ValueAnimator vaWidth = ValueAnimator.ofInt(mapLayoutParams.width, (int) (mapLayoutParams.width * ratio));
            vaWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    mapLayoutParams.width = value;
                }
            });
            ValueAnimator vaHeight = ValueAnimator.ofInt(mapLayoutParams.height, (int) (mapLayoutParams.height * ratio));
            vaHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    mapLayoutParams.height = value;
                    // Only the height listener pushes the params to the view and repositions the
                    // markers, so it also applies the values the other three animators stored.
                    setMapLayoutParams();
                    reDrawChildPosition();
                    showPointByLevel();
                }
            });
            AnimatorSet am = new AnimatorSet();
            am.playTogether(vaTopMargin, vaLeftMargin, vaHeight, vaWidth);
            am.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After zooming, a rebound pulls the map back to cover the screen in case the
                    // zoom left gaps.
                    reboundAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            am.start();

        } else {
            // Fallback zoom-out to a quarter of the size around the tap; zoomToMax is cleared so
            // the next double tap zooms in again. For example, a width of 4000 becomes 1000, and
            // the rebound then grows it back if it is now narrower than the screen.
            ratio = 0.25f;
            zoomToMax = false;
            int newLeftMargin = (int) (mapLayoutParams.leftMargin + (1.0f - ratio) * event.getX());
            ValueAnimator vaLeftMargin = ValueAnimator.ofInt(mapLayoutParams.leftMargin, newLeftMargin);
            vaLeftMargin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    mapLayoutParams.leftMargin = value;
                }
            });
            int newTopMargin = (int) (mapLayoutParams.topMargin + (1.0f - ratio) * event.getY());
            ValueAnimator vaTopMargin = ValueAnimator.ofInt(mapLayoutParams.topMargin, newTopMargin);
            vaTopMargin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    mapLayoutParams.topMargin = value;
                }
            });
            ValueAnimator vaWidth = ValueAnimator.ofInt(mapLayoutParams.width, (int) (mapLayoutParams.width * ratio));
            vaWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    mapLayoutParams.width = value;
                }
            });
            ValueAnimator vaHeight = ValueAnimator.ofInt(mapLayoutParams.height, (int) (mapLayoutParams.height * ratio));
            vaHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    mapLayoutParams.height = value;
                    setMapLayoutParams();
                    reDrawChildPosition();
                    showPointByLevel();
                }
            });
            AnimatorSet am = new AnimatorSet();
            am.playTogether(vaTopMargin, vaLeftMargin, vaHeight, vaWidth);
            am.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    reboundAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            am.start();
        }
    }

    /**
     * 记录当前位置坐标
     *
     * @param event
     */
    private void setLastPoint(MotionEvent event) {
        mLastX = (int) event.getRawX();
        mLastY = (int) event.getRawY();
    }

    /**
     * 缩放至某级地图比例尺寸
     *
     * @param ratio
     */
    public void zoomToLevel(int ratio) {
        // Sets an integer multiple of the zoom-1 size without changing the margins. It relies on
        // the params that initMap created.
        mapLayoutParams.width = originalWidth * ratio;
        mapLayoutParams.height = originalHeight * ratio;
        setMapLayoutParams();
        reDrawChildPosition();
        showPointByLevel();
    }

    /**
     * 拖动缩放
     *
     * @param scale
     * @param event
     */
    private void zoom(float scale, MotionEvent event) {
        // Pivot is the midpoint of the first two pointers, in map-local coordinates: x0 - (x0 -
        // x1)/2 = (x0 + x1)/2.
        float xpoint = event.getX(0) - event.getX(1);
        float mScalePoint2x = event.getX(0) - xpoint / 2;
        float ypoint = event.getY(0) - event.getY(1);
        float mScalePoint2y = event.getY(0) - ypoint / 2;
        mapLayoutParams = (ViewGroup.MarginLayoutParams) mMap
                .getLayoutParams();
        // A step is refused and zoomToMax set when it would push the width or height past the
        // maximum, or shrink a map already below 0.8 of its fitted width. For example, with
        // original 1000 and current 790, a scale of 0.9 is refused.
        if (mapLayoutParams.width * scale > originalWidth * mMaxEnlarge && scale > 1) {
            zoomToMax = true;
        } else if (mapLayoutParams.height * scale > originalHeight * mMaxEnlarge && scale > 1) {
            zoomToMax = true;
        } else if (!(mapLayoutParams.width <= originalWidth * mMaxEnlarge || scale <= 1) || !(mapLayoutParams.width >= originalWidth * 0.8f || scale >= 1)) {
            zoomToMax = true;
        } else {
            zoomToMax = false;
            // Same pivot formula as the double tap, so the midpoint between the fingers stays in
            // place as the size changes.
            mapLayoutParams.leftMargin = (int) (mapLayoutParams.leftMargin + (1.0f - scale) * mScalePoint2x);
            mapLayoutParams.topMargin = (int) (mapLayoutParams.topMargin + (1.0f - scale)
                    * mScalePoint2y);
            mapLayoutParams.width = (int) (mapLayoutParams.width * scale);
            mapLayoutParams.height = (int) (mapLayoutParams.height * scale);
            setMapLayoutParams();
            reDrawChildPosition();
            showPointByLevel();
            resizeLine();
        }
    }

    /**
     * 移动
     *
     * @param view
     * @param event
     */
    private void moveContainer(View view, MotionEvent event) {
        // Raw deltas since the previous move event.
        int dx = (int) event.getRawX() - mLastX;
        int dy = (int) event.getRawY() - mLastY;
        int left = view.getLeft();
        int top = view.getTop();
        int right = view.getRight();
        int bottom = view.getBottom();
        // A step is dropped, not shortened, once an edge is more than 100dp inside the screen.
        // Dragging right stops when the left edge is past 100dp, and dragging left stops when the
        // right edge is over 100dp short of displayWidth; the rebound then closes the gap.
        if (!(left <= Utils.dip2px(mContext, 100) || dx <= 0) || !(right >= displayWidth - Utils.dip2px(mContext, 100) || dx >= 0)) {
            dx = 0;
        }
        // Same rule vertically, using the top and bottom edges against displayHeight.
        if (!(top <= Utils.dip2px(mContext, 100) || dy <= 0) || !(bottom >= displayHeight - Utils.dip2px(mContext, 100) || dy >= 0)) {
            dy = 0;
        }
        left = dx + view.getLeft();
        top = dy + view.getTop();
        mapLayoutParams = (ViewGroup.MarginLayoutParams) mMap
                .getLayoutParams();
        mapLayoutParams.leftMargin = left;
        mapLayoutParams.topMargin = top;
        view.setLayoutParams(mapLayoutParams);
        // The reference point advances even when a step was dropped, so the blocked motion is not
        // replayed on the next event.
        mLastX = (int) event.getRawX();
        mLastY = (int) event.getRawY();
    }

    private float spacing(MotionEvent event) {
        // Euclidean distance between pointer 0 and pointer 1; it needs at least two pointers in
        // the event.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 反弹动画
     */
    public void reboundAnimation() {
        // The corner snapshot uses the laid-out size and the current margins, in parent
        // coordinates. The animator works from this snapshot, not from values read on each frame.
        final float currentWidth = mMap.getWidth();
        final float currentHeight = mMap.getHeight();
        mapLayoutParams = (ViewGroup.MarginLayoutParams) mMap
                .getLayoutParams();
        final int[] point1 = {mapLayoutParams.leftMargin, mapLayoutParams.topMargin};
        final int[] point2 = {point1[0] + (int) currentWidth, point1[1]};
        final int[] point3 = {point1[0], point1[1] + (int) currentHeight};
        final int[] point4 = {point1[0] + (int) currentWidth, point1[1] + (int) currentHeight};

        // The status is chosen once. The 200 ms linear animation then moves each affected value
        // from the snapshot toward its target by the fraction v/100.
        final int status = checkCriticalStatus(point1, point2, point3, point4, currentWidth, currentHeight, this.displayWidth, this.displayHeight);
        Utils.showDebugLog("position", status + "----------" + point1[0] + "," + point1[1] + "|" + point2[0] + "," + point2[1] + "|" + point3[0] + "," + point3[1] + "|" + point4[0] + "," + point4[1] + "|" + currentWidth + "|" + currentHeight);

        ValueAnimator animator = ValueAnimator.ofInt(REBOUND_ANIMATION_START_VALUE, REBOUND_ANIMATION_END_VALUE);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer v = (Integer) valueAnimator.getAnimatedValue();

                float nowRatioWidth = (float) (currentWidth / displayWidth);
                float nowRatioHeight = (float) (currentHeight / displayHeight);

                float nowRatio = (float) v.intValue() / 100.0f;

                float minRatio;
                // minRatio is the scale that makes the relatively shorter side fill the display.
                // For example, a 1000x2000 display and an 800x1000 map give ratios 0.8 and 0.5, so
                // minRatio is 2000/1000 = 2 and the map grows to 1600x2000.
                if (nowRatioHeight < nowRatioWidth) {
                    minRatio = (float) displayHeight / currentHeight;
                } else {
                    minRatio = (float) displayWidth / currentWidth;
                }
                switch (status) {
                    case VERTICAL_ENLARGE:
                        if (point1[0] > 0) {
                            mapLayoutParams.leftMargin = (int) (point1[0] * (1 - nowRatio));
                        } else if (point2[0] < displayWidth) {
                            mapLayoutParams.leftMargin = (int) (point1[0] - (point1[0] - (displayWidth - currentWidth * minRatio)) * nowRatio);
                        }
                        // Linear slide toward zero: a top margin of 200 is 100 halfway through and
                        // 0 at the end.
                        mapLayoutParams.topMargin = (int) (point1[1] * (1 - nowRatio));
                        mapLayoutParams.width = (int) (currentWidth + currentWidth * (minRatio - 1) * nowRatio);
                        mapLayoutParams.height = (int) (currentHeight + currentHeight * (minRatio - 1) * nowRatio);
                        break;
                    case HORIZONTAL_ENLARGE:
                        mapLayoutParams.leftMargin = (int) (point1[0] * (1 - nowRatio));
                        mapLayoutParams.width = (int) (currentWidth + currentWidth * (minRatio - 1) * nowRatio);
                        mapLayoutParams.height = (int) (currentHeight + currentHeight * (minRatio - 1) * nowRatio);
                        break;
                    case TOP_RIGHT_ENLARGE:
                        // Keeps the top-left corner: both margins slide to 0 while the size scales
                        // by minRatio.
                        mapLayoutParams.leftMargin = (int) (point1[0] * (1 - nowRatio));
                        mapLayoutParams.topMargin = (int) (point1[1] * (1 - nowRatio));
                        mapLayoutParams.width = (int) (currentWidth + currentWidth * (minRatio - 1) * nowRatio);
                        mapLayoutParams.height = (int) (currentHeight + currentHeight * (minRatio - 1) * nowRatio);
                        break;
                    case TOP_LEFT_ENLARGE:
                        // Keeps the right edge on the screen's right edge: the target leftMargin
                        // is displayWidth - currentWidth*minRatio. For example, 1080 - 1000*2 =
                        // -920.
                        mapLayoutParams.leftMargin = (int) (point1[0] - (point1[0] - (displayWidth - currentWidth * minRatio)) * nowRatio);
                        mapLayoutParams.topMargin = (int) (point1[1] * (1 - nowRatio));
                        mapLayoutParams.width = (int) (currentWidth + currentWidth * (minRatio - 1) * nowRatio);
                        mapLayoutParams.height = (int) (currentHeight + currentHeight * (minRatio - 1) * nowRatio);
                        break;
                    case LEFT_MOVE:
                        // The move cases change only margins and keep the size. Here the left edge
                        // slides back to 0.
                        mapLayoutParams.leftMargin = (int) (point1[0] * (1 - nowRatio));
                        break;
                    case RIGHT_MOVE:
                        // Target is the margin that puts the right edge on displayWidth. The width
                        // is read from the view on each frame, and the size does not change in
                        // this case.
                        mapLayoutParams.leftMargin = (int) (point1[0] - (point1[0] - (displayWidth - mMap.getWidth())) * nowRatio);
                        Utils.showDebugLog("RIGHT_MOVE", "displayWidth:" + displayWidth + ";currentWidth:" + mMap.getWidth());
                        break;
                    case TOP_MOVE:
                        mapLayoutParams.topMargin = (int) (point1[1] * (1 - nowRatio));
                        break;
                    case BOTTOM_MOVE:
                        // Target topMargin displayHeight - currentHeight puts the bottom edge on
                        // the bottom of the screen.
                        mapLayoutParams.topMargin = (int) (point1[1] - (point1[1] - (displayHeight - currentHeight)) * nowRatio);
                        break;
                    case BOTTOM_LEFT_MOVE:
                        mapLayoutParams.leftMargin = (int) (point1[0] * (1 - nowRatio));
                        mapLayoutParams.topMargin = (int) (point1[1] - (point1[1] - (displayHeight - currentHeight)) * nowRatio);
                        break;
                    case TOP_LEFT_MOVE:
                        mapLayoutParams.leftMargin = (int) (point1[0] * (1 - nowRatio));
                        mapLayoutParams.topMargin = (int) (point1[1] * (1 - nowRatio));
                        break;
                    case TOP_RIGHT_MOVE:
                        mapLayoutParams.topMargin = (int) (point1[1] * (1 - nowRatio));
                        mapLayoutParams.leftMargin = (int) (point1[0] - (point1[0] - (displayWidth - mMap.getWidth())) * nowRatio);
                        break;
                    case BOTTOM_RIGHT_MOVE:
                        mapLayoutParams.leftMargin = (int) (point1[0] - (point1[0] - (displayWidth - currentWidth)) * nowRatio);
                        mapLayoutParams.topMargin = (int) (point1[1] - (point1[1] - (displayHeight - currentHeight)) * nowRatio);
                        break;
                }
                // Params are pushed and markers moved only while the width is within the maximum
                // zoom. Above it, frames still compute values but leave the view unchanged.
                if (!(mapLayoutParams.width > originalWidth * mMaxEnlarge)) {
                    setMapLayoutParams();
                    reDrawChildPosition();
                }
            }
        });
        animator.start();
    }

    /**
     * 输出根布局位置与地图宽度的调试日志
     */
    public void checkBorder() {
        // Only writes a debug log line and changes no state.
        int[] mapL = {-1, -1};
        int[] lt = {-1, -1};
        rootView.getLocationOnScreen(mapL);
        mMap.getLocationOnScreen(lt);
        Log.i("aaaa", "" + (mapL[0] + displayWidth - mapWidth));
    }

    /**
     * 检测紧急状态，返回检测到的状态（-1无状态，0中间扩大，1上下扩大，2右侧修正，3左侧修正，4移出左边,5移出左上,6移出上边,7移出右上,8移出右边,9移出右下,10移出下边,11移出左下）
     *
     * @param point1         左上坐标
     * @param point2         右上坐标
     * @param point3         左下坐标
     * @param point4         右下坐标
     * @param currentWidth
     * @param currentHeight
     * @param displayWidth
     * @param displayHeight
     * @return nowStatus
     */
    private int checkCriticalStatus(int[] point1, int[] point2, int[] point3, int[] point4, float currentWidth, float currentHeight, float displayWidth, float displayHeight) {
        // Two families: if the map is narrower or shorter than the display, an ENLARGE status
        // picks which horizontal edge to anchor. Otherwise a MOVE status names the side where an
        // edge has come inside the screen.
        int nowStatus = -1;
        int nowDisWidth = (int) displayWidth;
        int nowDisHeight = (int) displayHeight;
        if ((currentWidth < nowDisWidth) || (currentHeight < nowDisHeight)) {
            // Compares the gap on the right with the left margin. With display 1080 and map edges
            // at 100 and 900, the gap of 180 beats 100 and the left edge is on-screen, so the map
            // is anchored at the left. With the left edge at -50, it is anchored at the right.
            if (nowDisWidth - point2[0] > point1[0]) {
                if (point1[0] >= 0) {
                    nowStatus = TOP_RIGHT_ENLARGE;
                } else {
                    nowStatus = TOP_LEFT_ENLARGE;
                }
            } else if (point2[0] <= nowDisWidth) {
                nowStatus = TOP_LEFT_ENLARGE;
            } else {
                nowStatus = TOP_RIGHT_ENLARGE;
            }
        } else {
            // The map is at least screen size here. Each test pairs two opposite corners. For
            // example, a 2000x3000 map at (50,-10) on a 1080x1920 screen has its left edge in and
            // all others out, giving LEFT_MOVE.
            if ((point1[0] > 0) && (point1[1] <= 0) && (point4[0] > nowDisWidth) && (point4[1] >= nowDisHeight)) {
                nowStatus = LEFT_MOVE;
            } else if ((point1[0] > 0) && (point1[1] > 0) && (point4[0] > nowDisWidth) && (point4[1] > nowDisHeight)) {
                nowStatus = TOP_LEFT_MOVE;
            } else if ((point1[0] <= 0) && (point1[1] > 0) && (point4[0] >= nowDisWidth) && (point4[1] > nowDisHeight)) {
                nowStatus = TOP_MOVE;
            } else if ((point2[0] < nowDisWidth) && (point2[1] > 0) && (point3[0] < 0) && (point3[1] > nowDisHeight)) {
                nowStatus = TOP_RIGHT_MOVE;
            } else if ((point2[0] < nowDisWidth) && (point2[1] <= 0) && (point3[0] < 0) && (point3[1] >= nowDisHeight)) {
                nowStatus = RIGHT_MOVE;
            } else if ((point2[0] < nowDisWidth) && (point2[1] < 0) && (point3[0] < 0) && (point3[1] < nowDisHeight)) {
                nowStatus = BOTTOM_RIGHT_MOVE;
            } else if ((point4[0] >= nowDisWidth) && (point4[1] < nowDisHeight) && (point1[0] <= 0) && (point1[1] < 0)) {
                nowStatus = BOTTOM_MOVE;
            } else if ((point4[0] > nowDisWidth) && (point4[1] < nowDisHeight) && (point1[0] > 0) && (point1[1] < 0)) {
                nowStatus = BOTTOM_LEFT_MOVE;
            } else {
                nowStatus = -1;
            }
        }
        return nowStatus;
    }

    /**
     * 对拖动地图中含有的POI坐标进行重置
     */
    public void reDrawChildPosition() {
        // Every child needs the type tag: each one is unboxed, and a child without it throws.
        // Marker views are found through their POIInfo by view id.
        int pointSize = mMap.getChildCount();
        if (pointSize != 0) {
            for (int i = 0; i < pointSize; i++) {
                View v = mMap.getChildAt(i);
                POIInfo p = getPOIInfoByViewId(v.getId());
                if (p != null) {
                    double poiX = p.getX();
                    double poiY = p.getY();
                    // Position as fractions of the map. For example, corners x 0..1000 and y
                    // 500..0 with a POI at (250,100) give xRatio 0.25 and yRatio 0.8; on a
                    // 4000x2000 map that is x 1000 and y 1600.
                    double xRatio = (poiX - mMapPoint1[0]) / mapWidth;
                    double yRatio = (mMapPoint1[1] - poiY) / mapHeight;
                    ViewGroup.MarginLayoutParams vParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    // Centers the marker horizontally and puts its bottom edge on the point, so
                    // pins point at the spot.
                    vParams.leftMargin = (int) (mapLayoutParams.width * xRatio) - vParams.width / 2;
                    vParams.topMargin = (int) ((mapLayoutParams.height * yRatio) - vParams.height);
                    // Other markers are changed in place and take the new margins in the layout
                    // pass started by the map's own setLayoutParams. The location view is set
                    // explicitly.
                    if (v.getId() == 0) {
                        v.setLayoutParams(vParams);
                    }
                }
                // Type 3 is the route image from drawLine; it is stretched to the current map
                // size.
                if ((Integer) v.getTag(R.id.poi_point_tag_poi_type) == 3) {
                    ViewGroup.LayoutParams p1 = v.getLayoutParams();
                    p1.width = mapLayoutParams.width;
                    p1.height = mapLayoutParams.height;
                }
                // Types 4 and 5 are the start and end markers from setStartAndEndPoint. They use
                // the same formula as that method, so the two must stay in step. mPoint holds the
                // route whenever these markers exist.
                if ((Integer) v.getTag(R.id.poi_point_tag_poi_type) == 4) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.leftMargin = (int) ((mPoint.get(0)[0] / mMapPoint2[0]) * mapLayoutParams.width) - 20;
                    layoutParams.topMargin = (int) (mapLayoutParams.height - ((mPoint.get(0)[1] / mMapPoint1[1]) * mapLayoutParams.height)) - 40;
                }
                if ((Integer) v.getTag(R.id.poi_point_tag_poi_type) == 5) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.leftMargin = (int) ((mPoint.get(mPoint.size() - 1)[0] / mMapPoint2[0]) * mapLayoutParams.width) - 20;
                    layoutParams.topMargin = (int) (mapLayoutParams.height - ((mPoint.get(mPoint.size() - 1)[1] / mMapPoint1[1]) * mapLayoutParams.height)) - 40;
                }
            }
        }
    }

    /**
     * 新增一个POI点(带点击监听)
     *
     * @param coordinates     坐标
     * @param onClickListener 点击监听
     */
    public void addPoint(final int[] coordinates, View.OnClickListener onClickListener, final int layoutId, final PoiInfoEntity.PoiListBean poiBean) {
        // A marker with the same bean id is replaced: its record and view are removed first, so
        // each id has at most one view.
        POIInfo p = getPOIInfoByViewId(poiBean.getId());
        if (p != null) {
            poiList.remove(p);
            View v = mMap.findViewById(p.getPoiBean().getId());
            mMap.removeView(v);
        }
        final View poiView = LayoutInflater.from(mContext).inflate(layoutId, null);
        //等待控件测量完成后再设置尺寸
        poiView.post(new Runnable() {

            @Override
            public void run() {
                //改变控件的宽高
                RelativeLayout.LayoutParams vParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (poiView.getHeight() > 0 && poiView.getWidth() > 0) {
                    vParams.height = poiView.getHeight();
                    vParams.width = poiView.getWidth();
                } else {
                    vParams.width = Utils.unDisplayViewSize(poiView)[0];
                    vParams.height = Utils.unDisplayViewSize(poiView)[1];
                }
                poiView.setLayoutParams(vParams);
                // Types 1 and 2 and the location view become visible, except markers whose level
                // tag is above nowLevel.
                if ((Integer) poiView.getTag(R.id.poi_point_tag_poi_type) == 1 || (poiView.getId() == 0 || (Integer) poiView.getTag(R.id.poi_point_tag_poi_type) == 2)) {
                    poiView.setVisibility(View.VISIBLE);
                    String sLevel = (String) poiView.getTag(R.id.poi_point_tag_poi_level);
                    if (!TextUtils.isEmpty(sLevel) && Integer.parseInt(sLevel) > nowLevel) {
                        poiView.setVisibility(View.INVISIBLE);
                    }
                }
                // For the default layout, taps are passed on only while the small icon is hidden,
                // that is, only while the detailed form is shown.
                if (layoutId == R.layout.poi_point_layout_default) {
                    poiView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (poiView.findViewById(R.id.img_poi_small).getVisibility() != View.VISIBLE) {
                                onClickListener.onClick(v);
                            }
                        }
                    });
                } else {
                    poiView.setOnClickListener(onClickListener);
                }
                reDrawChildPosition();
                showPointByLevel();
            }
        });


        //初始化当前poiView的头部属性
        poiView.setId(poiBean.getId());
        // Set synchronously, before the posted runnable runs. The type, name and level tags are
        // what the layout, level and search loops read.
        poiView.setTag(R.id.poi_point_tag_poi_type, poiBean.getType());
        poiView.setTag(R.id.poi_point_tag_poi_name, poiBean.getFacilities_name());
        poiView.setTag(R.id.poi_point_tag_poi_level, poiBean.getNarrow());
        // Starts hidden; the posted runnable decides whether it shows.
        poiView.setVisibility(View.INVISIBLE);
        // The location view is inserted at index 1 if there is one, otherwise appended, and then
        // brought to the front so it draws above every marker.
        if (poiBean.getId() == 0) {
            try {
                mMap.addView(poiView, 1);
            } catch (IndexOutOfBoundsException e) {
                mMap.addView(poiView);
            }
            poiView.bringToFront();
        } else if (layoutId == R.layout.poi_point_layout_select || layoutId == R.layout.poi_point_layout_click) {
            // Selected and clicked markers also end up in front; all other layouts go to index 0,
            // behind the existing children.
            if (mMap.getChildCount() > 1) {
                mMap.addView(poiView, 1);
                poiView.bringToFront();
            } else {
                mMap.addView(poiView, 0);
            }
        } else {
            mMap.addView(poiView, 0);
        }
        // The record stores the coordinates in map units. reDrawChildPosition converts them to
        // pixels.
        poiList.add(new POIInfo(coordinates[0], coordinates[1], poiBean));
        if (layoutId == R.layout.poi_point_facility || layoutId == R.layout.poi_point_facility_select) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) poiView.getLayoutParams();
            // Facility markers are forced to 17x27 dp. The height check skips the reassignment
            // when the size is already set.
            if (params.height != Utils.dip2px(mContext, 27)) {
                params.height = Utils.dip2px(mContext, 27);
                params.width = Utils.dip2px(mContext, 17);
                poiView.setLayoutParams(params);
            }
        } else if (layoutId == R.layout.point_location) {
            // Before API 17 there is no isDestroyed, so the icon is always set there. From API 17
            // on, a destroyed Activity gets no icon.
            if (Build.VERSION.SDK_INT < 17 || mContext.isDestroyed() == false) {
                if (locationViewRes == -1) {
                    ((ImageView) poiView.findViewById(R.id.img_location)).getLayoutParams().height = Utils.dip2px(mContext, 28);
                    ((ImageView) poiView.findViewById(R.id.img_location)).getLayoutParams().width = Utils.dip2px(mContext, 28);
                    Glide.with(mContext).load(R.drawable.ico_position_now).into((ImageView) poiView.findViewById(R.id.img_location));
                } else {
                    ((ImageView) poiView.findViewById(R.id.img_location)).getLayoutParams().height = Utils.dip2px(mContext, 24);
                    ((ImageView) poiView.findViewById(R.id.img_location)).getLayoutParams().width = Utils.dip2px(mContext, 24);
                    ((ImageView) poiView.findViewById(R.id.img_location)).setImageDrawable(mContext.getResources().getDrawable(locationViewRes));
                }
            }
        } else if (layoutId != R.layout.poi_point_facility_navigation) {
            // Layouts other than the facility and navigation ones carry a name label.
            TextView txtPoiName = poiView.findViewById(R.id.txt_poi_name);
            txtPoiName.setText(poiBean.getFacilities_name());
            if (layoutId == R.layout.poi_point_layout_select) {
                // Level "1" makes the selected marker show its detailed form at every zoom level;
                // it also becomes the view the pause icon methods act on.
                poiView.setTag(R.id.poi_point_tag_poi_level, "1");
                ImageView view = poiView.findViewById(R.id.img_poi);
                playingView = poiView;
            }
            updateMapLayoutGoByView();
        }
    }

    /**
     * Last marker added with the selected layout; the pause icon toggles act on it.
     */
    private View playingView;
    /**
     * Marker view that setPlayingPoint last replaced; the next call restores it with the default
     * layout.
     */
    private View lastPlayingView;

    public void setLocationViewRes(int res) {
        locationViewRes = -1;
    }

    /**
     * 设置定位点位置
     *
     * @param point
     * @param locationBean POI详情
     */
    public void setLocationPoint(int[] point, PoiInfoEntity.PoiListBean locationBean) {
        // For an existing location record, only the coordinates are replaced and the views
        // re-laid-out. The visible view is looked up by id 0, the id addPoint brings to the front.
        POIInfo p = getPOIInfoByViewId(locationBean.getId());
        if (p != null) {
            View v = mMap.findViewById(0);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
            poiList.remove(p);
            poiList.add(new POIInfo(point[0], point[1], locationBean));
            reDrawChildPosition();
        } else {
            addPoint(point, null, R.layout.point_location, locationBean);
        }
    }

    private POIInfo getPOIInfoByViewId(int viewId) {
        // Linear scan that returns the first record whose bean id equals the view id, or null.
        for (POIInfo poiInfo : poiList) {
            if (poiInfo.getPoiBean().getId() == viewId) {
                return poiInfo;
            }
        }
        return null;
    }

    private POIInfo getPOIInfoByPoiName(String poiName) {
        for (int i = 0; i < poiList.size(); i++) {
            POIInfo poiInfo = poiList.get(i);
            // The location entry (id 0) is skipped. A record with a null name ends the search with
            // null, even if a later entry would match.
            if (poiInfo.getPoiBean().getId() != 0) {
                try {
                    if (poiInfo.getPoiBean().getFacilities_name().equals(poiName)) {
                        return poiInfo;
                    }
                } catch (NullPointerException e) {
                    Utils.showDebugLog("poiListSize", "null" + poiList.size());
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 判断地图上的地点是否处于当前地图电子图上
     *
     * @param point 待判定点
     * @return 是否处于
     */
    public boolean checkInMap(Point point) {
        // Corners are passed as top-left, top-right, bottom-right, bottom-left, so the shape is
        // walked around its edge. The coordinates are truncated to int.
        return Utils.pInQuadrangle(new Point(((int) (mMapPoint1[0])), (int) (mMapPoint1[1])),
                new Point(((int) (mMapPoint2[0])), ((int) (mMapPoint2[1]))),
                new Point(((int) (mMapPoint4[0])), ((int) (mMapPoint4[1]))),
                new Point(((int) (mMapPoint3[0])), ((int) (mMapPoint3[1]))),
                point);
    }

    public void setPlayingPoint(final String poiName, View.OnClickListener onClickListener, AudioPlayerCallback audioPlayerCallback) {
        // Turns the previously playing marker back into a default marker whose tap stores its bean
        // in Variable and opens the details screen.
        if (lastPlayingView != null) {
            final POIInfo pLast = getPOIInfoByViewId(lastPlayingView.getId());
            poiList.remove(pLast);
            if (pLast == null || pLast.getPoiBean() == null) {
            } else {
                View v = mMap.findViewById(pLast.getPoiBean().getId());
                mMap.removeView(v);
                View.OnClickListener onClickListener1 = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Variable.variable_poiListBean = pLast.getPoiBean();
                        BaseActivity.goToActivity(mContext, GuideDetailsActivity.class);
                        mContext.overridePendingTransition(R.anim.activity_in, R.anim.activity_stay);
                    }
                };
                // addPoint finds this record by id and removes it before adding its own, so one
                // entry remains.
                poiList.add(new POIInfo(((int) (pLast.getX())), ((int) (pLast.getY())), pLast.getPoiBean()));
                addPoint(new int[]{(int) pLast.getX(), (int) pLast.getY()}, onClickListener1, R.layout.poi_point_layout_default, pLast.getPoiBean());
            }
        }
        // Looks the new marker up by name and re-adds it with the selected layout. The removed
        // view is kept so its id is known on the next call.
        POIInfo p = getPOIInfoByPoiName(poiName);
        if (p != null) {
            poiList.remove(p);
            View v = mMap.findViewById(p.getPoiBean().getId());
            mMap.removeView(v);
            lastPlayingView = v;
            addPoint(new int[]{(int) p.getX(), (int) p.getY()}, onClickListener, R.layout.poi_point_layout_select, p.getPoiBean());
        }
    }

    /**
     * 将某个viewID的POI点移动到中心
     *
     * @param viewId
     */
    public void movePointToCenter(int viewId) {
        View v = mMap.findViewById(viewId);
        // A missing view with id 0 means there is no location marker, so a hint is shown instead
        // of moving.
        if (viewId == 0 && v == null) {
            Utils.showToastStr(mContext, mContext.getResources().getString(R.string.not_on_scenic_hint), true);
        }
        if (v != null) {
            int[] Pos = {-1, -1};
            int[] mapPos = {-1, -1};
            v.getLocationOnScreen(Pos);
            rootView.getLocationOnScreen(mapPos);
            int[] displaySize = {displayWidth, displayHeight};
            // Horizontal shift that brings the marker's center to the screen's center. For
            // example, on a 1080 display a marker at screen x 800 with width 40 gives 540 - 800 -
            // 20 = -280.
            int left = mMap.getLeft() + (displaySize[0] / 2 - Pos[0] - v.getWidth() / 2);
            // Vertical distance from the screen's middle, offset by the root's screen y, to the
            // marker's position; the top margin target subtracts it.
            int top = Pos[1] - (displayHeight / 2 + mapPos[1] + v.getHeight());

            int right = mMap.getRight() + (displaySize[0] / 2 - Pos[0] - v.getWidth() / 2);
            int bottom = mapPos[1] + mMap.getHeight() + (displaySize[1] / 2 - Pos[1] - v.getHeight());
            // Clamps so the left edge never comes inside the screen. If the right edge would fall
            // short of the display, the map moves back right by the difference.
            if (left > 0) {
                left = 0;
            }
            if (right < displaySize[0]) {
                Log.i("movePointToCenter", "right out:" + (displaySize[0] - right));
                left += (displaySize[0] - right);
            }
            if (bottom < mapPos[1] + displaySize[1]) {

            }
            final int fLeft = left;
            // leftOffset and topOffset are computed here, and the animators then run from the
            // current margins to the targets.
            final int leftOffset = fLeft - mapLayoutParams.leftMargin;

            final int leftMargin = mapLayoutParams.leftMargin;
            final int fTopMargin = mapLayoutParams.topMargin - top;
            final int topOffset = fTopMargin - mapLayoutParams.topMargin;
            final int topMargin = mapLayoutParams.topMargin;
            ValueAnimator vaLeftMargin = ValueAnimator.ofInt(mapLayoutParams.leftMargin, fLeft);
            vaLeftMargin.setDuration(500);
            vaLeftMargin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer v = (Integer) valueAnimator.getAnimatedValue();
                    Log.i("aaaaaaaa", v + "");
                    mapLayoutParams.leftMargin = v;
                    // Each left frame also keeps the map vertically over the screen: a positive
                    // top margin becomes 0, and a bottom edge above displayHeight is pushed down
                    // to meet it.
                    if (mapLayoutParams.topMargin > 0) {
                        mapLayoutParams.topMargin = 0;
                    }
                    if ((mapLayoutParams.topMargin + mapLayoutParams.height) < displayHeight) {
                        mapLayoutParams.topMargin -= (mapLayoutParams.topMargin + mapLayoutParams.height - displayHeight);
                    }
                    setMapLayoutParams();
                }
            });
            ValueAnimator vaTopMargin = ValueAnimator.ofInt(mapLayoutParams.topMargin, fTopMargin);
            vaTopMargin.setDuration(500);
            vaTopMargin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer v = (Integer) valueAnimator.getAnimatedValue();
                    Log.i("aaaaaaaa", v + "");
                    mapLayoutParams.topMargin = v;
                    setMapLayoutParams();
                }
            });
            // Both 500 ms animators write to the same params and start together.
            vaTopMargin.start();
            vaLeftMargin.start();
        }
    }

    //////////////////////////
    ////地图缩放分级控制   ////
    //////////////////////////
    float LEVEL_ONE;
    /**
     * Width ratio thresholds between zoom levels 1, 2 and 3; initMap sets them from mMaxEnlarge.
     */
    float LEVEL_TWO;
    /**
     * Current zoom level from 1 to 3. Markers whose level tag is at or below it show their
     * detailed form.
     */
    int nowLevel = 1;

    public void hideScenicPoint() {
        int viewSize = mMap.getChildCount();
        for (int i = 0; i < viewSize; i++) {
            View v = mMap.getChildAt(i);
            // Unboxes each child's type tag, so every child must carry one.
            if ((int) v.getTag(R.id.poi_point_tag_poi_type) == 1) {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showScenicPoint() {
        int viewSize = mMap.getChildCount();
        for (int i = 0; i < viewSize; i++) {
            View v = mMap.getChildAt(i);
            // Types 0 and 1 become visible and all others hidden. showPointByLevel then re-applies
            // the level rules to types 1 and 2.
            if ((int) v.getTag(R.id.poi_point_tag_poi_type) == 0) {
                v.setVisibility(View.VISIBLE);
            } else if ((int) v.getTag(R.id.poi_point_tag_poi_type) == 1) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }
        canShowPoi = true;
        showPointByLevel();
    }

    public void showPointByName(String name) {
        int viewSize = mMap.getChildCount();
        for (int i = 0; i < viewSize; i++) {
            View v = mMap.getChildAt(i);
            // Only children whose name tag equals the name stay visible. Clearing canShowPoi stops
            // zoom changes from re-showing the rest.
            if (name.equals(v.getTag(R.id.poi_point_tag_poi_name))) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }
        canShowPoi = false;
    }

    public void removeViewById(int id) {
        // Removes both the record and the view; either may be missing, and missing ones are
        // skipped.
        POIInfo p = getPOIInfoByViewId(id);
        if (p != null) {
            poiList.remove(p);
        }
        View v = mMap.findViewById(id);
        if (v != null) {
            mMap.removeView(v);
        }
    }

    public void showPauseAduioImg() {
        if (playingView != null) {
            // The pause icon exists only in layouts that include it, so a missing view is ignored.
            ImageView pauseImg = playingView.findViewById(R.id.img_poi_pause);
            if (pauseImg != null) {
                pauseImg.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hidePauseAudioImg() {
        if (playingView != null) {
            ImageView pauseImg = playingView.findViewById(R.id.img_poi_pause);
            if (pauseImg != null) {
                pauseImg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 根据设置在Tag中的信息来显示POI（水滴or百科类）
     */
    public void showPointByLevel() {
        if (canShowPoi) {
            // Level from the width ratio. With maxEnlarge 6, a ratio up to 3.5 is level 1, up to
            // 5.5 is level 2, and anything above is level 3.
            float ratio = ((float) mapLayoutParams.width / (float) originalWidth);
            if (ratio <= LEVEL_ONE) {
                nowLevel = 1;
            } else if (ratio > LEVEL_ONE && ratio <= LEVEL_TWO) {
                nowLevel = 2;
            } else if (ratio >= LEVEL_TWO) {
                nowLevel = 3;
            }
            int viewSize = mMap.getChildCount();
            for (int i = 0; i < viewSize; i++) {
                View v = mMap.getChildAt(i);
                // The route image is skipped. Only types 1 and 2 with a level tag are changed.
                if ((int) v.getTag(R.id.poi_point_tag_poi_type) != 3) {
                    if ((int) v.getTag(R.id.poi_point_tag_poi_type) == 1 || (int) v.getTag(R.id.poi_point_tag_poi_type) == 2) {
                        String sLevel = (String) v.getTag(R.id.poi_point_tag_poi_level);
                        if (!TextUtils.isEmpty(sLevel)) {
                            RelativeLayout relPoiDetail = v.findViewById(R.id.rel_point_info);
                            ImageView imgPoiFoot = v.findViewById(R.id.img_poi_foot);
                            ImageView imgPoiSmall = v.findViewById(R.id.img_poi_small);
                            // Layouts with a detail panel switch between panel plus foot and the
                            // small icon. The view itself stays VISIBLE in both forms.
                            if (relPoiDetail != null && imgPoiFoot != null && imgPoiSmall != null) {
                                if (Integer.parseInt(sLevel) <= nowLevel) {
                                    v.setVisibility(View.VISIBLE);
                                    relPoiDetail.setVisibility(View.VISIBLE);
                                    imgPoiFoot.setVisibility(View.VISIBLE);
                                    imgPoiSmall.setVisibility(View.INVISIBLE);
                                } else {
                                    v.setVisibility(View.VISIBLE);
                                    relPoiDetail.setVisibility(View.INVISIBLE);
                                    imgPoiFoot.setVisibility(View.INVISIBLE);
                                    imgPoiSmall.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Otherwise a plain ImageView switches between two drawables;
                                // views that are not ImageViews fail the cast and are left as they
                                // are.
                                try {
                                    ImageView img = (ImageView) v;
                                    v.setVisibility(View.VISIBLE);
                                    if (Integer.parseInt(sLevel) <= nowLevel) {
                                        img.setImageResource(R.drawable.ico_toilet_small);
                                    } else {
                                        img.setImageResource(R.drawable.poi_small);
                                    }
                                } catch (ClassCastException e) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void drawLine(List<int[]> mPoint) {
        // The route image has id 2000; any earlier one is removed before a new one is drawn.
        ImageView lImg = mMap.findViewById(2000);
        if (lImg != null) {
            mMap.removeView(lImg);
        }
        // The old start and end markers (2001, 2002) go with it; setStartAndEndPoint adds new ones.
        removeViewById(2001);
        removeViewById(2002);
        // Kept so the start and end markers can be placed and repositioned by reDrawChildPosition.
        this.mPoint = mPoint;
        // A route needs at least two points. With fewer, the old image and markers are still
        // removed and nothing is drawn.
        if (mPoint.size() > 1) {
            float hRatio;
            float dp;
            hRatio = mMap.getHeight() / originalHeight;
            dp = 0.5f;
            canvas = null;
            Paint paint = new Paint();

            Path mPath = new Path();
            paint.setStrokeWidth(6 * dp);
            // Variable.suggestionRouteColor holds a hex color without the leading '#'. When it is
            // empty, a fixed default color is used.
            if (TextUtils.isEmpty(Variable.suggestionRouteColor)) {
                paint.setColor(Color.parseColor("#8B5B61"));
            } else {
                paint.setColor(Color.parseColor("#" + Variable.suggestionRouteColor));
            }
            paint.setStyle(Paint.Style.STROKE);
            // With dp 0.5 the stroke is 3 px, and the dash repeats 12 px on, 3 off, 3 on, 3 off.
            PathEffect effects = new DashPathEffect(new float[]{24 * dp, 6 * dp, 6 * dp, 6 * dp}, 0);
            paint.setPathEffect(effects);
            Log.i("length", originalWidth + ":" + originalHeight);
            //释放内存
            if (baseBitmap != null) {
                baseBitmap.recycle();
                baseBitmap = null;
            }
            try {
                // A half-size bitmap stretched over the full map saves memory. If creation fails,
                // for example for a zero-size map, the method logs and returns with the old route
                // already removed.
                baseBitmap = Bitmap.createBitmap(mMap.getWidth() / 2, mMap.getHeight() / 2, Bitmap.Config.ARGB_4444);
            } catch (Exception e) {
                Utils.showDebugLog("MapException", e.getMessage());
                return;
            }
            canvas = new Canvas(baseBitmap);
            canvas.drawColor(Color.TRANSPARENT);
            paint.setStrokeJoin(Paint.Join.ROUND);
            float startx = 0;
            float starty = 0;
            float endx = 0;
            float endy = 0;
            // Each point is scaled by the top-right x and the top-left y, y is flipped, and the
            // result is halved for the bitmap. Point (500,250) with corners 1000 and 500 on a
            // 4000x2000 map gives (2000,1000) and then (1000,500).
            for (int i = 0; i < mPoint.size() - 1; i++) {
                float x1 = (float) ((mPoint.get(i)[0] / mMapPoint2[0]) * mapLayoutParams.width);
                startx = x1 / 2;
                float y1 = (float) (mapLayoutParams.height - ((mPoint.get(i)[1] / mMapPoint1[1]) * mapLayoutParams.height));
                starty = y1 / 2;
                float x2 = (float) ((mPoint.get(i + 1)[0] / mMapPoint2[0]) * mapLayoutParams.width);
                endx = x2 / 2;
                float y2 = (float) (mapLayoutParams.height - ((mPoint.get(i + 1)[1] / mMapPoint1[1]) * mapLayoutParams.height));
                endy = y2 / 2;
                if (i == 0) {
                    mPath.moveTo(startx, starty);
                }
                // With the control point equal to the start point, each quadTo draws a straight
                // segment between consecutive points.
                mPath.quadTo(startx, starty, endx, endy);
            }
            canvas.drawPath(mPath, paint);
            ImageView img = new ImageView(mContext);
            img.setId(2000);
            // Type 3 makes reDrawChildPosition resize it with the map and makes showPointByLevel
            // skip it. Index 0 keeps it beneath the markers.
            img.setTag(R.id.poi_point_tag_poi_type, 3);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams.width = mapLayoutParams.width;
            layoutParams.height = mapLayoutParams.height;
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            img.setLayoutParams(layoutParams);
            img.setImageBitmap(baseBitmap);
            img.setClickable(false);
            mMap.addView(img, 0);
            // The markers read mPoint, which was set above, and mPoint has at least two entries
            // here.
            setStartAndEndPoint();
        }
    }

    Bitmap baseBitmap;
    Canvas canvas;

    private void setStartAndEndPoint() {
        ImageView imgStart = new ImageView(mContext);
        imgStart.setId(2001);
        imgStart.setTag(R.id.poi_point_tag_poi_type, 4);
        RelativeLayout.LayoutParams layoutParamsStart = new RelativeLayout.LayoutParams(Utils.dip2px(mContext, 36), Utils.dip2px(mContext, 24));
        // Placed with the same formula reDrawChildPosition uses for type 4, shifted left by 20 px
        // and up by 40 px.
        layoutParamsStart.leftMargin = (int) ((mPoint.get(0)[0] / mMapPoint2[0]) * mapLayoutParams.width) - 20;
        layoutParamsStart.topMargin = (int) (mapLayoutParams.height - ((mPoint.get(0)[1] / mMapPoint1[1]) * mapLayoutParams.height)) - 40;
        imgStart.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgStart.setLayoutParams(layoutParamsStart);
        imgStart.setImageResource(R.drawable.path_start);
        mMap.addView(imgStart, 0);
        ImageView imgEnd = new ImageView(mContext);
        imgEnd.setId(2002);
        imgEnd.setTag(R.id.poi_point_tag_poi_type, 5);
        RelativeLayout.LayoutParams layoutParamsEnd = new RelativeLayout.LayoutParams(Utils.dip2px(mContext, 36), Utils.dip2px(mContext, 24));
        // The end marker uses the last route point and the same offsets, and reDrawChildPosition
        // repositions it as type 5.
        layoutParamsEnd.leftMargin = (int) ((mPoint.get(mPoint.size() - 1)[0] / mMapPoint2[0]) * mapLayoutParams.width) - 20;
        layoutParamsEnd.topMargin = (int) (mapLayoutParams.height - ((mPoint.get(mPoint.size() - 1)[1] / mMapPoint1[1]) * mapLayoutParams.height)) - 40;
        imgEnd.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgEnd.setLayoutParams(layoutParamsEnd);
        imgEnd.setImageResource(R.drawable.path_end);
        mMap.addView(imgEnd, 0);
    }

    /**
     * Route points in map units, replaced by each drawLine call.
     */
    List<int[]> mPoint = new ArrayList<>();

    private void resizeLine() {
    }

    public void selectFacility(PoiInfoEntity.PoiListBean poiBean) {
        int viewSize = mMap.getChildCount();
        for (int i = 0; i < viewSize; i++) {
            View view = mMap.getChildAt(i);
            // Only ImageView children with a name tag are considered, which are the plain facility
            // icons.
            if (view instanceof ImageView && view.getTag(R.id.poi_point_tag_poi_name) != null) {
                Log.i("viewTag", view.getTag(R.id.poi_point_tag_poi_name).toString());
                if (view.getId() != poiBean.getId()) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    // The others shrink to 16x24 dp. Moving down 12 and right 4 dp keeps the
                    // bottom center in place, and the height check makes repeat calls do nothing.
                    if (params.height != Utils.dip2px(mContext, 24)) {
                        params.topMargin += Utils.dip2px(mContext, 12);
                        params.leftMargin += Utils.dip2px(mContext, 4);
                        params.height = Utils.dip2px(mContext, 24);
                        params.width = Utils.dip2px(mContext, 16);
                        ((ImageView) view).setImageResource(R.drawable.ico_toilet_small);
                        view.setLayoutParams(params);
                        String currentNarrow = "1";
                        try {
                            // The level tag returns to the bean's own level; if the lookup fails
                            // it stays "1".
                            currentNarrow = getPoiBeanById(view.getId()).getNarrow();
                        } catch (Exception e) {
                        }
                        view.setTag(R.id.poi_point_tag_poi_level, currentNarrow);
                    }
                } else {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    // The chosen icon grows to 24x36 dp, moving up 12 and left 4 dp so its bottom
                    // center stays put. Level "1" keeps it in its detailed form.
                    if (params.height != Utils.dip2px(mContext, 36)) {
                        params.topMargin -= Utils.dip2px(mContext, 12);
                        params.leftMargin -= Utils.dip2px(mContext, 4);
                        params.height = Utils.dip2px(mContext, 36);
                        params.width = Utils.dip2px(mContext, 24);
                        ((ImageView) view).setImageResource(R.drawable.ico_toilet_big);
                        view.setLayoutParams(params);
                        view.setTag(R.id.poi_point_tag_poi_level, "1");
                    }
                }
            }
        }
        showPointByLevel();
    }

    private PoiInfoEntity.PoiListBean getPoiBeanById(int id) {
        for (POIInfo poiInfo : poiList) {
            if (poiInfo.getPoiBean().getId() == id) {
                return poiInfo.getPoiBean();
            }
        }
        return null;
    }

    PoiInfoEntity.PoiListBean poiSelectListBean = null;
    String lastNarrow = "-1";

    public void selectPoi(PoiInfoEntity.PoiListBean poiBean, int[] pos) {
        if (poiSelectListBean != null) {
            // The previous selection's copy is removed, and its original marker, found by id minus
            // 1000, is shown again with its saved level.
            mMap.removeView(mMap.findViewById(poiSelectListBean.getId()));
            View lastPoiView = mMap.findViewById(poiSelectListBean.getId() - 1000);
            if (lastPoiView != null) {
                lastPoiView.setVisibility(View.VISIBLE);
                lastPoiView.setTag(R.id.poi_point_tag_poi_level, lastNarrow);
            }
        }
        poiSelectListBean = new PoiInfoEntity.PoiListBean();
        // The copy's id is the original id plus 1000, so it never collides with the marker it
        // stands over and the original can be found again by subtracting 1000.
        poiSelectListBean.setId(poiBean.getId() + 1000);
        poiSelectListBean.setCore(poiBean.getCore());
        poiSelectListBean.setFacilities_name(poiBean.getFacilities_name());
        poiSelectListBean.setType(poiBean.getType());
        poiSelectListBean.setNarrow(1);
        lastNarrow = poiBean.getNarrow();
        if (mMap.findViewById(poiSelectListBean.getId() - 1000) != null) {
            mMap.findViewById(poiSelectListBean.getId() - 1000).setVisibility(View.INVISIBLE);
        }
        if (mMap.findViewById(poiSelectListBean.getId() - 1000) != null) {
            // Level "4" is above the highest level 3 that showPointByLevel computes, so the
            // original never shows its detailed form while the copy is selected.
            mMap.findViewById(poiSelectListBean.getId() - 1000).setTag(R.id.poi_point_tag_poi_level, "4");
        }
        addPoint(pos, null, R.layout.poi_point_layout_click, poiSelectListBean);
        showPointByLevel();
    }

    private boolean needShowGoByView = false;

    public void setNeedShowGoByView(boolean needShowGoByView) {
        this.needShowGoByView = needShowGoByView;
    }

    /**
     * 更新地图上所有已到达景点的视图区域
     */
    public void updateMapLayoutGoByView() {
        // The stored date and the comma-separated list of visited ids come from a preferences
        // file.
        String goByDataInSpFile = (String) SharedPreferencesUtil.getData(mContext, "goByPoiFile", "goByPoiTimeLey", "");
        String goByPoiIdList = (String) SharedPreferencesUtil.getData(mContext, "goByPoiFile", "goByPoiIdKey", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());
        String nowData = formatter.format(curDate);
        // The list counts only for the stored day. On a new day the list is cleared and today's
        // date stored, so marks from earlier days disappear.
        if (nowData.equals(goByDataInSpFile)) {
            int viewSize = mMap.getChildCount();
            for (int i = 0; i < viewSize; i++) {
                View v = mMap.getChildAt(i);
                if (idInList(v.getId() + "", goByPoiIdList.split(","))) {
                    SimpleDraweeView imgPoiIcon = v.findViewById(R.id.img_poi_icon);
                    ImageView imgFacilities = v.findViewById(R.id.img_poi_facilities);
                    // The visited look is applied only when enabled and when the marker has both
                    // image views.
                    if (imgFacilities != null && imgPoiIcon != null && needShowGoByView) {
                        Glide.with(mContext).load(R.drawable.ico_poi_go_by).into(imgFacilities);
                        imgPoiIcon.setImageURI(Uri.parse("res://" + ContextUtil.getPackageName() + "/" + R.drawable.img_default));
                    }
                }
            }

        } else {
            SharedPreferencesUtil.saveData(mContext, "goByPoiFile", "goByPoiIdKey", "");
            SharedPreferencesUtil.saveData(mContext, "goByPoiFile", "goByPoiTimeLey", nowData);
        }
    }

    private boolean idInList(String id, String[] list) {
        boolean isInList = false;
        // Exact string match. An empty stored list splits into one empty string, which no view id
        // matches.
        for (String mId : list) {
            if (mId.equals(id)) {
                isInList = true;
                break;
            }
        }
        return isInList;
    }

    //>>>>>>>>导航视图方向绑定
    View viewLocation;       //指南针视图
    /**
     * Null until initDirection runs; the attach listener checks this value before starting or
     * stopping the compass.
     */
    SensorManager mSensorManager;
    SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // The first event after the view is unknown only looks it up by id 0 and skips
            // rotating. Later events rotate it by values[0], the azimuth in degrees from the
            // orientation sensor.
            if (viewLocation == null) {
                viewLocation = mMap.findViewById(0);
            } else {
                float degree = sensorEvent.values[0];
                viewLocation.setRotation(degree);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    /**
     * 初始化导航箭头方向监听
     */
    private void initDirection() {
        // Looks up the view with id 0 and registers for orientation updates at game rate. It is
        // called from initMap and again whenever the map is attached.
        viewLocation = mMap.findViewById(0);
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);

    }
}
