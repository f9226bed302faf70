/*
 * Shows a navigation map for one scenic spot, with the selected poi, the user's live location and
 * a route drawn in map coordinates. initData reads the spot's four GPS corners into flat map
 * metres, then builds the map and background and reads the selected poi and route from the Intent.
 * It also starts a loop that re-plots the location about once a second until onDestroy. Shortly
 * after, it adds the poi marker, centres it and draws the route on the UI thread. gps2map converts
 * latitude/longitude into map coordinates by measuring distances from the left and bottom edges.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.view.NavigationViewImpl;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;

import java.util.ArrayList;
import java.util.List;

public class NavigationPresenter {

    private Context mContext;
    private NavigationViewImpl mNavigationView;


    private MapLayout mapLayout;

    private PoiInfoEntity mPoiInfoEntity;

    //定义gps点1-4
    public double mGPSPoint1[];
    /**
     * Each GPS corner is {longitude, latitude}, parsed from a "lng,lat" string; gps2map passes
     * index 1 as latitude and compares index 0 against longitude.
     */
    public double mGPSPoint2[];
    public double mGPSPoint3[];
    public double mGPSPoint4[];

    //定义映射图的点1-4，其中点2、点4是最大值
    public double mMapPoint1[];
    public double mMapPoint2[];
    public double mMapPoint3[];
    public double mMapPoint4[];

    private PoiInfoEntity.PoiListBean mSelectPoiBean;
    private String[] pathRoute;


    public NavigationPresenter(NavigationViewImpl navigationView) {
        this.mNavigationView = navigationView;
        this.mContext =mNavigationView.getContext();
    }

    /**
     * Must run once per presenter: createMap starts threadLocation, and a Java Thread cannot be
     * started twice.
     */
    public void initData() {
        mapLayout = new MapLayout(mContext);

        mPoiInfoEntity = Variable.poiInfoEntity;
        if (mPoiInfoEntity != null && Variable.cityListBean != null) {
            // Sets the compass rotation from every city scenic entry whose name matches the
            // current spot.
            for (CityScenicListEntity.CityListBean.ScenicListBean scenicSpotDataBean : Variable.cityListBean.getScenic_list()) {
                if (Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name().equals(scenicSpotDataBean.getScenic_spot_name())) {
                    mNavigationView.setCompressRotate(scenicSpotDataBean.getCompass() + "");
                }
            }
        }

        if (mPoiInfoEntity == null) {
            return;
        }

        initPoint(mPoiInfoEntity.getScenicSpotList());
        // mMapPoint4 is the last field assigned in initPoint's try block, so a non-null value
        // means every corner parsed and both edge lengths were computed.
        if (mMapPoint4 == null) {
            return;
        }

        createMap();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 100 ms delay lets the map added in createMap settle before markers and
                    // the route are placed. mSelectPoiBean and pathRoute were already set
                    // synchronously by createMap.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A poi of type 1 uses the clickable marker layout; any other type uses
                        // the facility navigation layout.
                        addPoint(mSelectPoiBean, mSelectPoiBean.getType() == 1 ? R.layout.poi_point_layout_click : R.layout.poi_point_facility_navigation);
                        mapLayout.showPointByName(mSelectPoiBean.getFacilities_name());
                        drawLine(pathRoute);
                    }
                });

            }
        });
        t.start();

    }

    /**
     * Read by the location loop on another thread; volatile makes the false written by onDestroy
     * visible there, so the loop exits.
     */
    private volatile boolean mFlag = true;
    double lat = 0d;
    double lng = 0d;


    public void onDestroy() {
        mFlag = false;
    }


    private void createMap() {
        // Index 0 and index 1 of the display size are passed as width and height.
        mapLayout.calibrationDisplaySize(Utils.getDisplaySize(mContext, false)[0], Utils.getDisplaySize(mContext, false)[1]);
        mapLayout.initMap(mMapPoint1, mMapPoint2, mMapPoint3, mMapPoint4, mPoiInfoEntity.getScenicSpotList().getProportion());
        SimpleTarget target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, GlideAnimation<? super Drawable> glideAnimation) {
                // Glide delivers the background asynchronously, so the map may be shown before its
                // image arrives.
                mapLayout.setBackground(resource);
            }
        };

        Glide.with(mContext).load(mPoiInfoEntity.getScenicSpotList().getBackground()).into(target);
        mNavigationView.addMapLayout(mapLayout);

        Gson gson = new Gson();
                // SELECT_POI holds the selected poi as JSON and PATH_POINT holds the route as
                // "lng,lat" strings; both must be present in the launching Intent.
                mSelectPoiBean = gson.fromJson(((Activity) mContext).getIntent().getStringExtra("SELECT_POI"), PoiInfoEntity.PoiListBean.class);
        mSelectPoiBean.setNarrow(1);
        pathRoute = ((Activity) mContext).getIntent().getStringArrayExtra("PATH_POINT");
        mapLayout.moveToCenter();

        threadLocation.start();
    }


    Thread threadLocation = new Thread() {
        @Override
        public void run() {
            super.run();
            while (mFlag) {
                try {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The check on display width greater than 1 skips plotting until a
                            // usable display size is reported.
                            if (Variable.lat != 0 && Variable.lng != 0 && Utils.getDisplaySize(mContext, false)[0] > 1) {

                                lat = Variable.lat;
                                lng = Variable.lng;

                                // In debug builds with virtual location enabled, the stored
                                // virtual coordinates replace the real ones.
                                if (ConstantUtils.DEBUG_MODE && Variable.enableVirtualLocation){
                                    lat = Variable.virtualLat;
                                    lng = Variable.virtualLng;
                                }

                                PoiInfoEntity.PoiListBean locationbean = new PoiInfoEntity.PoiListBean();
                                // Id 0 marks the location view, so removeViewById(0) below removes
                                // only this marker when the user is outside the map.
                                locationbean.setId(0);
                                if (lat != 0 && lng != 0) {
                                    // Also stored for drawLine, which uses it as the route's first
                                    // point.
                                    myLocation = gps2map(lat, lng);
                                    if (mapLayout.checkInMap(new Point(myLocation[0], myLocation[1]))) {
                                        Variable.isInScenic = true;
                                        mapLayout.setLocationViewRes(R.drawable.navigation_location);
                                        mapLayout.setLocationPoint(myLocation, locationbean);
                                    } else {
                                        mapLayout.removeViewById(0);
                                    }

                                }
                            }
                        }
                    });

                    // One pass per second; it keeps posting to the UI thread until mFlag turns
                    // false.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    private void initPoint(PoiInfoEntity.ScenicSpotListBean scenicSpotDataBean) {
        try {
            mGPSPoint1 = new double[]{Double.parseDouble(scenicSpotDataBean.getNorthwest().split(",")[0]), Double.parseDouble(scenicSpotDataBean.getNorthwest().split(",")[1])};

            mGPSPoint2 = new double[]{Double.parseDouble(scenicSpotDataBean.getNortheast().split(",")[0]), Double.parseDouble(scenicSpotDataBean.getNortheast().split(",")[1])};
            mGPSPoint3 = new double[]{Double.parseDouble(scenicSpotDataBean.getSouthwest().split(",")[0]), Double.parseDouble(scenicSpotDataBean.getSouthwest().split(",")[1])};
            mGPSPoint4 = new double[]{Double.parseDouble(scenicSpotDataBean.getSoutheast().split(",")[0]), Double.parseDouble(scenicSpotDataBean.getSoutheast().split(",")[1])};

            // x is the top edge length (NW to NE) and y is the left edge length (NW to SW), both
            // in the units returned by gps2m. SW becomes the origin (0,0) and NE becomes (x, y).
            double x = Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], mGPSPoint2[1], mGPSPoint2[0]);
            double y = Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], mGPSPoint3[1], mGPSPoint3[0]);

            mMapPoint1 = new double[]{0, y};
            mMapPoint2 = new double[]{x, y};
            mMapPoint3 = new double[]{0, 0};
            mMapPoint4 = new double[]{x, 0};
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 传入响应的gps点，计算对应的映射图点
     * <p>
     * //mapPoint：在地图中的位置坐标点
     * //mGPSPoint1：为gps坐标系中左上角的顶点的坐标，即map的（0，y）点
     * //mGPSPoint2：为gps坐标系中右上角的顶点的坐标
     * //mGPSPoint3：为gps坐标系中左下角的顶点的坐标，即map的（0，0）点
     * //mGPSPoint4：为gps坐标系中右下角的顶点的坐标
     * <p>
     * ----------------------------------------
     * 求：地图中y轴实际长度，用mGPSPoint1  mGPSPoint3计算
     * 地图中x轴实际长度，用mGPSPoint1  mGPSPoint2计算
     * <p>
     * 对于坐标x轴使用当前点到 mGPSPoint3-mGPSPoint1 边的距离。
     * 对于坐标y轴使用当前点到 mGPSPoint3-mGPSPoint4 边的距离。
     *
     * @param lat 纬度
     * @param lng 经度
     * @return 地图中的坐标点
     */

    public int[] gps2map(double lat, double lng) {
        int[] mapPoint = new int[2];

        {
            // Heron's formula gives the triangle's area, and twice the area divided by base b is
            // the point's distance from the left edge. For example, with a=5, c=3 and b=4: s=6,
            // area=√(6·1·2·3)=6, so high=2·6/4=3.
            float c = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], lat, lng);   //当前点a到p3的距离
            float a = (float) Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], lat, lng);//当前点a到p1的距离
            float b = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], mGPSPoint1[1], mGPSPoint1[0]); //p3到p1的距离
            float s = (a + c + b) / 2;
            double s2 = Math.sqrt(s * (s - a) * (s - b) * (s - c));
            double high = (2 * s2) / (b);  //当前点a到底边的高

            int x = (int) high;  //如果是正方形，则这里就是x轴的值

            mapPoint[0] = (int) x;
        }
        //对于坐标y轴使用mMapPoint3 和 mGPSPoint4来计算长度。
        {
            // Same construction against the bottom edge (SW to SE), which gives the distance above
            // it as y.
            float c = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], lat, lng);   //当前点a到p3的距离
            float a = (float) Utils.gps2m(mGPSPoint4[1], mGPSPoint4[0], lat, lng);//当前点a到p4的距离
            float b = (float) Utils.gps2m(mGPSPoint4[1], mGPSPoint4[0], mGPSPoint3[1], mGPSPoint3[0]); //p3到p4的距离
            float s = (a + c + b) / 2;
            double s2 = Math.sqrt(s * (s - a) * (s - b) * (s - c));
            double high = (2 * s2) / (b);  //当前点a到底边的高

            int y = (int) high;

            mapPoint[1] = (int) y;
        }


        // Heron heights are never negative, so points west or south of the SW corner are given a
        // negative sign here to fall outside the map.
        if (lng < mGPSPoint3[0]) {
            mapPoint[0] = mapPoint[0] * -1;
        }

        if (lat < mGPSPoint3[1]) {
            mapPoint[1] = mapPoint[1] * -1;
        }


        return mapPoint;
    }

    private int[] myLocation;

    /**
     * 添加路线
     *
     * @param pathsRoute
     */
    private void drawLine(String[] pathsRoute) {
        List<int[]> stepArray = new ArrayList<int[]>();
        // The route starts at the last location the location loop plotted, followed by each
        // PATH_POINT converted from "lng,lat".
        stepArray.add(myLocation);
        try {
            for (String str : pathsRoute) {
                int[] stepPoint = gps2map(Double.parseDouble(str.split(",")[1]), Double.parseDouble(str.split(",")[0]));
                stepArray.add(stepPoint);
            }
            // Any parse failure in the loop skips the whole route; nothing is drawn.
            mapLayout.drawLine(stepArray);
        } catch (Exception e) {
        }
    }

    /**
     * 添加指定点
     *
     * @param poiBean
     */
    private void addPoint(PoiInfoEntity.PoiListBean poiBean, int layoutId) {
        try {
            // Core must contain "lng,lat"; a value with fewer than two parts is skipped, and the
            // marker is added only if it falls inside the map.
            if (poiBean.getCore().split(",").length < 2) {
                return;
            }

            double lat = Double.parseDouble(poiBean.getCore().split(",")[1]);
            double lng = Double.parseDouble(poiBean.getCore().split(",")[0]);
            if (mapLayout.checkInMap(new Point(gps2map(lat, lng)[0], gps2map(lat, lng)[1]))) {
                mapLayout.addPoint(gps2map(lat, lng), null, layoutId, poiBean);
            }
        } catch (Exception e) {
        }

    }

}
