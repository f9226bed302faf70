/*
 * Callbacks a tourist-editing presenter uses to fill and read its screen's fields and to report
 * that a save or delete succeeded.
 */
package com.renneren.gotiananmen.module.record.view;

import android.app.Activity;

public interface GuideReviseTouristInfoViewImpl {

    Activity getContext();

    void initViewBegin();

    void deleteSuccess();

    void changeInfoSuccess();

    String getName();

    String getChooice();

    String getPagerName();

    void setTvpaer(String text);
}
