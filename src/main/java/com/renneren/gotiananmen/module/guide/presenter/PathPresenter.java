/*
 * Drives a scenic-area map screen that shows facilities matching one name, tracks the user's
 * position and starts walking navigation. initData reads the launch bundle, then on the UI thread
 * parses the area's four GPS corners (initPoint), builds the MapLayout (createMap) and picks the
 * nearest matching facility (selectLatelyPoi). gps2map turns lat/lng into map coordinates measured
 * from the south-west corner, and both the map markers and the once-a-second location loop use it.
 * checkWalkingPath asks the server for a walking route, and the listener made in initListener
 * opens NavigationActivity with the returned points.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.MapRequestMethod;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.WalkingEntity;
import com.renneren.gotiananmen.module.guide.view.NavigationActivity;
import com.renneren.gotiananmen.module.guide.view.PathActivity;
import com.renneren.gotiananmen.module.guide.view.PathViewImpl;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;

import java.util.ArrayList;
import java.util.List;

public class PathPresenter {
	private PathViewImpl mPathView;
	private PoiInfoEntity mPoiInfoEntity;
	private MapLayout mapLayout;
	private int[] myLocation;
	private PoiInfoEntity.PoiListBean mSelectPoiBean;
	private String mPoiName;
	/**
	 * Set from the bundle's "type" in initData; addPoint's click handler updates the detail bar
	 * only for type 2.
	 */
	private int mPageType;//1 代表 type 为 POI  2 代表其他类型
	/**
	 * Each GPS corner holds {lng, lat}, parsed in that order from the corner strings, so index 1
	 * is passed to gps2m as latitude.
	 */
	public double[] mGPSPoint2;//图层右上角
	/**
	 * Map corners are in gps2m distance units; they are filled by initPoint with the south-west
	 * corner (mMapPoint3) as origin.
	 */
	public double[] mMapPoint2;
	public double[] mMapPoint4;
	public double[] mGPSPoint4;
	public double[] mMapPoint3;
	public double[] mGPSPoint3;//图层左下角
	public double[] mMapPoint1;
	public double[] mGPSPoint1;//图层左上角
	private PathActivity mContext;
	/**
	 * The last position used, shared by the location loop and checkWalkingPath; the debug virtual
	 * location replaces it when enabled.
	 */
	double lat = 0;
	double lng = 0;
	private SubscriberOnNextListener checkWalkingListener;
	/**
	 * Route destination as a "lng,lat" string; onNext appends it as the final route point.
	 */
	String targetPoint;
	public PathPresenter(PathViewImpl pathView) {
		this.mPathView = pathView;
		mContext = mPathView.getContext();
	}

	public void initData() {
		// 根据景区名称，获取指南针旋转角度
		if (Variable.poiInfoEntity != null && Variable.cityListBean != null) {
			// Any scenic entry whose name matches sets the compass rotation, so with several
			// matches the last one wins.
			for (CityScenicListEntity.CityListBean.ScenicListBean scenicSpotDataBean : Variable.cityListBean.getScenic_list()) {
				if (Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name().equals(scenicSpotDataBean.getScenic_spot_name())) {
					mPathView.setCompressRotate(scenicSpotDataBean.getCompass() + "");
				}
			}
		}
		initListener();
		final Bundle bundle;
		if (mContext.getIntent().getBundleExtra("bundle") !=null) {
			bundle = mContext.getIntent().getBundleExtra("bundle");
			mPoiName = bundle.getString("name");
			// Any "type" other than exactly "POI" hides the details and selects page type 2.
			if(bundle.getString("type").equals("POI")){
				mPageType = 1;
			}else {
				mPathView.hideDetails();
				mPageType = 2;
			}
			mPathView.setTitle(mPoiName);
			mPathView.setName(mPoiName);
		}else {
			bundle = null;
		}
		// Map setup runs on the UI thread after a 100 ms pause; createMap reads the guide layout's
		// width and height at that point.
		Thread initThread = new Thread(new Runnable() {
			public void run() {
				try {
					// 异步线程里延迟后再到UI线程操作
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mapLayout = new MapLayout(mPathView.getContext());
						mPoiInfoEntity = Variable.poiInfoEntity;
						// initPoint must run before createMap, because createMap, addPoint and
						// gps2map all read the corner arrays.
						initPoint(mPoiInfoEntity.getScenicSpotList());
						createMap();
						// A "forwhere" extra means the screen was opened to go straight to
						// navigation; mSelectPoiBean was already set by createMap, so the route
						// request has a target.
						if(bundle != null && bundle.getString("forwhere") != null){
							checkWalkingPath();
							mPathView.hideIvGoHere();
							mapLayout.zoomToLevel(3);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(5000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									mContext.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Centres the chosen facility five seconds after the
											// zoom.
											mapLayout.movePointToCenter(mSelectPoiBean.getId());
										}
									});
								}
							}).start();
						}
					}
				});
			}
		});
		initThread.start();
	}

	public void checkWalkingPath(){
		//规划
		lat = Variable.lat;
		lng = Variable.lng;
		if (ConstantUtils.DEBUG_MODE && Variable.enableVirtualLocation) {
			lat = Variable.virtualLat;
			lng = Variable.virtualLng;
		}
		// Variable.isInScenic is set true only by the location loop once the user's map point
		// falls inside the area.
		if(!Variable.isInScenic){//不在景区内提示
			Utils.showToastStr(mContext, mContext.getResources().getString(R.string.not_on_scenic_hint), true);
		}else {//开始规划
			if(mSelectPoiBean != null){
				targetPoint = mSelectPoiBean.getCore();

				//有入口时默认选取离现在位置最近的入口引导至该设施
				if(mSelectPoiBean.getEntrance() != null && mSelectPoiBean.getEntrance().size()>0){
					// Starting at -1 makes the first parsable entrance the initial choice; after
					// that, a closer one replaces it, e.g. entrances 120 m and 80 m away pick the
					// 80 m one.
					double minDis = -1;
					for (int i=0; i<mSelectPoiBean.getEntrance().size(); i++) {
						try {
							// Entrance strings are "lng,lat", so index 1 is latitude; entrances
							// that fail to parse are skipped.
							double thisDis = Utils.gps2m(lat,lng,Double.parseDouble(mSelectPoiBean.getEntrance().get(i).split(",")[1]),Double.parseDouble(mSelectPoiBean.getEntrance().get(i).split(",")[0]));
							if (minDis <= 0 || minDis > thisDis ){
								minDis = thisDis;
								targetPoint = mSelectPoiBean.getEntrance().get(i);
							}
						} catch (NumberFormatException e) {
						}
					}
				}
				// The origin is sent as "lng,lat", the same order as targetPoint.
				MapRequestMethod.getInstance(mContext).checkWalking(new ProgressSubscriber<WalkingEntity>(checkWalkingListener, mContext, "路线规划中，请稍后"), lng + "," + lat, targetPoint);
			}
		}
	}

	private void initListener() {

		checkWalkingListener = new SubscriberOnNextListener<WalkingEntity>() {
			@Override
			public void onNext(WalkingEntity walkingEntity) {
				String paths ="";
				// Only the first returned path is used; each step's polyline is followed by ";"
				// and the target is added last, so splitting on ";" gives one entry per
				// ';'-separated piece, ending with the destination.
				for(WalkingEntity.RouteBean.PathsBean.StepsBean stepsBean : walkingEntity.getRoute().getPaths().get(0).getSteps()){
					paths += stepsBean.getPolyline() + ";";
				}
				paths += targetPoint;
				String[] pathRoute = paths.split(";");
				Intent intent = new Intent(mContext, NavigationActivity.class);
				Gson gson = new Gson();
				intent.putExtra("SELECT_POI",  gson.toJson(mSelectPoiBean));
				intent.putExtra("PATH_POINT",  pathRoute);
				mContext.startActivity(intent);
			}

			@Override
			public void onError(Throwable e) {

			}
		};
	}

	private void selectLatelyPoi() {
		// Stays -1 while there is no location fix, because the distance is stored only when
		// Variable.lat and Variable.lng are non-zero; each later same-named facility then replaces
		// the choice, and -1 reaches formatDistance.
		double minDistance = -1;
		for (PoiInfoEntity.PoiListBean poiBean : mPoiInfoEntity.getPoiList()) {
			try {
				if(mPoiName.equals(poiBean.getFacilities_name())){
					// Only facilities whose name equals mPoiName compete; the one closest to the
					// current fix is kept.
					if(minDistance == -1 ||  Utils.gps2m(Variable.lat, Variable.lng, Double.parseDouble(poiBean.getCore().split(",")[1]), Double.parseDouble(poiBean.getCore().split(",")[0])) < minDistance){
						mSelectPoiBean = poiBean;
						if(Variable.lat!= 0 && Variable.lng != 0){
							minDistance = Utils.gps2m(Variable.lat, Variable.lng, Double.parseDouble(poiBean.getCore().split(",")[1]), Double.parseDouble(poiBean.getCore().split(",")[0]));
						}
					}
				}

			} catch (Exception e) {
				Utils.showDebugLog("tag", "点数据解析出错");
				// A parse error leaves the method before the label, bottom bar and distance are
				// updated.
				return;
			}
		}
		// The tag string is comma-separated; each piece becomes one label, and resizeMap
		// recalibrates after the label area changes.
		if(!TextUtils.isEmpty(mSelectPoiBean.getTag())){
			String[] split = mSelectPoiBean.getTag().split(",");
			ArrayList<String> strings = new ArrayList<>();
			for (String s:split){
				strings.add(s);
			}
			mPathView.setLabelContent(strings);
			mPathView.showLabel(View.VISIBLE);
			resizeMap();
		}else {
			mPathView.showLabel(View.GONE);
			resizeMap();
		}
		mPathView.showBottomBar();
		mapLayout.selectFacility(mSelectPoiBean);
		mPathView.setRealName(mSelectPoiBean.getRealName());
		mPathView.setDistance("距离" + Utils.formatDistance((int) minDistance));
	}

	private void drawLine(String[] pathsRoute) {
		List<int[]> stepArray = new ArrayList<>();
		// The line starts at the user's current map point, followed by each "lng,lat" route point
		// converted by gps2map.
		stepArray.add(myLocation);
		try {
			for (String pathPoint :pathsRoute){
				int[] stepPoint = gps2map(Double.parseDouble(pathPoint.split(",")[1]), Double.parseDouble(pathPoint.split(",")[0]));
				stepArray.add(stepPoint);
			}
			mapLayout.drawLine(stepArray);
		} catch (Exception e) {
			Utils.showDebugLog("tag", "导航处数据错误");
		}


	}

	private void createMap() {
		//初始化地图并设置较准系数
		mapLayout.calibrationDisplaySize(mPathView.getLinGuideLayoutWidth(), mPathView.getLinGuideLayoutHeight());
		//为画板设置真实地图原图
		mapLayout.initMap(mMapPoint1, mMapPoint2, mMapPoint3, mMapPoint4, mPoiInfoEntity.getScenicSpotList().getProportion());
		SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(final Drawable resource, GlideAnimation<? super Drawable> glideAnimation) {
				mapLayout.setBackground(resource);
			}
		};
		// The background image loads asynchronously, so the map may appear before its picture.
		Glide.with(mPathView.getContext()).load(mPoiInfoEntity.getScenicSpotList().getBackground()).into(simpleTarget);
		//将画板添加到布局，并添加监听
		mPathView.addMapLayout(mapLayout);
		//显示POI
		for (PoiInfoEntity.PoiListBean poiBean : mPoiInfoEntity.getPoiList()) {
			if (mPoiName != null && mPoiName.equals(poiBean.getFacilities_name())) {
				// Falls back to 1 when the narrow value is not an integer.
				int narrow = 1;
				try {
					narrow = Integer.parseInt(poiBean.getNarrow());
				} catch (NumberFormatException e) {
				}
				try {
					narrow = Integer.parseInt(poiBean.getNarrow());
				} catch (Exception e) {
				}
				poiBean.setNarrow(narrow);
				// Only facilities with the page's name are added; type 1 uses the default marker
				// layout. mSelectPoiBean ends up as the last match until selectLatelyPoi picks the
				// nearest.
				addPoint(poiBean, poiBean.getType() == 1 ? R.layout.poi_point_layout_default : R.layout.poi_point_facility);
				mSelectPoiBean = poiBean;
			}
		}
		//让地图移动和缩放
		mapLayout.moveToCenter();
		// Starts the one-second location loop; it runs until onDestroy clears mFlag.
		threadLocation.start();
		mapLayout.showPointByName(mPoiName);
		mapLayout.canShowPoi = true;
		//自动选择距离最近的facility显示出来

		selectLatelyPoi();

	}
	private volatile boolean mFlag = true;
	/**
	 * Each pass posts a UI update and then sleeps 1 s, so mFlag is checked about once a second.
	 */
	Thread threadLocation = new Thread() {
		@Override
		public void run() {
			super.run();
			while (mFlag) {
				// 每秒刷新一次当前位置
				try {
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							// Skips the update until there is a non-zero fix and the guide layout
							// has been laid out (width over 1).
							if (Variable.lat != 0 && Variable.lng != 0 && mPathView.getLinGuideLayoutWidth() > 1) {
								lat = Variable.lat;
								lng = Variable.lng;
								if (ConstantUtils.DEBUG_MODE && Variable.enableVirtualLocation) {
									lat = Variable.virtualLat;
									lng = Variable.virtualLng;
								}
								PoiInfoEntity.PoiListBean locationbean = new PoiInfoEntity.PoiListBean();
								// Id 0 marks the user-location marker; the same id lets
								// removeViewById(0) remove it when the user is outside the map.
								locationbean.setId(0);
								if (lat != 0 && lng != 0) {
									myLocation = gps2map(lat, lng);
									if (mapLayout.checkInMap(new Point(myLocation[0], myLocation[1]))) {
										Variable.isInScenic = true;
										mapLayout.setLocationPoint(myLocation, locationbean);
									} else {
										mapLayout.removeViewById(0);
									}
								}
							}
						}
					});
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void initPoint(PoiInfoEntity.ScenicSpotListBean scenicSpotListBean) {
		try {
			// Corner strings are "lng,lat"; a parse error is swallowed and leaves the corner
			// arrays unset.
			mGPSPoint1 = new double[]{Double.parseDouble(scenicSpotListBean.getNorthwest().split(",")[0]),
					Double.parseDouble(scenicSpotListBean.getNorthwest().split(",")[1])};
			mGPSPoint2 = new double[]{Double.parseDouble(scenicSpotListBean.getNortheast().split(",")[0]),
					Double.parseDouble(scenicSpotListBean.getNortheast().split(",")[1])};
			mGPSPoint3 = new double[]{Double.parseDouble(scenicSpotListBean.getSouthwest().split(",")[0]),
					Double.parseDouble(scenicSpotListBean.getSouthwest().split(",")[1])};
			mGPSPoint4 = new double[]{Double.parseDouble(scenicSpotListBean.getSoutheast().split(",")[0]),
					Double.parseDouble(scenicSpotListBean.getSoutheast().split(",")[1])};
			// qw is the north-west to north-east distance (width) and qh the north-west to
			// south-west distance (height).
			double qw = Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], mGPSPoint2[1], mGPSPoint2[0]);
			double qh = Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], mGPSPoint3[1], mGPSPoint3[0]);

			// North-west maps to (0, qh), north-east to (qw, qh), south-west to the origin and
			// south-east to (qw, 0).
			mMapPoint1 = new double[]{0, qh};
			mMapPoint2 = new double[]{qw, qh};
			mMapPoint3 = new double[]{0, 0};
			mMapPoint4 = new double[]{qw, 0};


		} catch (Exception e) {
			//解析数据错误
		}
	}

	private void addPoint(final PoiInfoEntity.PoiListBean poiBean, int poiLayout) {
		try {
			// Core strings need at least "lng,lat"; points outside the map are not shown.
			if (poiBean.getCore().split(",").length >= 2) {
				double la = Double.parseDouble(poiBean.getCore().split(",")[1]);
				double lo = Double.parseDouble(poiBean.getCore().split(",")[0]);
				if(mapLayout.checkInMap(new Point(gps2map(la, lo)[0], gps2map(la, lo)[1]))){
					//将该点展示
					mapLayout.addPoint(gps2map(la, lo), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Type 2 pages show the tapped facility's labels, name and distance;
							// type 1 pages only record it as the selection for checkWalkingPath.
							if(mPageType == 2){
								if(!TextUtils.isEmpty(poiBean.getTag())){
									String[] split = poiBean.getTag().split(",");
									ArrayList<String> strings = new ArrayList<>();
									for (String s:split){
										strings.add(s);
									}
									mPathView.setLabelContent(strings);
									mPathView.showLabel(View.VISIBLE);
									resizeMap();
								}else {
									mPathView.showLabel(View.GONE);
									resizeMap();
								}
								mPathView.showBottomBar();
								mSelectPoiBean = poiBean;
								mapLayout.selectFacility(mSelectPoiBean);
								mPathView.setRealName(mSelectPoiBean.getRealName());
								mPathView.setDistance("距离" + Utils.formatDistance((int) Utils.gps2m(Variable.lat, Variable.lng, Double.parseDouble(mSelectPoiBean.getCore().split(",")[1]), Double.parseDouble(mSelectPoiBean.getCore().split(",")[0]))));
							}else {
								mSelectPoiBean = poiBean;
							}
						}
					}, poiLayout, poiBean);
				}
			}
		} catch (Exception e) {
			Utils.showDebugLog("tag", "点数据解析出错");
		}
	}

	/**
	 * 重新校准一下 获得较为准确的显示围栏和其他信息
	 */
	private void resizeMap() {
		// Recalibrates with the map area's own size 100 ms later on the UI thread, after the label
		// visibility change.
		Thread thread5 = new Thread(new Runnable() {
			public void run() {
				try {
					//异步线程里延迟后再到UI线程操作
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//初始化地图并设置较准系数
						mapLayout.calibrationDisplaySize(mPathView.getLinMapWidth(), mPathView.getLinMapHeight());
					}
				});

			}
		});
		thread5.start();
	}

	public int[] gps2map(double la, double lo) {
		//计算以P3位原点 水平方向的坐标（x轴坐标）
		int[] xy = new int[2];
		// x is the point's distance from the west edge (line P3-P1): Heron's formula gives the
		// area of the triangle P3, P1, point, and 2·area/base is its height, e.g. sides 5, 5, 6
		// give p=8, area 12, x=24/6=4.
		float da = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], la, lo);
		float aa = (float) Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], la, lo);
		float pp = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], mGPSPoint1[1], mGPSPoint1[0]);
		float p = (da + aa + pp) / 2;
		double s = Math.sqrt(p * (p - da) * (p - aa) * (p - pp));//计算面积
		xy[0] = (int) (2 * s / pp);

		// y is the same height measured against the south edge (line P3-P4).
		da = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], la, lo);
		aa = (float) Utils.gps2m(mGPSPoint4[1], mGPSPoint4[0], la, lo);
		pp = (float) Utils.gps2m(mGPSPoint4[1], mGPSPoint4[0], mGPSPoint3[1], mGPSPoint3[0]);
		p = (da + aa + pp) / 2;
		s = Math.sqrt(p * (p - da) * (p - aa) * (p - pp));//计算面积
		xy[1] = (int) (2 * s / pp);
		// Heron's formula gives only unsigned distances, so points west or south of the south-west
		// corner get a negative coordinate.
		if (lo < mGPSPoint3[0]) {
			xy[0] = xy[0] * -1;
		}
		if (la < mGPSPoint3[1]) {
			xy[1] = xy[1] * -1;
		}
		return xy;
	}

	public void onDestroy() {
		// Ends the location loop after its current sleep.
		mFlag = false;
	}
}
