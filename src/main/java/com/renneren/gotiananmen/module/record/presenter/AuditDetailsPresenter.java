/*
 * Drives the audit-details screen for one record. The constructor reads the record id from the
 * launching Intent and binds an initially empty tourist adapter to the view. callToInter requests
 * the record detail. A successful response refills the list, turns the record's enable flag into a
 * status text and colour, stores the visit fields and then calls showbeginview so the view can
 * read them through the getters. Until that response arrives, every getter returns null or 0.
 */
package com.renneren.gotiananmen.module.record.presenter;

import android.app.Activity;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.record.adapter.RecordMainActivityListViewAdapter;
import com.renneren.gotiananmen.module.record.model.RecordDetailEntity;
import com.renneren.gotiananmen.module.record.model.RecordDetailModel;
import com.renneren.gotiananmen.module.record.view.AuditDetailsViewImpl;

import java.util.ArrayList;
import java.util.List;

public class AuditDetailsPresenter {
    private SubscriberOnNextListener getRecordDetailListener;
    private Activity mContext;
    private AuditDetailsViewImpl mAuditDetailsView;
    /**
     * The adapter starts with this empty list, but onNext later points the field at the newest
     * response list, so onItemClick indexes the same rows the adapter shows.
     */
    private List<RecordDetailEntity.TouristListBean> mTouristListBeanList = new ArrayList<>();
    private RecordMainActivityListViewAdapter mRecordMainActivityListViewAdapter;

    private int typeId;
    private String statusString;
    private int statusColor;
    public String visitDate;
    public String visitTime;
    public String entranceName;
    public String JoinNum;


    public AuditDetailsPresenter(AuditDetailsViewImpl mActivityRecordListView) {
        this.mAuditDetailsView = mActivityRecordListView;
        this.mContext = mAuditDetailsView.getContext();
        initListener();
        initData();
    }

    private void initData() {
        // A missing "id" extra gives 0, which callToInter still sends as "0".
        typeId = mContext.getIntent().getIntExtra("id", 0);

        mRecordMainActivityListViewAdapter = new RecordMainActivityListViewAdapter(mContext, mTouristListBeanList, R.layout.item_listview_recordmainactivity);
        mAuditDetailsView.setAdapter(mRecordMainActivityListViewAdapter);

    }

    private void initListener() {
        getRecordDetailListener = new SubscriberOnNextListener<RecordDetailEntity>() {
            @Override
            public void onNext(RecordDetailEntity o) {
                // The adapter gets the rows first, then the field is re-pointed so item clicks
                // resolve against this response.
                mRecordMainActivityListViewAdapter.replaceAll(o.getTouristList());
                mTouristListBeanList = o.getTouristList();

                int enable = o.getKeepRecordInfo().getEnable();
                // Only 0, 1 and 2 are mapped; any other value leaves the previous status text and
                // colour in place, which is null and 0 on the first response.
                switch (enable) {
                    case 0:
                        statusString = "未提交";
                        statusColor = R.color.item_listview_colorsecond_recordlistactivity;
                        break;
                    case 1:
                        statusString = "审核中";
                        statusColor = R.color.item_listview_colorsecond_recordlistactivity;
                        break;
                    case 2:
                        statusString = "通过审核";
                        statusColor = R.color.item_listview_colorfirst_recordlistactivity;
                        break;
                }

                visitDate = o.getKeepRecordInfo().getVisit_date();
                visitTime = o.getKeepRecordInfo().getVisit_time();
                entranceName = o.getKeepRecordInfo().getEntrance_name();
                JoinNum = "" + o.getKeepRecordInfo().getJoin_num();
                // The view is notified only after every field is set, so its getter calls see this
                // response's values.
                mAuditDetailsView.showbeginview();
            }


            @Override
            public void onError(Throwable e) {
                // Only ApiException messages reach the user; any other Throwable shows nothing.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Utils.showToastStr(mContext, apiException.getMsgString());
                }
            }
        };
    }


    public String getVisitDate() {
        return visitDate;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public String getEntranceName() {
        return entranceName;
    }

    public String getJoinNum() {
        return JoinNum;
    }

    public String getStatusString() {
        return statusString;
    }

    public int getStatusColor() {
        return statusColor;
    }

    public void callToInter() {
        RecordDetailModel.getEntity(mContext, getRecordDetailListener, typeId + "");
    }

    public void onItemClick(int position) {
        // The position must be valid for the list from the latest response.
        mAuditDetailsView.gotoGuideReviseTouristInfoActivity(mTouristListBeanList.get(position));
    }
}
