/*
 * Contract the list presenter calls: loading overlay on and off, list adapter, refresh spinner,
 * and getActivityList returning the concrete activity.
 */
package com.renneren.gotiananmen.module.demo.mvp.guide.view;

import com.renneren.gotiananmen.module.demo.mvp.guide.adapter.ScenicAdapter;

public interface ActivityListViewImpl {
    public void showRelLoading();

    public void hideRelLoading();

    public void setListAdapter(ScenicAdapter adapter);

    public ActivityListView getActivityList();

    public void setRefreshing(boolean b);

}
