/*
 * Callbacks a city search presenter uses to drive its screen: supply history labels and a result
 * adapter, and switch between history, empty-result and result panels.
 */
package com.renneren.gotiananmen.module.home.view.activity;

import com.renneren.gotiananmen.module.home.adapter.CitySearchListAdapter;

import java.util.ArrayList;

public interface CitySearchViewImpl {
    void setLabelsArray(ArrayList<String> labelList);
    CitySearchViewImpl getView();
    void showSearchHistory();
    void showNoSearchResult();
    void showSearchResult();

    void setSearchResultAdapter(CitySearchListAdapter citySearchListAdapter);

    void setHistoryStatus(boolean b);
}
