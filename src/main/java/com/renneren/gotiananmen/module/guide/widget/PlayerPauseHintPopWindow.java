/*
 * Shows a full-screen hint that explains what happens when narration is closed, with an icon drawn
 * inside the message text. showPopupWindow toggles the popup: showing it also saves false under
 * "HAVE_HINT_PAUSE_POP" in "USER_INFO" preferences, and the know button toggles it closed. Every
 * dismissal calls the registered OnDissMissListener, so setOnDissMissListener must be called
 * before the popup can be dismissed.
 */
package com.renneren.gotiananmen.module.guide.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;

public class PlayerPauseHintPopWindow extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private View contentView;
    private TextView mTvKnowPop;
    private EditText mTvTitlePop;
    /**
     * Callback that runs after the popup has been dismissed.
     */
    public interface OnDissMissListener {
        void haveDissMiss();
    }

    public PlayerPauseHintPopWindow(Activity activity) {
        mActivity = activity;
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_playerausehintpop, null);
        this.setContentView(contentView);
        this.setClippingEnabled(false);
        Utils.getDisplaySize(activity, false);
        this.setWidth(-1);
        this.setHeight(-1);
        this.setFocusable(true);
        // A tap outside does not close the hint; the know button is the way out.
        this.setOutsideTouchable(false);
        setAnimationStyle(R.style.PoiPointAnimationPreview);
        initView(contentView);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener is called without a null check, so it must already be set.
                mOnDissMissListener.haveDissMiss();
            }
        });
    }

    public OnDissMissListener mOnDissMissListener;

    public void setOnDissMissListener(OnDissMissListener onDissMissListener) {
        this.mOnDissMissListener = onDissMissListener;
    }

    private void initView(View contentView) {
        mTvKnowPop = contentView.findViewById(R.id.tv_know_pop);
        mTvKnowPop.setOnClickListener(this);
        mTvTitlePop = contentView.findViewById(R.id.tv_title_pop);
        SpannableString spannableString  =new SpannableString("正在关闭当前解说，关闭后下一景点将自动播放，如不需要，点击  关闭自动导览");
        Drawable drawable= mActivity.getResources().getDrawable(R.drawable.ico_hint_pausepop);
        // An ImageSpan draws the drawable inside its bounds, so without setting them the icon
        // would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
        // 在“点击”后的空白处插入图标
        spannableString.setSpan(span, 29, 30, 1);
        mTvTitlePop.setText(spannableString);
    }

    public void showPopupWindow() {
        if(!this.isShowing()) {
            this.showAtLocation(((ViewGroup) mActivity.findViewById(android.R.id.content))
                            .getChildAt(0), Gravity.TOP | Gravity.START, 0,
                    0);
            // Saved each time the hint is shown, not only the first time.
            SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "HAVE_HINT_PAUSE_POP", false);
        } else {
            dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // The popup is showing when the button is tapped, so this closes it.
        showPopupWindow();
    }
}
