/*
 * Lists the current scenic area's type-1 facilities taken from Variable.poiInfoEntity and filters
 * them by name. The constructor fills the full list once and hands it to the adapter; doSearch
 * builds a filtered list from that full list each time, shows it or an empty-result hint, and can
 * jump straight to the detail page when exactly one facility matches.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.content.Intent;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.module.guide.adapter.PoiListViewAdapter;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsActivity;
import com.renneren.gotiananmen.module.guide.view.PoiListActivity;
import com.renneren.gotiananmen.module.guide.view.PoiListViewImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 景区设施列表页Presenter
 */

public class PoiListPresenter {
    private PoiListViewImpl mPoiListView;
    private PoiListActivity mPoiListActivity;

    //设施列表数据源 原始数据
    private List<PoiInfoEntity.PoiListBean> mPoiListBeans;
    //设施列表数据源 搜索展示数据
    private List<PoiInfoEntity.PoiListBean> mPoiListBeansSearch;
    private PoiListViewAdapter mPoiListViewAdapter;


    public PoiListPresenter(PoiListViewImpl poiListView) {
        this.mPoiListView = poiListView;
        mPoiListActivity = mPoiListView.getActivity();
        initData();
    }

    private void initData() {
        mPoiListBeans = new ArrayList<>();
        mPoiListBeansSearch = new ArrayList<>();

        PoiInfoEntity poiInfoEntity = Variable.poiInfoEntity;
        // The detail page reads its data from Variable.guideDetails_poiEntity, so it is pointed at
        // the same entity here.
        Variable.guideDetails_poiEntity = Variable.poiInfoEntity;

        //将景区设施data加入list
        for (PoiInfoEntity.PoiListBean poiListBean : poiInfoEntity.getPoiList()) {
            // Facilities of any other type are left out of both the list and search.
            if (poiListBean.getType() == 1) {
                mPoiListBeans.add(poiListBean);
            }
        }

        mPoiListViewAdapter = new PoiListViewAdapter(mPoiListActivity, mPoiListBeans, R.layout.item_list_poilist);
        mPoiListView.setListViewAdapter(mPoiListViewAdapter);
    }


    /**
     * @param searchStr 搜索的keyword
     * @param fromAction 结果唯一时是否直接进入详情页
     */
    public void doSearch(String searchStr, boolean fromAction) {
        mPoiListBeansSearch.clear();

        for (PoiInfoEntity.PoiListBean poiListBean : mPoiListBeans) {
            // A case-sensitive substring match on the facility name; an empty search string
            // matches every facility.
            if (poiListBean.getFacilities_name().contains(searchStr))
                mPoiListBeansSearch.add(poiListBean);
        }

        // The adapter gets a copy (the search list is cleared on the next search), so when nothing
        // matches it keeps its previous rows and only the empty hint is shown.
        if (mPoiListBeansSearch.size() > 0) {
            // 展示结果列表
            mPoiListView.setNullSearchHintStatus(false);
            mPoiListViewAdapter.replaceAll(new ArrayList<>(mPoiListBeansSearch));

            //筛选后返回的只有一个时，直接进入该设施详情页
            if (fromAction && mPoiListBeansSearch.size() == 1) {
                // The detail page reads the chosen facility from Variable.variable_poiListBean, so
                // it is set before the page starts.
                Variable.variable_poiListBean = mPoiListBeansSearch.get(0);
                EventStatistics.getInstance().poiDetailStatistics(mPoiListActivity,mPoiListBeansSearch.get(0).getFacilities_name(), "列表");
                mPoiListActivity.startActivity(new Intent(mPoiListActivity, GuideDetailsActivity.class));
            }
        } else {
            // 如果都没搜索到，提示搜索结果为空
            mPoiListView.setNullSearchHintStatus(true);
        }
    }

}
