/*
 * Booking screen where a guide picks a visit date and time and entrance options, then submits to
 * create a record. The activity itself handles clicks. The two rows open a wheel picker through
 * GuideAppointmentPresenter, and the presenter writes the chosen value back through setData or
 * setTime. The "next" button submits only when haveSelectedCB reports a selection. Once the
 * presenter has a record id, gotoGuideEnteringTouristInfoActivity opens the tourist-entry step and
 * closes this screen. A separate map button shows a dimmed-background popup with the tour map.
 */
package com.renneren.gotiananmen.module.record.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.record.presenter.GuideAppointmentPresenter;

/**
 * Description: 导游预约备案
 */
public class GuideAppointmentActivity extends BaseActivity implements GuideAppointmentViewImpl {

    private RelativeLayout mRlayoutFirst;
    private TextView mTvFirst;
    private RelativeLayout mRlayoutSecond;
    private TextView mTvSecond;
    private LinearLayout mLlayoutThird;
    private TextView mTvShowmap;
    private GridView mGv;
    private TextView mTvNext;
    private LinearLayout mLlyoutShowmap;
    /**
     * Holds this activity as its view and reads the chosen date, time and grid back through the
     * getters below.
     */
    private GuideAppointmentPresenter mGuideAppointmentPresenter;

    @Override
    protected void initData() {
        mGuideAppointmentPresenter = new GuideAppointmentPresenter(this);
    }


    @Override
    protected void initView() {
        //标题栏
        setTitleCenter(getString(R.string.string_titlecenter_guideappointmentactivity));
        setLeftOnclickListener(true);

        mRlayoutFirst = findViewById(R.id.rlayout_first);
        mTvFirst = findViewById(R.id.tv_first);
        mRlayoutSecond = findViewById(R.id.rlayout_second);
        mTvSecond = findViewById(R.id.tv_second);
        mLlayoutThird = findViewById(R.id.llayout_third);
        mTvShowmap = findViewById(R.id.tv_showmap);
        mGv = findViewById(R.id.gv);
        mTvNext = findViewById(R.id.tv_next);

        // The activity is the click listener for all four views, and onClick routes them by view
        // id.
        mTvNext.setOnClickListener(this);
        mRlayoutFirst.setOnClickListener(this);
        mRlayoutSecond.setOnClickListener(this);

        mLlyoutShowmap = findViewById(R.id.llyout_showmap);
        mLlyoutShowmap.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base-class click handling runs before the id switch, so shared title-bar clicks still
        // work.
        super.onClick(v);
        switch (v.getId()) {
            //滑动选择日期时间
            case R.id.rlayout_first:
                // The argument selects the picker: 1 for the date row and 2 for the time row,
                // matching which of setData or setTime the result returns through.
                mGuideAppointmentPresenter.showWheelView(1);
                break;
            case R.id.rlayout_second:
                mGuideAppointmentPresenter.showWheelView(2);
                break;
            //跳转到导游录入游客信息
            case R.id.tv_next:
                // Submission is blocked until an option in the grid is chosen; otherwise only a
                // toast appears and no request is made.
                if (mGuideAppointmentPresenter.haveSelectedCB()) {
                    mGuideAppointmentPresenter.submitToInter();
                } else {
                    Utils.showToastStr(application, getString(R.string.string_toast_hint_lackinfomation_return_guideappointmentactivity));
                }
                break;
            //点击弹出天安门游览示意图弹出层
            case R.id.llyout_showmap:
                showMap();
                break;
        }
    }


    /**
     * 屏幕背景伴随页面弹窗展示半透明度，逐渐变暗
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha ranges from 0.0, fully transparent, to 1.0, opaque. showMap passes 0.2 to
        // dim the window and the dismiss listener passes 1 to restore it.
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 天安门游览示意图展示弹窗
     */
    private void showMap() {
        //    设置伴随展示背景变暗
        backgroundAlpha(0.2f);

        //    初始化popwindow
        PopupWindow popupWindow = new PopupWindow(getLayoutInflater().inflate(R.layout.pop_showmap_entrance, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //    获取展示popwindow的跟布局
        View viewGroup = getWindow().getDecorView();
        //    获取弹窗布局的view对象
        View view = View.inflate(this, R.layout.pop_showmap_entrance, null);
        //    将布局添加到弹窗，初始化弹窗内的自定义控件
        popupWindow.setContentView(view);
        ImageView imageViewpopwindow = view.findViewById(R.id.iv_showmap_popwindow);
        // Both image views are looked up in the view passed to setContentView, which replaced the
        // layout given to the constructor, so that view is the one on screen.
        ImageView imageViewclosePopWindow = view.findViewById(R.id.iv_close_popwindow);

        //    设置PopWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //    设置 点击空白处，PopupWindow消失
        popupWindow.setOutsideTouchable(true);
        //    设置PopupWindow是否能响应点击事件，使返回键生效
        popupWindow.setFocusable(true);
        //    展示popupWindow
        popupWindow.showAtLocation(viewGroup, Gravity.CENTER, 0, 0);
        //    popwindow点击空白处恢复透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                // Runs on every way of closing the popup, whether outside touch, back key or the
                // close icon, so the window is never left dimmed.
                backgroundAlpha(1f);
            }
        });
        //    关闭popwindow
        imageViewclosePopWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing fires the OnDismissListener above, which restores the window alpha.
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void setData(String str) {
        // The keyboard is hidden when a picker result arrives so it does not cover the updated
        // row.
        hideInput();
        mTvFirst.setText(str);
    }

    @Override
    public void setTime(String str) {
        hideInput();
        mTvSecond.setText(str);
    }

    @Override
    public void gotoGuideEnteringTouristInfoActivity(String recordId) {
        //跳转到第三步（导游录入游客信息）
        Bundle bundle = new Bundle();
        // "formCreate" tells the tourist-entry screen it was opened from this booking flow.
        bundle.putString("record_id", recordId);
        bundle.putString("formCreate", "guideappointmentActivity");
        goToActivity(this, GuideEnteringTouristInfoActivity.class, "bundle", bundle);
        // This screen is finished after the jump, so going back from tourist entry does not return
        // to the booking form.
        finish();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_guide_appointment;
    }

    /**
     * 隐藏键盘
     */
    public void hideInput() {
        // The service lookup can yield null, so hiding is skipped rather than crashing. The decor
        // view's token targets whichever field holds focus in this window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public GridView getGridView() {
        // Exposes the options grid so the presenter can attach its adapter and read selections.
        return mGv;
    }

    @Override
    public String getDate() {
        // Returns whatever text the date row shows, which is the last value passed to setData, or
        // the layout's initial text if nothing was picked.
        return mTvFirst.getText().toString();
    }

    @Override
    public String getTime() {
        return mTvSecond.getText().toString();
    }

}
