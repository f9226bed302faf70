/*
 * Callbacks a record presenter uses to drive its screen: choose between the empty and filled
 * states with a count, supply the list adapter, show the completion popup, and open the add or
 * edit tourist screens.
 */
package com.renneren.gotiananmen.module.record.view;

import android.app.Activity;

import com.renneren.gotiananmen.module.record.adapter.RecordMainActivityListViewAdapter;
import com.renneren.gotiananmen.module.record.model.RecordDetailEntity;

public interface RecordMainViewImpl {

    void showExistAbout(String num);

    void showNUllAbout();

    void showPop();

    Activity getContext();

    void gotoAddTouristActivity();

    void gotoGuideReviseTouristInfoActivity(RecordDetailEntity.TouristListBean touristListBean);

    void setAdapter(RecordMainActivityListViewAdapter recordMainActivityListViewAdapter);
}
