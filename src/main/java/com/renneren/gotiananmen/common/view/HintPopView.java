/*
 * Centered confirm popup with a title and up to two buttons that reports the choice as a boolean.
 * The constructor inflates and configures the view, dims the activity window to 0.2 and shows the
 * popup, so the caller attaches OnIsSure after construction. Either button reports its value and
 * then dismisses. The dismiss listener puts the window alpha back to 1.
 */
package com.renneren.gotiananmen.common.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;

/**
 * <p>封装退出提示框popwindow
 */

public class HintPopView extends PopupWindow {
    private Activity activity;
    private TextView mTvDialogTitle;
    private TextView mTvDialogLeft;
    private TextView mTvDialogRight;
    private LinearLayout mLlyoutLeft;
    /**
     * Package-visible and may be null; in that case a button tap only dismisses the popup.
     */
    OnIsSure mOnIsSure;

    public HintPopView(Activity context, String title, String left,
                       String right, int layout_group) {
        activity = context;
        initView(activity, title, left, right, layout_group);
        showPop(activity, layout_group);
    }

    /**
     * Repeats the dim and show calls that initView has already made.
     */
    private void showPop(Activity activity, int layout_group) {
        backgroundAlpha(0.2f);
        // anchored to the activity's window: a freshly inflated view has no window token
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void initView(Activity activity, String title, String left,
                          String right, int layout_group) {
        View hintView = View.inflate(activity, R.layout.pop_hint_view, null);
        this.setContentView(hintView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvDialogTitle = hintView.findViewById(R.id.tv_dialog_title);
        mTvDialogLeft = hintView.findViewById(R.id.tv_dialog_left);
        mTvDialogRight = hintView.findViewById(R.id.tv_dialog_right);
        mLlyoutLeft = hintView.findViewById(R.id.llyout_left);
        // A null left label hides the whole left container, giving a one-button prompt. The right
        // button is never hidden here.
        if (left == null) {
            mLlyoutLeft.setVisibility(View.GONE);
        }
        mTvDialogTitle.setText(title);
        mTvDialogLeft.setText(left);
        mTvDialogRight.setText(right);
        // 设置PopupWindow的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体外部可点击
        this.setOutsideTouchable(true);
        // Focusable, together with the background drawable and outside touch, lets a back press or
        // a tap outside dismiss the popup. That also fires onDismiss, but without any OnIsSure
        // call.
        this.setFocusable(true);
        this.setOnDismissListener(new OnDismissListener() {


            @Override
            public void onDismiss() {
                // 设置背景颜色变化
                backgroundAlpha(1f);
            }
        });

        // Left reports false and right reports true. The callback runs before dismiss, so it sees
        // the popup still showing and the window still dimmed.
        mTvDialogLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnIsSure != null){
                    mOnIsSure.isSure(false);
                }
                dismiss();
            }
        });
        mTvDialogRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnIsSure != null){
                    mOnIsSure.isSure(true);
                }
                dismiss();
            }
        });
        backgroundAlpha(0.2f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnIsSure(OnIsSure onIsSure) {
        mOnIsSure = onIsSure;
    }

    public interface OnIsSure {
        void isSure(boolean flag);
    }

    /*设置透明度*/
    public void backgroundAlpha(float bgAlpha) {
        // Changes the activity window's attributes, not the popup's own window, so only the
        // content behind the popup fades.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }
}
