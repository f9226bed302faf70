/*
 * Lets the audit-details presenter reach its screen: the host activity, filling in status and
 * booking text, attaching the tourist list adapter, and opening the edit screen for one tourist.
 */
package com.renneren.gotiananmen.module.record.view;

import android.app.Activity;

import com.renneren.gotiananmen.module.record.adapter.RecordMainActivityListViewAdapter;
import com.renneren.gotiananmen.module.record.model.RecordDetailEntity;

public interface AuditDetailsViewImpl {
    Activity getContext();

    void showbeginview();

    void setAdapter(RecordMainActivityListViewAdapter recordMainActivityListViewAdapter);

    void gotoGuideReviseTouristInfoActivity(RecordDetailEntity.TouristListBean data);
}
