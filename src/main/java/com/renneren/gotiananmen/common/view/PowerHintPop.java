/*
 * Full-screen hint popup with a title and one or two buttons, built once in the constructor and
 * later shown or hidden through showPopupWindow. The constructor stores the texts, inflates the
 * layout, sets full-screen size and focus, then binds the views in initView, so the texts are
 * fixed at construction. A left tap reports false and a right tap reports true to the optional
 * listener, and either tap then dismisses the popup.
 */
package com.renneren.gotiananmen.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.Utils;

public class PowerHintPop extends PopupWindow {
    private View contentView;
    private Activity mActivity;
    private TextView mTvDialogTitle;
    private TextView mTvDialogLeft;
    private TextView mTvDialogRight;
    private LinearLayout mLlyoutLeft;
    /**
     * Optional. Both click handlers skip it when it is null, so the popup works without a
     * listener.
     */
    HintPopView.OnIsSure mOnIsSure;
    private String mTitle;
    private String mLeft;
    private String mRight;
    public PowerHintPop(Activity activity, String title, String left,String right) {
        mActivity = activity;
        mLeft = left;
        mRight = right;
        mTitle=title;
        // 设置整个popupwindow 的布局
        contentView = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.power_hint_pop, null);
        setContentView(contentView);
        // Lets the full-screen window extend past the screen bounds instead of being clipped to
        // them.
        setClippingEnabled(false);
        Utils.getDisplaySize(activity,false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置宽度
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置高度
        setFocusable(true); // 设置可获取焦点
        // Focusable so the popup receives key events; outside touches are not used to dismiss it.
        setOutsideTouchable(false);  // 设置非PopupWindow区域不可触摸
        // 设置弹窗动画
        setAnimationStyle(R.style.PoiPointAnimationPreview);
        initView(contentView);
    }

    public void setOnIsSure(HintPopView.OnIsSure onIsSure) {
        mOnIsSure = onIsSure;
    }

    private void initView(View v) {

        mTvDialogTitle = v.findViewById(R.id.tv_dialog_title);
        mTvDialogTitle.setText(mTitle);
        mLlyoutLeft = v.findViewById(R.id.llyout_left);
        mTvDialogLeft = v.findViewById(R.id.tv_dialog_left);
        mTvDialogRight = v.findViewById(R.id.tv_dialog_right);
        mTvDialogLeft.setText(mLeft);
        // An empty or null left text hides the whole left container and leaves a single-button
        // popup. The right button is always kept.
        if(TextUtils.isEmpty(mLeft)){
            mLlyoutLeft.setVisibility(View.GONE);
        }
        mTvDialogRight.setText(mRight);

        mTvDialogLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnIsSure!=null) {
                    mOnIsSure.isSure(false);
                }
                dismiss();
            }
        });
        mTvDialogRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnIsSure!=null) {
                    mOnIsSure.isSure(true);
                }
                dismiss();
            }
        });
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow() {

        // Acts as a toggle: a call made while the popup is showing dismisses it instead of showing
        // it again. The anchor is the first child of the activity's content view, and TOP|START
        // with zero offsets puts the full-screen window at the top-left corner.
        if (!this.isShowing()) {
            showAtLocation(((ViewGroup) mActivity.findViewById(android.R.id.content))
                    .getChildAt(0),Gravity.TOP|Gravity.START,0,0);
        } else {
            this.dismiss();
        }
    }
    public interface OnIsSure{
        void isSure(boolean b);
    }
}
