/*
 * Callbacks a record-list presenter uses to drive its screen: the loading overlay, the empty or
 * filled state, the list adapter, and navigation to a record's main or audit-details screen.
 */
package com.renneren.gotiananmen.module.record.view;

import android.content.Context;

import com.renneren.gotiananmen.module.record.adapter.RecordListActivityListViewAdapter;

public interface RecordListViewImpl {

    Context getContext();

    void gotoRecordMainActivity(String recordId);

    void gotoAuditDetailsActivity(int id);

    void hideLodingView();

    void showLodingView();

    void showWhileNull();

    void showWhileExist();

    void setAdapter(RecordListActivityListViewAdapter recordListActivityListViewAdapter);
}
