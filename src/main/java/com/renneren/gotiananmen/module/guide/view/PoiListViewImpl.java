/*
 * Callbacks a POI search presenter uses to get the activity, install the result adapter and toggle
 * the no-result image.
 */
package com.renneren.gotiananmen.module.guide.view;

import com.renneren.gotiananmen.module.guide.adapter.PoiListViewAdapter;

public interface PoiListViewImpl {

    PoiListActivity getActivity();

    void setListViewAdapter(PoiListViewAdapter mPoiListViewAdapter);

    void setNullSearchHintStatus(boolean b);

}
