/*
 * Lets the booking presenter reach its screen: writing picked date and time, reading them and the
 * options grid back, and moving on with the new record id.
 */
package com.renneren.gotiananmen.module.record.view;

import android.app.Activity;
import android.widget.GridView;

public interface GuideAppointmentViewImpl {
    Activity getContext();
    void setData(String str);
    void setTime(String str);
    void gotoGuideEnteringTouristInfoActivity(String recordId);
    GridView getGridView();

    String getDate();

    String getTime();
}
