/*
 * Drives the screen for one record. initData takes the record id from the intent's "bundle" extra
 * and attaches the adapter. callToInter then loads the record's tourists and commitToInter submits
 * the record. Both requests send the same idType, which stays null when the extra or its
 * "record_id" is absent. mTouristInfoEntityList is shared by the detail listener, onItemClick and
 * getTouristnumber, so taps and counts follow the latest detail reply.
 */
package com.renneren.gotiananmen.module.record.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.record.adapter.RecordMainActivityListViewAdapter;
import com.renneren.gotiananmen.module.record.model.RecordDetailEntity;
import com.renneren.gotiananmen.module.record.model.RecordDetailModel;
import com.renneren.gotiananmen.module.record.model.SubmitRecordEntity;
import com.renneren.gotiananmen.module.record.model.SubmitRecordModel;
import com.renneren.gotiananmen.module.record.view.RecordMainViewImpl;

import java.util.ArrayList;
import java.util.List;

public class RecordMainPresenter {

    /**
     * Starts empty, so getTouristnumber returns 0 and the adapter shows no rows before the first
     * reply.
     */
    private List<RecordDetailEntity.TouristListBean> mTouristInfoEntityList = new ArrayList<>();

    private Activity mContext;
    private RecordMainViewImpl mRecordMainView;

    private SubscriberOnNextListener getRecordDetailListener;
    private SubscriberOnNextListener submitRecordInfoListener;

    private RecordMainActivityListViewAdapter mRecordMainActivityListViewAdapter;

    private int touristnumber;
    /**
     * Holds the "record_id" string from the intent. It is the id sent by both the detail and the
     * submit request.
     */
    private String idType;

    public RecordMainPresenter(RecordMainViewImpl recordMainView) {
        mRecordMainView = recordMainView;
        mContext = mRecordMainView.getContext();

        initListener();
        initData();
    }


    private void initData() {

        // A missing bundle or "record_id" leaves idType null but still attaches the adapter.
        Bundle bundle = mContext.getIntent().getBundleExtra("bundle");

        if (bundle != null) {

            if (bundle.getString("record_id") != null) {

                idType = bundle.getString("record_id");

            }

        }

        mRecordMainActivityListViewAdapter = new RecordMainActivityListViewAdapter(mContext,
                mTouristInfoEntityList, R.layout.item_listview_recordmainactivity);

        mRecordMainView.setAdapter(mRecordMainActivityListViewAdapter);

    }


    private void initListener() {


        submitRecordInfoListener = new SubscriberOnNextListener<SubmitRecordEntity>() {
            @Override
            public void onNext(SubmitRecordEntity submitRecordEntity) {

                // A successful submit only asks the view to show its popup.
                mRecordMainView.showPop();

            }

            @Override
            public void onError(Throwable e) {
                // Submit failures show the server's message.
                if (e instanceof ApiException) {
                    Utils.showToastStr(mContext, ((ApiException) e).getMsgString());
                }
            }
        };

        getRecordDetailListener = new SubscriberOnNextListener<RecordDetailEntity>() {
            @Override
            public void onNext(RecordDetailEntity keepRecordInfoEntity) {
                // A non-empty response replaces the field. An empty one clears the list used by
                // onItemClick and getTouristnumber.
                if (keepRecordInfoEntity.getTouristList().size() > 0) {

                    // The field takes this reply's list, so onItemClick reads the same entries the
                    // adapter was given.
                    mTouristInfoEntityList = keepRecordInfoEntity.getTouristList();

                    mRecordMainActivityListViewAdapter.replaceAll(keepRecordInfoEntity.getTouristList());

                    // The count goes to the view as text; three tourists give "3".
                    mRecordMainView.showExistAbout(keepRecordInfoEntity.getTouristList().size() + "");

                } else {

                    mTouristInfoEntityList = new ArrayList<>();

                    mRecordMainActivityListViewAdapter.replaceAll(mTouristInfoEntityList);

                    mRecordMainView.showNUllAbout();
                }
            }

            @Override
            public void onError(Throwable e) {

                // Errors that are not ApiException show nothing here.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    com.renneren.gotiananmen.common.utils.Utils.showToastStr(mContext, apiException.getMsgString());
                }
            }
        };

    }

    public void callToInter() {

        RecordDetailModel.getEntity(mContext, getRecordDetailListener, idType);

    }


    public void commitToInter() {

        SubmitRecordModel.getEntity(mContext, submitRecordInfoListener, idType);

    }

    /**
     * Passes the tourist bean at the tapped position to the edit screen. The position must fall
     * within the latest reply's list.
     */
    public void onItemClick(int position) {

        mRecordMainView.gotoGuideReviseTouristInfoActivity(mTouristInfoEntityList.get(position));

    }

    public String getIdType() {
        return idType;
    }

    /**
     * Counts the latest detail reply. This is 0 before any reply arrives and after an empty one.
     */
    public int getTouristnumber() {
        return mTouristInfoEntityList.size();
    }

}
