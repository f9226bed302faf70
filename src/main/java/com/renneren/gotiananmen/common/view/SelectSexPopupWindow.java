/*
 * Popup holding a two-entry wheel for choosing between 男 and 女, with confirm and cancel text
 * buttons. The caller's click listener handles both buttons. Wheel movement goes through
 * onChanged, which passes the selected string to the optional OnChangeListener. The constructor
 * inflates the layout, attaches views and listeners, fills the wheel through setUpData and then
 * sizes the window; it does not show itself.
 */
package com.renneren.gotiananmen.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.wheelview.ArrayWheelAdapter;
import com.renneren.gotiananmen.common.view.wheelview.OnWheelChangedListener;
import com.renneren.gotiananmen.common.view.wheelview.WheelView;

public class SelectSexPopupWindow extends PopupWindow implements OnWheelChangedListener {
    private Button btn_cancel;

    private TextView tv_confirm;
    private TextView tv_cancle;
    private final WheelView cancel_cause;
    protected String[] mCauseDatas;
    int currentPosition=0;
    /**
     * 当前选中的性别
     */
    private String mCurrentCause;

    private View mMenuView;
    private String firstSelect;
    private OnChangeListener mOnChangeListener;
    private Context context;
    public SelectSexPopupWindow(Activity context, View.OnClickListener itemsOnClick, String firstSelect) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must be assigned before setUpData, which passes it to the wheel adapter.
        this.context=context;

        this.firstSelect =firstSelect;
        mMenuView = inflater.inflate(R.layout.popwindow_cancel_order, null);

        tv_cancle=mMenuView.findViewById(R.id.tv_cancle);

        tv_confirm=mMenuView.findViewById(R.id.tv_confirm);
        cancel_cause=mMenuView.findViewById(R.id.cancel_cause);

        // Both buttons share the caller's listener, which must tell them apart by view id.
        tv_cancle.setOnClickListener(itemsOnClick);
        tv_confirm.setOnClickListener(itemsOnClick);
        cancel_cause.addChangingListener(this);

        setUpData();
        setContentView(mMenuView);

        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        // The height is a third of the screen height as reported by Utils.
        this.setHeight(Utils.getScreenHeight(context)/3);

        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(false);

        this.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        // An alpha of 0 in the ARGB value makes the background fully transparent.
        ColorDrawable dw = new ColorDrawable(0x0000000);
        this.setBackgroundDrawable(dw);

    }

    private void setUpData() {
        mCauseDatas = new String[]{"男","女"};
        mCurrentCause= mCauseDatas[0];
        cancel_cause.setViewAdapter(new ArrayWheelAdapter<String>(context,mCauseDatas ));
        // firstSelect must be non-null because equals is called on it. The value "女" selects index
        // 1, and any other value selects index 0.
        if(firstSelect.equals("女")) {
            currentPosition=1;
        }else{
            currentPosition=0;
        }
        cancel_cause.setCurrentItem(currentPosition);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
               // Takes the index from the wheel itself rather than from newValue, and maps it to
               // the matching string before notifying the listener.
               int pCurrent = cancel_cause.getCurrentItem();
            mCurrentCause = mCauseDatas[pCurrent];

        if(mOnChangeListener!=null) {
            mOnChangeListener.selectSex(mCurrentCause);
        }
    }

    public interface OnChangeListener{
        void selectSex(String sex);
    }

    /**
     * Setter for OnChangeListener
     * @param l
     */
    public void setOnChangeListener(OnChangeListener l) {
        mOnChangeListener = l;
    }

}
