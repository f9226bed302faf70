/*
 * Lists the guide's records and switches between an empty-state panel with a booking button and a
 * list whose adapter the presenter supplies. initData builds the presenter, but the fetch runs on
 * every onResume, so the list reloads each time the user comes back; the presenter shows and hides
 * the loading overlay through the view callbacks. Row taps pass only the position to the
 * presenter, and the view offers two destinations for it: a record's main screen or its audit
 * details.
 */
package com.renneren.gotiananmen.module.record.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.record.adapter.RecordListActivityListViewAdapter;
import com.renneren.gotiananmen.module.record.presenter.RecordListPresenter;

/**
 * 导游记录列表，这个页面出来之前，需要去获取数据
 */
public class RecordListActivity extends BaseActivity implements RecordListViewImpl, AdapterView.OnItemClickListener {

    private ListView mLv;
    private LinearLayout llyoutListNull;
    private Button btn;
    private RecordListPresenter mRecordListPresenter;
    private RelativeLayout relLoading;
    private SimpleDraweeView gifLoading;

    @Override
    protected void initData() {
        mRecordListPresenter = new RecordListPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in initData means that coming back from booking or from a
        // record screen shows fresh data.
        mRecordListPresenter.callToInter();
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.string_titlecenter_recordlistactivity));
        setLeftOnclickListener(true);
        mLv = findViewById(R.id.lv);
        llyoutListNull = findViewById(R.id.llyout_list_null);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);
        relLoading = findViewById(R.id.rel_loading);
        gifLoading = findViewById(R.id.gif_loading);
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)//设置动图可以自动播放动画
                .setUri(Uri.parse("res://" + getPackageName() + "/" + R.drawable.loading))
                .build();
        gifLoading.setController(mDraweeController);
        mLv.setOnItemClickListener(this);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_record_list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn: //立即预约
                goToActivity(this, GuideAppointmentActivity.class);
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void gotoRecordMainActivity(String recordId) {
        Bundle bundle = new Bundle();
        // The record id travels in a nested Bundle stored under the extra key bundle, so the
        // receiving screen must unpack that Bundle first and then read record_id.
        bundle.putString("record_id", recordId);
        goToActivity(this, RecordMainActivity.class, "bundle", bundle);
    }

    @Override
    public void gotoAuditDetailsActivity(int id) {
        // Unlike the record screen, the audit screen receives its int id as a direct extra named
        // id.
        goToActivity(this, AuditDetailsActivity.class, "id", id);
    }

    @Override
    public void hideLodingView() {
        relLoading.setVisibility(View.GONE);
    }

    @Override
    public void showLodingView() {
        relLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWhileNull() {
        llyoutListNull.setVisibility(View.VISIBLE);
        mLv.setVisibility(View.GONE);
    }

    @Override
    public void showWhileExist() {
        llyoutListNull.setVisibility(View.GONE);
        mLv.setVisibility(View.VISIBLE);
        // The right-hand title action, which also leads to booking, is installed only when records
        // exist; each refresh that calls this again just replaces the listener.
        setTitleRightTv(getString(R.string.string_tv_titleright_recordlistactivity), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActivity(RecordListActivity.this, GuideAppointmentActivity.class);
            }
        });
    }

    @Override
    public void setAdapter(RecordListActivityListViewAdapter recordListActivityListViewAdapter) {
        mLv.setAdapter(recordListActivityListViewAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the adapter position is forwarded, and the row view and id are ignored, so the
        // presenter maps the position to its own data.
        mRecordListPresenter.onItemClick(position);
    }
}
