/*
 * Callbacks ServiceFacilityPresenter uses to get a Context and install the facility list adapter.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.Context;

import com.renneren.gotiananmen.module.guide.adapter.ServiceFacilityListAdapter;

public interface ServiceFacilityViewImpl {
    Context getContext();

    void setListViewAdapter(ServiceFacilityListAdapter mServiceFacilityListAdapter);
}
