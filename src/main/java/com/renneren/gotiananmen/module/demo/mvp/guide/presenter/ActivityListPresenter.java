package com.renneren.gotiananmen.module.demo.mvp.guide.presenter;

import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.module.demo.mvp.guide.adapter.ScenicAdapter;
import com.renneren.gotiananmen.module.demo.mvp.guide.model.ActivityListModel;
import com.renneren.gotiananmen.module.demo.mvp.guide.view.ActivityListViewImpl;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

/**
 * Wires the adapter, the cache-backed model and the swipe-refresh spinner for the scenic list.
 */
public class ActivityListPresenter {
    /**
     * Also the cache key, so changing it leaves entries stored under the old value unread.
     */
    private final String TAG = "ActivityListPresenter";
    private ScenicAdapter mAdapter;
    private SubscriberOnNextListener<ScenicListEntity> mGetScenicListListener;
    private ActivityListViewImpl mActivityListView;
    private ActivityListModel mActivityListModel;


    public ActivityListPresenter(ActivityListViewImpl mActivityListView) {
        this.mActivityListView = mActivityListView;

        // The adapter exists before the listener, whose onNext fills it.
        mAdapter = new ScenicAdapter(mActivityListView.getActivityList());
        mGetScenicListListener = new SubscriberOnNextListener<ScenicListEntity>() {
            @Override
            public void onNext(ScenicListEntity scenicListEntity) {
                ActivityListPresenter.this.mActivityListView.setRefreshing(false);
                // A result with null spot data is neither shown nor cached.
                if (scenicListEntity.getScenicSpotData() != null) {
                    mAdapter.setData(scenicListEntity.getScenicSpotData());
                    // Stores the whole entity, so a new screen's first pull can be served from the cache.
                    mActivityListModel.updateDataIntoCache(TAG, scenicListEntity);
                }
            }

            @Override
            public void onError(Throwable e) {

                ActivityListPresenter.this.mActivityListView.setRefreshing(false);
            }
        };

        // The listener reads this field only when a callback fires, which happens after
        // construction finishes.
        mActivityListModel = new ActivityListModel(mActivityListView.getActivityList());
    }

    public void initData() {
        mActivityListView.setListAdapter(mAdapter);
    }

    public void onRefresh() {
        // The cache under TAG answers only while the list is empty (a new screen's first pull);
        // a pull on a list already shown asks the network for a fresh one.
        mActivityListModel.getScenicListEntity(mAdapter.getItemCount() == 0, TAG, mGetScenicListListener);
    }
}
