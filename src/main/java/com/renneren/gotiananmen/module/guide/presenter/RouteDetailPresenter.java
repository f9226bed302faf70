/*
 * Shows one suggested route and lets the user select it as the active guide route or leave it.
 * initData reads a JSON route list and a position from the launching intent, fills the view, and
 * styles the select button from global state in Variable. btnSelectRouteClick then picks one of
 * three cases: confirm leaving this route, confirm switching from another route in the same scenic
 * spot, or select at once. Selecting writes the route into Variable and persists it through
 * SuggestingRouteModel. It then closes this screen and sets SuggestionRouteListPresenter.needClose
 * so the list screen closes as well. initData must run before any click, because it sets data,
 * datas and mPosition.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.module.guide.adapter.RouteDetailPicAdapter;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteModel;
import com.renneren.gotiananmen.module.guide.view.RouteDetailViewImpl;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailPresenter {

    private Context mContext;
    /**
     * True while the shown route is the globally selected one; it drives the button style and
     * which branch a click takes, and unSelect and select flip it.
     */
    private boolean isSelect = false;
    private int mPosition = 0;
    private ArrayList<SuggestingRouteEntity> datas = new ArrayList<>();
    private SuggestingRouteEntity data;

    private RouteDetailViewImpl mRouteDetailView;

    /**
     * The view's context is cast to Activity throughout, so the view must be backed by an
     * Activity.
     */
    public RouteDetailPresenter(RouteDetailViewImpl routeDetailView) {
        mRouteDetailView = routeDetailView;
        mContext = mRouteDetailView.getContext();
    }

    public void initData() {
        Gson gson = new Gson();
        // The intent must carry a SUGGESTION_ROUTE JSON array; the position defaults to 0 and must
        // index into that list, or get throws.
        datas = gson.fromJson(((Activity) mContext).getIntent().getStringExtra("SUGGESTION_ROUTE"), new TypeToken<List<SuggestingRouteEntity>>() {
        }.getType());
        mPosition = ((Activity) mContext).getIntent().getIntExtra("SUGGESTION_ROUTE_POSITION", 0);
        data = datas.get(mPosition);
        RouteDetailPicAdapter adapter = new RouteDetailPicAdapter(data.getImage_list(), mContext);
        mRouteDetailView.setRoutePicListAdapter(adapter);
        mRouteDetailView.setTxtIntroduce(data.getIntroduce());
        mRouteDetailView.setTxtTitle(data.getTitle());
        // Both index and title must match, so a route at the same index in another list does not
        // show as selected. For example, with global index 2 named "A", opening position 2 titled
        // "B" shows the unselected style.
        if ((mPosition == Variable.suggestionRouteIndex) && (data.getTitle().equals(Variable.suggestionRouteName))) {
            isSelect = true;
        } else {
            isSelect = false;
        }
        if (isSelect) {
            mRouteDetailView.setBtnSelectBg(R.drawable.shape_btn_select_route_selected);
            mRouteDetailView.setBtnSelectTxt("已选取");
            mRouteDetailView.setBtnSelectTxtColor(R.color.white);
        } else {
            mRouteDetailView.setBtnSelectBg(R.drawable.shape_btn_select_route);
            mRouteDetailView.setBtnSelectTxt("选取");
            mRouteDetailView.setBtnSelectTxtColor(R.color.colorAccent);
        }
    }
    //选择线路按钮点击事件
    public void btnSelectRouteClick() {
        //判断当前是否已经选择了本线路
        if (isSelect) {
            //如果是。则弹出退出路线对话框
            HintPopView p = new HintPopView((Activity) mContext, "是否退出当前\"" + Variable.suggestionRouteName + "\"模式", "取消", "确定", R.layout.item_route_pic);
            p.setOnIsSure(new HintPopView.OnIsSure() {

                @Override
                public void isSure(boolean isSure) {
                    if (isSure) {
                        unSelect();
                    }
                }
            });
        } else if (Variable.suggestionRouteIndex != -1 && Variable.suggestionRouteAscription.equals(Variable.poiInfoEntity.getScenicSpotList().getId() + "")) {
            //如果当前已经在一条路线中。则弹出切换路线对话框
            HintPopView p = new HintPopView((Activity) mContext, "当前正在\"" + Variable.suggestionRouteName + "\"模式，是否切换", "取消", "确定", R.layout.item_route_pic);
            p.setOnIsSure(new HintPopView.OnIsSure() {

                @Override
                public void isSure(boolean isSure) {
                    if (isSure) {
                        select();
                    }
                }
            });
        } else {
            select();
        }

    }

    /**
     * Clears the persisted selection and the global points, index and name, and restores the
     * unselected button so the screen stays open in a consistent state.
     */
    private void unSelect() {
        //清空路线定位节点
        SuggestingRouteModel.clearRouteSelect(mContext);
        Variable.suggestionRotePoints = "";
        mRouteDetailView.setBtnSelectBg(R.drawable.shape_btn_select_route);
        mRouteDetailView.setBtnSelectTxt("选取");
        mRouteDetailView.setBtnSelectTxtColor(R.color.colorAccent);
        //清空全局参数
        Variable.suggestionRouteIndex = -1;
        Variable.suggestionRouteName = "";
        isSelect = !isSelect;
    }

    /**
     * The stored selection is cleared first so that the save at the end replaces it rather than
     * adding to it.
     */
    private void select() {
        //清空路线定位节点
        SuggestingRouteModel.clearRouteSelect(mContext);
        String str = "已进入\"" + data.getTitle() + "\"模式，正在跳转";
        //弹出跳转对话框
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage(str);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        //弹出对话框，等待一秒，显示为正在跳转
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String str = "";
                        // Points are joined with a trailing separator, so ["p1","p2"] becomes
                        // "p1;p2;" and an empty list gives "".
                        for (String s : datas.get(mPosition).getPoint_list()) {
                            str += s + ";";
                        }
                        Variable.suggestionRotePoints = str;
                        mRouteDetailView.setBtnSelectBg(R.drawable.shape_btn_select_route_selected);
                        mRouteDetailView.setBtnSelectTxt("已选取");
                        mRouteDetailView.setBtnSelectTxtColor(R.color.white);
                        //设置全局变量
                        Variable.suggestionRouteIndex = mPosition;
                        Variable.suggestionRouteName = data.getTitle();
                        EventStatistics.getInstance().suggestionRouteStatistics(mContext, "选择了" + data.getTitle() + "路线");
                        Variable.suggestionRouteColor = data.getRoute_color();
                        Variable.suggestionRouteAscription = Variable.poiInfoEntity.getScenicSpotList().getId() + "";
                        //将全局变量存储到数据库
                        SuggestingRouteModel.saveRouteSelect(mContext, str, mPosition, data.getTitle(), data.getRoute_color(), Variable.poiInfoEntity.getScenicSpotList().getId() + "");
                        //关闭路线详情
                        pd.dismiss();
                        ((Activity) mContext).finish();
                        isSelect = !isSelect;
                        // Makes the route list screen finish itself on its next onResume,
                        // returning the user past both screens.
                        SuggestionRouteListPresenter.needClose = true;
                    }
                });
            }
        }).start();

    }
}
