/*
 * Shows the tourists of one record and lets the guide add, edit, refresh and submit them. initData
 * builds the presenter, and the fetch runs on every onResume and on each refresh tap; the
 * presenter then calls showNUllAbout or showExistAbout to choose between the add-now panel and the
 * list with its count. Submitting goes through a confirm dialog opened from the right-hand title
 * action and then through commitToInter. showPop dims the window and shows a centred popup, and
 * dismissing that popup restores the window and closes the screen. Row taps send the position to
 * the presenter, which can open the edit screen with the tourist's Parcelable data.
 */
package com.renneren.gotiananmen.module.record.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.module.record.adapter.RecordMainActivityListViewAdapter;
import com.renneren.gotiananmen.module.record.model.RecordDetailEntity;
import com.renneren.gotiananmen.module.record.presenter.RecordMainPresenter;

public class RecordMainActivity extends BaseActivity implements RecordMainViewImpl, AdapterView.OnItemClickListener {

    private LinearLayout mLlyoutSizeIsnull;
    private LinearLayout mLlyoutSizeNotnull;
    private LinearLayout mLlyoutAddnow;
    private LinearLayout mLlyoutHavetourist;
    private TextView mTvContinueadd;
    private TextView mTvHasrecordnum;
    private TextView mTvRefresh;
    private LinearLayout mLlyoutListviewMenu;
    private ListView mLv;
    private LinearLayout mLlyoutParent;
    private RecordMainPresenter mRecordMainPresenter;

    @Override
    protected void initData() {
        mRecordMainPresenter = new RecordMainPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mRecordMainPresenter.callToInter();
    }

    @Override
    public void showExistAbout(String num) {
        mLlyoutSizeIsnull.setVisibility(View.GONE);
        mLlyoutSizeNotnull.setVisibility(View.VISIBLE);
        // The submit action is installed only once tourists exist; each call replaces the previous
        // listener, so repeated refreshes do not stack dialogs.
        setTitleRightTv(getString(R.string.stirng_ttv_itle_right_recordmainactivity), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 HintPopView hintDialogView = new HintPopView(RecordMainActivity.this,
                        getString(R.string.string_hintpop_title_recordmainactivity),
                        getString(R.string.string_hintpop_left_recordmainactivity),
                        getString(R.string.string_hintpop_right_recordmainactivity),
                        R.layout.activity_guide_revise_touristinfo);
                hintDialogView.setOnIsSure(new HintPopView.OnIsSure() {
                    @Override
                    public void isSure(boolean isSure) {
                        // Cancelling leaves everything unchanged.
                        if (isSure) { //点击了确定
                            mRecordMainPresenter.commitToInter();
                        }
                    }
                });
            }
        });
        mTvHasrecordnum.setText(num);
    }

    @Override
    public void showNUllAbout() {
        mLlyoutSizeIsnull.setVisibility(View.VISIBLE);
        mLlyoutSizeNotnull.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.string_tv_title_center_recordmainactivity));
        setLeftOnclickListener(true);

        mLlyoutParent = findViewById(R.id.llyout_parent);
        mLlyoutSizeIsnull = findViewById(R.id.llyout_size_isnull);
        mLlyoutAddnow = findViewById(R.id.llyout_addnow);
        mLlyoutSizeNotnull = findViewById(R.id.llyout_size_notnull);
        mLlyoutHavetourist = findViewById(R.id.llyout_havetourist);
        mTvContinueadd = findViewById(R.id.tv_continueadd);
        mTvRefresh = findViewById(R.id.tv_refresh);
        mLlyoutListviewMenu = findViewById(R.id.llyout_listview_menu);
        mLv = findViewById(R.id.lv);
        mTvHasrecordnum = findViewById(R.id.tv_hasrecordnum);
        mLlyoutParent.setOnClickListener(this);
        mTvContinueadd.setOnClickListener(this);
        mTvRefresh.setOnClickListener(this);
        mLlyoutAddnow.setOnClickListener(this);
        mLv.setOnItemClickListener(this);
    }

    /**
     * Sets the whole window's opacity, from 0 (fully transparent) to 1 (opaque). showPop dims it
     * to 0.5 and its dismiss listener restores 1, so the two calls must stay paired or the screen
     * stays dimmed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llyout_addnow://立即添加
                gotoAddTouristActivity();
                break;
            case R.id.tv_continueadd: //继续添加
                gotoAddTouristActivity();
                break;
            // Refresh repeats the same fetch that onResume runs.
            case R.id.tv_refresh:
                mRecordMainPresenter.callToInter();
                break;
        }
    }

    @Override
    public void gotoAddTouristActivity() {
        // The add-now and continue-add buttons share this path. The nested bundle carries the
        // presenter's getIdType value under record_id and the current tourist count under
        // touristnum, all inside the extra named bundle.
        String idType = mRecordMainPresenter.getIdType();
        int touristnumber = mRecordMainPresenter.getTouristnumber();
        Bundle bundle = new Bundle();
        bundle.putString("record_id", idType);
        bundle.putInt("touristnum", touristnumber);
        goToActivity(this, GuideEnteringTouristInfoActivity.class, "bundle", bundle);
    }

    @Override
    public void gotoGuideReviseTouristInfoActivity(RecordDetailEntity.TouristListBean touristListBean) {
        Bundle bundle = new Bundle();
        // putParcelable requires the tourist bean to be Parcelable; it reaches the editing screen
        // inside the nested bundle under the key tourist.
        bundle.putParcelable("tourist", touristListBean);
        goToActivity(this, GuideReviseTouristInfoActivity.class, "bundle", bundle);
    }

    @Override
    public void setAdapter(RecordMainActivityListViewAdapter recordMainActivityListViewAdapter) {
        mLv.setAdapter(recordMainActivityListViewAdapter);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_record_main;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void showPop() {
        backgroundAlpha(0.5f);

        // Inflating with a null parent drops the layout root's own size params, so WRAP_CONTENT in
        // both directions sizes the popup to its content.
        PopupWindow popupWindow = new PopupWindow(getLayoutInflater().inflate(R.layout.popwindow_commithint_guidrecordmainactivity, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View rootView = getWindow().getDecorView();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//PopupWindow点击其他地方消失，必须设置这个属性
        popupWindow.setOutsideTouchable(true);
        // Being focusable lets the popup take key events, so Back dismisses it as well as an
        // outside touch does.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // Every way of dismissing the popup ends here, so closing the hint always closes this
            // screen too.
            @Override
            public void onDismiss() {
                //在dismess中恢复透明度
                backgroundAlpha(1f);
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the position is passed; the presenter decides which tourist it refers to.
        mRecordMainPresenter.onItemClick(position);
    }
}
