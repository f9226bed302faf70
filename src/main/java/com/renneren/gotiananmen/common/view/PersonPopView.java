/*
 * Builds and immediately shows a centered confirmation popup with a title and two text buttons,
 * and dims the host activity's window while it is open. The constructor inflates the layout, wires
 * the buttons and displays the popup, so callers register their choice listener with setOnIsSure
 * right after construction. A tap on either button reports false for the left one or true for the
 * right one to that listener, then dismisses the popup. Any dismissal restores the window alpha to
 * 1.0.
 */
package com.renneren.gotiananmen.common.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;

public class PersonPopView extends PopupWindow{
	private Activity activity;
	private TextView mTvDialogTitle;
	private TextView mTvDialogLeft;
	private TextView mTvDialogRight;
	/**
	 * Receives the button choice. Both click handlers call it without a null check, so it must be
	 * set before the user taps a button.
	 */
	OnIsSure mOnIsSure;
	public PersonPopView(Activity context,String title,String left,String right,int layout_group){
		this.activity = context;
		initView(context,title,left,right,layout_group);
		showPop(context,layout_group);
	}
	private void showPop(Activity context, int layout_group) {
		//设置背景遮罩
		backgroundAlpha(0.2f);
		// anchored to the activity's window: a freshly inflated view has no window token
		showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	private void initView(Activity context, String title, String left,String right, int layout_group) {
		View view = View.inflate(context, R.layout.pop_person_error, null);
		setContentView(view);
		//设置View大小
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mTvDialogTitle = (TextView) view
				.findViewById(R.id.tv_dialog_title);
		mTvDialogLeft = (TextView) view
				.findViewById(R.id.tv_dialog_left);
		mTvDialogRight = (TextView) view
				.findViewById(R.id.tv_dialog_right);
		mTvDialogTitle.setText(title);
		mTvDialogLeft.setText(left);
		mTvDialogRight.setText(right);
		//设置弹出窗体可点击
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the dimming however the popup closes, whether by a button, an outside
				// touch or the back key.
				backgroundAlpha(1.0f);
			}
		});
		
		
		mTvDialogLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnIsSure.isSure(false);
                dismiss();
            }
        });
        mTvDialogRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnIsSure.isSure(true);
                dismiss();
            }
        });
		
		//设置背景遮罩
		backgroundAlpha(0.2f);
		showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
     * 左右按钮点击选择事件
     */
    public interface OnIsSure{
        void isSure(boolean b);
    }

    public void setOnIsSure(OnIsSure onIsSure) {
        mOnIsSure = onIsSure;
    }
	
	/**
	 * 设置当前界面alpha
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, not just the popup, so 0.2 fades
		// everything behind it. The attributes must be written back with setAttributes to take
		// effect.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0 
		activity.getWindow().setAttributes(lp);
	}
}
