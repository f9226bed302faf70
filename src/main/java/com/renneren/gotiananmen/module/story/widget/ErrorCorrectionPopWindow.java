/*
 * Shows a full-screen, focusable overlay built from the error_correction_pop layout on top of the
 * host activity's content. The constructor sets the window up once, and initView wires the three
 * buttons. The back area and the cancel button both call showPopupWindow, which dismisses the
 * window when it is already showing. The confirm button hands the tap to the OnCorrectClick
 * callback.
 */
package com.renneren.gotiananmen.module.story.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;

public class ErrorCorrectionPopWindow extends PopupWindow {
    private Activity mActivity;

    public OnCorrectClick mOnCorrectClick;

    private View contentView;

    public ErrorCorrectionPopWindow(Activity activity) {
        mActivity = activity;
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // window size set below governs instead.
        contentView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.error_correction_pop, null);
        setContentView(contentView);
        // With clipping off, the window may extend past the screen edges, so the overlay can cover
        // the whole display.
        setClippingEnabled(false);
        Utils.getDisplaySize(activity, false);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        setOutsideTouchable(false);
        // A fully transparent drawable, so only the inflated layout is visible behind the content.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.PoiPointAnimationPreview);
        initView(contentView);
    }

    private void initView(View contentView) {
        TextView correct = contentView.findViewById(R.id.tv_correct);
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        RelativeLayout mRelBack = contentView.findViewById(R.id.rel_back);
        mRelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });
        correct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is called without a null check, so setOnCoorectClick must run
                // before the user can tap this button.
                mOnCorrectClick.onClick();
            }
        });
    }

    public interface OnCorrectClick {
        void onClick();
    }

    public void setOnCoorectClick(OnCorrectClick onCoorectClick) {
        mOnCorrectClick = onCoorectClick;
    }

    /**
     * Acts as a toggle: it shows the window when hidden and dismisses it when shown.
     */
    public void showPopupWindow() {
        if (!isShowing()) {
            // The window is anchored to the first child of the activity's content frame at offset
            // 0,0 from the top-start corner.
            showAtLocation(((ViewGroup) this.mActivity.findViewById(android.R.id.content)).getChildAt(0), Gravity.START | Gravity.TOP, 0, 0);
            // Stores false under HAVE_HINT_PAUSE_POP in the USER_INFO preferences on each show;
            // dismissing writes nothing.
            SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "HAVE_HINT_PAUSE_POP", false);
        } else {
            dismiss();
        }
    }
}
