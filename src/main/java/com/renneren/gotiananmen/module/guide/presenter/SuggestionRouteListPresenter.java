/*
 * Shows the suggested routes of the scenic spot passed as the POI_INFO intent extra, using cache
 * first and then the network. getData shows any cached JSON stored under "route_list_" plus the
 * spot id at once and fetches without a progress indicator. With no cache it fetches with
 * progress. When results arrive, they are shown and inserted only if nothing was cached; otherwise
 * they just refresh the cache for the next visit. The title-bar exit button clears the global
 * route selection. onResume sets that button's visibility and closes the screen after a route is
 * chosen in the detail screen.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.module.guide.adapter.SuggestingRouteListAdapter;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteModel;
import com.renneren.gotiananmen.module.guide.view.SuggestingRouteListViewImpl;

import java.util.ArrayList;
import java.util.List;

public class SuggestionRouteListPresenter {

    private SuggestingRouteListViewImpl mSuggestingRouteView;
    private PoiInfoEntity mPoiInfoEntity;
    private SubscriberOnNextListener<ArrayList<SuggestingRouteEntity>> subscriberOnNextListener;
    private final DbUtils dbUtils;
    Context mContext;
    private SuggestingRouteListAdapter adapter;
    /**
     * True only when nothing is cached, so the fetch shows progress only while the list would
     * otherwise be empty.
     */
    boolean showProgressInter;
    /**
     * Static flag that RouteDetailPresenter sets after a selection; onResume consumes it and
     * resets it.
     */
    public static boolean needClose = false;

    public SuggestionRouteListPresenter(SuggestingRouteListViewImpl mSuggestingRouteView) {
        this.mSuggestingRouteView = mSuggestingRouteView;
        mContext = this.mSuggestingRouteView.getContext();
        this.dbUtils = DbUtils.getInstance(mSuggestingRouteView.getContext());

    }

    public void initData() {
        Gson gson = new Gson();
        mPoiInfoEntity = gson.fromJson(mSuggestingRouteView.getContext().getIntent().getExtras().getString("POI_INFO"), PoiInfoEntity.class);
        // The listener must exist before getData, which passes it to the network request.
        initListener();
        getData();
        mSuggestingRouteView.setTitleRightView("退出路线", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button does nothing unless a route is selected; the dialog title comes
                // from the adapter row at the selected index.
                if (Variable.suggestionRouteIndex != -1) {
                    HintPopView p = new HintPopView(mSuggestingRouteView.getContext(), "是否退出当前\"" + adapter.getData(Variable.suggestionRouteIndex).getTitle() + "\"模式", "取消", "确定", R.layout.item_route_pic);
                    p.setOnIsSure(new HintPopView.OnIsSure() {
                        @Override
                        public void isSure(boolean isSure) {
                            if (isSure) {
                                EventStatistics.getInstance().suggestionRouteStatistics(mSuggestingRouteView.getContext(), "退出了" + Variable.suggestionRouteName + "路线");
                                SuggestingRouteModel.clearRouteSelect(mContext);
                                Variable.suggestionRotePoints = "";
                                Variable.suggestionRouteIndex = -1;
                                Variable.suggestionRouteName = "";
                                // Re-running onResume with the index now -1 hides the exit button.
                                onResume();
                            }
                        }
                    });
                }
            }
        });
    }

    private void initListener() {
        subscriberOnNextListener = new SubscriberOnNextListener<ArrayList<SuggestingRouteEntity>>() {
            @Override
            public void onNext(ArrayList<SuggestingRouteEntity> suggestingRouteEntities) {
                Gson gson = new Gson();
                String scenicEntity = gson.toJson(suggestingRouteEntities);
                String isNotEmpty = SuggestingRouteModel.selectFromDataBase(mSuggestingRouteView.getContext(), "route_list_" + mPoiInfoEntity.getScenicSpotList().getId());
                // With no cache the list has not been shown yet, so the fresh result is displayed.
                // With a cache, the cached list stays on screen and only storage is refreshed.
                if (TextUtils.isEmpty(isNotEmpty)) {
                    showList(suggestingRouteEntities);
                    dbUtils.insertEntity("route_list_" + mPoiInfoEntity.getScenicSpotList().getId(), scenicEntity);
                } else {
                    dbUtils.updateEntity("route_list_" + mPoiInfoEntity.getScenicSpotList().getId(), scenicEntity);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
    }

    public void onResume() {
        adapter.notifyDataSetChanged();
        if (needClose) {
            // The flag is reset before finishing so it does not also close the next list screen
            // that opens.
            needClose = false;
            mSuggestingRouteView.getContext().finish();
        }
        if (adapter != null) {

            // The exit button is visible only when the selected index lies within the adapter and
            // the title there equals the global route name. For example, with 3 items and index 2
            // whose title matches, it is visible; with index 3 it is hidden.
            if (adapter.getItemCount() - 1 >= Variable.suggestionRouteIndex && Variable.suggestionRouteIndex != -1 && Variable.suggestionRouteName.equals(adapter.getData(Variable.suggestionRouteIndex).getTitle())) {
                mSuggestingRouteView.setTitleRightVisibility(View.VISIBLE);
            } else {
                mSuggestingRouteView.setTitleRightVisibility(View.INVISIBLE);
            }
        }
    }

    void getData() {
        adapter = new SuggestingRouteListAdapter(mSuggestingRouteView.getContext(), mPoiInfoEntity);
        String isNotEmpty = SuggestingRouteModel.selectFromDataBase(mSuggestingRouteView.getContext(), "route_list_" + mPoiInfoEntity.getScenicSpotList().getId());
        if (TextUtils.isEmpty(isNotEmpty)) {
            showProgressInter = true;
        } else {
            showProgressInter = false;
            String scenicEntity = dbUtils.selectByName("route_list_" + mPoiInfoEntity.getScenicSpotList().getId());
            Gson gson = new Gson();
            // A cached value of "null", which is what Gson writes for a null list, is skipped so
            // no list is shown from it.
            if (!scenicEntity.equals("null")) {
                ArrayList<SuggestingRouteEntity> suggestingRouteEntities = gson.fromJson(scenicEntity, new TypeToken<List<SuggestingRouteEntity>>() {
                }.getType());
                showList(suggestingRouteEntities);
            }
        }
        SuggestingRouteModel.getEntity(mSuggestingRouteView.getContext(), subscriberOnNextListener, mPoiInfoEntity.getScenicSpotList().getId(), showProgressInter);
    }

    /**
     * Sets the rows, attaches the adapter, then runs onResume so the exit button reflects the
     * newly loaded rows.
     */
    private void showList(ArrayList<SuggestingRouteEntity> suggestingRouteEntities) {
        adapter.setData(suggestingRouteEntities);
        mSuggestingRouteView.setAdapter(adapter);
        onResume();
    }
}
