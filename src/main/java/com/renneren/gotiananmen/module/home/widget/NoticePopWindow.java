/*
 * A full-screen prompt asking whether to turn on message push, built from the update_pop layout.
 * Its left area simply closes the window. Its right button closes the window and then calls
 * Utils.getAppDetailSettingIntent with the activity. The title and the right button text are set
 * in code, overriding whatever the layout holds. showPopupWindow shows the window over the
 * activity content, or closes it if already showing.
 */
package com.renneren.gotiananmen.module.home.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.Utils;

public class NoticePopWindow extends PopupWindow {
    private View contentView;
    private Activity mActivity;
    private LinearLayout mLlyoutDownload;
    private ProgressBar mPbPopDownload;
    private LinearLayout mLlyoutHint;
    private TextView mTvDialogTitle;
    private LinearLayout mLlyoutLeft;
    private TextView mTvDialogLeft;
    private TextView mTvDialogRight;

    public NoticePopWindow(Activity activity) {
        this.mActivity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.update_pop, null);
        setContentView(contentView);
        setClippingEnabled(false);
        Utils.getDisplaySize(activity, false);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        // Focusable lets the back key close the window. No background drawable is set here, unlike
        // the feather and exchange popups.
        this.setFocusable(true);
        // 点击外部关闭
        this.setOutsideTouchable(true);

        // 设置动画
        this.setAnimationStyle(R.style.PoiPointAnimationPreview);
        initView(contentView);
    }

    private void initView(View contentView) {
        mLlyoutDownload = contentView.findViewById(R.id.llyout_download);
        mPbPopDownload = contentView.findViewById(R.id.pb_pop_download);
        mLlyoutHint = contentView.findViewById(R.id.llyout_hint);
        mTvDialogTitle = contentView.findViewById(R.id.tv_dialog_title);
        mTvDialogTitle.setText("是否开启消息推送?");
        mLlyoutLeft = contentView.findViewById(R.id.llyout_left);
        // The listener is on the enclosing left container, not on tv_dialog_left, so a tap
        // anywhere in that area closes the window.
        mLlyoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTvDialogLeft = contentView.findViewById(R.id.tv_dialog_left);
        mTvDialogRight = contentView.findViewById(R.id.tv_dialog_right);
        mTvDialogRight.setText("确定");
        mTvDialogRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The window is closed before the helper runs, so it is no longer showing if the
                // activity then changes screens.
                dismiss();
                Utils.getAppDetailSettingIntent(mActivity);
            }
        });
    }

    /**
     * Same anchoring as the other home popups: top-left of the content root's first child, zero
     * offsets, covering the content area.
     */
    public void showPopupWindow() {
        if (!this.isShowing()) {
            this.showAtLocation(
                    ((ViewGroup) mActivity.findViewById(android.R.id.content))
                            .getChildAt(0), Gravity.START
                            | Gravity.TOP, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
