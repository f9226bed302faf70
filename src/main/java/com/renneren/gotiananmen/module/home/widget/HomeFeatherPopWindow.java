/*
 * A full-screen confirmation about feathers, configured once at construction by a type flag. For
 * purchase (0), the title shows the given error message and the right button reads "purchase". For
 * any other type, the title states the feather cost of activation and the button reads "commit".
 * The right button reports the choice through OnSureClick, and the left button only closes the
 * window. Any touch on the content root that no child consumes also closes it. showPopupWindow
 * toggles visibility.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.Utils;

public class HomeFeatherPopWindow extends PopupWindow {
    private Activity mActivity;
    private View contentView;
    private TextView mTvTitle;
    private TextView mTvLeft;
    private TextView mTvRight;
    private ImageView mIvExchange;
    private ImageView mIvExchangeSuccess;
    private int mFeatherNum;
    private EditText mExchange;
    private int mType;
    /**
     * Type flag values accepted by the constructor and compared in initView and the right-button
     * handler.
     */
    public static final int purchase = 0;
    public static final int remain = 1;
    private String mErrorMsg;

    public HomeFeatherPopWindow(Activity activity, int type,int feather_num, String errorMsg) {
        this.mActivity = activity;
        mType = type;
        mFeatherNum = feather_num;
        mErrorMsg = errorMsg;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_feather_home, null);
        setContentView(contentView);
        setClippingEnabled(false);
        Utils.getDisplaySize(activity, false);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可触摸
        this.setTouchable(true);
        this.setFocusable(true);
        // 点击外部关闭
        this.setBackgroundDrawable(new ColorDrawable(0x2F000000)); // 背景透明度

        this.setOutsideTouchable(true);

        // 设置动画
        this.setAnimationStyle(R.style.PoiPointAnimationPreview);
        // Unlike the exchange-code popup, this closes on any unconsumed touch at once, with no
        // state check. Returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(isShowing()){
                    dismiss();
                }
                return false;
            }
        });
        initView(contentView);
    }

    private void initView(View contentView) {
        mTvTitle = contentView.findViewById(R.id.tv_title);
        mTvLeft = contentView.findViewById(R.id.tv_left);
        mTvRight = contentView.findViewById(R.id.tv_right);
        // Example: type remain with feather_num 10 gives the is_consume string, then "10", then
        // the active_sceinc string. Any type other than 0 takes this branch, so errorMsg is shown
        // only for purchase.
        mTvTitle.setText(mType == purchase ? mErrorMsg : mActivity.getString(R.string.is_consume) + mFeatherNum+mActivity.getString(R.string.active_sceinc));
        mTvRight.setText(mType == purchase ? mActivity.getString(R.string.purchase) : mActivity.getString(R.string.commit));
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFeatherPopWindow.this.dismiss();
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The window stays open after either callback. With no listener, or with a type
                // other than 0 or 1, the tap does nothing.
                if (mOnSureClick != null){
                    if (mType == purchase){
                        mOnSureClick.onPurchase();
                    }else if(mType == remain){
                        mOnSureClick.onSureRemain();
                    }
                }
            }
        });
    }




    public interface OnSureClick {
       void onSureRemain();
       void onPurchase();
    }

    public OnSureClick mOnSureClick;

    /**
     * Registering again replaces the previous listener.
     */
    public void setOnSureClick(OnSureClick onSureClick) {
        mOnSureClick = onSureClick;
    }

    /**
     * Anchored at the top-left of the first child of the activity's content root; a second call
     * while showing closes the window.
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
