/*
 * Service facility list screen: it enables the back button and sets the title, and
 * ServiceFacilityPresenter fills the list through setListViewAdapter.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.Context;
import android.widget.ListView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.guide.adapter.ServiceFacilityListAdapter;
import com.renneren.gotiananmen.module.guide.presenter.ServiceFacilityPresenter;

public class ServiceFacilityActivity extends BaseActivity implements ServiceFacilityViewImpl{

    private ListView mListview;

    @Override
    protected void initData() {
        // No reference to the presenter is kept, so the activity never calls it after
        // construction; any work the presenter does has to start from its constructor.
        new ServiceFacilityPresenter(this);
    }

    @Override
    protected void initView() {
        setLeftOnclickListener(true);
        setTitleCenter(getString(R.string.string_title_servicefaility));
        mListview = findViewById(R.id.listview);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_service_facility;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setListViewAdapter(ServiceFacilityListAdapter mServiceFacilityListAdapter) {
        // Relies on mListview from initView, so the adapter must arrive after initView has run.
        mListview.setAdapter(mServiceFacilityListAdapter);
    }

}
