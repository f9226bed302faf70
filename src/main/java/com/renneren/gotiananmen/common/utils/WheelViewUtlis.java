/*
 * Shows a bottom-anchored popup holding a WheelView of strings and passes the chosen string back
 * through a callback. The constructor builds and shows the popup at once, so the caller attaches
 * OnSelectedString to the returned object before the user can confirm. The wheel's listener keeps
 * the latest item in a field. Confirm forwards that field and dismisses, cancel only dismisses,
 * and every dismissal restores the activity window's alpha, which was lowered to 0.5 when the
 * popup opened.
 */
package com.renneren.gotiananmen.common.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.view.WheelView;

import java.util.List;

public class WheelViewUtlis {

    /**
     * Holds only what the wheel's listener last reported. It is null until the first report, and
     * in that case confirm forwards null.
     */
    private String wheelviewselected_String;
    private PopupWindow mPopupWindow;
    private Activity mContext;
    private List<String> data;
    /**
     * The confirm button calls this without a null check, so it must be set before that button is
     * tapped.
     */
    public OnSelectedString mOnSelectedString;

    public WheelViewUtlis(Activity context, List<String> data) {
        mContext = context;
        this.data = data;
        showWheelView();
    }

    private void showWheelView() {

        View popupWindow_view = mContext.getLayoutInflater().inflate(R.layout.item_wheelview, null, false);
        TextView mTvWheelviewCancle = popupWindow_view.findViewById(R.id.tv_wheelview_cancle);
        TextView mTvWheelviewSure = popupWindow_view.findViewById(R.id.tv_wheelview_sure);
        WheelView mWheelview = popupWindow_view.findViewById(R.id.wheelview);
        // An empty list skips configuring the wheel entirely, leaving it without items or a
        // listener.
        if (data.size() > 0) {
            mWheelview.setOffset(1);
            mWheelview.setSeletion(1);
            mWheelview.setItems(data);
            mWheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    wheelviewselected_String = item;
                }
            });
        }


        // 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度，第四个参数指定PopupWindow能否获得焦点
        mPopupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.popWindowAnimation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
// 必须设置BackgroundDrawable后setOutsideTouchable(true)才会有效
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        // 显示PopupWindow
        mPopupWindow.showAtLocation(popupWindow_view, Gravity.BOTTOM, 0, 0);


        mPopupWindow.setOutsideTouchable(false);
        // Dims the activity window, not the popup, since the popup lives in a separate window.
        // onDismiss sets the alpha back to 1.
        backgroundAlpha(0.5f);//添加透明度

        mTvWheelviewCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mTvWheelviewSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSelectedString.onSelectedString(wheelviewselected_String);
                mPopupWindow.dismiss();
            }
        });

        // Runs however the popup closes, so the alpha reset does not depend on which button was
        // used.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    public void setOnSelectedString(OnSelectedString onSelectedString) {
        mOnSelectedString = onSelectedString;
    }

    public interface OnSelectedString {
        public void onSelectedString(String wheelviewselected_String);
    }

    /*设置透明度*/
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }
}
