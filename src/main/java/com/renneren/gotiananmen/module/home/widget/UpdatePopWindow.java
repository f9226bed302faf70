/*
 * A full-screen popup for an app update that first shows a hint section with two choices, then
 * switches to a download section with a progress bar. The constructor inflates the layout and
 * calls initView, which caches the views and wires both choices. Callers register an OnSeekClick
 * to learn which choice was taken, push progress through setDownloadProgress, and call
 * showPopupWindow to show or dismiss the window. The right choice and the two-argument setTitle
 * both hide the hint section and show the download section.
 */
package com.renneren.gotiananmen.module.home.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.Utils;

public class UpdatePopWindow extends PopupWindow {

    private TextView mTvDialogTitle;
    private LinearLayout mLlyoutLeft;
    private TextView mTvDialogLeft;
    private TextView mTvDialogRight;
    private View contentView;
    /**
     * May stay null: both click handlers check it, so with no listener the left choice does
     * nothing and the right one only switches sections.
     */
    public OnSeekClick mOnSeekClick;
    private LinearLayout mLlyoutDownload;
    private ProgressBar mPbPopDownload;
    private LinearLayout mLlyoutHint;
    private Activity mActivity;

    public UpdatePopWindow(Activity activity) {
        mActivity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.update_pop, null);
        setContentView(contentView);
        // With clipping off and both sizes MATCH_PARENT, the window is allowed to extend past the
        // normal screen bounds.
        setClippingEnabled(false);
        Utils.getDisplaySize(activity, false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The window is not focusable and not outside-touchable, so tapping outside it does not
        // dismiss it.
        setFocusable(false);
        setOutsideTouchable(false);
        this.setAnimationStyle(R.style.PoiPointAnimationPreview);

        initView(contentView);

    }

    /**
     * Greys the left text with update_not_cancel and turns off clicks on both the text and its
     * container. Because setOnClickListener in initView made the container clickable, this must
     * run after the constructor to take effect.
     */
    public void setLeftNotClick() {
        mTvDialogLeft.setTextColor(mActivity.getResources().getColor(R.color.update_not_cancel));
        mTvDialogLeft.setClickable(false);
        mLlyoutLeft.setClickable(false);
    }

    /**
     * Runs once from the constructor, so every field used by the public methods is set before any
     * caller can reach them.
     */
    private void initView(View contentView) {
        mLlyoutDownload = contentView.findViewById(R.id.llyout_download);
        mPbPopDownload = contentView.findViewById(R.id.pb_pop_download);
        mLlyoutHint = contentView.findViewById(R.id.llyout_hint);
        mTvDialogTitle = contentView.findViewById(R.id.tv_dialog_title);
        mLlyoutLeft = contentView.findViewById(R.id.llyout_left);
        // The left container reports false to the listener.
        mLlyoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSeekClick != null) {
                    mOnSeekClick.onClick(false);
                }
            }
        });
        mTvDialogLeft = contentView.findViewById(R.id.tv_dialog_left);
        mTvDialogRight = contentView.findViewById(R.id.tv_dialog_right);

        // The sections are switched before the listener is told, so the download area appears even
        // when no listener is set.
        mTvDialogRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlyoutDownload.setVisibility(View.VISIBLE);
                mLlyoutHint.setVisibility(View.GONE);
                if (mOnSeekClick != null) {
                    mOnSeekClick.onClick(true);

                }
            }
        });

    }

    //设置进度
    public void setDownloadProgress(int progress) {
        // The value is applied against the progress bar's maximum, and the bar keeps it within its
        // range.
        mPbPopDownload.setProgress(progress);
    }

    /**
     * 设置监听
     *
     * @param onSeekClick
     */
    public void setOnSeekClick(OnSeekClick onSeekClick) {
        mOnSeekClick = onSeekClick;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Puts a fixed label in front of the version text and leaves section visibility unchanged.
        mTvDialogTitle.setText("正在下载新版本：" + title);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title, boolean i) {
        // Switches to the download section the way the right choice does, but does not notify the
        // listener.
        mLlyoutDownload.setVisibility(View.VISIBLE);
        mLlyoutHint.setVisibility(View.GONE);
        mTvDialogTitle.setText("正在下载新版本：" + title);
    }

    /**
     * 显示
     */
    public void showPopupWindow() {
        // Works as a toggle. When hidden, the window is shown at the top-left of the activity's
        // first content child. When already showing, it is dismissed and Utils.isOpenNotice is
        // called with the activity.
        if (!isShowing()) {
            // 显示在左上角
            showAtLocation(((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0), Gravity.START | Gravity.TOP, 0, 0);
        } else {
            this.dismiss();
            Utils.isOpenNotice(mActivity);
            return;
        }
    }

    /**
     * Receives true from the right text and false from the left container.
     */
    public interface OnSeekClick {
        void onClick(boolean ifRight);
    }

}
