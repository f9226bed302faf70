/*
 * Lets the tourist-entry presenter read the typed name, document type and number, set the chosen
 * type, and clear the form, finish, or open the record overview.
 */
package com.renneren.gotiananmen.module.record.view;

import android.app.Activity;

public interface GuideEnteringTouristInfoViewImpl {

    Activity getContext();

    void shouldFinish();

    void gotoRecordMainActivity();

    void addContinue();

    String getName();

    String getChooice();

    String getPagerName();

    void setmTvPaperstype(String s);
}
