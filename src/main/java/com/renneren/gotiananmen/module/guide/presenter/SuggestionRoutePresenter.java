/*
 * Drives a screen that shows suggested routes over a scenic-spot map, with a resizable bottom
 * panel of route pages. initData reads the spot and the route list as JSON from the launching
 * intent, turns the four GPS corners into a planar map frame and builds the map. It then waits off
 * the UI thread until the map has a width before wiring the pager, drawing the current route and
 * attaching the panel's touch listener. Page changes redraw the route line and restyle that page's
 * select button, and a click on the button stores or clears the chosen route in the shared
 * Variable fields. Vertical drags resize the panel directly, and lifting the finger starts a
 * thread that steps the height toward a target on the UI thread.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.view.SuggestionRouteViewImpl;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Deprecated
public class SuggestionRoutePresenter {
    private SuggestionRouteViewImpl mSuggestionRouteView;
    private PoiInfoEntity mPoiInfoEntity;
    /**
     * Index of the page now shown; the pager callback, drawRouteLine and the select button's click
     * handler all read it, so it must be set before they run.
     */
    private int mPosition = 0;
    private ArrayList<SuggestingRouteEntity> datas = new ArrayList<>();
    /**
     * Last button bound by UpdateUI for each page position; pager and click code look buttons up
     * here to restyle them, and a position not yet bound gives null.
     */
    private Map<Integer, Button> selectRoute = new HashMap<>();

    private static final int SMOOTH_STEP = 10;
    /**
     * [0] is the panel's maximum height and [1] its minimum; both stay 0 until calcBottomRelHeight
     * runs in initData's second posted runnable.
     */
    private int[] maxAndMinHeight = new int[2];
    /**
     * Panel height when the finger went down; a cancelled gesture animates back to it.
     */
    private int beginHeight;
    /**
     * Target chosen on ACTION_DOWN for a normal release: the extreme opposite to where the panel
     * started.
     */
    private int endHeight;
    // Used on the UI thread only. A new value makes any running animation stop.
    private int mZoomGeneration;

    public SuggestionRoutePresenter(SuggestionRouteViewImpl suggestionRouteView) {
        this.mSuggestionRouteView = suggestionRouteView;
    }

    /**
     * 缓动
     */
    private void zoomBottom(boolean isBack) {
        // isBack picks beginHeight to undo the gesture, otherwise endHeight to snap to the chosen
        // extreme.
        final int height = isBack ? beginHeight : endHeight;
        // Incrementing before starting means every earlier animation's runnables see a stale
        // generation and stop.
        final int generation = ++mZoomGeneration;
        // Local to this animation, so clearing it ends only this thread's loop; it is cleared on
        // the UI thread and read on the worker thread, hence atomic.
        final AtomicBoolean mFlag = new AtomicBoolean(true);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends when the height reaches the target, maxAndMinHeight[0] (max) or
                // [1] (min), or a newer gesture starts, moving 10 px about every millisecond.
                // A 300 px gap takes roughly 30 steps.
                while (mFlag.get()) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // LayoutParams may only be changed and applied on the UI thread, so each step
                    // is posted there.
                    mSuggestionRouteView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The loop keeps posting until it sees the flag cleared, so several
                            // steps can already be queued; any that run after the stop do nothing.
                            if (!mFlag.get()) {
                                return;
                            }
                            if (generation != mZoomGeneration) {
                                mFlag.set(false);
                                return;
                            }
                            final ViewGroup.LayoutParams params = mSuggestionRouteView.getRelBottomLayoutParams();
                            // Within one step of the target, snap to it and finish: for a target
                            // of 800 and a height of 795 the gap is 5, at most 10, so the height
                            // becomes 800.
                            if (Math.abs(height - params.height) <= SMOOTH_STEP) {
                                params.height = height;
                                mFlag.set(false);
                            } else if (height > params.height) {
                                params.height += SMOOTH_STEP;
                            } else {
                                params.height -= SMOOTH_STEP;
                            }

                            // Clamping also ends the animation, so a target outside the bounds
                            // stops at the bound.
                            if (params.height >= maxAndMinHeight[0]) {
                                params.height = maxAndMinHeight[0];
                                mFlag.set(false);
                            } else if (params.height <= maxAndMinHeight[1]) {
                                params.height = maxAndMinHeight[1];
                                mFlag.set(false);
                            }
                            mSuggestionRouteView.setRelBottomLayoutParams(params);
                        }
                    });
                }
            }
        });
        t.start();
    }

//第一个手指的触点位置保存
    private int mLastX;
    private int mLastY;

    /**
     * Screen coordinates, so the deltas do not depend on where the resizing view sits.
     */
    private void setLastPoint(MotionEvent event) {
        mLastX = (int) event.getRawX();
        mLastY = (int) event.getRawY();
    }

    //设置监听，开始处理底部北的缩放
    private View.OnTouchListener mRelBottomControlTouchListener = new View.OnTouchListener() {
        //当有按下的动作的时候抬手就发
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                //第一个手指
                case MotionEvent.ACTION_DOWN:
                    setLastPoint(event);
                    // Bumping the generation halts any settle animation still running, so it does
                    // not fight the drag.
                    mZoomGeneration++;
                    beginHeight = mSuggestionRouteView.getRelBottomLayoutParams().height;
                    // Starting within 100 px of the maximum means release collapses to the
                    // minimum; anywhere else it expands to the maximum. With max 800 and min 200,
                    // a start of 750 gives a target of 200 and a start of 400 gives 800.
                    if (Math.abs(beginHeight - maxAndMinHeight[0]) < 100) {
                        endHeight = maxAndMinHeight[1];
                    } else {
                        endHeight = maxAndMinHeight[0];
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                //第二个手指
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE: {
                    int curX = (int) event.getRawX();
                    int curY = (int) event.getRawY();
                    // Mostly horizontal moves leave the height alone and keep the old last point,
                    // so the next vertical delta is measured from it.
                    if (Math.abs(curX - mLastX) > Math.abs(curY - mLastY)) {
                        break;
                    }
                    ViewGroup.LayoutParams params = mSuggestionRouteView.getRelBottomLayoutParams();
                    // Moving the finger up lowers Y, so the height grows: going from Y 500 to 480
                    // adds 20 px.
                    params.height -= (curY - mLastY);
                    if (params.height <= maxAndMinHeight[1]) {
                        params.height = maxAndMinHeight[1];
                    } else if (params.height >= maxAndMinHeight[0]) {
                        params.height = maxAndMinHeight[0];
                    }
                    mSuggestionRouteView.setRelBottomLayoutParams(params);

                    setLastPoint(event);
                    break;
                }
                // Release animates to endHeight; a cancelled gesture animates back to beginHeight.
                case MotionEvent.ACTION_UP:
                    zoomBottom(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    zoomBottom(true);
                    break;
                default:
                    Utils.showDebugLog("Motion", "default:" + event.getAction());
                    break;
            }
            // Returning true for every action keeps the rest of the gesture coming to this
            // listener.
            return true;
        }
    };

    /**
     * Must run on the UI thread: it builds views and sets the title directly at its end.
     */
    public void initData() {
        Gson gson = new Gson();
        // Gson returns null for a missing JSON extra, and the code below expects both the entity
        // and the list to be present; the position alone defaults to 0.
        mPoiInfoEntity = gson.fromJson(mSuggestionRouteView.getContext().getIntent().
                getStringExtra("POI_INFO"), PoiInfoEntity.class);
        datas = gson.fromJson(mSuggestionRouteView.getContext().getIntent().getStringExtra(
                "SUGGESTION_ROUTE"), new TypeToken<List<SuggestingRouteEntity>>() {}.getType());
        mPosition = mSuggestionRouteView.getContext().getIntent().getIntExtra(
                "SUGGESTION_ROUTE_POSITION", 0);
        // initPoint must run before createMap, which passes the map corner points it fills to
        // initMap.
        mapLayout = new MapLayout(mSuggestionRouteView.getContext());
        //点位初始化
        initPoint(mPoiInfoEntity.getScenicSpotList());
        //地图创建
        createMap();

        // Polls on a worker thread until the map view has a width, i.e. has been laid out, and
        // only then posts the pager setup and the panel setup to the UI thread, in that order.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean waiting = true;
                while (waiting) {
                    if (mapLayout.getmMap().getWidth() > 0) {
                        waiting = false;
                    }
                }
                mSuggestionRouteView.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSuggestionRouteView.setSuggestionItemPage(datas);
                        mSuggestionRouteView.setSuggestionItemChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // mPosition is updated first because drawRouteLine reads it; after
                                // this line selectRoute.get(position) and
                                // selectRoute.get(mPosition) name the same button.
                                mPosition = position;
                                drawRouteLine();
                                mSuggestionRouteView.setTxtDetailsStr(datas.get(position).getIntroduce());
                                mSuggestionRouteView.setCenterTitle(datas.get(position).getTitle());
                                // A page whose view UpdateUI has not bound yet has no button here
                                // and is styled by UpdateUI when it is bound.
                                if (selectRoute.get(position) != null) {
                                    if (position == Variable.suggestionRouteIndex) {
                                        selectRoute.get(position).setText("取消选取");
                                        selectRoute.get(mPosition).setTextColor(Color.parseColor("#FFFFFFFF"));
                                        Utils.setBackgroundOfVersion(selectRoute.get(mPosition),
                                                mSuggestionRouteView.getContext().getResources().getDrawable(R.drawable.shape_cancel_select));
                                    } else {
                                        selectRoute.get(position).setText("选择路线");
                                        selectRoute.get(mPosition).setTextColor(Color.parseColor("#FFF8A03F"));
                                        Utils.setBackgroundOfVersion(selectRoute.get(mPosition),
                                                mSuggestionRouteView.getContext().getResources().getDrawable(R.drawable.shape_select_route));
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        // Page 0 is drawn here directly; any other start page is drawn only
                        // through onPageSelected.
                        if (mPosition == 0) {
                            drawRouteLine();
                            mSuggestionRouteView.setTxtDetailsStr(datas.get(mPosition).getIntroduce());
                            mSuggestionRouteView.setCenterTitle(datas.get(mPosition).getTitle());
                        }
                    }
                });
                mSuggestionRouteView.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted after the pager runnable, so the height bounds exist before the
                        // touch listener that clamps to them is attached.
                        maxAndMinHeight = mSuggestionRouteView.calcBottomRelHeight();
                        mSuggestionRouteView.setSuggestionItemCurrentIndex(mPosition);
                        mSuggestionRouteView.setOnTouchListener(mRelBottomControlTouchListener);
                    }
                });
            }
        });
        t.start();
        // Runs right after the thread starts, before the pager is filled, so the title shows at
        // once.
        mSuggestionRouteView.setCenterTitle(datas.get(mPosition).getTitle());
    }

    private MapLayout mapLayout;

    private void createMap() {
        mapLayout.calibrationDisplaySize(
                mSuggestionRouteView.getLinGuideLayoutWidth(),
                mSuggestionRouteView.getLinGuideLayoutHeight());
        mapLayout.initMap(mMapPoint1, mMapPoint2, mMapPoint3, mMapPoint4, mPoiInfoEntity.getScenicSpotList().getProportion());
        // Glide delivers the image asynchronously, so the map can appear without a background
        // until onResourceReady sets it.
        SimpleTarget target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, GlideAnimation<? super Drawable>
                    glideAnimation) {
                mapLayout.setBackground(resource);
            }
        };
        Glide.with(mSuggestionRouteView.getContext())
                .load(mPoiInfoEntity.getScenicSpotList().getBackground())
                .into(target);
        mSuggestionRouteView.addMapLayout(mapLayout);
        mapLayout.moveToCenter();
    }


    /**
     * x,y 点位 从景点信息中提取
     */
    public double[] mGPSPoint1, mGPSPoint2, mGPSPoint3, mGPSPoint4;
    /**
     * Corner positions in the map frame, origin at the southwest corner with y growing north: NW
     * (0,y), NE (x,y), SW (0,0), SE (x,0), with x and y computed in initPoint.
     */
    public double[] mMapPoint1, mMapPoint2, mMapPoint3, mMapPoint4;

    private void initPoint(PoiInfoEntity.ScenicSpotListBean scenicSpotList) {
        // A parse failure is only logged; fields assigned before it keep their new values and the
        // rest stay unchanged.
        try {
            // Each corner string holds two comma-separated numbers; gps2map compares index 0 with
            // longitude and index 1 with latitude, and gps2m receives index 1 first.
            mGPSPoint1 = new double[]{Double.parseDouble(scenicSpotList.getNorthwest().split(",")[0]),
                    Double.parseDouble(scenicSpotList.getNorthwest().split(",")[1])};
            mGPSPoint2 = new double[]{Double.parseDouble(scenicSpotList.getNortheast().split(",")[0]),
                    Double.parseDouble(scenicSpotList.getNortheast().split(",")[1])};
            mGPSPoint3 = new double[]{Double.parseDouble(scenicSpotList.getSouthwest().split(",")[0]),
                    Double.parseDouble(scenicSpotList.getSouthwest().split(",")[1])};
            mGPSPoint4 = new double[]{Double.parseDouble(scenicSpotList.getSoutheast().split(",")[0]),
                    Double.parseDouble(scenicSpotList.getSoutheast().split(",")[1])};

            // x is the NW to NE edge length and y the NW to SW edge length, both as returned by
            // Utils.gps2m.
            double x = Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0],
                    mGPSPoint2[1], mGPSPoint2[0]);
            double y = Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0],
                    mGPSPoint3[1], mGPSPoint3[0]);
            mMapPoint1 = new double[]{0, y};
            mMapPoint2 = new double[]{x, y};
            mMapPoint3 = new double[]{0, 0};
            mMapPoint4 = new double[]{x, 0};
        } catch (Exception e) {
            Utils.showDebugLog("tag", "推荐路线数据点错误");
        }
    }

    private void drawRouteLine() {
        String[] routes;
        String route = "";
        // Joining with ';' and splitting again yields the entries back as an array; split drops
        // trailing empty strings, so the final separator adds no entry.
        for (String s : datas.get(mPosition).getPoint_list()) {
            route += s + ";";
        }
        routes = route.split(";");
        drawLine(routes);
    }

    private void drawLine(String[] pathsRoute) {
        List<int[]> stepArray = new ArrayList<>();
        // Any entry that fails to parse ends the loop and the exception is swallowed, so no line
        // is drawn for this route.
        try {
            for (String str : pathsRoute) {
                int[] stepPoint = gps2map(Double.parseDouble(str.split(",")[0]),
                        Double.parseDouble(str.split(",")[1]));
                stepArray.add(stepPoint);
            }
            mapLayout.drawLine(stepArray);
        } catch (Exception e) {

        }
    }

    /**
     * 经纬度转地图点位
     */
    public int[] gps2map(double latitude, double longitude) {
        int[] mapPoint = new int[2];
        // Distances from SW (a) and NW (b) to the point, with the SW to NW edge (c), form a
        // triangle; its height over c is the point's distance from the west edge.
        float a = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], latitude, longitude);
        float b = (float) Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], latitude, longitude);
        float c = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0],
                mGPSPoint1[1], mGPSPoint1[0]);

        //半周长
        float xside = (a + b + c) / 2;
        //海伦公式求面积
        double xs = Math.sqrt(xside * (xside - a) * (xside - b) * (xside - c));
        // Height equals 2 times area over base. For sides 3, 4 and 5 the half-perimeter is 6, the
        // area sqrt(6·3·2·1) = 6 and the height 2·6/5 = 2.4, truncated to 2. A point on the edge
        // gives area 0 and so x 0.
        mapPoint[0] = (int) (2 * xs / c);


        // The same construction against the SW to SE edge gives the distance from the south edge.
        a = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], latitude, longitude);
        b = (float) Utils.gps2m(mGPSPoint4[1], mGPSPoint4[0], latitude, longitude);
        c = (float) Utils.gps2m(mGPSPoint4[1], mGPSPoint4[0],
                mGPSPoint3[1], mGPSPoint3[0]);

        //半周长
        float yside = (a + b + c) / 2;
        //海伦公式求面积
        double ys = Math.sqrt(yside * (yside - a) * (yside - b) * (yside - c));
        mapPoint[1] = (int) (2 * ys / c);
        // Heron's formula yields only unsigned distances, so points west or south of the southwest
        // corner get their sign here.
        if (longitude < mGPSPoint3[0]) {
            mapPoint[0] = -mapPoint[0];
        }
        if (latitude < mGPSPoint3[1]) {
            mapPoint[1] = -mapPoint[1];
        }
        return mapPoint;
    }

    /**
     * Builds and binds one page of the route banner; each instance keeps the views of the page it
     * created.
     */
    public class SuggestionItemHolderView implements Holder<SuggestingRouteEntity> {

        private TextView txtTitle;
        private Button btnSelectRoute;
        private TextView txtSuggestionIntroduction;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_suggestion_route_banner, null);
            txtTitle = view.findViewById(R.id.txt_title);
            btnSelectRoute = view.findViewById(R.id.btn_select_route);

            btnSelectRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts on the page now shown (mPosition), not on the holder's own position;
                    // selecting stores the route's points as one ';'-joined string, and clicking
                    // the already chosen page clears the points and sets the index to -1.
                    if (mPosition != Variable.suggestionRouteIndex) {
                        String route = "";
                        for (String s : datas.get(mPosition).getPoint_list()) {
                            route += s + ";";
                        }
                        Variable.suggestionRotePoints = route;
                        selectRoute.get(mPosition).setText("取消选取");
                        selectRoute.get(mPosition).setTextColor(Color.parseColor("#FFFFFFFF"));
                        Utils.setBackgroundOfVersion(selectRoute.get(mPosition),
                                mSuggestionRouteView.getContext().getResources().getDrawable(R.drawable.shape_cancel_select));
                        Variable.suggestionRouteIndex = mPosition;
                    } else {
                        Variable.suggestionRotePoints = "";
                        selectRoute.get(mPosition).setText("选取路线");
                        selectRoute.get(mPosition).setTextColor(Color.parseColor("#FFF8A03F"));
                        Utils.setBackgroundOfVersion(selectRoute.get(mPosition),
                                mSuggestionRouteView.getContext().getResources().getDrawable(R.drawable.shape_select_route));
                        Variable.suggestionRouteIndex = -1;
                    }

                }
            });
            txtSuggestionIntroduction = view.findViewById(R.id.txt_suggestion_introduction);
            // Drags on a page also resize the bottom panel.
            view.setOnTouchListener(mRelBottomControlTouchListener);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, SuggestingRouteEntity data) {
            txtTitle.setText(data.getTitle());
            txtSuggestionIntroduction.setText(data.getIntroduce());
            // A rebound button replaces the entry for this position, so lookups get the most
            // recently bound button.
            selectRoute.put(position, btnSelectRoute);
            // Styling follows the shared selection index, so a page rebound after a selection
            // elsewhere shows the current state.
            if (position == Variable.suggestionRouteIndex) {
                btnSelectRoute.setText("取消选取");
                btnSelectRoute.setTextColor(Color.parseColor("#FFFFFFFF"));
                Utils.setBackgroundOfVersion(btnSelectRoute,
                        mSuggestionRouteView.getContext().getResources().getDrawable(R.drawable.shape_cancel_select));
            } else {
                btnSelectRoute.setText("选择路线");
                btnSelectRoute.setTextColor(Color.parseColor("#FFF8A03F"));
                Utils.setBackgroundOfVersion(btnSelectRoute,
                        mSuggestionRouteView.getContext().getResources().getDrawable(R.drawable.shape_select_route));
            }
        }
    }
}
