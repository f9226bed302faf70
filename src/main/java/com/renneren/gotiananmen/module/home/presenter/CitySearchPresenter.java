/*
 * Drives the city search screen. On construction it reads the comma-separated history that
 * CitySearchListAdapter writes, shows it as labels or hides the history area, and attaches a
 * result adapter over an initially empty list. changeSearchResult then filters the global city
 * list by substring and shows either the matches or a no-result state. An empty query switches
 * back to the history view.
 */
package com.renneren.gotiananmen.module.home.presenter;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.home.adapter.CitySearchListAdapter;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.home.view.activity.CitySearchActivity;
import com.renneren.gotiananmen.module.home.view.activity.CitySearchViewImpl;

import java.util.ArrayList;
import java.util.List;

public class CitySearchPresenter {

    private CitySearchViewImpl mCitySearchView;
    private CitySearchActivity mContext;
    private List<String> mSearchStringList;
    private CitySearchListAdapter mCitySearchListAdapter;

    public CitySearchPresenter(CitySearchActivity context) {
        mContext = context;
        // The activity must already have its view set up, because initData uses it immediately.
        mCitySearchView = mContext.getView();
        initData();
    }

    private void initData() {
        ArrayList<String> mHistoryStringList = new ArrayList<>();
        //拿到记录好的搜索内容：以","分割
        String mSearchHistory = (String) SharedPreferencesUtil.getData(mContext, "USER_INFO",
                "USER_SEARCH_CITY_HISTORY", "");
        //拿到只保存的搜索内容，去掉","
        if (!TextUtils.isEmpty(mSearchHistory)) {
            // Empty pieces are skipped below: "B,,A" splits to "B", "", "A" and yields B, A.
            // Trailing empties are already dropped by split.
            String[] mStrings = mSearchHistory.split(",");
            if (mStrings.length > 0) {
                for (String mString : mStrings) {
                    if (!TextUtils.isEmpty(mString)) {
                        mHistoryStringList.add(mString);
                    }
                }
            }
        }
        //如果存在历史记录
        if (mHistoryStringList != null && mHistoryStringList.size() > 0) {
            mCitySearchView.setHistoryStatus(true);
            mCitySearchView.setLabelsArray(mHistoryStringList);
            //显示历史搜索记录
            mCitySearchView.showSearchHistory();
        } else {
            //隐藏搜索历史
            mCitySearchView.setHistoryStatus(false);
        }
        //获取搜索内容
        mSearchStringList = new ArrayList<>();
        // The adapter is built over mSearchStringList and gets the activity both as its context
        // and as the activity that receives the chosen city as a result.
        mCitySearchListAdapter = new CitySearchListAdapter(mContext, mSearchStringList,
                R.layout.item_city_search_result, mContext);
        mCitySearchView.setSearchResultAdapter(mCitySearchListAdapter);
    }

    //根据输入内容，筛选城市数据
    public void changeSearchResult(String query) {
        if (TextUtils.isEmpty(query)) {
            //显示搜索历史
            mCitySearchView.showSearchHistory();
        } else {
            // If the global city data has not loaded, a non-empty query leaves the screen
            // unchanged.
            if (Variable.cityScenicListEntity != null) {
                mSearchStringList.clear();
                List<CityScenicListEntity.CityListBean> city_list = Variable.cityScenicListEntity.getCity_list();
                for (CityScenicListEntity.CityListBean city_listBean : city_list) {
                    // Plain substring match, case-sensitive for Latin text: typing "京" matches
                    // "北京".
                    if (city_listBean.getCity_name().contains(query)) {
                        mSearchStringList.add(city_listBean.getCity_name());
                    }
                }
                // The view switches to the result list before the adapter is refreshed with the
                // new matches.
                if (mSearchStringList.size() > 0) {
                    //显示筛选结果
                    mCitySearchView.showSearchResult();
                    mCitySearchListAdapter.replaceAll(mSearchStringList);
                } else {
                    //显示无相关城市
                    mCitySearchView.showNoSearchResult();
                }
            }
        }
    }
}
