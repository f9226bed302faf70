/*
 * Shows the audit status and booking details of one record and a list of its tourists, with all
 * data work delegated to AuditDetailsPresenter, which is built with this activity as its view.
 * initData creates the presenter and initView binds the widgets and registers this activity as the
 * list's item listener. onResume asks the presenter to load data each time the screen returns to
 * the foreground. The presenter can fill the screen through showbeginview and setAdapter, and
 * tapped rows are handed to it by position.
 */
package com.renneren.gotiananmen.module.record.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.record.adapter.RecordMainActivityListViewAdapter;
import com.renneren.gotiananmen.module.record.model.RecordDetailEntity;
import com.renneren.gotiananmen.module.record.presenter.AuditDetailsPresenter;

/**
 * Description: 审核详情
 */
public class AuditDetailsActivity extends BaseActivity implements AuditDetailsViewImpl, AdapterView.OnItemClickListener {

    /**
     * Created in initData and used by onResume and every callback, so initData must have run
     * before the screen resumes.
     */
    private AuditDetailsPresenter mAuditDetailsPresenter;
    private TextView mTvStatus;
    private TextView mTvContentFirst;//日期
    private TextView mTvContentSecond;//时间
    private TextView mTvContentThird;//通道
    private TextView mTvContentFour;//人数
    private LinearLayout mLlyoutListviewMenu;
    private ListView mLv;

    @Override
    protected void initData() {
        mAuditDetailsPresenter = new AuditDetailsPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the status and list are reloaded after
        // returning from the tourist edit screen.
        mAuditDetailsPresenter.callToInter();
    }

    @Override
    protected void initView() {
        //标题
        setTitleCenter(getString(R.string.string_titlecenter_auditdetailsactivity));
        setLeftOnclickListener(true);

        //审核状态
        mTvStatus = findViewById(R.id.tv_status);
        //预约信息
        mTvContentFirst = findViewById(R.id.tv_content_first);
        mTvContentSecond = findViewById(R.id.tv_content_second);
        mTvContentThird = findViewById(R.id.tv_content_third);
        mTvContentFour = findViewById(R.id.tv_content_four);


        mLlyoutListviewMenu = findViewById(R.id.llyout_listview_menu);
        mLv = findViewById(R.id.lv);
        mLv.setOnItemClickListener(this);

    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_audit_details;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void gotoGuideReviseTouristInfoActivity(RecordDetailEntity.TouristListBean data) {
        Bundle bundle = new Bundle();
        // The tapped tourist bean is passed as a Parcelable under the key "tourist", which the
        // edit screen reads back from the bundle stored under "bundle".
        bundle.putParcelable("tourist", data);
        goToActivity(this, GuideReviseTouristInfoActivity.class, "bundle", bundle);
    }

    @Override
    public void showbeginview() {
        //审核状态
        mTvStatus.setText(mAuditDetailsPresenter.getStatusString());
        // getStatusColor is used as a color resource id and resolved here, so the presenter picks
        // a resource rather than an ARGB value.
        mTvStatus.setTextColor(this.getResources().getColor(mAuditDetailsPresenter.getStatusColor()));

        //预约信息
        mTvContentFirst.setText(mAuditDetailsPresenter.getVisitDate());
        mTvContentSecond.setText(mAuditDetailsPresenter.getVisitTime());
        mTvContentThird.setText(mAuditDetailsPresenter.getEntranceName());
        mTvContentFour.setText(mAuditDetailsPresenter.getJoinNum());
    }

    @Override
    public void setAdapter(RecordMainActivityListViewAdapter recordMainActivityListViewAdapter) {
        mLv.setAdapter(recordMainActivityListViewAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the row position is forwarded, so the presenter maps it back to its own tourist
        // list, and the adapter's order must match that list.
        mAuditDetailsPresenter.onItemClick(position);
    }
}
