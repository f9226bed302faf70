/*
 * Shows a fixed-size, centred popup with a single start-guide button inside TourGuideActivity, and
 * dims the screen behind it through that activity's static viewCover view. showPopupWindow makes
 * the cover visible before showing the popup, and the overridden dismiss hides it again. As a
 * result, the button, an outside touch and a second showPopupWindow call all clear the cover as
 * well as the window.
 */
package com.renneren.gotiananmen.module.guide.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;

@Deprecated
public class PopWindowStartGuideSpots extends PopupWindow implements View.OnClickListener {
    private View conentView;
    private Activity context;
    private Button btnStartGuide;
    private TourGuideActivity tourGuideActivity;

    /**
     * The cast means the Activity passed in must be a TourGuideActivity, or construction throws
     * ClassCastException.
     */
    public PopWindowStartGuideSpots(Activity context) {
        this.context = context;
        tourGuideActivity = (TourGuideActivity) context;
        initView();




    }

    /**
     * Inflates the spot-info layout, sizes the window to 250 by 400 dp converted to pixels for the
     * screen's density, and gives it a fully transparent background and the preview animation.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popwindow_spot_info, null);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(Utils.dip2px(context, 250));
        // 设置弹出窗体的高
        this.setHeight(Utils.dip2px(context, 400));
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置点击屏幕其它地方弹出框消失
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
        btnStartGuide = conentView.findViewById(R.id.btn_start_guide);
        btnStartGuide.setOnClickListener(this);

    }


    public void showPopupWindow() {
        // 如果窗口还没有显示
        if (!this.isShowing()) {
            // Paired with the GONE in dismiss; viewCover is a static field of TourGuideActivity,
            // so it must already be set when this runs.
            TourGuideActivity.viewCover.setVisibility(View.VISIBLE);
            this.showAtLocation(((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0), Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }



    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss() on every close path that goes through dismiss, so the cover
        // is hidden whenever the popup is.
        TourGuideActivity.viewCover.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The start-guide button only closes the popup; clicks from any other view id are
            // ignored.
            case R.id.btn_start_guide: // 开始导览
                dismiss();
                break;
            default:
                break;
        }
    }
}
