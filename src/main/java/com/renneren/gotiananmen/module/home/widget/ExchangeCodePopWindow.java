/*
 * A full-screen popup that shows an exchange code with its description, plus a cancel button and
 * an exchange button. The exchange button passes the code to the registered OnExchageClick and
 * leaves the window open, so the caller can report the outcome through setExchangeResult. That
 * call hides the code views and reveals a result panel. From then on, any touch on the content
 * root that no child consumes closes the window. showPopupWindow toggles: it shows the window over
 * the activity's content if hidden, and dismisses it otherwise.
 */
package com.renneren.gotiananmen.module.home.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.Utils;

public class ExchangeCodePopWindow extends PopupWindow {
    private Activity mActivity;
    private View contentView;
    private String mCode;
    private String mMsg;
    private TextView mTvTitle;
    private TextView mTvCode;
    private TextView mTvIntro;
    private ImageView mIvExchange;
    private ImageView mIvExchangeSuccess;
    private TextView mTvLeft;
    private TextView mTvRight;
    private View mViewLine;
    private View mViewLineShu;
    private LinearLayout mLlExchangeSuccess;
    private ImageView mIvExchangeMsg;
    private TextView mTvExchangeMsg;
    /**
     * Code and msg are stored before initView runs, because initView copies them into the code and
     * intro text views.
     */
    public ExchangeCodePopWindow(Activity activity,
                           String code, String msg) {
        this.mActivity = activity;
        mCode = code;
        mMsg = msg;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_exchange_code, null);
        setContentView(contentView);
        // With clipping disabled the window may extend past the screen bounds, which suits the
        // MATCH_PARENT size set below.
        setClippingEnabled(false);
        Utils.getDisplaySize(activity, false);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可触摸
        this.setTouchable(true);
        // Focusable lets the popup take key input such as the back key, which dismisses it.
        this.setFocusable(true);
        // 点击外部关闭
        this.setBackgroundDrawable(new ColorDrawable(0x2F000000)); // 背景透明度

        this.setOutsideTouchable(true);

        // 设置动画
        this.setAnimationStyle(R.style.PoiPointAnimationPreview);
        // The touch listener is attached before initView assigns mLlExchangeSuccess, hence the
        // null check. It only closes the window once the result panel is visible, so touches on
        // the code screen do nothing. Returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if(isShowing()){
                    if (mLlExchangeSuccess != null && mLlExchangeSuccess.getVisibility() == View.VISIBLE){
                        dismiss();
                    }
                }
                return false;
            }
        });
        initView(contentView);
    }

    private void initView(View contentView) {
        mLlExchangeSuccess = contentView.findViewById(R.id.ll_exchange_success);
        mIvExchangeMsg = contentView.findViewById(R.id.iv_exchange_msg);
        mTvExchangeMsg = contentView.findViewById(R.id.tv_exchange_msg);
        mTvTitle = contentView.findViewById(R.id.tv_title);
        mTvCode = contentView.findViewById(R.id.tv_code);
        mTvTitle = contentView.findViewById(R.id.tv_title);
        mTvCode = contentView.findViewById(R.id.tv_code);
        mTvIntro = contentView.findViewById(R.id.tv_intro);
        mTvLeft = contentView.findViewById(R.id.tv_left);
        mTvRight = contentView.findViewById(R.id.tv_right);
        mViewLine = contentView.findViewById(R.id.v_line);
        mViewLineShu = contentView.findViewById(R.id.v_line_shu);
        // Either field may hold whatever the caller passed, including null, and it is shown as is.
        mTvCode.setText(mCode);
        mTvIntro.setText(mMsg);
        mTvRight.setText(mActivity.getString(R.string.exchange));
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeCodePopWindow.this.dismiss();
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered, tapping exchange does nothing and the window stays
                // open.
                if (mOnExchageClick != null){
                    // The window does not dismiss itself here, so the caller can show the outcome
                    // in the same window via setExchangeResult.
                    mOnExchageClick.onExchange(mCode);
                }
            }
        });
    }

    /**
     * Views are hidden with INVISIBLE, not GONE, so the layout keeps its size behind the result
     * panel. The success icon is set only when isSuccess is true, and msg carries the outcome
     * text.
     */
    public void setExchangeResult(boolean isSuccess, String msg){
        mTvTitle.setVisibility(View.INVISIBLE);
        mTvCode.setVisibility(View.INVISIBLE);
        mTvIntro.setVisibility(View.INVISIBLE);
        mTvLeft.setVisibility(View.INVISIBLE);
        mTvRight.setVisibility(View.INVISIBLE);
        mViewLine.setVisibility(View.INVISIBLE);
        mViewLineShu.setVisibility(View.INVISIBLE);
        mLlExchangeSuccess.setVisibility(View.VISIBLE);
        // Resource id 0 clears the background, so a failed result shows only the message text with
        // no icon.
        mIvExchangeMsg.setBackgroundResource(isSuccess ? R.drawable.ic_exchange_success : 0);
        mTvExchangeMsg.setText(msg);
    }
    public interface OnExchageClick {
       void onExchange(String code);
    }

    public OnExchageClick mOnExchageClick;

    /**
     * Registering again replaces the previous listener; passing null turns the exchange button
     * into a no-op.
     */
    public void setOnExchageClick(OnExchageClick onExchageClick) {
        mOnExchageClick = onExchageClick;
    }

    /**
     * The anchor is the first child of the activity's content root. START|TOP with zero offsets,
     * plus the MATCH_PARENT size, makes the window cover the whole content area. A second call
     * while showing closes it.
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
