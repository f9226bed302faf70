/*
 * Loads the user's records into a list view and routes item taps. The constructor builds the
 * adapter over an empty list. callToInter shows the loading view and sends the request. The
 * listener puts the reply into both the adapter and mKeepRecordInfoListBeenList, which onItemClick
 * indexes. Until a reply arrives that list is empty, so taps depend on a completed load.
 */
package com.renneren.gotiananmen.module.record.presenter;

import android.content.Context;
import android.os.Handler;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.record.adapter.RecordListActivityListViewAdapter;
import com.renneren.gotiananmen.module.record.model.RecordListEntity;
import com.renneren.gotiananmen.module.record.model.RecordListModel;
import com.renneren.gotiananmen.module.record.view.RecordListViewImpl;

import java.util.ArrayList;
import java.util.List;

public class RecordListPresenter {

    private RecordListViewImpl mRecordListView;
    private Context mContext;
    private SubscriberOnNextListener getRecordListListener;

    /**
     * Records from the latest reply. onItemClick looks up tapped positions here, so it must line
     * up with the rows the adapter shows.
     */
    private List<RecordListEntity.KeepRecordInfoListBean> mKeepRecordInfoListBeenList;

    private RecordListActivityListViewAdapter mRecordListActivityListViewAdapter;


    public RecordListPresenter(RecordListViewImpl recordListView) {
        mRecordListView = recordListView;
        mContext = mRecordListView.getContext();
        initListener();

        initData();

    }



    /**
     * The adapter is created over an empty list and handed to the view once. Later replies only
     * call replaceAll on it.
     */
    private void initData() {

        mKeepRecordInfoListBeenList = new ArrayList<>();

        mRecordListActivityListViewAdapter = new RecordListActivityListViewAdapter(mContext,mKeepRecordInfoListBeenList,
                R.layout.item_listview_recordlistactivity);

        mRecordListView.setAdapter(mRecordListActivityListViewAdapter);

    }

    private void initListener() {

        getRecordListListener = new SubscriberOnNextListener<RecordListEntity>() {
            @Override
            public void onNext(RecordListEntity recordListEntity) {

                // Only a successful response schedules hiding the loading view, one second later,
                // whether or not it holds records. onError hides it at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecordListView.hideLodingView();
                    }
                },1000);

                // A null reply or one with no records shows the empty state. The field takes the
                // reply's list before the size check.
                if (recordListEntity!=null){
                    mKeepRecordInfoListBeenList = recordListEntity.getKeepRecordInfoList();
                    if (recordListEntity.getKeepRecordInfoList().size()>0){

                        mRecordListActivityListViewAdapter.replaceAll(mKeepRecordInfoListBeenList);

                        mRecordListView.showWhileExist();

                    }else {

                        mRecordListView.showWhileNull();

                    }

                }else {
                    mRecordListView.showWhileNull();
                }

            }

            @Override
            public void onError(Throwable e) {
                // Every failure hides the loading view. Errors that are not ApiException already
                // got ProgressSubscriber's network toast.
                mRecordListView.hideLodingView();
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    com.renneren.gotiananmen.common.utils.Utils.showToastStr(mContext, apiException.getMsgString());
                }
            }
        };


    }


    /**
     * Shows the loading view before the request. onNext hides it one second later, and onError
     * hides it at once.
     */
    public void callToInter() {

        mRecordListView.showLodingView();

        RecordListModel.getEntity(mContext, getRecordListListener);

    }

    /**
     * enable 0 opens the record for editing with its id as text. Any other value opens the audit
     * details with the numeric id.
     */
    public void onItemClick(int position) {

        if (mKeepRecordInfoListBeenList.get(position).getEnable()==0){

            mRecordListView.gotoRecordMainActivity(mKeepRecordInfoListBeenList.get(position).getId()+"");

        }else {

            mRecordListView.gotoAuditDetailsActivity(mKeepRecordInfoListBeenList.get(position).getId());

        }


    }

}
