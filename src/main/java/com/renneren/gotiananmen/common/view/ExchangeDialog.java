/*
 * Dialog where the user types a redemption code and the result is shown in place. The constructor
 * inflates the layout, wires the button and widens the window. The button hands either the trimmed
 * code or an empty signal to OnExchangeClick. The caller answers by calling setExchangeSuccess or
 * invalidCode on the same dialog.
 */
package com.renneren.gotiananmen.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.TextUtils;

/**
 *<p>兑换码兑换
 */

public class ExchangeDialog extends Dialog {
    private Context context;
    private Dialog dialog;
    private EditText mExchange;
    private ImageView mIvExchangeSuccess;
    private TextView mTvFalseCode;
    private TextView mIvExchange;
    public OnExchangeClick mOnExchangeClick;

    public ExchangeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Must come before addContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_feather_equity, null);
        initView(view);
        addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        Window dialogWindow = getWindow();
        if (context instanceof Activity) {
            android.view.WindowManager m = ((Activity) context).getWindowManager();
            android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            Display d = m.getDefaultDisplay();
            // Sets the width to ninety percent of the display width, so 1080 px gives 972. This is
            // skipped for a non-activity context, which keeps the theme's width.
            p.width = (int) (d.getWidth() * 0.9);
            dialogWindow.setAttributes(p);
        }
    }

    private void initView(View contentView) {
        mIvExchangeSuccess = contentView.findViewById(R.id.ic_exchange_success);
        // The icon starts GONE and takes no space. The error text starts INVISIBLE, so it keeps
        // its space and the layout does not move when it appears.
        mIvExchangeSuccess.setVisibility(View.GONE);
        mExchange = contentView.findViewById(R.id.et_exchange_code);
        mTvFalseCode = contentView.findViewById(R.id.tv_false_code);
        mTvFalseCode.setVisibility(View.INVISIBLE);
        mIvExchange = contentView.findViewById(R.id.iv_exchange);
        mExchange.setLongClickable(true);
        mIvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the tap does nothing. The text is trimmed, so a code of only
                // spaces goes to onClickNull and "  ab1 " arrives as "ab1".
                if (mOnExchangeClick != null) {
                    if (TextUtils.isEmpty(mExchange.getText().toString().trim())){
                        mOnExchangeClick.onClickNull();
                    }else {
                        mOnExchangeClick.onClick(mExchange.getText().toString().trim());
                    }
                }
            }
        });
    }

    /**
     * Replaces the whole input row with the success icon. Nothing in this class restores the input
     * afterwards.
     */
    public void setExchangeSuccess(){
        mIvExchangeSuccess.setVisibility(View.VISIBLE);
        mExchange.setVisibility(View.INVISIBLE);
        mTvFalseCode.setVisibility(View.INVISIBLE);
        mIvExchange.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves the input visible so the user can correct the code and tap again.
     */
    public void invalidCode(){
        mIvExchangeSuccess.setVisibility(View.GONE);
        mTvFalseCode.setVisibility(View.VISIBLE);
    }

    public void setOnExchangeClick(OnExchangeClick onSeekClick) {
        mOnExchangeClick = onSeekClick;
    }

    public interface OnExchangeClick {
        void onClick(String s);

        void onClickNull();
    }
}
